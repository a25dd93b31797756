/*
 * Robolectric tests for the monitoring screens: dashboard gauges, alarm history, water screens and
 * the video activity with its point search and pictures. A stub server rule serves the data, and
 * tests change its JSON state while a screen is open to see polls and empty results take effect.
 * Before each test logIn opens the main tab activity on a first point; the video tests start their
 * own VideoActivity. Fragments are shown through the Screens helper and checked by waiting on
 * adapter counts, toasts or view state.
 */
package belrenia.com.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.activity.VideoActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.home.MainTab01Fragment;
import belrenia.com.fragment.home.MainTab02Fragment;
import belrenia.com.fragment.home.WaterOut01Fragment;
import belrenia.com.fragment.home.WaterWatch01Fragment;
import belrenia.com.fragment.monitor.MorePictureFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.plugins.dashboard.DashboardView;
import belrenia.com.plugins.video.SampleControlVideo;
import belrenia.com.support.Screens;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MonitorVideoTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;

    /**
     * Each test starts from a new activity that the stub data has already set up.
     */
    @Before
    public void logIn() throws Exception {
        main = Screens.mainTabAtFirstPoint();
    }

    @Test
    public void gaugesShowTheStoredValuesAndFollowTheNextPoll() throws Exception {
        MainTab01Fragment dashboard = new MainTab01Fragment();
        dashboard.setFactoryType(0);
        Screens.show(main, dashboard);
        View page = dashboard.getView().findViewById(R.id.mainTabItemViewpage);
        DashboardView cod = page.getRootView().findViewById(R.id.dashboard_view_1);
        // The first gauge must show the value stored for the first entry before the stub state is
        // changed.
        Wait.until(() -> cod.getCreditValue() == 36.52f);
        View second = ((View) cod.getParent()).findViewById(R.id.dashboard_view_2);
        // The second gauge must have a height and end within the pager, so both gauges of the page
        // fit.
        assertTrue(second.getHeight() > 0 && second.getBottom() <= page.getHeight());  // both gauges of the page show
        // The state is changed in place while the dashboard runs, so the next poll, not a reload,
        // must carry the new value into the gauge.
        stub.server.state().getJSONObject("dashboard").getJSONArray("cz").getJSONObject(0).put("device_value", "40.1");
        stub.server.state().getJSONObject("dashboard").getJSONArray("cz").getJSONObject(1).put("device_value", "--");  // skipped
        Wait.until(() -> cod.getCreditValue() == 40.1f);
        cod.performClick();
        assertEquals("COD", ShadowToast.getTextOfLatestToast());
        ((MyApplication) main.getApplication()).getDashTimer().cancel();
    }

    @Test
    public void alarmHistoryOfAUserWithoutAlarmsLoads() throws Exception {
        // With an empty alarm list the history must still finish loading and report the update
        // toast.
        stub.server.state().getJSONArray("alarms").clear();
        Screens.show(main, new MainTab02Fragment());
        Wait.until(() -> "数据已更新".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alarmHistoryLoadsTheNewestAndThenOlderAlarms() throws Exception {
        MainTab02Fragment history = Screens.show(main, new MainTab02Fragment());
        ListView list = history.getView().findViewById(R.id.alarm_list_view);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // The newest alarm has id 24 and heads the first page of ten.
        assertEquals(24, ((Map) list.getAdapter().getItem(0)).get("id"));
        assertEquals("数据已更新", ShadowToast.getTextOfLatestToast());
        Screens.scrollToEnd(list);
        Wait.until(() -> list.getAdapter().getCount() == 20);  // the older page goes behind the first
        assertEquals(24, ((Map) list.getAdapter().getItem(0)).get("id"));
        // Index 10 is the first row of the second page; its id 14 is ten below the head's 24, and
        // the head stays at 24 after the older page is added.
        assertEquals(14, ((Map) list.getAdapter().getItem(10)).get("id"));
        list.setSelection(0);
        Wait.idle(100);
        Screens.pull((View) list.getParent());  // nothing newer: older ones can still be loaded
        Wait.until(() -> "暂无最新数据".equals(ShadowToast.getTextOfLatestToast()));
        Screens.scrollToEnd(list);
        // After a pull with nothing newer, scrolling to the end must still add older rows beyond
        // the first 20.
        Wait.until(() -> list.getAdapter().getCount() > 20);
    }

    @Test
    public void waterScreensOpen() throws Exception {
        WaterWatch01Fragment watch = Screens.show(main, new WaterWatch01Fragment());
        assertEquals("示例站点A", ((TextView) watch.getView().findViewById(R.id.search_address)).getText().toString());
        // The chart of the watch screen must be bound with 100 values in its single data set.
        assertEquals(100, Screens.find(watch.getView(), LineChart.class).getData().getDataSet().getValues().size());
        assertTrue(Screens.show(main, new WaterOut01Fragment()).getView().isShown());
    }

    @Test
    public void videoOfThePointIsFoundAndPlayed() throws Exception {
        // setup runs the activity lifecycle up to resume, so the point's video request starts at
        // once.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // dataUrl is private, so it is read through reflection to know when the video info has
        // arrived.
        Field dataUrl = VideoActivity.class.getDeclaredField("dataUrl");
        dataUrl.setAccessible(true);
        Wait.until(() -> dataUrl.get(video) != null);  // the point's video info is in
        assertEquals(View.GONE, video.findViewById(R.id.isCanPlay).getVisibility());
        SampleControlVideo player = video.findViewById(R.id.detail_player);
        video.findViewById(R.id.playBtn).performClick();
        // Cancelling the load must return the play button and leave the player not playing.
        video.findViewById(R.id.monitorCancel).performClick();  // 取消加载
        Wait.idle(1000);
        assertTrue(video.findViewById(R.id.playBtn).isShown());
        assertTrue(player.getCurrentState() != SampleControlVideo.STATE_PLAYING);
        video.findViewById(R.id.playBtn).performClick();
        Wait.idle(600);
        // Playback starts after a delay, so the test idles first and then waits for the playing
        // state.
        Wait.until(() -> player.getCurrentState() == SampleControlVideo.STATE_PLAYING);
        assertEquals("rtmp://video.example:6666/live/site11_ch1", player.getUrl());
        // The URL played is also kept in the static MyApplication.rtmpURL.
        assertEquals(player.getUrl(), MyApplication.rtmpURL);
    }

    @Test
    public void aPointPickedInTheSearchWithoutVideoSaysSo() throws Exception {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        video.findViewById(R.id.search).performClick();
        Wait.until(() -> Screens.current(video, R.id.toReplace) instanceof SearchFragment);
        ListView list = Screens.current(video, R.id.toReplace).getView().findViewById(R.id.search_list_view);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Wait.idle(100);
        // The second row, at position 1 with id 1, is clicked; the wait before it lets the list
        // lay out its children.
        list.performItemClick(list.getChildAt(1), 1, 1);  // 示例站点B
        // A point without video shows the isCanPlay notice, and the search address changes to the
        // picked point.
        Wait.until(() -> video.findViewById(R.id.isCanPlay).getVisibility() == View.VISIBLE);
        assertEquals("示例站点B", ((TextView) video.findViewById(R.id.search_address)).getText().toString());
    }

    @Test
    public void picturesOfThePointAreShownAndOneOpensLarge() throws Exception {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        video.findViewById(R.id.pickMore).performClick();
        Wait.until(() -> Screens.current(video, R.id.toReplace) instanceof MorePictureFragment);
        GridView grid = Screens.current(video, R.id.toReplace).getView().findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(grid.isShown() && grid.getHeight() > 0);
        // Opening the large view directly by index 1 checks the overlay without going through a
        // grid click.
        video.showBigImg(1);
        assertEquals(View.VISIBLE, video.findViewById(R.id.bigWrap).getVisibility());
        assertTrue(video.findViewById(R.id.bigImg).isShown());
        video.findViewById(R.id.close).performClick();
        assertTrue(!video.findViewById(R.id.bigImg).isShown());
    }
}
