/* Stand-in for NiftyDialogBuilder, which can't be had: the app only names the type. */
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;

public class NiftyDialogBuilder extends Dialog {
    public NiftyDialogBuilder(Context context) {
        super(context);
    }
}
