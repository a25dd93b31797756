/*
 * Robolectric tests for the report and statistics screens: the web report page, the monthly output
 * chart and ranking, daily output over a date range, the summary page and alarm statistics.
 * Expected output totals are computed from the stub's "output" rows by storedOutput rather than
 * written in, so they follow the seed data. Dates are chosen through Screens.pickDate, and results
 * are awaited with Wait.until before counts and labels are compared.
 */
package belrenia.com.fragment;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.fragment.home.AlarmCount01Fragment;
import belrenia.com.fragment.home.AlarmCount02Fragment;
import belrenia.com.fragment.home.Chart01_Fragment;
import belrenia.com.fragment.home.Chart02Detail_Fragment;
import belrenia.com.fragment.home.Chart02_Fragment;
import belrenia.com.fragment.home.Chart03_Fragment;
import belrenia.com.fragment.mainmenu.ChartFragment;
import belrenia.com.hnengapp.R;
import belrenia.com.support.Screens;
import belrenia.com.support.StubServerRule;
import belrenia.com.support.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private MainTabActivity main;

    @Before
    public void logIn() throws Exception {
        main = Screens.mainTabAtFirstPoint();
    }

    /**
     * Adds up the "value" of every stub output row whose "day" starts with the prefix, limited to
     * one site unless siteId is null. "2026-11" sums every November row, while "2026-12-10"
     * matches a single day. No match gives 0.
     */
    private int storedOutput(String siteId, String prefix) {
        int sum = 0;
        for (Object o : stub.server.state().getJSONArray("output")) {
            JSONObject row = (JSONObject) o;
            if ((siteId == null || row.getString("siteId").equals(siteId)) && row.getString("day").startsWith(prefix)) sum += row.getIntValue("value");
        }
        return sum;
    }

    @Test
    public void reportPageIsTheServersWithTheToken() throws Exception {
        ChartFragment chart = Screens.show(main, new ChartFragment());
        WebView web = Screens.find(chart.getView(), WebView.class);
        // The expected URL is the formal base plus the report path with no query, and the token is
        // checked in the Authorization header, whose value is "t".
        String url = ((MyApplication) main.getApplication()).getFormalUrl() + "/operationMobile/report";  // the token only in the header
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("t", shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void menuOpensTheMonthlyOutputWithItsChartAndRanking() throws Exception {
        Chart01_Fragment menu = Screens.show(main, new Chart01_Fragment());
        // The other two menu rows are only checked by their labels.
        assertTrue(Screens.texts(menu.getView().findViewById(R.id.wrap02)).contains("运行汇总"));  // opens Chart03
        assertTrue(Screens.texts(menu.getView().findViewById(R.id.wrap03)).contains("报警统计"));  // opens AlarmCount01
        Screens.touch(menu.getView().findViewById(R.id.wrap01));
        Wait.until(() -> Screens.current(main, R.id.main_content) instanceof Chart02_Fragment);
        Chart02_Fragment output = (Chart02_Fragment) Screens.current(main, R.id.main_content);
        output.getView().findViewById(R.id.pickYear01).performClick();
        // For November 2026 the total reads "本月累计出水量" followed by the sum over all sites and "m³".
        // The line chart has 30 points, one for each day of the month.
        Screens.pickDate(main, "year_month", 2026, 11, 1);
        TextView all = output.getView().findViewById(R.id.all);
        Wait.until(() -> all.getText().toString().equals("本月累计出水量" + storedOutput(null, "2026-11") + "m³"));
        LineChart chart = output.getView().findViewById(R.id.chart);
        assertEquals(30, chart.getData().getDataSet().getValues().size());
        // The second picker drives the ranking. The top value equals site 11's November sum, the
        // top name is site A, and the ranking list has one row.
        output.getView().findViewById(R.id.pickYear02).performClick();
        Screens.pickDate(main, "year_month", 2026, 11, 1);
        TextView top = output.getView().findViewById(R.id.top);
        Wait.until(() -> top.getText().toString().equals(String.valueOf(storedOutput("11", "2026-11"))));
        assertEquals("示例站点A", ((TextView) output.getView().findViewById(R.id.topPoint)).getText().toString());
        assertEquals(1, ((ListView) output.getView().findViewById(R.id.topList)).getAdapter().getCount());
    }

    @Test
    public void dailyOutputOverARangeOfTheSite() throws Exception {
        Chart02Detail_Fragment detail = Screens.show(main, new Chart02Detail_Fragment());
        detail.getView().findViewById(R.id.startDay).performClick();
        Screens.pickDate(main, "year_month_day", 2026, 12, 10);
        detail.getView().findViewById(R.id.endDay).performClick();
        // An end day of 12-01 before the start of 12-10 is rejected with a toast. Moving the end
        // to 12-12 gives the inclusive range 10, 11, 12, which is three rows.
        Screens.pickDate(main, "year_month_day", 2026, 12, 1);
        detail.getView().findViewById(R.id.confirm).performClick();
        Wait.until(() -> "起始时间不能大于截止时间!".equals(ShadowToast.getTextOfLatestToast()));
        detail.getView().findViewById(R.id.endDay).performClick();
        Screens.pickDate(main, "year_month_day", 2026, 12, 12);
        detail.getView().findViewById(R.id.confirm).performClick();
        // The loading dialog is grabbed right after confirm and must be closed once the rows have
        // arrived. The first row's value equals site 11's output on 12-10.
        Dialog loading = ShadowDialog.getLatestDialog();
        ListView list = detail.getView().findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertTrue(!loading.isShowing());  // the answer ends the loading
        assertEquals(storedOutput("11", "2026-12-10"), Integer.parseInt(((Map) list.getAdapter().getItem(0)).get("value").toString()));
    }

    @Test
    public void summaryPageOpens() throws Exception {
        // Only checks that the summary page builds and is shown.
        assertTrue(Screens.show(main, new Chart03_Fragment()).getView().isShown());
    }

    @Test
    public void alarmStatisticsOfAMonthAndDailyCounts() throws Exception {
        AlarmCount01Fragment month = Screens.show(main, new AlarmCount01Fragment());
        month.getView().findViewById(R.id.pickYear).performClick();
        // For December the unprocessed count reads "8个". The pie has 3 slices, and the top site is
        // site A with 16.
        Screens.pickDate(main, "year_month", 2026, 12, 1);
        TextView unprocessed = month.getView().findViewById(R.id.Unprocessed);
        Wait.until(() -> unprocessed.getText().toString().equals("8个"));
        PieChart pie = month.getView().findViewById(R.id.pieChart);
        assertEquals(3, pie.getData().getDataSet().getValues().size());
        assertEquals("示例站点A", ((TextView) month.getView().findViewById(R.id.topPoint)).getText().toString());
        assertEquals("16", ((TextView) month.getView().findViewById(R.id.top01)).getText().toString());
        AlarmCount02Fragment days = Screens.show(main, new AlarmCount02Fragment());
        days.getView().findViewById(R.id.startDay).performClick();
        // A range from 12-16 to 12-17 yields one row, for 12-17, whose total is compared as the
        // number 16.
        Screens.pickDate(main, "year_month_day", 2026, 12, 16);
        days.getView().findViewById(R.id.endDay).performClick();
        Screens.pickDate(main, "year_month_day", 2026, 12, 17);
        days.getView().findViewById(R.id.confirm).performClick();
        ListView list = days.getView().findViewById(R.id.listView);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        Map row = (Map) list.getAdapter().getItem(0);
        assertEquals("2026-12-17", row.get("day").toString());
        assertEquals(16, row.get("total"));
    }
}
