/*
 * Stand-in for com.bigkoo.alertview.AlertView, which can't be had: an AlertDialog (Alert) or a list
 * dialog (ActionSheet) with the given title, text and buttons. The destructive buttons come first,
 * then the others, numbered from 0; cancel reports -1.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    private final AlertDialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        List<String> items = new ArrayList<String>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                if (listener != null) listener.onItemClick(AlertView.this, which);
            }
        };
        if (style == Style.ActionSheet) {
            builder.setItems(items.toArray(new String[0]), click);
        } else {
            builder.setMessage(msg);
            // AlertDialog has room for two buttons beside cancel
            if (items.size() > 0) builder.setPositiveButton(items.get(0), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) { click.onClick(d, 0); }
            });
            if (items.size() > 1) builder.setNeutralButton(items.get(1), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) { click.onClick(d, 1); }
            });
        }
        if (cancel != null) builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int w) { click.onClick(d, -1); }
        });
        dialog = builder.create();
    }

    public AlertView show() {
        dialog.show();
        return this;
    }
}
