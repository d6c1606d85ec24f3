package com.sollatec.vts.smarttrack.utils;

import android.content.Context;

import com.sollatec.vts.smarttrack.common.CustomAlertDialog;
import com.sollatec.vts.smarttrack.common.CustomLoadingDialog;

/**
 * Shows the app's progress and alert dialogs. At most one progress dialog exists at a time.
 */
public class DialogUtility {

    private static CustomLoadingDialog sProgressDialog;

    /**
     * Replaces any progress dialog still showing. cancelable lets back close it; an outside tap
     * never does.
     */
    public static void showLoadingProgress(Context context, String title, String message, boolean cancelable) {
        dismissProgressDialog();
        sProgressDialog = new CustomLoadingDialog(context, title, message, cancelable, false);
        sProgressDialog.show();
    }

    /**
     * Does nothing when no progress dialog is showing.
     */
    public static void dismissProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        sProgressDialog = null;
    }

    /**
     * A null or empty title hides the header. With showCancel and showIcon false only the OK button
     * shows. cancelable goes to Dialog.setCancelable.
     */
    public static void showCustomAlertDialog(Context context, String title, String message,
                                             boolean showCancel, boolean showIcon, boolean cancelable) {
        CustomAlertDialog dialog = new CustomAlertDialog(context, title, message);
        dialog.enableCancel(showCancel);
        dialog.enableIcon(showIcon);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
