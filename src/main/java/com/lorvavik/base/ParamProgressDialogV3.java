/*
 * Parameter holder for a progress dialog with a title, caption, progress colour and context.
 */
package com.lorvavik.base;

import android.content.Context;
import android.graphics.Color;

public class ParamProgressDialogV3 extends BaseParam {
	public String m_stringTitle = null;
	public String m_stringCaption = null;
	public int	  m_ProgressColor = Color.BLUE;
	public Context	m_context = null;
	private boolean	mShowing = false;
	
	/**
	 * This form leaves m_stringCaption null.
	 */
	public ParamProgressDialogV3(Context context, String title, int color){
		m_context = context;
		m_stringTitle 	= title;
		m_ProgressColor = color;
	}
	
	/**
	 * This form leaves m_context null and keeps the default Color.BLUE progress colour.
	 */
	public ParamProgressDialogV3(String title, String caption){
		m_stringTitle = title;
		m_stringCaption = caption;
	}	
}
