/*
 * Wraps the private preferences file "shared". Every write uses apply, which updates memory at
 * once and saves to disk in the background. clear4Login removes only the four login keys and
 * leaves isAlertTip in place.
 */
package belrenia.com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存: SharedPreferences "shared" (隐私提示、记住的账号密码)
 */
public class PreferencesUtil {
    private SharedPreferences preference;

    public PreferencesUtil(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preference = context.getSharedPreferences("shared", Context.MODE_PRIVATE);
    }

    public void save4alertTip(boolean isAlertTip) {
        preference.edit().putBoolean("isAlertTip", isAlertTip).apply();
    }

    public void save4Login(String account, String password, boolean isCheck, String id) {
        // All four login values go into a single edit and are applied together.
        preference.edit().putString("account", account).putString("password", password)
                .putBoolean("isCheck", isCheck).putString("id", id).apply();
    }

    public void clear4Login() {
        preference.edit().remove("account").remove("password").remove("isCheck").remove("id").apply();
    }
}
