/*
 * Keeps amount and the text field in step. showAmount writes the field from amount, and
 * afterTextChanged parses typed text back into amount, clamped to the range. The settingText flag
 * marks writes made by the view itself, so they neither loop back through the text watcher nor
 * fire the listener. The bound setters and setAmount store their values as given; clamping happens
 * only on clicks and typing.
 */
package com.lorvavik.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvavik.R;

/**
 * A quantity stepper: a minus button, the amount (etAmount) and a plus button. The amount stays
 * between min_amount and goods_storage. Only the user's changes (buttons, or typing when editable)
 * reach the OnAmountChangeListener; setAmount does not.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * All three start at 1, so the plus button does nothing until setGoods_storage raises the
     * stock.
     */
    private int amount = 1;
    private int min_amount = 1;
    private int goods_storage = 1;
    /**
     * True only while showAmount is writing the field.
     */
    private boolean settingText;
    private OnAmountChangeListener mListener;

    private EditText etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = (EditText) findViewById(R.id.etAmount);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        etAmount.addTextChangedListener(this);
        showAmount();
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setMin_amount(int min_amount) {
        this.min_amount = min_amount;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public void setAmount(int amount) {
        this.amount = amount;
        showAmount();
    }

    /**
     * Editable lets the user type the amount; otherwise the field only shows it and passes clicks
     * on to its own click listener.
     */
    public void setEditable(boolean editable) {
        etAmount.setFocusable(editable);
        etAmount.setFocusableInTouchMode(editable);
        etAmount.setCursorVisible(editable);
    }

    private void showAmount() {
        settingText = true;
        etAmount.setText(String.valueOf(amount));
        // Moves the cursor to the end so that further typing appends.
        etAmount.setSelection(etAmount.getText().length());
        settingText = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnDecrease) {
            // Steps stop at the bounds; a click at a bound changes nothing and fires no callback.
            if (amount > min_amount) {
                amount--;
                showAmount();
                notifyChange();
            }
        } else if (id == R.id.btnIncrease) {
            if (amount < goods_storage) {
                amount++;
                showAmount();
                notifyChange();
            }
        }
        // Runs after every click, whether it stepped or not, to take focus off the field.
        etAmount.clearFocus();
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is left alone so the user can delete and retype; amount keeps its last value
        // in the meantime.
        if (settingText || s.toString().isEmpty()) {
            return;
        }
        int typed;
        try {
            typed = Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            // Text that is not a number, or too long for an int, falls back to the current amount
            // and the field is rewritten with it.
            typed = amount;
            showAmount();
        }
        // Example: with min 1 and stock 5, typing 9 gives 5 and typing 0 gives 1; the field is
        // rewritten only when clamping changed the typed value.
        int value = Math.max(min_amount, Math.min(typed, goods_storage));
        boolean changed = value != amount;
        amount = value;
        if (value != typed) {
            showAmount();
        }
        // The listener hears only real changes; typing the same number again fires nothing.
        if (changed) {
            notifyChange();
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
