/*
 * Keeps one process-wide registry of activities so that exit() can finish them all at once.
 * Activities are kept in the order they were added, duplicates are ignored, and the set is emptied
 * after each exit.
 */
package belrenia.com.activity;

import android.app.Activity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 记录打开过的 Activity, 退出时全部关闭
 */
public class SysApplication {
    private static SysApplication instance = new SysApplication();
    private Set<Activity> activities = new LinkedHashSet<Activity>();

    public static SysApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
