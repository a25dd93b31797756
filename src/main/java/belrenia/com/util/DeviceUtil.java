/*
 * Returns the width of the window's visible frame, or the full display width when that frame is
 * empty, such as before the window is laid out.
 */
package belrenia.com.util;

import android.app.Activity;
import android.graphics.Rect;

public class DeviceUtil {
    /** 可视区域宽度(px) */
    public static int getVisibleWidth(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.width() > 0 ? rect.width() : activity.getResources().getDisplayMetrics().widthPixels;
    }
}
