/*
 * Builds a rounded, white dialog entirely in code. The alert type chosen in the constructor
 * decides which of the spinner, input box and cancel button appear. Every setter stores its value
 * in a field and also pushes it to the view when the view already exists, so setters work before
 * or after show: onCreate creates all views and then replays the stored fields. A confirm click
 * copies the trimmed input into trimText before calling the confirm listener; with no listener,
 * either button simply dismisses the dialog.
 */
package com.lorvavik.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvavik.view.MyClickableSpan;
import com.lorvavik.view.MyClickableSpan1;

/**
 * 提示框：标题、内容、确定/取消按钮；按类型带加载圈或输入框
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * The numeric order of these constants matters: onCreate treats every type from EDIT_TYPE (6)
     * to EMAIL_TYPE (11) as an input type, so SOURCE_TYPE and REASON_TYPE also show the edit box,
     * while AGREEMENT_TYPE (12) does not.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int PROGRESS_TYPE = 5;
    public static final int EDIT_TYPE = 6;
    public static final int NUM_TYPE = 7;
    public static final int BANK_TYPE = 8;
    public static final int SOURCE_TYPE = 9;
    public static final int REASON_TYPE = 10;
    public static final int EMAIL_TYPE = 11;
    public static final int AGREEMENT_TYPE = 12;

    /**
     * 点击确定时输入框中去掉首尾空格的内容
     */
    public String trimText;

    private int mAlertType;
    /**
     * Only read for the NUM_TYPE hint; it stays 0 unless the three-argument constructor is used,
     * which gives the hint "最多0件".
     */
    private int mMax;
    private String mTitleText;
    private String mContentText;
    private String mEditText;
    /**
     * Default labels, used by onCreate unless a setter replaced them; whether the cancel button
     * shows is decided separately by mShowCancel.
     */
    private String mCancelText = "取消";
    private String mConfirmText = "确定";
    private boolean mShowCancel;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private EditText mEditView;
    private ProgressBar mProgressBar;
    private Button mConfirmButton;
    private Button mCancelButton;
    /**
     * An inner, non-static class so it can reach mProgressBar; it is created with the dialog, so
     * its colour can be set before onCreate runs.
     */
    private final ProgressHelper mProgressHelper = new ProgressHelper();
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * 加载圈颜色
     */
    public class ProgressHelper {
        /**
         * The colour is kept here because a setBarColor call made before onCreate has no bar to
         * tint yet; onCreate applies the stored value again.
         */
        private int barColor = Color.parseColor("#A5DC86");

        public void setBarColor(int barColor) {
            this.barColor = barColor;
            // Before onCreate mProgressBar is null, so the call only stores the colour.
            if (mProgressBar != null && mProgressBar.getIndeterminateDrawable() != null) {
                mProgressBar.getIndeterminateDrawable().setTint(barColor);
            }
        }
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        mAlertType = alertType;
        // Only the EDIT, NUM, BANK and EMAIL types show cancel by default; showCancelButton or a
        // non-null setCancelText overrides this.
        mShowCancel = alertType == EDIT_TYPE || alertType == NUM_TYPE || alertType == BANK_TYPE || alertType == EMAIL_TYPE;
    }

    /**
     * @param max 数量输入框允许的最大值
     */
    public SweetAlertDialog(Context context, int alertType, int max) {
        this(context, alertType);
        mMax = max;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which this method calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // dp converts to pixels, e.g. 16 at density 2.0 gives 32 px.
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        // Every view is created for every type; visibility set after setContentView decides which
        // ones appear.
        mProgressBar = new ProgressBar(context);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(dp(48), dp(48)));

        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.parseColor("#333333"));
        mTitleTextView.setTextSize(18);
        mTitleTextView.setGravity(Gravity.CENTER);
        root.addView(mTitleTextView, wrap());

        mContentTextView = new TextView(context);
        mContentTextView.setTextColor(Color.parseColor("#666666"));
        mContentTextView.setTextSize(14);
        mContentTextView.setPadding(0, dp(8), 0, 0);
        root.addView(mContentTextView, wrap());

        mEditView = new EditText(context);
        mEditView.setTextColor(Color.parseColor("#333333"));
        mEditView.setSingleLine(true);
        root.addView(mEditView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        mCancelButton = button(context, "#BDBDBD");
        mConfirmButton = button(context, "#1E88E5");
        buttons.addView(mCancelButton);
        buttons.addView(mConfirmButton);
        root.addView(buttons, wrap());

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets the rounded corners of the root drawable show;
            // the width is fixed at 300 dp and the height follows the content.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mProgressBar.setVisibility(mAlertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // Applies the colour a caller may have set before the bar existed.
        mProgressHelper.setBarColor(mProgressHelper.barColor);
        // Range test over the type constants, true for 6 to 11 inclusive.
        boolean input = mAlertType >= EDIT_TYPE && mAlertType <= EMAIL_TYPE;
        mEditView.setVisibility(input ? View.VISIBLE : View.GONE);
        if (mAlertType == NUM_TYPE) {
            mEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditView.setHint("最多" + mMax + "件");
        } else if (mAlertType == EMAIL_TYPE) {
            mEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        // The built-in agreement text is used only when no content text was given; without the
        // link movement method the two clickable spans would not receive taps.
        if (mAlertType == AGREEMENT_TYPE && mContentText == null) {
            mContentTextView.setText("请您务必审慎阅读并充分理解");
            SpannableString agreement = new SpannableString("《用户协议》");
            agreement.setSpan(new MyClickableSpan("《用户协议》", context), 0, agreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mContentTextView.append(agreement);
            mContentTextView.append("和");
            SpannableString policy = new SpannableString("《隐私政策》");
            policy.setSpan(new MyClickableSpan1("《隐私政策》", context), 0, policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mContentTextView.append(policy);
            mContentTextView.append("，点击“同意”开始使用我们的服务。");
            mContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Replays values that setters stored before the views existed. This runs after the
        // agreement block, and setContentText leaves the view untouched for AGREEMENT_TYPE with
        // null text, so that built text survives.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setEditText(mEditText);
        mCancelButton.setText(mCancelText);
        setConfirmText(mConfirmText);
        showCancelButton(mShowCancel);
        // A progress dialog has no confirm button, and its cancel button shows only if a caller
        // turned it on.
        mConfirmButton.setVisibility(mAlertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
    }

    /** A dialog button of the given colour (shared with SweetAlertDialogCheck). */
    static Button button(Context context, String color) {
        Button button = new Button(context);
        button.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor(color));
        bg.setCornerRadius(dp(context, 4));
        button.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 110), dp(context, 40));
        lp.setMargins(dp(context, 8), 0, dp(context, 8), 0);
        button.setLayoutParams(lp);
        return button;
    }

    private LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return dp(getContext(), value);
    }

    static int dp(Context context, int value) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 16 dp at density 1.5
        // gives 24.5, cast to 24.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getAlerType() {
        // Returns the type fixed by the constructor; nothing changes it afterwards.
        return mAlertType;
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            // A null or empty title hides the title view instead of leaving an empty gap.
            mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mTitleTextView.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        // For AGREEMENT_TYPE a null text leaves the view alone, so clearing the content does not
        // erase the built agreement text.
        if (mContentTextView != null && (text != null || mAlertType != AGREEMENT_TYPE)) {
            mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            mContentTextView.setText(text);
        }
        return this;
    }

    /**
     * 输入框的初始内容
     */
    public SweetAlertDialog setEditText(String text) {
        mEditText = text;
        // A null text leaves whatever is typed; otherwise the cursor is placed after the new text.
        if (mEditView != null && text != null) {
            mEditView.setText(text);
            mEditView.setSelection(text.length());
        }
        return this;
    }

    public EditText getEditView() {
        return mEditView;
    }

    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            mCancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // Any non-null label also makes the cancel button visible, even for types that hide it by
        // default.
        if (mCancelButton != null && text != null) {
            mCancelButton.setText(text);
        }
        if (text != null) {
            showCancelButton(true);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        // A null label is stored but does not change the button's current text.
        if (mConfirmButton != null && text != null) {
            mConfirmButton.setText(text);
        }
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public void dismissWithAnimation() {
        // Closes the dialog at once; no animation is run.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // When a listener is set the dialog stays open unless that listener dismisses it.
        if (v == mCancelButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v == mConfirmButton) {
            // Read before the listener runs so it can use trimText. The edit box exists for every
            // type, so for types without visible input this is the text given to setEditText, or
            // an empty string.
            trimText = mEditView.getText().toString().trim();
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
