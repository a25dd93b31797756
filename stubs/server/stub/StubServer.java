/*
 * Stub server: stands in for the app's server, which can't be had. A small HTTP server on
 * 127.0.0.1 (the port of the app's server_url setting) that keeps its state in memory, seeded from
 * stubs/server/data.json, and answers the URLs the app calls from that state. Each area adds its
 * own routes. Run on its own: see the README.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
    private static final String API = "/operationMobile/";
    private final JSONObject state;
    private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
    private HttpServer server;

    public StubServer(JSONObject seed) {
        state = seed;
    }

    /** The seed data file, from the project's root. */
    public static JSONObject seed(File root) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File(root, "stubs/server/data.json").toPath()),
                StandardCharsets.UTF_8));
    }

    /** The port of server_url in the app's setting. */
    public static int port(File root) throws IOException {
        String setting = new String(Files.readAllBytes(new File(root, "src/main/res/values/setting.xml").toPath()),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"server_url\"[^>]*>http://127\\.0\\.0\\.1:(\\d+)<").matcher(setting);
        if (!m.find()) throw new IOException("server_url has no port on 127.0.0.1");
        return Integer.parseInt(m.group(1));
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject state() {
        return state;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals(API + "report")) {
                send(ex, "text/html", reportPage(ex.getRequestHeaders().getFirst("Authorization")).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API + "process/")) {
                send(ex, "text/html", processPage(path.substring((API + "process/").length())).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API)) {
                String[] call = path.substring(API.length()).split("/", 2);
                send(ex, "application/json", JSON.toJSONString(api(call[0], call.length > 1 ? call[1] : "", params),
                        SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/request4APP/getDashboardData")) {
                JSONObject answer = new JSONObject();
                answer.put("dataList", state.getJSONObject("dashboard").getJSONArray(params.get("factoryCode")));
                send(ex, "application/json", code(answer, answer.get("dataList") == null ? 0 : 1, "").toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/playRealVideo")) {
                send(ex, "application/json", playVideo(params).toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/pictures/\\d+\\.jpg")) {
                send(ex, "image/png", picture(Integer.parseInt(path.replaceAll("\\D", ""))));
            } else if (path.equals("/app/version.xml")) {
                JSONObject app = state.getJSONObject("app");
                String host = "http://127.0.0.1:" + server.getAddress().getPort();
                send(ex, "text/xml", ("<update><version>" + app.getIntValue("version") + "</version><name>"
                        + app.getString("name") + "</name><url>" + host + "/app/HNengAPP.apk</url></update>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/md5.txt")) {
                send(ex, "text/plain", md5(apk()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app/HNengAPP.apk")) {
                send(ex, "application/vnd.android.package-archive", apk());
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of one API call. */
    private JSONObject api(String name, String arg, Map<String, String> p) {
        JSONObject answer = new JSONObject();
        switch (name) {
            case "validate": {
                JSONObject user = find(state.getJSONArray("users"), "account", p.get("account"));
                if (user == null || !user.getString("password").equals(p.get("password"))) {
                    answer.put("code", 20001);
                    answer.put("message", "账号或密码不正确");
                    return answer;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                answer.put("code", 20000);
                answer.put("token", token);
                answer.put("id", user.get("id"));
                answer.put("name", user.get("name"));
                answer.put("roleId", user.get("roleId"));
                return answer;
            }
            case "list4point": {
                JSONArray points = new JSONArray();
                for (Object o : state.getJSONArray("points")) {
                    JSONObject point = (JSONObject) o;
                    if (point.getJSONArray("userIds").contains(Integer.valueOf(p.getOrDefault("userId", "0")))) {
                        JSONObject shown = new JSONObject(point);
                        shown.remove("userIds");
                        points.add(shown);
                    }
                }
                answer.put("code", 0);
                answer.put("data", points);
                return answer;
            }
            case "getDataDetailByDate": {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(p.get("timestamp")) * 1000));
                answer.put("code", 20000);
                answer.put("detail", processDetail(state.getJSONObject("process"), day));
                return answer;
            }
            case "controller4start": {
                JSONObject control = state.getJSONObject("controls").getJSONObject(arg.isEmpty() ? p.get("id") : arg);
                if (control == null) return code(answer, 1, "站点不存在");
                JSONObject data = new JSONObject();
                data.put("allStart", control.get("allStart"));
                data.put("resetMembrane", control.get("resetMembrane"));
                answer.put("data", data);
                return code(answer, 0, "成功");
            }
            case "parameterList": {
                JSONObject control = state.getJSONObject("controls").getJSONObject(arg);
                if (control == null) return code(answer, 1, "站点不存在");
                answer.put("data", control.get("components"));
                return code(answer, 0, "成功");
            }
            case "controller4plc": {
                JSONObject target = plc(Integer.parseInt(p.get("id")));
                if (target == null || p.get("value") == null) return code(answer, 1, "无此控制点");
                target.put("value", new BigDecimal(p.get("value")));
                return code(answer, 0, "成功");
            }
            case "uploadFile": {
                JSONArray files = state.getJSONArray("files");
                JSONObject file = new JSONObject();
                file.put("fid", files.size() + 1);
                file.put("name", p.get("file.name"));
                file.put("size", p.getOrDefault("file", "").length());
                files.add(file);
                JSONObject data = new JSONObject();
                data.put("fid", file.get("fid"));
                answer.put("data", data);
                return code(answer, file.getIntValue("size") > 0 ? 0 : 1, "上传完成");
            }
            case "sign": {
                if (find(state.getJSONArray("files"), "fid", p.get("attachmentIds")) == null) return code(answer, 1, "附件不存在");
                JSONObject sign = new JSONObject();
                for (String key : new String[]{"attachmentIds", "siteId", "time", "userId", "longitude", "latitude"}) sign.put(key, p.get(key));
                state.getJSONArray("signs").add(sign);
                return code(answer, 0, "签到成功");
            }
            case "list4main_alarm": {
                JSONArray page = new JSONArray();
                int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
                String maxId = p.get("maxId"), minId = p.get("minId");
                for (int i = state.getJSONArray("alarms").size() - 1; i >= 0 && page.size() < limit; i--) {
                    JSONObject alarm = state.getJSONArray("alarms").getJSONObject(i);
                    int id = alarm.getIntValue("id");
                    if (p.containsKey("siteId") && !p.get("siteId").equals(alarm.getString("siteId"))) continue;
                    if (maxId != null ? id <= Integer.parseInt(maxId) : minId != null && id >= Integer.parseInt(minId)) continue;
                    page.add(alarm);
                }
                answer.put("data", page);
                return code(answer, maxId != null && page.isEmpty() ? 1 : 0, page.isEmpty() ? "查无数据" : "成功");
            }
            case "videoInfo": {
                JSONObject device = state.getJSONObject("videoDevices").getJSONObject(arg);
                if (device == null) return code(answer, 1, "该站点暂无视频设备");
                answer.put("data", device);
                return code(answer, 0, "成功");
            }
            case "dailyChart": {
                String month = p.get("year") + "-" + p.get("month");
                JSONObject data = new JSONObject();
                if ("ranking".equals(p.get("tag"))) {
                    data.put("ranking", ranking(state.getJSONArray("output"), month));
                } else {
                    Map<Integer, Integer> byDay = new TreeMap<Integer, Integer>();
                    int sum = 0;
                    for (Object o : state.getJSONArray("output")) {
                        JSONObject row = (JSONObject) o;
                        if (!row.getString("day").startsWith(month + "-")) continue;
                        int day = Integer.parseInt(row.getString("day").substring(8));
                        byDay.put(day, byDay.getOrDefault(day, 0) + row.getIntValue("value"));
                        sum += row.getIntValue("value");
                    }
                    JSONArray total = new JSONArray();
                    for (Map.Entry<Integer, Integer> e : byDay.entrySet()) {
                        JSONObject point = new JSONObject();
                        point.put("day", e.getKey());
                        point.put("value", e.getValue());
                        total.add(point);
                    }
                    data.put("sum", sum);
                    data.put("total", total);
                }
                answer.put("data", data);
                return code(answer, 0, "成功");
            }
            case "dailyChartDetail": {
                JSONArray rows = new JSONArray();
                for (Object o : state.getJSONArray("output")) {
                    JSONObject row = (JSONObject) o;
                    if (row.getString("siteId").equals(p.get("siteId")) && inRange(row.getString("day"), p)) {
                        JSONObject shown = new JSONObject();
                        shown.put("time", row.get("day"));
                        shown.put("value", row.get("value"));
                        rows.add(shown);
                    }
                }
                answer.put("data", rows);
                return code(answer, 0, "成功");
            }
            case "alarmCount": {
                String month = p.get("year") + "-" + p.get("month");
                JSONArray alarms = new JSONArray();
                for (Object o : state.getJSONArray("alarms")) {
                    JSONObject alarm = new JSONObject(new HashMap<String, Object>((JSONObject) o));
                    alarm.put("day", DAY.format(new Date(alarm.getLongValue("time"))));
                    alarm.put("value", 1);
                    if (alarm.getString("day").startsWith(month + "-")) alarms.add(alarm);
                }
                JSONArray process = new JSONArray();
                String[] names = {"已处理", "未处理", "处理中"};
                for (int execution = 0; execution < 3; execution++) {
                    int count = 0;
                    for (Object o : alarms) if (((JSONObject) o).getIntValue("execution") == execution) count++;
                    JSONObject slice = new JSONObject();
                    slice.put("name", names[execution]);
                    slice.put("value", count);
                    process.add(slice);
                }
                JSONObject data = new JSONObject();
                data.put("process", process);
                data.put("ranking", ranking(alarms, month));
                answer.put("data", data);
                return code(answer, 0, "成功");
            }
            case "alarmCountDetail": {
                Map<String, int[]> byDay = new TreeMap<String, int[]>();
                for (Object o : state.getJSONArray("alarms")) {
                    JSONObject alarm = (JSONObject) o;
                    String day = DAY.format(new Date(alarm.getLongValue("time")));
                    if (!alarm.getString("siteId").equals(p.get("siteId")) || !inRange(day, p)) continue;
                    int[] counts = byDay.computeIfAbsent(day, k -> new int[3]);
                    counts[alarm.getIntValue("execution")]++;
                }
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, int[]> e : byDay.entrySet()) {
                    JSONObject row = new JSONObject();
                    int[] c = e.getValue();
                    row.put("day", e.getKey());
                    row.put("total", c[0] + c[1] + c[2]);
                    row.put("notProcessed", c[1]);
                    row.put("inProcessing", c[2]);
                    row.put("processed", c[0]);
                    rows.add(row);
                }
                answer.put("data", rows);
                return code(answer, 0, "成功");
            }
            case "alarmHandler": {
                JSONObject alarm = find(state.getJSONArray("alarms"), "id", p.get("id"));
                if (alarm == null) return code(answer, 1, "报警不存在");
                alarm.put("execution", Integer.parseInt(p.get("execution")));
                alarm.put("reason", p.getOrDefault("reason", ""));
                alarm.put("step", p.getOrDefault("step", ""));
                alarm.put("operator", p.get("operator"));
                return code(answer, 0, "成功");
            }
            case "alarmMessageList":
                return messages(state.getJSONArray("alarmMessages"), p, "alarmingId", answer);
            case "dailyChartList":
                return messages(state.getJSONArray("dailyReports"), p, "qId", answer);
            case "alarmMessageUpdate":
                return setStatus(state.getJSONArray("alarmMessages"), p.get("alarmingIds"), p.get("status"), answer);
            case "dailyChartUpdate":
                return setStatus(state.getJSONArray("dailyReports"), p.get("quotaIds"), p.get("status"), answer);
            default:
                answer.put("code", -404);
                answer.put("message", "unknown " + name);
                return answer;
        }
    }

    /** The day's readings in the categories: first a "全部数据" entry of groups, then each category. */
    static JSONArray processDetail(JSONObject process, String day) {
        JSONObject readings = process.getJSONObject("readings").getJSONObject(day);
        JSONArray detail = new JSONArray(), groups = new JSONArray();
        JSONObject all = new JSONObject();
        all.put("title", "全部数据");
        all.put("imageType", 0);
        all.put("dataList", groups);
        detail.add(all);
        for (Object o : process.getJSONArray("categories")) {
            JSONObject category = (JSONObject) o;
            JSONArray items = new JSONArray();
            for (Object i : category.getJSONArray("items")) {
                JSONObject item = new JSONObject(new HashMap<String, Object>((JSONObject) i));
                String value = readings == null ? "" : readings.getString(item.getString("label"));
                JSONArray options = (JSONArray) item.remove("options");
                if (options != null && value != null && !value.isEmpty()) {
                    JSONArray picks = new JSONArray();
                    for (Object name : options) {
                        JSONObject pick = new JSONObject();
                        pick.put("name", name);
                        pick.put("pick", name.equals(value) ? 1 : 0);
                        pick.put("value", name);
                        picks.add(pick);
                    }
                    value = picks.toJSONString();
                }
                item.put("value", value == null ? "" : value);
                items.add(item);
            }
            JSONObject group = new JSONObject();
            group.put("title", category.get("title"));
            group.put("imageType", category.get("imageType"));
            group.put("dataList", items);
            groups.add(group);
            detail.add(group);
        }
        return detail;
    }

    /** The stream name of a stored video device, when the device's account and password match. */
    private JSONObject playVideo(Map<String, String> p) {
        for (Map.Entry<String, Object> e : state.getJSONObject("videoDevices").entrySet()) {
            JSONObject device = (JSONObject) e.getValue();
            if (device.getString("ip").equals(p.get("ip")) && device.getString("password").equals(p.get("password"))) {
                JSONObject answer = new JSONObject();
                answer.put("data", "site" + e.getKey() + "_ch" + p.get("channel"));
                return code(answer, 1, "成功");
            }
        }
        return code(new JSONObject(), 0, "设备认证失败");
    }

    /** Picture n of the site: a small image in a colour of its own. */
    private static byte[] picture(int n) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor(n / 7f, 0.5f, 0.8f));
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /** Whether the day lies between the startTime and endTime (ms) parameters, both days included. */
    private static boolean inRange(String day, Map<String, String> p) {
        return day.compareTo(DAY.format(new Date(Long.parseLong(p.get("startTime"))))) >= 0
                && day.compareTo(DAY.format(new Date(Long.parseLong(p.get("endTime"))))) <= 0;
    }

    /** Sites by the summed value of their rows in the month, largest first. */
    private JSONArray ranking(JSONArray rows, String month) {
        Map<String, Integer> sums = new HashMap<String, Integer>();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            if (row.getString("day").startsWith(month + "-")) {
                sums.merge(row.getString("siteId"), row.getIntValue("value"), Integer::sum);
            }
        }
        JSONArray ranking = new JSONArray();
        for (Map.Entry<String, Integer> e : sums.entrySet()) {
            JSONObject site = new JSONObject();
            site.put("name", find(state.getJSONArray("points"), "site_id", e.getKey()).get("name"));
            site.put("value", e.getValue());
            ranking.add(site);
        }
        ranking.sort((a, b) -> ((JSONObject) b).getIntValue("value") - ((JSONObject) a).getIntValue("value"));
        return ranking;
    }

    /** The report page: this month's output of each site. */
    private String reportPage(String token) {
        JSONObject user = tokens.get(token);
        String month = DAY.format(new Date()).substring(0, 7);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>运营报表</title></head><body><h3>")
                .append(month).append(" 出水量报表").append(user == null ? "" : " (" + user.getString("name") + ")").append("</h3>");
        for (Object o : ranking(state.getJSONArray("output"), month)) {
            JSONObject site = (JSONObject) o;
            html.append("<p>").append(site.getString("name")).append(": ").append(site.get("value")).append("m³</p>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * A user's messages of an area, newest first, without the deleted ones (status 0): the page
     * asked for, or with newerThan set, those newer than that id. Code 1, "查无数据" when empty.
     */
    private static JSONObject messages(JSONArray rows, Map<String, String> p, String newerThan, JSONObject answer) {
        JSONArray shown = new JSONArray();
        String newer = p.get(newerThan);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("userId").equals(p.get("userId")) && row.getString("area").equals(p.get("area"))
                    && !"0".equals(row.getString("status"))
                    && (newer == null || newer.isEmpty() || row.getIntValue("id") > Integer.parseInt(newer))) {
                shown.add(row);
            }
        }
        if (newer == null || newer.isEmpty()) {
            int size = Integer.parseInt(p.getOrDefault("pageSize", "10")), from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
            shown = new JSONArray(shown.subList(Math.min(from, shown.size()), Math.min(from + size, shown.size())));
        }
        answer.put("data", shown);
        return code(answer, 1, shown.isEmpty() ? "查无数据" : "成功");
    }

    /** Sets the status (2 read, 0 deleted) of the messages with the comma-separated ids. */
    private static JSONObject setStatus(JSONArray rows, String ids, String status, JSONObject answer) {
        if (ids == null || ids.isEmpty()) return code(answer, 0, "未选中数据");
        for (String id : ids.split(",")) {
            JSONObject row = find(rows, "id", id.trim());
            if (row == null) return code(answer, 0, "消息不存在");
            row.put("status", status);
        }
        return code(answer, 1, "成功");
    }

    private static JSONObject code(JSONObject answer, int code, String message) {
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** The stored control point with this PLC id, in any site. */
    private JSONObject plc(int id) {
        for (Object c : state.getJSONObject("controls").values()) {
            JSONObject control = (JSONObject) c;
            for (String key : new String[]{"allStart", "resetMembrane"}) {
                if (control.getJSONObject(key).getIntValue("id") == id) return control.getJSONObject(key);
            }
            for (Object component : control.getJSONArray("components")) {
                JSONObject row = find(((JSONObject) component).getJSONArray("data"), "plcId", id);
                if (row != null) return row;
            }
        }
        return null;
    }

    /** The process page of a site: its components and their current values. */
    private String processPage(String site) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>工艺流程</title></head><body>");
        JSONObject control = state.getJSONObject("controls").getJSONObject(site);
        for (Object c : control == null ? new JSONArray() : control.getJSONArray("components")) {
            JSONObject component = (JSONObject) c;
            html.append("<h3>").append(component.getString("componentName")).append("</h3>");
            for (Object r : component.getJSONArray("data")) {
                JSONObject row = (JSONObject) r;
                html.append("<p>").append(row.getString("name")).append(": ").append(row.get("value"))
                        .append(row.getString("unit") == null ? "" : row.getString("unit")).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    static JSONObject find(JSONArray rows, String key, Object value) {
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    private byte[] apk() {
        return state.getJSONObject("app").getString("apk").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** Query and url-encoded form parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        byte[] raw = read(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // each part: headers, a blank line, the content; a file part's name gets ".name"
            String body = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find()) continue;
                String content = part.substring(split + 4, part.length() - 2);
                if (name.group(3) != null) {
                    params.put(name.group(1) + ".name", name.group(3));
                    params.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            raw = new byte[0];
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        File root = new File(".");
        int port = port(root);
        new StubServer(seed(root)).start(port);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }
}
