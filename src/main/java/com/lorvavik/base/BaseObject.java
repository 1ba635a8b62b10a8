/*
 * Stores a Context for subclasses through the IInitContext getter and setter; it stays null until
 * setContext is called.
 */
package com.lorvavik.base;

import android.content.Context;

public class BaseObject implements IInitContext{
	private Context m_context = null;
	@Override
	public Context getContext(){
		return m_context;
	}
	@Override
	public void setContext(Context context){
		m_context = context;
	}
}
