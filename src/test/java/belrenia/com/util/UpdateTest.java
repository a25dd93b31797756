/*
 * Drives the app's update flow against the stub server from StubServerRule, which serves the
 * version file, the apk and its MD5 on the port of the server_url setting. Tests build a
 * LoginActivity as host, call UpdateManager, and then poll with Wait until a dialog, a toast or a
 * started activity shows up. Wait lets both the main looper and the worker threads run while it
 * polls. Another test sends the "update" broadcast and follows the AutoUpdateActivity it opens,
 * and the last test only starts the two services.
 */
package belrenia.com.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import belrenia.com.activity.AutoUpdateActivity;
import belrenia.com.activity.LoginActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.service.Auto4UpdateService;
import belrenia.com.service.NetStatusService;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;
import belrenia.com.util.file.FileUtil;
import belrenia.com.util.net4file.DownloadUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * JUnit creates the test object anew for each test, so this field reads the application that
     * Robolectric set up for that test.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** FileProvider keeps the roots of the first test's temporary folders; each test has its own. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflection is needed because the field is private; get(null) then reads it as a static
        // field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // checkUpdateInfo returns before the answer comes in, so the offer dialog is awaited
        // rather than read straight away.
        new UpdateManager(activity, app).checkUpdateInfo();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件版本更新", shadowOf(offer).getTitle().toString());
        // Pressing the positive button leads to the download; the test treats a started
        // ACTION_VIEW intent as the install prompt and checks the file only after it appears.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        File apk = new File(app.getNormal_FILE_PATH(), "HNengAPP.apk");
        // The stub serves the seed's app.apk string as the apk's bytes, so the saved file must
        // read back as that same text.
        assertEquals(stub.server.state().getJSONObject("app").getString("apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The MD5 that DownloadUtil gets for MyApplication.urlPath must equal MD5Util's digest of
        // the saved file.
        assertEquals(DownloadUtil.getNetMD5(MyApplication.urlPath), MD5Util.getMD5(apk.getPath()));
    }

    @Test
    public void sameVersionTellsItIsTheLatestWhenAskedAndAnUnreachableServerThatTheCheckFailed() throws Exception {
        // Version 1 in the stub's version.xml is taken here as the installed version, so no offer
        // is made; setTipFlag(true) makes that case show a toast.
        stub.server.state().getJSONObject("app").put("version", 1);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UpdateManager manager = new UpdateManager(activity, app);
        manager.setTipFlag(true);
        manager.checkUpdateInfo();
        Wait.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the port refuses connections and the second check fails; Wait
        // compares the text of the latest toast, so the earlier toast cannot satisfy it.
        stub.server.stop();
        manager.checkUpdateInfo();
        Wait.until(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadedUpdateBroadcastOpensTheInstallPromptWhichKeepsTheMd5() throws Exception {
        // Both extras are strings, so isUpdate is the text "true" and not a boolean.
        Intent update = new Intent("update").putExtra("isUpdate", "true").putExtra("md5", "abc123");
        app.sendBroadcast(update);
        Intent next = null;
        // Up to 50 rounds of idling the main looper give the receiver time to start the prompt; if
        // it never does, next stays null and assertNotNull reports it.
        for (int i = 0; i < 50 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(AutoUpdateActivity.class.getName(), next.getComponent().getClassName());
        // The prompt is built from the started intent, so it receives the md5 extra.
        AutoUpdateActivity prompt = Robolectric.buildActivity(AutoUpdateActivity.class, next).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the prompt writes the md5 extra to md5Path, and the install intent follows.
        assertEquals("abc123", FileUtil.txt2String(new File(MyApplication.md5Path)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void backgroundServicesStartByTheirIntent() {
        // startCommand(0, 1) passes no flags and a start id of 1; afterwards the test only asserts
        // that some service was started.
        Robolectric.buildService(Auto4UpdateService.class).create().startCommand(0, 1);
        Robolectric.buildService(NetStatusService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(app).getNextStartedService());  // MyApplication starts the update service
    }
}
