/*
 * Shows a horizontal bar from 0 to 100. onLoading moves it to the integer it receives (for
 * example, 40 fills 40 per cent), and onOk fills it to the maximum just before onCompleted closes
 * it through the inherited dismiss.
 */
package com.lorvavik.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 与 UserTipsWithProgress 相同，但显示横向进度条（0-100）：onLoading 收到的整数即当前进度。
 */
public class UserTipsWithProgressV2 extends UserTipsWithProgress {

	@Override
	public void onPre() {
		// This onPre does not call super, so neither parent onPre runs.
		Context context = getContext();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		m_dialog = new ProgressDialog(context);
		m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_dialog.setMax(100);
		if (m_object instanceof ParamProgressDialog) {
			ParamProgressDialog param = (ParamProgressDialog) m_object;
			if (param.m_stringTitle != null) {
				m_dialog.setTitle(param.m_stringTitle);
			}
			if (param.m_stringCaption != null) {
				m_dialog.setMessage(param.m_stringCaption);
			}
		}
		m_dialog.setCancelable(false);
		m_dialog.show();
	}

	@Override
	public void onLoading(Object object) {
		super.onLoading(object);
		if (m_dialog != null && object instanceof Integer) {
			m_dialog.setProgress((Integer) object);
		}
	}

	@Override
	public void onOk() {
		super.onOk();
		if (m_dialog != null) {
			m_dialog.setProgress(m_dialog.getMax());
		}
	}
}
