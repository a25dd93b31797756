/*
 * Robolectric tests that drive the data tab of the main tab activity and check what its lists,
 * dialogs and toasts show, with a stub server rule supplying the responses. Before each test,
 * openTheDataTab resets a static point list, opens the activity, fixes the application's
 * millisecond time and shows a DataFragment, then waits for its navigation list. The helpers nav
 * and allList read views of that fragment, so they only work after this setup. The tests then pick
 * a day, drill into a category and its detail, page through readings, bind adapters directly and
 * make the network or the server fail.
 */
package belrenia.com.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.adapter.DataAdapter;
import belrenia.com.adapter.DataOnlineDetailListAdapter;
import belrenia.com.adapter.DataOnlineListAdapter;
import belrenia.com.adapter.DataProduceDetailListAdapter;
import belrenia.com.adapter.DataProduceListAdapter;
import belrenia.com.adapter.MainListAdapter2;
import belrenia.com.application.MyApplication;
import belrenia.com.entity.Data;
import belrenia.com.entity.DataOnlineDetail;
import belrenia.com.entity.DataOnlineList;
import belrenia.com.entity.DataProduceDetail;
import belrenia.com.entity.DataProduceList;
import belrenia.com.fragment.data.MaterialDetailFragment;
import belrenia.com.fragment.home.Data_01Fragment;
import belrenia.com.fragment.home.Data_02Fragment;
import belrenia.com.fragment.mainmenu.DataFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.support.Screens;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Each test gets a fresh activity and fragment from the setup method, while the stub server rule
 * wraps every test.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTabTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;
    private DataFragment data;

    @Before
    public void openTheDataTab() throws Exception {
        // PointInfoList is static, so it outlives a single test and must be emptied, or points
        // loaded by an earlier test would show in this one.
        MyApplication.PointInfoList.clear();
        main = Screens.mainTab();
        ((MyApplication) main.getApplication()).GMillseconds = new GregorianCalendar(2026, 11, 17, 12, 0).getTimeInMillis();
        data = Screens.show(main, new DataFragment());
        // The tests click navigation children 1 and 2, so setup waits until the adapter is set and
        // exactly three entries are laid out.
        Wait.until(() -> nav().getAdapter() != null && nav().getChildCount() == 3);
    }

    /**
     * Returns the fragment's navigation RecyclerView; getView is only usable once the fragment has
     * been shown in setup.
     */
    private RecyclerView nav() {
        return data.getView().findViewById(R.id.recyclerView);
    }

    private ListView allList() {
        return data.getView().findViewById(R.id.allList);
    }

    @Test
    public void showsTheStoredDataOfTheDayInCategories() throws Exception {
        // The label is derived from the fixed time set in setup, not from the device clock, so the
        // expected text stays stable.
        assertEquals("2026-12-17", ((TextView) data.getView().findViewById(R.id.dateTxt)).getText().toString());
        assertEquals(2, allList().getAdapter().getCount());
        View firstGroup = allList().getChildAt(0);
        assertTrue(Screens.texts(firstGroup).contains("料仓"));
        assertTrue(Screens.texts(firstGroup).contains("3.1"));
        assertTrue(Screens.texts(firstGroup).contains("暂停..."));
    }

    @Test
    public void anotherDayIsPickedAndShown() throws Exception {
        // Clicking the date area adds a dialog fragment under the tag "year_month_day"; the idle
        // wait gives the fragment manager time to attach it before it is looked up.
        data.getView().findViewById(R.id.pickWrap).performClick();
        Wait.idle(100);
        Dialog dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("year_month_day")).getDialog();
        DatePicker picker = Screens.find(dialog.getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are zero-based as well, so 11 here gives the label with month 12, one
        // day before the setup date.
        picker.updateDate(2026, 11, 16);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only when the first group shows the value stored for the new day, which
        // proves the list was reloaded and not just the label changed.
        Wait.until(() -> allList().getChildCount() > 0 && Screens.texts(allList().getChildAt(0)).contains("2.8"));
        assertEquals("2026-12-16", ((TextView) data.getView().findViewById(R.id.dateTxt)).getText().toString());
    }

    @Test
    public void aCategoryShowsItsItemsThreeToARowAndASelectionOpensItsDetail() throws Exception {
        // Child 2 opens a category whose title is checked next; its item panel listWrap02 must
        // become visible.
        nav().getChildAt(2).performClick();
        ListView child = data.getView().findViewById(R.id.childListView);
        assertEquals(View.VISIBLE, data.getView().findViewById(R.id.listWrap02).getVisibility());
        assertEquals("液罐", ((TextView) data.getView().findViewById(R.id.listWrap02).findViewById(R.id.title)).getText().toString());
        // The adapter counts rows, not items: four items at three per row give (4 + 2) / 3 = 2
        // rows.
        assertEquals(2, child.getAdapter().getCount());  // four items, three to a row
        // Child 1 switches the panel to another category, whose first row holds the item opened
        // below.
        nav().getChildAt(1).performClick();
        Wait.idle(100);
        View row = child.getChildAt(0);
        assertEquals("暂停...", ((TextView) row.findViewById(R.id.tText2)).getText().toString());
        // The data is turned into a string before the row is bound again, so both snapshots can be
        // compared for order.
        String values = ((MainListAdapter2) child.getAdapter()).getData().toString();
        ((MainListAdapter2) child.getAdapter()).getView(0, row, child);  // bound again: the options keep their order
        assertEquals(values, ((MainListAdapter2) child.getAdapter()).getData().toString());
        row.findViewById(R.id.wrap02).performClick();
        // The detail screen replaces the main content, so the test waits for it to appear in
        // R.id.main_content before reading its views.
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof MaterialDetailFragment);
        View detail = Screens.current(main, R.id.main_content).getView();
        assertEquals("料仓", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(Screens.texts(detail).contains("暂停进料"));
        View row0 = ((ListView) detail.findViewById(R.id.materialList)).getChildAt(0);
        // Each pair holds an option's text view and its icon; only the pair whose text matches the
        // picked state is checked.
        int[][] options = {{R.id.txt1, R.id.img1}, {R.id.txt2, R.id.img2}, {R.id.txt3, R.id.img3}};
        for (int[] ids : options) {
            TextView option = row0.findViewById(ids[0]);
            if (option.getText().toString().equals("暂停进料")) {  // picked: white text on its icon, not on the white row
                assertEquals(Color.WHITE, option.getCurrentTextColor());
                assertEquals(option.getParent(), row0.findViewById(ids[1]).getParent());
            }
        }
    }

    /**
     * Menu entry wrap01 is opened by a touch rather than a click, and the readings screen then
     * replaces the main content.
     */
    @Test
    public void metricMenuOpensItsReadingsWhichRefreshAndLoadMore() throws Exception {
        Data_01Fragment menu = Screens.show(main, new Data_01Fragment());
        assertTrue(Screens.texts(menu.getView().findViewById(R.id.wrap01)).contains("膜池液位"));
        Screens.touch(menu.getView().findViewById(R.id.wrap01));
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof Data_02Fragment);
        View readings = Screens.current(main, R.id.main_content).getView();
        assertEquals("膜池液位", ((TextView) readings.findViewById(R.id.title)).getText().toString());
        ListView list = readings.findViewById(R.id.dataList);
        // Each step waits for exactly one more batch of 50 readings: 50 after opening, 100 after
        // the pull and 150 after scrolling to the end.
        Wait.until(() -> list.getAdapter().getCount() == 50);
        Screens.pull((View) list.getParent());  // refreshes on release (setPullToRefresh(false))
        Wait.until(() -> list.getAdapter().getCount() == 100);
        Screens.scrollToEnd(list);
        Wait.until(() -> list.getAdapter().getCount() == 150);  // the loaded page goes behind the refreshed rows
    }


    /**
     * Passing null as the recycled view makes every call build a new row, so rows bound earlier
     * cannot affect the result.
     */
    private static View row(BaseAdapter adapter, int position, ViewGroup parent) {
        return adapter.getView(position, null, parent);
    }

    /**
     * These adapters are built by hand here, and each assertion checks the texts or visibility of
     * a single bound row.
     */
    @Test
    public void listAdaptersThatNothingCreatesBindTheirRows() {
        ListView parent = new ListView(main);
        List<Data> data = Arrays.asList(
                new Data("出水", "08:00", "1.2"), new Data("出水", "09:00", "1.3"),
                new Data("进水", "08:00", "2.5"));
        DataAdapter dataAdapter = new DataAdapter(main, data);
        assertEquals(Arrays.asList("出水", "1.2", "08:00"), Screens.texts(row(dataAdapter, 0, parent)));
        // Row 1 repeats the name of row 0 so its title is hidden, while row 2 starts a new name
        // and shows it.
        assertEquals(View.GONE, row(dataAdapter, 1, parent).findViewById(R.id.data_title).getVisibility());
        assertEquals(View.VISIBLE, row(dataAdapter, 2, parent).findViewById(R.id.data_title).getVisibility());
        View online = row(new DataOnlineListAdapter(main, Collections.singletonList(
                new DataOnlineList(R.drawable.icon1, "35.2", "m³/h", R.drawable.dianji_s))), 0, parent);
        assertTrue(Screens.texts(online).containsAll(Arrays.asList("35.2", "m³/h")));
        View produce = row(new DataProduceListAdapter(main, Collections.singletonList(
                new DataProduceList("出水COD", "38", "mg/L", R.drawable.dianji_d))), 0, parent);
        assertTrue(Screens.texts(produce).containsAll(Arrays.asList("出水COD", "38", "mg/L")));
        List<DataProduceDetail> details = Arrays.asList(
                new DataProduceDetail("a", "08:00", "3"), new DataProduceDetail("b", "09:00", "4"));
        View detail = row(new DataProduceDetailListAdapter(main, details), 1, parent);
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList("09:00", "4")));
        // Details "a" and "b" have different names, so the second row shows its title.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.data_title).getVisibility());
        View onlineDetail = row(new DataOnlineDetailListAdapter(main, Collections.singletonList(
                new DataOnlineDetail("a", "10:00", "5"))), 0, parent);
        assertTrue(Screens.texts(onlineDetail).containsAll(Arrays.asList("10:00", "5")));
    }

    @Test
    public void noNetworkTellsTheUser() throws Exception {
        // With no active network info the connectivity check sees no network, and requestData must
        // show the no-network toast.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        data.requestData();
        Wait.until(() -> "网络不可用!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedRequestSaysSoAndEndsTheLoading() throws Exception {
        // Stopping the stub server makes the request fail, which has to raise the failure toast.
        stub.server.stop();
        main.hideLoading(false);
        data.requestData();
        Wait.until(() -> "获取数据失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The loading view must be hidden after the failure, or it would stay on screen with no
        // request running.
        assertEquals(View.GONE, main.findViewById(R.id.myLoading).getVisibility());
    }
}
