/*
 * Exercises MainTabActivity against the stub server, after a login is faked by filling the static
 * MyApplication.GlobalUserInfo before the activity is built. Because that map is static, logIn
 * sets it again before each test. The tests cover loading the user's points, switching bottom tabs
 * and backgrounds, the tip shown when the network is lost, logging out, and the dialog that
 * follows refused permissions.
 */
package belrenia.com.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import belrenia.com.application.MyApplication;
import belrenia.com.fragment.mainmenu.ChartFragment;
import belrenia.com.fragment.mainmenu.DataFragment;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;

    @Before
    public void logIn() throws Exception {
        MyApplication.GlobalUserInfo.put("id", 2).put("token", "t").put("name", "运维员").put("account", "operator");
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    @Test
    public void pointListOfTheUserFillsTheSearchablePoints() throws Exception {
        // The stub returns one point for user 2, and that point also becomes the selected one in
        // GlobalPointInfo.
        Wait.until(() -> MyApplication.PointInfoList.size() == 1);
        assertEquals("示例站点A", ((Map) MyApplication.PointInfoList.get(0)).get("name").toString());
        assertEquals("示例站点A", MyApplication.GlobalPointInfo.get("name").toString());
    }

    @Test
    public void tabsShowDataReportAndPersonalAndTheRestComeLater() throws Exception {
        Wait.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DataFragment);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mainTabContainer)).getChildAt(0);
        // Tab 0 is not open yet and only shows a toast; tab 4 opens the personal page.
        tabs.getChildAt(0).performClick();
        assertEquals("该功能将后续开放", ShadowToast.getTextOfLatestToast());
        tabs.getChildAt(4).performClick();
        Wait.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PersonalFragment);
        // pointImg on the personal page switches main_content to ChartFragment.
        main.findViewById(R.id.pointImg).performClick();
        Wait.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ChartFragment);
        // The old drawable is kept so it can be compared by identity: setBgNum has to install a
        // different one.
        Drawable background = main.findViewById(R.id.mainRootView).getBackground();
        main.setBgNum(1);  // the personal pages' background
        // Gives the main looper 50 ms before the background is read again.
        Wait.idle(50);
        assertTrue(background != main.findViewById(R.id.mainRootView).getBackground());
    }

    @Test
    public void losingTheNetworkShowsTheTip() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the broadcast makes the activity show netTip and hide nav_wrap.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> main.findViewById(R.id.netTip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.nav_wrap).getVisibility());
    }

    @Test
    public void logOutGoesToLogin() throws Exception {
        main.Logout();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Logout may start other activities first, so started intents are drained until
        // LoginActivity is found or none are left.
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(next != null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void refusedPermissionsAskToOpenTheSettingsOrExit() throws Exception {
        // The activity asks for permissions when it is created, and READ_PHONE_STATE is among
        // them.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission is reported as denied, which brings up the 提示 dialog; its negative
        // button finishes the activity.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Wait.idle(20);
        assertTrue(main.isFinishing());
    }
}
