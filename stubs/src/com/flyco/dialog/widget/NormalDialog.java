/*
 * Stand-in for com.flyco.dialog.widget.NormalDialog, which can't be had: an AlertDialog with the
 * content text and two buttons (取消, 确定) that call the given OnBtnClickL. The look setters are
 * kept for the calls, only the content and its colour are shown.
 */
package com.flyco.dialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flyco.dialog.listener.OnBtnClickL;

/**
 * The look setters ignore their arguments in this stub, while FlycoDialog applies them to the
 * dialog.
 */
public class NormalDialog {
    private final Context context;
    private String content;
    private OnBtnClickL left, right;
    private AlertDialog dialog;

    public NormalDialog(Context context) {
        this.context = context;
    }

    public NormalDialog isTitleShow(boolean show) { return this; }
    public NormalDialog bgColor(int color) { return this; }
    public NormalDialog cornerRadius(float radius) { return this; }
    public NormalDialog contentGravity(int gravity) { return this; }
    public NormalDialog contentTextColor(int color) { return this; }
    public NormalDialog dividerColor(int color) { return this; }
    public NormalDialog btnTextSize(float... sizes) { return this; }
    public NormalDialog btnTextColor(int... colors) { return this; }
    public NormalDialog btnPressColor(int color) { return this; }
    public NormalDialog widthScale(float scale) { return this; }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        left = listeners.length > 0 ? listeners[0] : null;
        right = listeners.length > 1 ? listeners[1] : null;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).setMessage(content)
                .setNegativeButton("取消", click(0)).setPositiveButton("确定", click(1)).create();
        dialog.show();
    }

    /**
     * AlertDialog closes the dialog after either button's onClick, while FlycoDialog keeps the
     * dialog open when a listener is set.
     */
    private DialogInterface.OnClickListener click(final int which) {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int w) {
                OnBtnClickL l = which == 0 ? left : right;
                if (l != null) l.onBtnClick();
            }
        };
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
