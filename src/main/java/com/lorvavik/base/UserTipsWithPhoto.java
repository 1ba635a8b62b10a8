/*
 * Shows a dialog with a loading image spinning for the whole time a task runs, with optional text
 * taken from ParamProgressDialog. It closes on completion or error.
 */
package com.lorvavik.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;

/**
 * 以图片提示任务进行中：对话框里转动加载图片，下方显示 ParamProgressDialog 的内容（没有内容时用标题）。
 */
public class UserTipsWithPhoto extends BaseUserTips {
	private Dialog m_dialog = null;

	@Override
	public void onPre() {
		super.onPre();
		Context context = getContext();
		// With no context or a finishing activity no dialog is made; m_dialog stays null and the
		// later dismiss does nothing.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		// 16 dp in pixels; for example, 32 px at density 2.0.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.mipmap.loading1);
		// Rotates about the image centre, one full turn per second, repeating forever at constant
		// speed.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotate);
		layout.addView(imageView);
		if (m_object instanceof ParamProgressDialog) {
			ParamProgressDialog param = (ParamProgressDialog) m_object;
			// The caption is preferred; the title is used only when the caption is null.
			String text = param.m_stringCaption != null ? param.m_stringCaption : param.m_stringTitle;
			if (text != null) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setText(text);
				layout.addView(textView);
			}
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
		// Cleared so that dismissing twice does no harm and the next onPre starts fresh.
		m_dialog = null;
	}
}
