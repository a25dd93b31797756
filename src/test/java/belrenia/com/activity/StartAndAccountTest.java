/*
 * Covers the welcome screen, login and password reset against the stub server, and reads the app's
 * "shared" preferences to check what was saved. On first launch, WelcomeActivity shows the privacy
 * notice. Otherwise it counts down and logs in with the saved account, then goes to
 * MainTabActivity or LoginActivity depending on the server's reply. LoginActivity and
 * ForgetActivity are driven by typing into their fields and clicking buttons, and their toasts and
 * dialogs are read through Robolectric shadows.
 */
package belrenia.com.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences shared = app.getSharedPreferences("shared", Context.MODE_PRIVATE);

    /**
     * Polls for the next started activity; the one-element array lets the lambda store the intent
     * it found, because a lambda cannot assign a local variable.
     */
    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLaunchShowsThePrivacyNoticeAndAgreeingGoesToLogin() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no isAlertTip saved, the notice shows; agreeing stores false, so later launches
        // skip it.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.alertWrap).getVisibility());
        welcome.findViewById(R.id.okBtn).performClick();
        assertEquals(false, shared.getBoolean("isAlertTip", true));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterLaunchCountsDownAndLogsInWithTheSavedAccount() throws Exception {
        // save4alertTip(false) marks the notice as seen, so the welcome screen goes straight to
        // the countdown with the saved account.
        app.getPInstance().save4alertTip(false);
        app.getPInstance().save4Login("admin", "123456", true, "1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, welcome.findViewById(R.id.alertWrap).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.startWrap).getVisibility());
        // Three seconds of looper time lets the countdown finish and the auto-login reply arrive.
        Wait.idle(3000);
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stub's admin user has id 1.
        assertEquals(1, MyApplication.GlobalUserInfo.getInt("id"));
        Wait.idle(2000);  // the countdown stops at 0
        assertEquals("0", ((TextView) welcome.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void savedAccountThatTheServerRefusesGoesToLogin() throws Exception {
        app.getPInstance().save4alertTip(false);
        // A saved password that the stub refuses sends the welcome screen to LoginActivity
        // instead.
        app.getPInstance().save4Login("admin", "wrong", true, "1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Wait.idle(3000);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private LoginActivity login(String account, String password) {
        // Builds a fresh LoginActivity on each call, so earlier input does not carry over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return login;
    }

    @Test
    public void loginChecksTheInputThenTheServer() throws Exception {
        login("", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // A password made of a single space counts as empty.
        login("admin", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("admin", "654321");
        Wait.until(() -> "账号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLoginReplyWithoutTheUsersFieldsIsRefusedOnBothScreens() throws Exception {
        // Once roleId is removed from the stub's user, the reply counts as refused, both by
        // LoginActivity and by the welcome screen's auto-login.
        stub.server.state().getJSONArray("users").getJSONObject(0).remove("roleId");
        login("admin", "123456");
        Wait.until(() -> "账号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        app.getPInstance().save4alertTip(false);
        app.getPInstance().save4Login("admin", "123456", true, "1");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Wait.idle(3000);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightLoginKeepsTheTokenAndOpensTheMainTabs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.checkWrap).performClick();  // remember me
        ((EditText) login.findViewById(R.id.account)).setText("admin");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.submit).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Remember me saves the account to the preferences; the 36-character token and the name
        // come from the server's reply.
        assertEquals("admin", shared.getString("account", ""));
        assertEquals(36, MyApplication.GlobalUserInfo.getString("token").length());
        assertEquals("管理员", MyApplication.GlobalUserInfo.getString("name"));
    }

    private String toastAfter(View button) {
        button.performClick();
        // Runs the work posted by the click, so its toast becomes the latest one.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void forgottenPasswordChecksThePhoneThenThePasswords() throws Exception {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        EditText phone = forget.findViewById(R.id.phone);
        View code = forget.findViewById(R.id.code);
        assertEquals("手机号不能为空!", toastAfter(code));
        // Ten digits fail the format check, while the 11-digit 13812345678 passes it.
        phone.setText("2381234567");
        assertEquals("手机号格式不正确!", toastAfter(code));
        phone.setText("13812345678");
        // A valid number shows code2 in place of the code button.
        assertEquals("发送验证码...", toastAfter(code));
        assertEquals(View.VISIBLE, forget.findViewById(R.id.code2).getVisibility());
        assertEquals(View.GONE, code.getVisibility());
        View confirm = forget.findViewById(R.id.confirm);
        EditText pass1 = forget.findViewById(R.id.pass1);
        EditText pass2 = forget.findViewById(R.id.pass2);
        // The checks run in order: an empty first password, an empty second one, a mismatch, and
        // then the request.
        assertEquals("密码不能为空!", toastAfter(confirm));
        pass1.setText("abc");
        assertEquals("请再次输入密码!", toastAfter(confirm));
        pass2.setText("abd");
        assertEquals("两次密码输入不一致!", toastAfter(confirm));
        pass2.setText("abc");
        assertEquals("服务端更改密码请求", toastAfter(confirm));
    }

    @Test
    public void noNetworkShowsTheTipsInsteadOfLoggingIn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, login shows an alert dialog, and the welcome screen shows its
        // tip and a toast without starting any activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("admin", "123456");
        assertEquals("网络不可用,请检查网络设置",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        app.getPInstance().save4alertTip(false);
        app.getPInstance().save4Login("admin", "123456", true, "1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Wait.idle(3000);
        Wait.until(() -> welcome.findViewById(R.id.tip).getVisibility() == View.VISIBLE);
        assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
