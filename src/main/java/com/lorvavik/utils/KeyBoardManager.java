package com.lorvavik.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Tells whether a touch should close the soft keyboard: it should when the focused view is an
 * EditText and the touch falls outside it.
 */
public class KeyBoardManager {

    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
