package com.zalrobex.foxinkjetprinter.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The modal busy dialog shown while a worker talks to the printer.
 */
public class loadDialogUtils {

    /** Shows and returns a busy dialog with the message. Back closes it, in case a worker fails. */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = ProgressDialog.show(context, null, msg, true, true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
