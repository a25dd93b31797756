/*
 * Shows, and returns, a titled alert saying the network is unavailable, with one button that only
 * closes it.
 */
package belrenia.com.util;

import android.app.AlertDialog;
import android.content.Context;

/** 网络不可用提示 */
public class NoticeDialog {
    public static AlertDialog TipDialog(Context context) {
        return new AlertDialog.Builder(context).setTitle("提示").setMessage("网络不可用,请检查网络设置")
                .setPositiveButton("确定", null).show();
    }
}
