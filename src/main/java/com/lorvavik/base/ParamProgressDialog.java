/*
 * Parameter holder for a progress dialog, carrying a title and a caption set at construction.
 */
package com.lorvavik.base;

public class ParamProgressDialog extends BaseParam {
	public String m_stringTitle = null;
	public String m_stringCaption = null;	
	
	public ParamProgressDialog(String title, String caption){
		m_stringTitle = title;
		m_stringCaption = caption;
	}	
}
