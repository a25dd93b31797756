/*
 * Turns off Umeng analytics' automatic per-activity duration tracking.
 */
package belrenia.com.util;

import com.umeng.analytics.MobclickAgent;

/** 友盟统计 */
public class UmengUtils {
    public static void initUmeng() {
        MobclickAgent.openActivityDurationTrack(false);  // 页面统计由各页面 onPageStart/onPageEnd 负责
    }
}
