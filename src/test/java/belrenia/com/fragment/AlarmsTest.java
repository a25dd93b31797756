/*
 * Tests the alarm screens against the stub server's state, which the tests read and change through
 * stored and addNewerAlarm. Each test starts from MainTabActivity at the first point, with factory
 * type 0 and AlarmFragment.isNeedRefresh cleared. It then shows a fragment or builds
 * AlarmDetailActivity, and drives it with clicks, pulls, scrolls and raw touch events. Results are
 * checked both on screen and in the stub's tables, so a save or delete is shown to have reached
 * the server. The paged alarm lists, saving how an alarm was handled, photo slots, message read,
 * delete and swipe actions, rule tabs and threshold editing are covered.
 */
package belrenia.com.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import belrenia.com.activity.AlarmDetailActivity;
import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.alarm.AlarmDetailFragment;
import belrenia.com.fragment.alarm.AlarmMainContent;
import belrenia.com.fragment.alarm.AlarmTab01Fragment_bak;
import belrenia.com.fragment.alarm.AlarmTab02Fragment;
import belrenia.com.fragment.home.MainTab02Fragment;
import belrenia.com.fragment.mainmenu.AlarmFragment;
import belrenia.com.fragment.mainmenu.PersonalFragment;
import belrenia.com.fragment.personal.AlarmMessageListFragment;
import belrenia.com.fragment.personal.MessageDetailFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.support.Screens;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;
    private MyApplication app;

    @Before
    public void logIn() throws Exception {
        main = Screens.mainTabAtFirstPoint();
        app = (MyApplication) main.getApplication();
        app.setFactoryType(0);
        // This flag is static, so a save in an earlier test could leave it set; clearing it here
        // means anAlarmsStatusReasonAndStepsAreSaved proves that its own save set it.
        AlarmFragment.isNeedRefresh = false;
    }

    /**
     * A linear search of a stub table by id; it returns null when no row has that id, as happens
     * after savingAnAlarmTheServerNoLongerHasFails removes one.
     */
    private JSONObject stored(String table, int id) {
        for (Object o : stub.server.state().getJSONArray(table)) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        return null;
    }

    /** A new alarm at the first point's site, as alarm 23 with the given id. */
    private void addNewerAlarm(int id) {
        // Cloned from alarm 23, the newest alarm listed, so the copy belongs to the same site and,
        // with its higher id, is listed first.
        JSONObject newer = stored("alarms", 23).clone();
        newer.put("id", id);
        stub.server.state().getJSONArray("alarms").add(newer);
    }

    @Test
    public void siteAlarmsAreListedAndOneOpens() throws Exception {
        AlarmFragment alarms = Screens.show(main, new AlarmFragment());
        ListView list = alarms.getView().findViewById(R.id.alarm_list_view);
        // The first page holds 10 alarms, newest first.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        assertEquals(23, ((Map) list.getAdapter().getItem(0)).get("id"));
        // Position 1 is the second row, alarm 22; opening it stores that row in app.getDataMap.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Other started activities are skipped until the detail activity is reached.
        while (next != null && !AlarmDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(22, app.getDataMap().get("id"));
        Screens.scrollToEnd(list);
        Wait.until(() -> list.getAdapter().getCount() > 10);  // the older page goes behind the first
        assertEquals(23, ((Map) list.getAdapter().getItem(0)).get("id"));
        // Row 10, the first row of the older page, is alarm 8, and clicking it selects alarm 8, so
        // clicks index the merged list.
        assertEquals(8, ((Map) list.getAdapter().getItem(10)).get("id"));
        list.performItemClick(null, 10, 10);
        assertEquals(8, app.getDataMap().get("id"));
    }

    @Test
    public void aPullAtTheListsTopBringsNewAlarms() throws Exception {
        AlarmFragment alarms = Screens.show(main, new AlarmFragment());
        ListView list = alarms.getView().findViewById(R.id.alarm_list_view);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        addNewerAlarm(30);
        // Scrolled to row 5, so the pull below starts away from the top and is expected not to
        // refresh.
        list.setSelection(5);
        Wait.idle(100);
        Screens.pull((View) list.getParent());  // starts below the top: no refresh
        Wait.idle(300);
        assertEquals(10, list.getAdapter().getCount());
        list.setSelection(0);
        Wait.idle(100);
        Screens.pull((View) list.getParent());
        // The pull at the top adds only the new alarm 30, at the front.
        Wait.until(() -> list.getAdapter().getCount() == 11 && ((Map) list.getAdapter().getItem(0)).get("id").equals(30));
        list.setSelection(0);
        Wait.idle(100);
        Screens.pull((View) list.getParent());  // nothing newer: older ones can still be loaded
        Wait.idle(300);
        Screens.scrollToEnd(list);
        // The refresh that found nothing newer did not mark the list as ended.
        Wait.until(() -> list.getAdapter().getCount() > 11);
    }

    /** A new alarm, a pull that shows it, loads to the end and past it, then a pull with nothing newer. */
    private void pullAfterTheEndOfTheList(ListView list, int newId, int rows) throws Exception {
        addNewerAlarm(newId);
        Screens.pull((View) list.getParent());
        Wait.until(() -> list.getAdapter().getCount() == 11);
        // Keeps scrolling, waiting each time for the list to grow, until rows alarms are shown.
        while (list.getAdapter().getCount() < rows) {
            int shown = list.getAdapter().getCount();
            Screens.scrollToEnd(list);
            Wait.until(() -> list.getAdapter().getCount() > shown);
        }
        // Cleared first, so an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        Screens.scrollToEnd(list);
        Wait.until(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        list.setSelection(0);
        Wait.idle(100);
        Screens.pull((View) list.getParent());
        Wait.idle(500);
        // Distinct ids equal to the row count mean the last pull added no duplicate.
        Set<Object> ids = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((Map) list.getAdapter().getItem(i)).get("id"));
        assertEquals(rows, ids.size());
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void aPullAfterTheEndOfBothAlarmListsKeepsEachAlarmOnce() throws Exception {
        AlarmFragment alarms = Screens.show(main, new AlarmFragment());
        ListView list = alarms.getView().findViewById(R.id.alarm_list_view);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // With alarm 30 added, the alarm list ends at 17 alarms.
        pullAfterTheEndOfTheList(list, 30, 17);
        MainTab02Fragment history = Screens.show(main, new MainTab02Fragment());
        ListView historyList = history.getView().findViewById(R.id.alarm_list_view);
        Wait.until(() -> historyList.getAdapter() != null && historyList.getAdapter().getCount() == 10);
        // With alarm 31 added and alarm 30 still in the stub, the history list of
        // MainTab02Fragment ends at 26.
        pullAfterTheEndOfTheList(historyList, 31, 26);
    }

    private AlarmDetailActivity detailOf(int id) {
        // Parsing the serialized copy gives the activity its own map, so edits made on screen
        // reach the stub only through the save request.
        app.setDataMap(JSON.parseObject(stored("alarms", id).toJSONString()));
        return Robolectric.buildActivity(AlarmDetailActivity.class).setup().get();
    }

    @Test
    public void anAlarmsStatusReasonAndStepsAreSaved() throws Exception {
        AlarmDetailActivity detail = detailOf(21);  // 未处理
        assertEquals("未处理", ((TextView) detail.findViewById(R.id.dropTxt)).getText().toString());
        detail.findViewById(R.id.dropWrap).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        // Option 1 is 已处理, which the stub stores as execution 0 on save.
        options.performItemClick(null, 1, 1);  // 已处理
        Wait.idle(50);
        assertEquals("已处理", ((TextView) detail.findViewById(R.id.dropTxt)).getText().toString());
        ((EditText) detail.findViewById(R.id.reason)).setText("进水负荷过高");
        ((EditText) detail.findViewById(R.id.function)).setText("降低进水量");
        detail.findViewById(R.id.save).performClick();
        Wait.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stored("alarms", 21).getIntValue("execution"));
        assertEquals("降低进水量", stored("alarms", 21).getString("step"));
        // A successful save closes the detail screen and sets AlarmFragment.isNeedRefresh for the
        // list.
        assertTrue(detail.isFinishing());
        assertTrue(AlarmFragment.isNeedRefresh);
    }

    @Test
    public void threePhotosFillTheSlotsAndADeletedOneCanBeAddedAgain() throws Exception {
        AlarmDetailActivity detail = detailOf(21);
        // Writes an 8 x 8 JPEG as crop_photo.jpg in external storage before any results are
        // delivered.
        File crop = new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // onActivityResult is protected and this test sits in another package, so it is called
        // through reflection with setAccessible.
        Method result = AlarmDetailActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(detail, 0xa1, Activity.RESULT_OK, null);  // camera, then crop
        // Three crop results fill all three slots, which hides fileBtn.
        for (int i = 0; i < 3; i++) result.invoke(detail, 0xa2, Activity.RESULT_OK, null);
        assertEquals(View.GONE, detail.findViewById(R.id.fileBtn).getVisibility());
        detail.findViewById(R.id.img02).performClick();
        // Clicking the second photo opens the preview, titled 2/3.
        assertEquals("2/3", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(detail.findViewById(R.id.img).isShown());
        // Deleting empties the second slot, hides the preview and brings fileBtn back.
        detail.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.img02).getVisibility());
        assertTrue(detail.findViewById(R.id.fileBtn).isShown());
        assertTrue(!detail.findViewById(R.id.img).isShown());
        detail.findViewById(R.id.fileBtn).performClick();  // the new photo fills the freed slot
        result.invoke(detail, 0xa2, Activity.RESULT_OK, null);
        // The freed second slot is the one that gets filled.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img02).getVisibility());
    }

    @Test
    public void savingAnAlarmTheServerNoLongerHasFails() throws Exception {
        AlarmDetailActivity detail = detailOf(19);
        // Removed after the detail screen is built, so the activity still holds the alarm but the
        // server refuses to update it.
        stub.server.state().getJSONArray("alarms").remove(stored("alarms", 19));
        detail.findViewById(R.id.save).performClick();
        Wait.until(() -> "操作失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void demoAlarmDetailShowsItsPosition() throws Exception {
        AlarmDetailFragment detail = new AlarmDetailFragment();
        Map<String, Object> data = new HashMap<>();
        // Position 1 is appended to the demo type text.
        data.put("position", 1);
        data.put("time", "2026-12-17 08:00");
        detail.setDataMap(data);
        Screens.show(main, detail);
        assertEquals("提升泵故障-1", ((TextView) detail.getView().findViewById(R.id.type)).getText().toString());
    }

    private AlarmMessageListFragment messages() throws Exception {
        Screens.show(main, new PersonalFragment());
        AlarmMessageListFragment messages = new AlarmMessageListFragment();
        // commitNow adds the list fragment synchronously, so getView is ready on the next line.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.personal_content, messages).commitNow();
        RecyclerView list = messages.getView().findViewById(R.id.alarmMessage_recycler);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        return messages;
    }

    @Test
    public void messagesAreListedAndOpeningOneMarksItRead() throws Exception {
        AlarmMessageListFragment messages = messages();
        RecyclerView list = messages.getView().findViewById(R.id.alarmMessage_recycler);
        Wait.idle(100);
        // Message 15 starts with status 1, and opening its row changes that to 2.
        assertEquals("1", stored("alarmMessages", 15).getString("status"));
        list.getChildAt(0).findViewById(R.id.view_list_main_content).performClick();
        Wait.until(() -> "2".equals(stored("alarmMessages", 15).getString("status")));
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof MessageDetailFragment);
    }

    @Test
    public void selectedMessagesAreMarkedReadThenOnlyTheNextSelectionIsDeleted() throws Exception {
        AlarmMessageListFragment messages = messages();
        View page = messages.getView();
        RecyclerView list = page.findViewById(R.id.alarmMessage_recycler);
        Wait.idle(100);
        assertTrue(!page.findViewById(R.id.alarmMessage_delete).isShown());  // shown in edit mode only
        Screens.touch(page.findViewById(R.id.alarmMessage_edit));
        Wait.idle(100);
        assertTrue(page.findViewById(R.id.alarmMessage_delete).isShown());
        list.getChildAt(0).findViewById(R.id.view_list_main_content).performClick();  // id 15
        Wait.idle(50);
        list.getChildAt(1).findViewById(R.id.view_list_main_content).performClick();  // id 14
        Wait.idle(50);
        // Marks messages 15 and 14 as read; the delete below shows that this selection does not
        // carry over.
        page.findViewById(R.id.alarmMessage_readed).performClick();
        Wait.until(() -> "2".equals(stored("alarmMessages", 15).getString("status")));
        Wait.idle(100);
        // Edit mode is turned on again, and only message 13 is selected.
        Screens.touch(page.findViewById(R.id.alarmMessage_edit));
        Wait.idle(100);
        list.getChildAt(2).findViewById(R.id.view_list_main_content).performClick();  // id 13
        Wait.idle(50);
        page.findViewById(R.id.alarmMessage_delete).performClick();
        Wait.until(() -> "成功删除1条数据".equals(ShadowToast.getTextOfLatestToast()));
        // Delete sets the stub's status to 0 for message 13 alone; message 15 keeps status 2, so
        // the earlier selection was not deleted with it.
        assertEquals("0", stored("alarmMessages", 13).getString("status"));
        assertEquals("2", stored("alarmMessages", 15).getString("status"));
        // The list drops to 9 rows.
        assertEquals(9, list.getAdapter().getItemCount());
        Wait.idle(100);
        // Row 2 now holds the message after the deleted one, and its detail's time text has to end
        // with this row's index text.
        String shown = ((TextView) list.getChildAt(2).findViewById(R.id.text_list_main_index)).getText().toString();
        list.getChildAt(2).findViewById(R.id.view_list_main_content).performClick();  // the row after the deleted one
        Wait.until(() -> Screens.current(main, R.id.personal_content) instanceof MessageDetailFragment);
        assertTrue(((TextView) Screens.current(main, R.id.personal_content).getView().findViewById(R.id.time)).getText().toString().endsWith(shown));
    }

    @Test
    public void messagesOpenedFromTheRulesPageOpenTheirDetailInItsPlace() throws Exception {
        AlarmMainContent rules = Screens.show(main, new AlarmMainContent());
        // The rules page's back button replaces main_content with the message list.
        rules.getView().findViewById(R.id.back).performClick();
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof AlarmMessageListFragment);
        RecyclerView list = Screens.current(main, R.id.main_content).getView().findViewById(R.id.alarmMessage_recycler);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        Wait.idle(100);
        assertEquals(null, Screens.current(main, R.id.tab_change));  // the rule tabs left with their page
        list.getChildAt(0).findViewById(R.id.view_list_main_content).performClick();
        // Opened from here, the detail replaces the list in main_content rather than in
        // personal_content.
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof MessageDetailFragment);
    }

    @Test
    public void ruleTabsShowDefaultsAndAddCustomRules() throws Exception {
        AlarmMainContent rules = Screens.show(main, new AlarmMainContent());
        // The add button is hidden on the first rule tab.
        assertEquals(View.GONE, rules.getView().findViewById(R.id.alarm_add).getVisibility());
        ((ViewGroup) ((ViewGroup) rules.getView().findViewById(R.id.tl_4)).getChildAt(0)).getChildAt(1).performClick();
        Wait.until(() -> rules.getChildFragmentManager().findFragmentById(R.id.tab_change) instanceof AlarmTab02Fragment);
        View add = rules.getView().findViewById(R.id.alarm_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        ViewGroup container = rules.getChildFragmentManager().findFragmentById(R.id.tab_change).getView().findViewById(R.id.alarm_add_container);
        int before = container.getChildCount();
        long t = SystemClock.uptimeMillis();  // one tap whose finger moves 2 px
        // DOWN at x 1, two moves to x 3, then UP: this small movement is still handled as a tap
        // and adds a rule.
        add.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, 1, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 3, 1, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 3, 1, 0));
        Wait.until(() -> container.getChildCount() > before);
        Wait.idle(200);
        assertEquals(before + 2, container.getChildCount());  // one rule: its row and its values
        assertTrue(Screens.texts(container).contains("出水水质超标"));
    }

    @Test
    public void aSwipedMessageIsDeletedByItsAction() throws Exception {
        AlarmMessageListFragment messages = messages();
        RecyclerView list = messages.getView().findViewById(R.id.alarmMessage_recycler);
        Wait.idle(100);
        View row = list.getChildAt(1);  // id 14
        // Starts 10 px from the right edge, at the vertical middle of row 1.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 30 px, then an UP 150 px further left, drag the row open towards the
            // left.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 150, y, 0));
        Wait.idle(300);
        Screens.touch(list, x, y);  // where its 删除 shows
        // Only message 14 is set to 0; message 15 stays at 1.
        Wait.until(() -> "0".equals(stored("alarmMessages", 14).getString("status")));
        assertEquals("1", stored("alarmMessages", 15).getString("status"));
    }

    @Test
    public void thresholdsAreEditedInPlaceAndTheMaximumStaysAboveTheMinimum() throws Exception {
        AlarmTab01Fragment_bak thresholds = Screens.show(main, new AlarmTab01Fragment_bak());
        View root = thresholds.getView();
        // The edit icon opens row 02's max and min fields, and each later click tries to save
        // them.
        root.findViewById(R.id.alarm_editimg02).performClick();
        Wait.idle(20);
        EditText max = root.findViewById(R.id.alarm_editTxt02), min = root.findViewById(R.id.alarm_editTxt03);
        assertEquals(View.VISIBLE, max.getVisibility());
        max.setText("50");
        min.setText("80");
        // A max of 50 below a min of 80 is refused with a toast, and the fields stay open.
        root.findViewById(R.id.alarm_editimg02).performClick();
        Wait.idle(20);
        assertEquals("最高值不能小于最低值", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, max.getVisibility());
        max.setText("3000000000");  // past an int
        // 3000000000 exceeds Integer.MAX_VALUE, 2147483647, and is refused as an invalid number.
        root.findViewById(R.id.alarm_editimg02).performClick();
        Wait.idle(20);
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        max.setText("");
        max.append("9.0");  // typed: the field takes whole numbers only
        root.findViewById(R.id.alarm_editimg02).performClick();
        Wait.idle(20);
        // The typed '.' was dropped, so 90 is saved, above the minimum of 80.
        assertEquals("90", ((TextView) root.findViewById(R.id.alarm_val02)).getText().toString());
        assertEquals("80", ((TextView) root.findViewById(R.id.alarm_val03)).getText().toString());
    }
}
