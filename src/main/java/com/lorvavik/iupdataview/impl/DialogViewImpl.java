/*
 * Implements both IDialogView callbacks as no-ops, so a subclass need override only the one it
 * uses.
 */
package com.lorvavik.iupdataview.impl;

import android.content.DialogInterface;
import android.view.View;

import com.lorvavik.iupdataview.IDialogView;

public class DialogViewImpl implements IDialogView {

    @Override
    public void onConfirm(DialogInterface dialog, View view) {
        
    }

    @Override
    public void onCancel(DialogInterface dialog, View view) {

    }
}
