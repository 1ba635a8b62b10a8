/*
 * Two dialog button callbacks, each given the dialog and the clicked View.
 */
package com.lorvavik.iupdataview;

import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框按钮的回调：确定和取消。
 */
public interface IDialogView {
    void onConfirm(DialogInterface dialog, View view);

    void onCancel(DialogInterface dialog, View view);
}
