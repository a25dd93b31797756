/*
 * Checks, under Robolectric and with no server, rules of the app's shared helpers that screens
 * rely on: preference keys, URLs built from the server_url setting, toasts from worker threads,
 * date formats, JSON list parsing and string checks. Each test takes the running application from
 * RuntimeEnvironment and asserts on plain values or on the shadows Robolectric keeps, so no
 * activity is built.
 */
package belrenia.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.util.date.DateUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void preferencesAreWrittenWhereTheWelcomeScreenReadsThem() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SharedPreferences shared = app.getSharedPreferences("shared", Context.MODE_PRIVATE);
        // True is the default here, so this first assertion holds only while nothing has written
        // isAlertTip yet; the false read next then proves that save4alertTip writes that key.
        assertTrue(shared.getBoolean("isAlertTip", true));
        app.getPInstance().save4alertTip(false);
        assertFalse(shared.getBoolean("isAlertTip", true));
        app.getPInstance().save4Login("admin", "123456", true, "1");
        assertEquals("admin", shared.getString("account", ""));
        assertEquals("123456", shared.getString("password", ""));
        app.getPInstance().clear4Login();
        // Reading with a null default shows that after clear4Login the keys are gone, not stored
        // as empty strings.
        assertNull(shared.getString("account", null));
        assertNull(shared.getString("password", null));
    }

    @Test
    public void serverUrlsComeFromTheSetting() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String server = app.getString(R.string.server_url);
        assertEquals(server, app.getFormalUrl());
        // validateUrl is a static field and the others are instance getters; each must begin with
        // server_url followed by a slash.
        assertTrue(MyApplication.validateUrl.startsWith(server + "/"));
        assertTrue(app.getAlarmUrl_list().startsWith(server + "/"));
        // A fresh application already holds this point name and -1 as its fragment index, before
        // any login or tab is chosen.
        assertEquals("数据节点01", MyApplication.GlobalPointInfo.get("name"));
        assertEquals(-1, app.getThisFragment());
    }

    @Test
    public void toastShowsFromAWorkerThreadWithALooper() throws Exception {
        final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare gives the worker a looper of its own, and the test expects
                // showToast to work from such a thread.
                Looper.prepare();
                app.showToast("网络不可用!");
            }
        });
        worker.start();
        worker.join();
        // Idling the main looper lets a toast posted back to the main thread be shown before
        // ShadowToast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void datesFormatAsTheScreensSplitThem() {
        // GregorianCalendar counts months from 0, so 2 is March, and the expected strings read 03.
        long millis = new GregorianCalendar(2024, 2, 5, 14, 7, 9).getTimeInMillis();
        assertEquals("2024-03-05", DataTransUtils.getDateToString(millis));
        // long2String and long2String2 take seconds, hence millis / 1000; long2String gives
        // "2024-03-05 14:07:09", whose second dash-separated part is the month "03" and whose text
        // from index 5 drops the year.
        String createTime = DateUtil.long2String(millis / 1000);
        assertEquals("03", createTime.split("-")[1]);
        assertEquals("03-05 14:07:09", createTime.substring(5));
        assertEquals("2024-03-05 14:07", DateUtil.long2String2(millis / 1000));
        // Only the length is checked, since the current time changes; 19 characters fit the
        // yyyy-MM-dd HH:mm:ss shape.
        assertEquals(19, DateUtil.getStringTime().length());
    }

    @Test
    public void jsonListsKeepIntegersAndNestedJson() {
        // fastjson builds each object as a JSONObject, which is a Map, keeps 7 as an Integer and
        // leaves the nested array as JSON whose toString is compact JSON text.
        List<Map> list = CommonUtil.getListByArray(Map.class, "[{\"plcId\":7,\"data\":[{\"v\":1}]}]");
        assertTrue(list.get(0) instanceof JSONObject);
        assertEquals(Integer.valueOf(7), list.get(0).get("plcId"));
        assertEquals("[{\"v\":1}]", list.get(0).get("data").toString());
        List<Map> same = DataTransUtils.getListByArray(Map.class, "[{\"day\":3,\"value\":2.5}]");
        // The decimal 2.5 read back through getFloat must equal the float 2.5 exactly, with no
        // tolerance.
        assertEquals(2.5f, ((JSONObject) same.get(0)).getFloat("value"), 0f);
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOneThenThreeToNine() {
        // The cases are a valid number, a second digit of 2, ten digits, a letter in the last
        // place, and null.
        assertTrue(StringUtils.isMobile("13812345678"));
        assertFalse(StringUtils.isMobile("12812345678"));
        assertFalse(StringUtils.isMobile("1381234567"));
        assertFalse(StringUtils.isMobile("1381234567a"));
        assertFalse(StringUtils.isMobile(null));
        // isBlank counts whitespace-only text as blank, while isEmpty does not count a single
        // space as empty.
        assertTrue(StringUtils.isBlank("  "));
        assertFalse(StringUtils.isEmpty(" "));
    }
}
