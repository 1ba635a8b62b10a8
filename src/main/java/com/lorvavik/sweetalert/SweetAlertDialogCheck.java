/*
 * A two-button confirmation dialog built in code, reusing the button and dp helpers of
 * SweetAlertDialog. Setters store their text and also push it to the view once it exists; onCreate
 * builds the views and then replays the stored texts, so texts can be set before or after show.
 * Both buttons are always visible, and a click goes to that button's listener or, with no
 * listener, dismisses the dialog.
 */
package com.lorvavik.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择框（核对提醒），按钮回调带本对话框
 */
public class SweetAlertDialogCheck extends Dialog implements View.OnClickListener {
    /**
     * The texts are kept in fields so setters called before show still take effect in onCreate.
     */
    private String mTitleText;
    private String mContentText;
    /**
     * No default labels: unless a caller sets them, both buttons show no text.
     */
    private String mCancelText;
    private String mConfirmText;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialogCheck sweetAlertDialog);
    }

    public SweetAlertDialogCheck(Context context, int alertType) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which this method calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.parseColor("#333333"));
        mTitleTextView.setTextSize(18);
        // Added without layout params, so the vertical root gives these views full width and
        // wrapped height.
        root.addView(mTitleTextView);
        mContentTextView = new TextView(context);
        mContentTextView.setTextColor(Color.parseColor("#666666"));
        mContentTextView.setPadding(0, dp(8), 0, 0);
        root.addView(mContentTextView);
        // The default horizontal orientation puts the two buttons side by side.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        mCancelButton = SweetAlertDialog.button(context, "#BDBDBD");
        mConfirmButton = SweetAlertDialog.button(context, "#1E88E5");
        buttons.addView(mCancelButton);
        buttons.addView(mConfirmButton);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets the rounded root show; the width is fixed at
            // 300 dp.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        // Replays the texts stored before the views existed.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setCancelText(mCancelText);
        setConfirmText(mConfirmText);
    }

    private int dp(int value) {
        return SweetAlertDialog.dp(getContext(), value);
    }

    public SweetAlertDialogCheck setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
        }
        return this;
    }

    public SweetAlertDialogCheck setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
        }
        return this;
    }

    public SweetAlertDialogCheck setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null) {
            // Unlike SweetAlertDialog, a null text here clears the label instead of being ignored.
            mCancelButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialogCheck setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialogCheck setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialogCheck setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any view other than confirm is handled
        // as cancel.
        OnSweetClickListener listener = v == mConfirmButton ? mConfirmClickListener : mCancelClickListener;
        if (listener != null) {
            // The dialog stays open unless the listener dismisses it.
            listener.onClick(this);
        } else {
            dismiss();
        }
    }
}
