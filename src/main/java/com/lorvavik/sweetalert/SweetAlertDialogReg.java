/*
 * Narrows the return type of two setters so chained calls keep this subclass type; all behaviour
 * comes from SweetAlertDialog.
 */
package com.lorvavik.sweetalert;

import android.content.Context;

/**
 * 工时登记结果确认框
 */
public class SweetAlertDialogReg extends SweetAlertDialog {

    public SweetAlertDialogReg(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialogReg setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialogReg setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }
}
