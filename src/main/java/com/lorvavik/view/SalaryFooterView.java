/*
 * Vertical LinearLayout filled by inflating salary_footer_view into it.
 */
package com.lorvavik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorvavik.R;

/**
 * 工资条列表的脚布局：工资申诉和申诉记录入口（rl_appeal）
 */
public class SalaryFooterView extends LinearLayout {

    public SalaryFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with this view as root and attached to it.
        LayoutInflater.from(context).inflate(R.layout.salary_footer_view, this);
    }
}
