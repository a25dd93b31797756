/*
 * Returns the current grant state of one runtime permission for the activity, without asking the
 * user for it.
 */
package belrenia.com.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /** PERMISSION_GRANTED 或 PERMISSION_DENIED */
    public static int checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission);
    }
}
