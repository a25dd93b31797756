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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            if (path.startsWith(API)) {
                send(ex, "application/json", JSON.toJSONString(api(path.substring(API.length()), params, ex),
                        SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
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
    private JSONObject api(String name, Map<String, String> p, HttpExchange ex) {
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
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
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
