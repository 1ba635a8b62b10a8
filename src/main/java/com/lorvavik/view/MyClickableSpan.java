/*
 * Link span drawn in a fixed blue without underline; a tap opens AgreementStatementActivity from
 * the context given at construction.
 */
package com.lorvavik.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorvavik.activity.AgreementStatementActivity;

/**
 * 《用户协议》链接：点击打开用户协议页
 */
public class MyClickableSpan extends ClickableSpan {
    private String content;
    private Context context;

    public MyClickableSpan(String content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overriding updateDrawState replaces ClickableSpan's default link colour and underline,
        // so the TextView's link colour has no effect here.
        ds.setColor(Color.parseColor("#1E88E5"));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        context.startActivity(new Intent(context, AgreementStatementActivity.class));
    }
}
