/*
 * Hides the soft keyboard of the given view's window; a null view or a missing input method
 * service makes it do nothing.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBordUtil {
    /**
     * 隐藏软键盘
     */
    public static void hideKeyBord(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
