/*
 * Three callbacks that report whether a custom dialog closed by OK, by cancel or by the back key.
 */
package com.sollatec.vts.smarttrack.intf;

public interface OnCustomDialogListener {
    void onOkClicked();
    void onCancelClicked();
    void onBackPressed();
}
