/*
 * Stand-in for com.hss01248.dialog (StyledDialog), which can't be had: written from the app's calls.
 * buildMdLoading shows a ProgressDialog that dismissLoading, back or a touch outside closes;
 * buildIosAlert shows an AlertDialog whose two buttons call MyDialogListener.onFirst / onSecond.
 */
package com.hss01248.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hss01248.dialog.interfaces.MyDialogListener;

public class StyledDialog {
    /** The application context, set by the app at start. */
    public static Context context;
    private static Activity topActivity;
    private static Dialog loading;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Keeps the activity in front, so that dialogs built without a Context have a window. */
    public static void init(Context appContext) {
        context = appContext;
        ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { topActivity = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { topActivity = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
        });
    }

    public static ConfigBean buildMdLoading(final String msg) {
        return new ConfigBean() {
            @Override
            Dialog create() {
                ProgressDialog dialog = new ProgressDialog(topActivity);
                dialog.setMessage(msg);
                dialog.setCanceledOnTouchOutside(true);  // back and a touch outside close it, as any dialog
                loading = dialog;
                return dialog;
            }
        };
    }

    public static void dismissLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
            }
        });
    }

    public static ConfigBean buildIosAlert(final CharSequence title, final CharSequence msg, final MyDialogListener listener) {
        return new ConfigBean() {
            @Override
            Dialog create() {
                return new AlertDialog.Builder(topActivity).setTitle(title).setMessage(msg)
                        .setNegativeButton(text1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int w) { listener.onFirst(); }
                        })
                        .setPositiveButton(text2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int w) { listener.onSecond(); }
                        }).create();
            }
        };
    }

    /** What the build methods return: the texts, then show(). */
    public abstract static class ConfigBean {
        String text1 = "取消", text2 = "确定";

        abstract Dialog create();

        public ConfigBean setBtnText(String first, String second) {
            text1 = first;
            text2 = second;
            return this;
        }

        public Dialog show() {
            Dialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
