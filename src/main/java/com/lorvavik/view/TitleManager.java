/*
 * Finds the title bar's views (left, centre and right buttons, each in its own container, plus an
 * outer container) by resource id in either an activity or a fragment, and changes their
 * visibility, text, background and click handling. Every getter looks the view up again on each
 * call and nothing is cached. Each getter uses the activity when mBase is set and otherwise the
 * fragment. Setters return this so calls can be chained. When built from a fragment, showing a
 * part also registers the fragment as the click listener of that part's container.
 */
package com.lorvavik.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.base.BaseFragment;

public class TitleManager{
	
	/**
	 * Set only by the activity constructor; when it is null every getter falls back to
	 * mBaseFragment, so an instance built from a fragment must not have a null fragment.
	 */
	protected BaseActivity mBase;

	/**
	 * Set only by the fragment constructor, and also passed to setOnClickListener, so the fragment
	 * receives clicks on any container shown through this manager.
	 */
	protected BaseFragment mBaseFragment;

	public TitleManager(BaseActivity mBase) {
		super();
		this.mBase = mBase;
	}

	public TitleManager(BaseFragment mBaseFragment) {
		super();
		this.mBaseFragment = mBaseFragment;
	}
	
	/** 左侧按钮 */
	public Button getTitleLeft(){
		// A null mBase means the fragment constructor was used, so the lookup goes through the
		// fragment instead.
		if(mBase == null)
			return (Button) mBaseFragment.findViewById(R.id._title_left);
		else
			return (Button) mBase.findViewById(R.id._title_left);
	}
	
	public RelativeLayout getAppTitleContainer(){
		if(mBase == null)
			return (RelativeLayout) mBaseFragment.findViewById(R.id._titlecontainer_rl);
		else
			return (RelativeLayout) mBase.findViewById(R.id._titlecontainer_rl);
	}
	
	/**
	 * Returns this so calls can be chained, for example
	 * setBackgroundResource(id).setTitle("x").hideRight().
	 */
	public TitleManager setBackgroundResource(int resId){
		getAppTitleContainer().setBackgroundResource(resId);
		return this;
	}
	
	public RelativeLayout getTitleLeftContainer(){
		if(mBase == null)
			return (RelativeLayout) mBaseFragment.findViewById(R.id._title_left_container);
		else
			return (RelativeLayout) mBase.findViewById(R.id._title_left_container);
	}
	
	/**
	 * Makes the whole left container visible, not just the button, and uses the icon as the
	 * button's background; with an activity host no click listener is attached here.
	 */
	public TitleManager setLeftIcon(int resId){
		RelativeLayout c = getTitleLeftContainer();
		Button b = getTitleLeft();
		if(mBaseFragment != null)
			c.setOnClickListener(mBaseFragment);
		c.setVisibility(View.VISIBLE);
		b.setBackgroundResource(resId);
		return this;
	}
	
	/**
	 * INVISIBLE keeps the container's space in the layout, unlike GONE.
	 */
	public TitleManager hideLeft(){
		getTitleLeftContainer().setVisibility(View.INVISIBLE);
		return this;
	}
	
	/** 中间标题 */
	public Button getTitle(){
		if(mBase == null)
			return (Button) mBaseFragment.findViewById(R.id._title);
		else
			return (Button) mBase.findViewById(R.id._title);
	}
	
	public RelativeLayout getTitleContainer(){
		if(mBase == null)
			return (RelativeLayout) mBaseFragment.findViewById(R.id._title_container);
		else
			return (RelativeLayout) mBase.findViewById(R.id._title_container);
	}
	
	/**
	 * Same steps as setTitleIcon, but it sets the button's text instead of its background.
	 */
	public TitleManager setTitle(CharSequence text){
		RelativeLayout c = getTitleContainer();
		Button b = getTitle();
		if(mBaseFragment != null)
			c.setOnClickListener(mBaseFragment);
		c.setVisibility(View.VISIBLE);
		b.setText(text);
		return this;
	}
	
	public TitleManager setTitleIcon(int resId){
		RelativeLayout c = getTitleContainer();
		Button b = getTitle();
		if(mBaseFragment != null)
			c.setOnClickListener(mBaseFragment);
		c.setVisibility(View.VISIBLE);
		b.setBackgroundResource(resId);
		return this;
	}
	
	public TitleManager hideTitle(){
		getTitleContainer().setVisibility(View.INVISIBLE);
		return this;
	}
	
	/** 右侧按钮 */
	public Button getTitleRight(){
		if(mBase == null)
			return (Button) mBaseFragment.findViewById(R.id._title_right);
		else
			return (Button) mBase.findViewById(R.id._title_right);
	}
	
	public RelativeLayout getTitleRightContainer(){
		if(mBase == null)
			return (RelativeLayout) mBaseFragment.findViewById(R.id._title_right_container);
		else
			return (RelativeLayout) mBase.findViewById(R.id._title_right_container);
	}
	
	public TitleManager setRightIcon(int resId){
		RelativeLayout c = getTitleRightContainer();
		Button b = getTitleRight();
		if(mBaseFragment != null)
			c.setOnClickListener(mBaseFragment);
		c.setVisibility(View.VISIBLE);
		b.setBackgroundResource(resId);
		return this;
	}
	
	/**
	 * Same steps as setRightIcon, then it switches the button to wrap-content sizing before
	 * setting the text.
	 */
	public TitleManager setRightText(CharSequence text){
		RelativeLayout c = getTitleRightContainer();
		Button b = getTitleRight();
		if(mBaseFragment != null)
			c.setOnClickListener(mBaseFragment);
		c.setVisibility(View.VISIBLE);
		//修改布局
		ViewGroup.LayoutParams lp = b.getLayoutParams();
		// The width and height are changed in place on the button's existing params object, so the
		// button can size itself to its text.
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		b.setText(text);
		return this;
	}
	
	/**
	 * Mirrors setRightText for the left side.
	 */
	public TitleManager setLeftText(CharSequence text){
		RelativeLayout c = getTitleLeftContainer();
		Button b = getTitleLeft();
		if(mBaseFragment != null)
			c.setOnClickListener(mBaseFragment);
		c.setVisibility(View.VISIBLE);
		//修改布局
		ViewGroup.LayoutParams lp = b.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		b.setText(text);
		return this;
	}
	
	public TitleManager hideRight(){
		getTitleRightContainer().setVisibility(View.INVISIBLE);
		return this;
	}

	
}
