package belrenia.com.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belrenia.com.activity.MainTabActivity;
import belrenia.com.application.MyApplication;
import belrenia.com.hnengapp.R;

/** The host and the gestures the screen tests share. */
public class Screens {
    /** MainTabActivity after a login of the stub's user 1. */
    public static MainTabActivity mainTab() throws Exception {
        MyApplication.GlobalUserInfo.put("id", 1).put("token", "t").put("name", "管理员").put("account", "admin").put("roleId", "1");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Wait.until(() -> main.findViewById(R.id.main_content).getVisibility() == View.VISIBLE);  // the data tab has loaded
        return main;
    }

    /** MainTabActivity once the user's points are in, with the first one chosen. */
    public static MainTabActivity mainTabAtFirstPoint() throws Exception {
        MainTabActivity main = mainTab();
        Wait.until(() -> MyApplication.PointInfoList.size() == 2);
        MyApplication.setGlobalPointInfo((Map) MyApplication.PointInfoList.get(0));
        ((MyApplication) main.getApplication()).setAddress("示例站点A");
        return main;
    }

    /** Puts the fragment into main_content, as the screens that open it do. */
    public static <T extends Fragment> T show(FragmentActivity host, T fragment) throws Exception {
        host.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitNow();
        Wait.idle(100);
        return fragment;
    }

    public static Fragment current(FragmentActivity host, int container) {
        return host.getSupportFragmentManager().findFragmentById(container);
    }

    /** A finger down and up on the view. */
    public static void touch(View view) {
        touch(view, 1, 1);
    }

    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's pull down the view from near its top: small moves of 5 px, then release. */
    public static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 30; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 160, 0));
    }

    /** Scrolls the list to its last row and lets it come to rest, as a finger would. */
    public static void scrollToEnd(AbsListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        Wait.idle(100);
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The texts shown below the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Picks the date in the open picker dialog with this tag and confirms it. */
    public static void pickDate(FragmentActivity host, String tag, int year, int month, int day) throws Exception {
        Wait.idle(50);
        AlertDialog dialog = (AlertDialog)
                ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.idle(50);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
