/*
 * Robolectric tests for the home, point search, point hub, process control, component parameter
 * and sign-in screens. They run against a stub server whose per-site "controls" JSON the tests
 * both seed and check, with site "11" the one whose state they read. Every test starts from
 * Screens.mainTabAtFirstPoint. Actions are clicks followed by alert confirmation, and Wait.until
 * then polls for the toast, the fragment swap or the stored value. Some inputs are static fields
 * of MyApplication or ProcessDetailFragment, set before the page that reads them is shown.
 */
package belrenia.com.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import belrenia.com.activity.HomeProcessActivity;
import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.home.LocateFragment;
import belrenia.com.fragment.home.PointFragment;
import belrenia.com.fragment.home.ProcessDetailFragment;
import belrenia.com.fragment.home.ProcessDetailFragment2;
import belrenia.com.fragment.home.ProcessFragment;
import belrenia.com.fragment.home.SignFragment;
import belrenia.com.fragment.mainmenu.HomeFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.button.FancyButton;
import belrenia.com.support.Screens;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;
import belrenia.com.util.CommonUtil;
import belrenia.com.util.pick4img.AvatarUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PointsProcessSignTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;
    private MyApplication app;

    /**
     * Builds the main tab already at the first point before every test, and keeps the application
     * for its file path.
     */
    @Before
    public void logIn() throws Exception {
        main = Screens.mainTabAtFirstPoint();
        app = (MyApplication) main.getApplication();
    }

    /**
     * Fetches one site's control object from the stub state by site id. Tests put seed values into
     * it and read the app's writes back from it.
     */
    private JSONObject control(String site) {
        return stub.server.state().getJSONObject("controls").getJSONObject(site);
    }

    /**
     * Presses the positive button of the most recent alert. An alert must already be showing.
     */
    private void confirmAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void homeOpensInTheMainTabsAndPicksADate() throws Exception {
        HomeFragment home = Screens.show(main, new HomeFragment());
        assertTrue(home.getView().isShown());
        home.getView().findViewById(R.id.pickWrap).performClick();
        Screens.pickDate(main, "year_month_day", 2026, 12, 10);
        assertEquals("2026-12-10", ((TextView) home.getView().findViewById(R.id.dateTxt)).getText().toString());
    }

    @Test
    public void searchFiltersThePointsAndOpensThePickedOne() throws Exception {
        // searchType is static and is set before SearchFragment is created so the page starts in
        // that mode. The stub returns two points.
        MyApplication.searchType = 2;
        SearchFragment search = Screens.show(main, new SearchFragment());
        ListView list = search.getView().findViewById(R.id.search_list_view);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        EditText input = search.getView().findViewById(R.id.searchInput);
        // A filter that matches nothing shows dataTip. "B" leaves one point and hides the tip
        // again, and the filter applies without a wait.
        input.setText("无此站点");
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.dataTip).getVisibility());
        input.setText("B");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, search.getView().findViewById(R.id.dataTip).getVisibility());
        // Idle so the list has laid-out children, because the click passes getChildAt(0).
        Wait.idle(100);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking the filtered point stores its site_id, 12, globally and moves to PointFragment
        // with that site's name in the address text.
        assertEquals(12, MyApplication.GlobalPointInfo.get("site_id"));
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof PointFragment);
        TextView address = Screens.current(main, R.id.main_content).getView().findViewById(R.id.search_address);
        assertEquals("示例站点B", address.getText().toString());
        address.performClick();  // the address text opens the search too
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof SearchFragment);
    }

    @Test
    public void pointHubOpensTheProcessAndTheLocation() throws Exception {
        PointFragment point = Screens.show(main, new PointFragment());
        point.getView().findViewById(R.id.locate).performClick();
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof LocateFragment);
        TextView location = Screens.current(main, R.id.main_content).getView().findViewById(R.id.location);
        assertEquals("经度:112.976  纬度:28.194", location.getText().toString());
        // A new PointFragment is shown because the previous one was replaced by LocateFragment.
        point = Screens.show(main, new PointFragment());
        point.getView().findViewById(R.id.process).performClick();
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof ProcessFragment);
    }

    @Test
    public void processStartsAndStopsAndListsTheComponents() throws Exception {
        ProcessFragment process = Screens.show(main, new ProcessFragment());
        ListView components = process.getView().findViewById(R.id.dataList);
        TextView start = process.getView().findViewById(R.id.btn02);
        // Waits until the start button has its label and the component list has an adapter. The
        // stub holds 3 components.
        Wait.until(() -> "一键启动".equals(start.getText().toString()) && components.getAdapter() != null);
        assertEquals(3, components.getAdapter().getCount());
        Wait.idle(50);
        assertTrue(components.getHeight() > 0 && components.getChildCount() > 0);  // shown at the default screen size
        // allStart is seeded with 5 so that reading 1 afterwards can only come from the start
        // request.
        control("11").getJSONObject("allStart").put("value", 5);
        start.performClick();
        // The click only opens a confirmation. The request goes out after confirmAlert, and on
        // success the button label switches to the close action.
        assertEquals("确定执行一键启动操作？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirmAlert();
        Wait.until(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("一键关闭", start.getText().toString());
        assertEquals(1, control("11").getJSONObject("allStart").getIntValue("value"));  // started
        Wait.idle(100);
        // After an idle so rows exist, tapping the second component opens ProcessDetailFragment.
        components.performItemClick(components.getChildAt(1), 1, 1);
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof ProcessDetailFragment);
    }

    @Test
    public void aComponentsParametersAreChanged() throws Exception {
        // dataMap is static and is set before the page is shown, to the stub's second component
        // (index 1) converted into a Map.
        ProcessDetailFragment.dataMap = CommonUtil.getListByArray(Map.class,
                control("11").getJSONArray("components").toJSONString()).get(1);
        ProcessDetailFragment detail = Screens.show(main, new ProcessDetailFragment());
        ViewGroup rows = detail.getView().findViewById(R.id.viewWrap);
        assertEquals(0, control("11").getJSONArray("components").getJSONObject(1).getJSONArray("data").getJSONObject(0).getIntValue("value"));
        SwitchButton onOff = Screens.find(rows, SwitchButton.class);
        // Turning the switch on must store 1 in the component's first data entry, up from 0, and
        // show the success toast.
        onOff.setChecked(true);
        Wait.until(() -> "参数设置成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, control("11").getJSONArray("components").getJSONObject(1).getJSONArray("data").getJSONObject(0).getIntValue("value"));
        FancyButton value = Screens.find(rows, FancyButton.class);
        // The button shows the value followed by its unit, with case left as given.
        assertEquals("120m³/h", value.getText().toString());
        assertTrue(!value.isAllCaps());  // shown as given
        value.performClick();
        EditText edit = Screens.find(rows, EditText.class);
        edit.setText("150");
        ViewGroup row = (ViewGroup) edit.getParent();
        // The view just after the EditText in the same parent submits the edit. The stored second
        // data entry becomes 150 and the label becomes "150m³/h".
        row.getChildAt(row.indexOfChild(edit) + 1).performClick();
        Wait.until(() -> control("11").getJSONArray("components").getJSONObject(1).getJSONArray("data").getJSONObject(1).getIntValue("value") == 150);
        assertEquals("150m³/h", value.getText().toString());
    }

    @Test
    public void fullScreenProcessOpensAComponentInItsOwnPage() throws Exception {
        // HomeProcessActivity is built on its own. Its list click, with a null view at position 0,
        // opens ProcessDetailFragment2 in the activity's own main_content, whose parameter label
        // is the first row's name.
        HomeProcessActivity full = Robolectric.buildActivity(HomeProcessActivity.class).setup().get();
        ListView components = full.findViewById(R.id.dataList);
        Wait.until(() -> components.getAdapter() != null && components.getAdapter().getCount() == 3);
        components.performItemClick(null, 0, 0);
        Wait.until(() -> Screens.current(full, R.id.main_content) instanceof ProcessDetailFragment2);
        TextView parameter = Screens.current(full, R.id.main_content).getView().findViewById(R.id.parameter);
        assertEquals("进水泵", parameter.getText().toString());
    }

    @Test
    public void signInNeedsAPhotoThenUploadsItWithTheLocation() throws Exception {
        // Signing in without a saved photo raises an alert instead of a request. Once a photo
        // exists, the upload records site "11" with latitude "28.195", and the local photo is
        // deleted afterwards.
        SignFragment sign = Screens.show(main, new SignFragment());
        Wait.idle(100);
        sign.getView().findViewById(R.id.signBtn).performClick();
        assertEquals("您未进行拍照签到", shadowMessage());
        // Writes an 8x8 bitmap as "sign" into the sign folder under the normal file path. This is
        // the photo the sign button looks for.
        AvatarUtil.savePhoto(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), app.getNormal_FILE_PATH() + "/sign", "sign");
        sign.getView().findViewById(R.id.signBtn).performClick();
        Wait.until(() -> "签到成功!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject record = stub.server.state().getJSONArray("signs").getJSONObject(0);
        assertEquals("11", record.getString("siteId"));
        assertEquals("28.195", record.getString("latitude"));
        assertTrue(!new File(app.getNormal_FILE_PATH() + "/sign/sign.png").exists());
        // A latitude of 29.0 is far enough from the site to be refused with the reposition alert.
        // The value is put back to 28.194 before the refresh check.
        MyApplication.latitude = 29.0;
        sign.getView().findViewById(R.id.signBtn).performClick();
        assertEquals("未到达指定位置,请重新定位", shadowMessage());
        MyApplication.latitude = 28.194;
        Screens.touch(sign.getView().findViewById(R.id.refresh));  // 刷新定位 opens a loading dialog
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Wait.idle(100);  // the new fix closes it
        assertTrue(!loading.isShowing());
    }

    /**
     * Message text of the most recent alert, used where the screen answers with an alert rather
     * than a toast.
     */
    private static String shadowMessage() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

}
