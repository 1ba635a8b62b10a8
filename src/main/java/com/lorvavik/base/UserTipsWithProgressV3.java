/*
 * Shows a dialog with an indeterminate progress bar tinted in the colour from
 * ParamProgressDialogV3, with one line of text below it. It closes on completion or error.
 */
package com.lorvavik.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 使用 ParamProgressDialogV3 的进度框：转圈进度条着色为参数里的颜色，下面显示标题。
 * 上下文优先取 setContext 传入的，没有时用参数里的 m_context。
 */
public class UserTipsWithProgressV3 extends BaseUserTips {
	private Dialog m_dialog = null;

	@Override
	public void onPre() {
		super.onPre();
		Context context = getContext();
		ParamProgressDialogV3 param = null;
		if (m_object instanceof ParamProgressDialogV3) {
			param = (ParamProgressDialogV3) m_object;
			// The context passed to setContext takes priority; the one inside
			// ParamProgressDialogV3 is only a fallback.
			if (context == null) {
				context = param.m_context;
			}
		}
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		if (param != null) {
			// SRC_IN keeps the spinner's shape and paints it fully in m_ProgressColor.
			progressBar.getIndeterminateDrawable().setColorFilter(param.m_ProgressColor, PorterDuff.Mode.SRC_IN);
		}
		layout.addView(progressBar);
		if (param != null && (param.m_stringTitle != null || param.m_stringCaption != null)) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			// Only one line is shown: the title, or the caption when there is no title.
			textView.setText(param.m_stringTitle != null ? param.m_stringTitle : param.m_stringCaption);
			layout.addView(textView);
		}
		m_dialog = new Dialog(context);
		m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_dialog.setContentView(layout);
		// Not cancelable, so only onCompleted or onError close it.
		m_dialog.setCancelable(false);
		m_dialog.show();
	}

	@Override
	public void onCompleted() {
		super.onCompleted();
		dismiss();
	}

	@Override
	public void onError(Object object) {
		super.onError(object);
		dismiss();
	}

	private void dismiss() {
		if (m_dialog != null && m_dialog.isShowing()) {
			m_dialog.dismiss();
		}
		m_dialog = null;
	}
}
