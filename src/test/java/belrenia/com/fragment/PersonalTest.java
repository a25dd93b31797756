/*
 * Robolectric tests that drive the personal-centre screens of MainTabActivity against a stub
 * server. They check toasts, dialogs, queued activity intents, fragment swaps and the stub's
 * stored JSON state. Each test starts from the logged-in main tab that logIn builds. Pages go
 * either into main_content through Screens.show, or into personal_content by a direct fragment
 * replace; every test that uses personal_content shows PersonalFragment first. Clicks and touches
 * are followed by Wait.idle or a Wait.until poll before any result is read.
 */
package belrenia.com.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import belrenia.com.activity.AvatarActivity;
import belrenia.com.activity.LoginActivity;
import belrenia.com.activity.MainTabActivity;
import belrenia.com.activity.PictureActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.fragment.personal.AboutFragment;
import belrenia.com.fragment.personal.AccountSafetyFragment;
import belrenia.com.fragment.personal.AreaCodeFragment;
import belrenia.com.fragment.personal.DailyChartListFragment;
import belrenia.com.fragment.personal.HelpFragment;
import belrenia.com.fragment.personal.HistoryFragment;
import belrenia.com.fragment.personal.MainFragment;
import belrenia.com.fragment.personal.MessageDetailFragment;
import belrenia.com.fragment.personal.NameSettingFragment;
import belrenia.com.fragment.personal.NewsFragment;
import belrenia.com.fragment.personal.NewsSettingFragment;
import belrenia.com.fragment.personal.PasswordFragment;
import belrenia.com.fragment.personal.PersonInfoFragment;
import belrenia.com.fragment.personal.PhoneSetting;
import belrenia.com.fragment.personal.PhoneSetting01;
import belrenia.com.fragment.personal.PhoneSetting02;
import belrenia.com.fragment.personal.ResponseFragment;
import belrenia.com.fragment.personal.SettingFragment;
import belrenia.com.fragment.personal.WeChatFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.support.Screens;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;
    private MyApplication app;

    /**
     * Runs before every test. It keeps the application so tests can reach file paths, shared
     * preferences and the shadow's started-activity queue. The factory type is fixed at 0 here so
     * every test in the class runs with the same value.
     */
    @Before
    public void logIn() throws Exception {
        main = Screens.mainTab();
        app = (MyApplication) main.getApplication();
        app.setFactoryType(0);
    }

    /**
     * Clicks the view, calls Wait.idle(20) so the work the click posted gets its turn, and then
     * returns the text of the most recent toast.
     */
    private String toastAfter(View button) throws Exception {
        button.performClick();
        Wait.idle(20);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Looks the id up under the fragment's root view. The fragment must already be attached with
     * its view created, because getView() is null before that.
     */
    private View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * Takes intents off the shadow application's queue of started activities until one targets the
     * given class, and returns it. Returns null once the queue runs dry. Intents ahead of the
     * match are removed for good, so a later call cannot find them.
     */
    private Intent started(Class<?> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    /**
     * The header shows the stored display name and login. The avatar menu's camera entry then runs
     * through PictureActivity, and the test itself writes the file the camera would have produced.
     */
    @Test
    public void personalPageShowsTheUserAndChangesTheAvatar() throws Exception {
        PersonalFragment personal = Screens.show(main, new PersonalFragment());
        assertEquals("管理员", ((TextView) view(personal, R.id.name)).getText().toString());
        assertEquals("admin", ((TextView) view(personal, R.id.account)).getText().toString());
        view(personal, R.id.avatar).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        Screens.find(menu.getWindow().getDecorView(), TextView.class).performClick();  // 拍照
        Intent take = started(PictureActivity.class);
        // The "path" extra of "avatar" is what the test expects PictureActivity to receive for an
        // avatar photo.
        assertEquals("avatar", take.getStringExtra("path"));
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, take).setup().get();
        // Building PictureActivity makes it ask for a result at startup. The test keeps that
        // request's intent so receiveResult answers the same request.
        Intent camera = shadowOf(picture).getNextStartedActivityForResult().intent;
        // A 20x20 bitmap in one solid colour is saved as photo.jpg under the app's normal file
        // path before RESULT_OK is delivered. The bytes are PNG even though the name ends in .jpg.
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff1e88e5);
        FileOutputStream out = new FileOutputStream(new File(app.getNormal_FILE_PATH(), "photo.jpg"));
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(picture).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(new File(app.getNormal_FILE_PATH(), "avatar/avatar.png").exists());
        // onResume is called by hand so the fragment runs its resume logic again. The avatar
        // ImageView is then expected to hold a BitmapDrawable built from the saved picture.
        personal.onResume();
        assertTrue(((ImageView) view(personal, R.id.avatar)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Validation runs in a fixed order. Each toast shows only once every earlier field passes, so
     * the fields are filled one at a time.
     */
    @Test
    public void phoneAndPasswordFormsCheckTheirInputInOrder() throws Exception {
        PhoneSetting phone = Screens.show(main, new PhoneSetting());
        // The code button already rejects an empty phone number.
        assertEquals("手机号不能为空!", toastAfter(view(phone, R.id.code)));
        ((EditText) view(phone, R.id.phone)).setText("1381234");
        // Seven digits ("1381234") fail the format check and eleven digits ("13812345678") pass,
        // so the length is checked and not just presence.
        assertEquals("手机号格式不正确!", toastAfter(view(phone, R.id.submit)));
        ((EditText) view(phone, R.id.phone)).setText("13812345678");
        view(phone, R.id.code).performClick();
        // With a valid number, requesting a code makes code2 visible. Submitting with that entry
        // empty is still refused.
        assertEquals(View.VISIBLE, view(phone, R.id.code2).getVisibility());
        assertEquals("验证码不能为空!", toastAfter(view(phone, R.id.submit)));
        PasswordFragment password = Screens.show(main, new PasswordFragment());
        // submit2 is the password form's button and is visible as soon as the page opens.
        View submit = view(password, R.id.submit2);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertEquals("请填写旧密码", toastAfter(submit));
        ((EditText) view(password, R.id.oldTxt)).setText("123456");
        assertEquals("新密码不能为空", toastAfter(submit));
        ((EditText) view(password, R.id.newTxt)).setText("12345");
        // Five characters ("12345") are too short and seven ("1234567") are accepted. The minimum
        // length is therefore six or seven.
        assertEquals("新密码长度过短", toastAfter(submit));
        ((EditText) view(password, R.id.newTxt)).setText("1234567");
        assertEquals("请再次填写新密码", toastAfter(submit));
        ((EditText) view(password, R.id.confirmTxt)).setText("1234568");
        // "1234568" differs from the new password only in its last digit, which is enough for the
        // mismatch toast. The matching value then succeeds.
        assertEquals("两次密码输入不一致", toastAfter(submit));
        ((EditText) view(password, R.id.confirmTxt)).setText("1234567");
        assertEquals("密码修改成功", toastAfter(submit));
        // The forget link leads through two confirmation alerts. Wait.idle between the clicks lets
        // the second alert appear before its button is pressed. The flow ends with PhoneSetting in
        // main_content.
        view(password, R.id.forget).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(20);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof PhoneSetting);
    }

    @Test
    public void settingsClearTheCacheGiveFeedbackAndLogOut() throws Exception {
        // Writes 4096 zero bytes into the cache directory so the size label has a known value.
        // 4096 / 1024 = 4 is shown as "4.00KB".
        new FileOutputStream(new File(app.getCacheDir(), "old.tmp")).write(new byte[4096]);
        SettingFragment setting = Screens.show(main, new SettingFragment());
        assertEquals("4.00KB", ((TextView) view(setting, R.id.clearNum)).getText().toString());
        // These setting rows are driven with touch events rather than performClick, as the
        // cancelled-touch check below relies on.
        Screens.touch(view(setting, R.id.setting_clear));
        Wait.idle(20);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // Once the cache is cleared the label reads "0.0Byte", the zero case of the same size
        // text.
        assertEquals("0.0Byte", ((TextView) view(setting, R.id.clearNum)).getText().toString());
        Screens.touch(view(setting, R.id.setting_update));
        // The update check answers asynchronously, so the test polls until the latest alert
        // carries the update title.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "软件版本更新".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        long t = SystemClock.uptimeMillis();  // a touch that a scroll cancels opens nothing
        // An ACTION_DOWN followed 20 ms later by ACTION_CANCEL at the same point never reaches
        // ACTION_UP, so the row must not open a page.
        view(setting, R.id.setting_message).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view(setting, R.id.setting_message).dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Wait.idle(50);
        assertTrue(Screens.current(main, R.id.main_content) instanceof SettingFragment);
        // A full touch on the same row, made right after the cancelled one, does open
        // ResponseFragment.
        Screens.touch(view(setting, R.id.setting_message));
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof ResponseFragment);
        ResponseFragment response = (ResponseFragment) Screens.current(main, R.id.main_content);
        // Empty feedback is rejected with a toast. Non-empty text is submitted and the toast comes
        // from the stub's answer.
        assertEquals("您未输入任何内容!", toastAfter(view(response, R.id.submit)));
        ((EditText) view(response, R.id.content)).setText("界面很好用");
        assertEquals("服务端提交", toastAfter(view(response, R.id.submit)));
        AboutFragment about = Screens.show(main, new AboutFragment());
        // The About page's bottom row carries the policy label. Tapping it shows the web view, and
        // the back arrow hides policyWrap again.
        assertTrue(Screens.texts(view(about, R.id.bottomWrap)).contains("用户协议与隐私政策"));
        view(about, R.id.bottomWrap).performClick();
        assertTrue(view(about, R.id.webview).isShown());
        view(about, R.id.leftBack).performClick();
        assertEquals(View.GONE, view(about, R.id.policyWrap).getVisibility());
        // A new SettingFragment is shown because the earlier one was replaced by the response and
        // About pages.
        setting = Screens.show(main, new SettingFragment());
        // A login is saved first so the test can see logout erase it. The "account" key in the
        // "shared" preferences must be empty afterwards.
        app.getPInstance().save4Login("admin", "123456", true, "1");
        view(setting, R.id.logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(20);
        // Confirming logout queues a start of LoginActivity.
        assertNotNull(started(LoginActivity.class));
        assertEquals("", app.getSharedPreferences("shared", 0).getString("account", ""));
    }

    /**
     * Opens the daily-report list the way a user would: PersonalFragment provides
     * personal_content, NewsFragment is committed into it synchronously, and dailyWrap is tapped.
     * The method waits until all 10 stub reports are in the adapter. It then idles 100 ms so the
     * RecyclerView lays out child rows, which callers read through getChildAt.
     */
    private DailyChartListFragment reports() throws Exception {
        Screens.show(main, new PersonalFragment());
        NewsFragment news = new NewsFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, news).commitNow();
        view(news, R.id.dailyWrap).performClick();
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof DailyChartListFragment);
        DailyChartListFragment reports = (DailyChartListFragment) Screens.current(main, R.id.personal_content);
        RecyclerView list = (RecyclerView) view(reports, R.id.dailyChart_recycler);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        Wait.idle(100);
        return reports;
    }

    /**
     * Linear scan of the stub's "dailyReports" array by id. Returns null when no id matches, so a
     * caller reading a missing report fails with a NullPointerException.
     */
    private JSONObject report(int id) {
        for (Object o : stub.server.state().getJSONArray("dailyReports")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /**
     * Opening a report marks it read on the server. Report 114 goes from status "1" to "2", and
     * the detail page's title ends with the daily-report suffix.
     */
    @Test
    public void dailyReportsAreListedOpenedAndMarkedRead() throws Exception {
        DailyChartListFragment reports = reports();
        RecyclerView list = (RecyclerView) view(reports, R.id.dailyChart_recycler);
        assertEquals("1", report(114).getString("status"));
        // Row index 1 is report 114 in the stub's order. The click goes to the row's inner content
        // view, not the row itself.
        list.getChildAt(1).findViewById(R.id.view_list_main_content).performClick();
        Wait.until(() -> "2".equals(report(114).getString("status")));
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof MessageDetailFragment);
        MessageDetailFragment detail = (MessageDetailFragment) Screens.current(main, R.id.personal_content);
        assertTrue(((TextView) view(detail, R.id.title)).getText().toString().endsWith("生产日报"));
    }

    /**
     * The delete button shows only in edit mode. Tapping row 0 in edit mode selects it rather than
     * opening it. Deleting gives a toast with the count of 1, and report 115, the first row, is
     * stored with status "0".
     */
    @Test
    public void selectedDailyReportsAreDeleted() throws Exception {
        DailyChartListFragment reports = reports();
        RecyclerView list = (RecyclerView) view(reports, R.id.dailyChart_recycler);
        assertTrue(!view(reports, R.id.dailyChart_delete).isShown());  // shown in edit mode only
        Screens.touch(view(reports, R.id.dailyChart_edit));
        Wait.idle(100);
        assertTrue(view(reports, R.id.dailyChart_delete).isShown());
        list.getChildAt(0).findViewById(R.id.view_list_main_content).performClick();
        Wait.idle(50);
        view(reports, R.id.dailyChart_delete).performClick();
        Wait.until(() -> "成功删除1条数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", report(115).getString("status"));
    }

    /**
     * Opens each remaining personal page in personal_content and checks one behaviour of those
     * that have one: the avatar picker, renaming, area codes, the phone-binding pages and the
     * history list.
     */
    @Test
    public void theOtherPersonalPagesOpenAndDoTheirJob() throws Exception {
        Screens.show(main, new PersonalFragment());
        // GlobalUserInfo is static and is given a name before the info page opens. The rename
        // check below reads the same map back.
        MyApplication.GlobalUserInfo.put("name", "管理员");
        PersonInfoFragment info = new PersonInfoFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, info).commitNow();
        Screens.touch(view(info, R.id.personInfo_avatar_layout));
        assertNotNull(started(AvatarActivity.class));
        // AvatarActivity is built separately, without the queued intent, to check its buttons. Its
        // album button queues a PictureActivity start whose "type" extra is the album label.
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        assertEquals("取消", ((TextView) avatar.findViewById(R.id.cancel)).getText().toString());
        avatar.findViewById(R.id.album).performClick();
        assertEquals("从手机相册选择", started(PictureActivity.class).getStringExtra("type"));
        NameSettingFragment name = new NameSettingFragment();
        // setName before the commit gives the form its starting value. Submitting the edited text
        // writes the new name into GlobalUserInfo.
        name.setName("管理员");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, name).commitNow();
        ((EditText) view(name, R.id.nameTxt)).setText("值班员");
        view(name, R.id.submit).performClick();
        Wait.idle(50);
        assertEquals("值班员", MyApplication.GlobalUserInfo.getString("name"));
        AreaCodeFragment areas = new AreaCodeFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, areas).commitNow();
        RecyclerView codes = (RecyclerView) view(areas, R.id.recycler_view);
        // The list holds 12 area codes. After an idle so rows exist, the first row is Australia,
        // and tapping it opens PhoneSetting02 showing "+61".
        assertEquals(12, codes.getAdapter().getItemCount());
        Wait.idle(100);
        assertEquals("澳大利亚", ((TextView) codes.getChildAt(0).findViewById(R.id.area)).getText().toString());
        codes.getChildAt(0).performClick();
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof PhoneSetting02);
        PhoneSetting02 change = (PhoneSetting02) Screens.current(main, R.id.personal_content);
        assertEquals("+61", ((TextView) view(change, R.id.countryCode)).getText().toString());
        PhoneSetting01 bound = new PhoneSetting01();
        // setPhoneStr supplies the bound number before the page is committed. The setting button
        // moves to PhoneSetting02.
        bound.setPhoneStr("13812345678");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, bound).commitNow();
        view(bound, R.id.setting).performClick();
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof PhoneSetting02);
        view(Screens.current(main, R.id.personal_content), R.id.back).performClick();  // back shows the number still bound
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof PhoneSetting01);
        assertTrue(Screens.texts(Screens.current(main, R.id.personal_content).getView()).contains("13812345678"));
        // Each page is committed synchronously and must end up shown. This only checks that it
        // builds and attaches, so PhoneSetting01 here has no number set.
        for (Fragment page : new Fragment[]{new AccountSafetyFragment(), new PhoneSetting01(), new WeChatFragment(),
                new HelpFragment(), new HistoryFragment(), new NewsSettingFragment(), new MainFragment(), new MyFragment()}) {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, page).commitNow();
            assertTrue(page.getView().isShown());
        }
        // A new HistoryFragment is used instead of the loop's instance, and its list must have at
        // least one entry.
        HistoryFragment history = new HistoryFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, history).commitNow();
        assertTrue(((ListView) view(history, R.id.history_list)).getAdapter().getCount() > 0);
    }
}
