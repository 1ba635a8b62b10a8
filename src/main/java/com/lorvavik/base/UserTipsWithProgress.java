/*
 * Shows an indeterminate spinner dialog while a task runs, titled from ParamProgressDialog, and
 * closes it on completion or error.
 */
package com.lorvavik.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 任务执行期间显示转圈的进度框，标题和内容取自 init 传入的 ParamProgressDialog；
 * 任务结束或出错时关闭。
 */
public class UserTipsWithProgress extends BaseUserTips {
	protected ProgressDialog m_dialog = null;

	@Override
	public void onPre() {
		super.onPre();
		Context context = getContext();
		// With no context or a finishing activity no dialog is made, so m_dialog stays null.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		m_dialog = new ProgressDialog(context);
		if (m_object instanceof ParamProgressDialog) {
			ParamProgressDialog param = (ParamProgressDialog) m_object;
			if (param.m_stringTitle != null) {
				m_dialog.setTitle(param.m_stringTitle);
			}
			if (param.m_stringCaption != null) {
				m_dialog.setMessage(param.m_stringCaption);
			}
		}
		m_dialog.setIndeterminate(true);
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

	protected void dismiss() {
		if (m_dialog != null && m_dialog.isShowing()) {
			m_dialog.dismiss();
		}
		// Cleared so that dismissing twice does no harm.
		m_dialog = null;
	}
}
