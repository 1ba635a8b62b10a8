/*
 * Default IUserTips: init keeps the given object in m_object for subclasses, and each progress
 * callback only writes an info log line.
 */
package com.lorvavik.base;

import android.util.Log;

public class BaseUserTips extends BaseObject implements IUserTips {
	private static final String TAG = "BaseUserTips";
	protected Object m_object = null;
	@Override
	public void init(Object object){
		m_object = object;
	}
	@Override
	public void onPre(){
		Log.i(TAG, "onPre");
	}
	
	@Override
	public void onLoading(Object object){
		Log.i(TAG, "onLoading");		
	}
	@Override
	public void onCompleted(){
		Log.i(TAG, "onCompleted");		
	}
	@Override
	public void onOk(){
		Log.i(TAG, "onOk");		
	}
	@Override
	public void onError(Object object){
		// A null error object is not logged.
		if (object != null){
			Log.i(TAG, "onError " + object.toString());
		}
	}
}
