/*
 * Counts down on a text view: each tick shows the whole seconds left, and finishing restores the
 * prompt and enables the view again.
 */
package com.lorvavik.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
public class TimeCount extends CountDownTimer {
    private TextView tvSend;

    public TimeCount(long millisInFuture, long countDownInterval, TextView tvSend) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.tvSend = tvSend;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        tvSend.setText("重新获取");
        tvSend.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        // Integer division truncates, so 2999 ms left shows "2秒".
        tvSend.setText(millisUntilFinished / 1000 + "秒");
    }
}
