/*
 * Dialog base with a title, left and right buttons and a sub-container, all found in a layout that
 * a subclass supplies through getLayoutRes. Setters return the dialog so calls can be chained, and
 * clicks on the two buttons go through onClick to optional listeners. Only the one-argument
 * constructor loads the layout; dialogs built with the other constructors keep null views, so the
 * setters check for null first.
 */
package com.lorvavik.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.R;

/**
 * 对话框封装类
 * 
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	protected LinearLayout mSubContainer;
	protected TextView mTitleTv;
	protected Button mLeftBtn, mRightBtn;
	protected LayoutInflater mInflater;

	/**
	 * Both default to true and are applied by the one-argument constructor.
	 */
	protected boolean isCancelable = true;
	protected boolean isCanceledOnOutside = true;
	private RightClickLinstener mRightLinstener;
	private LeftClickLinstener mLeftLinstener;

	/**
	 * Does not load a layout, so the view fields stay null and the setters do nothing.
	 */
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseDialog setCancelabled(boolean isCan) {
		setCancelable(isCan);
		return this;
	}
	
	public BaseDialog setCancelOutside(boolean isCan) {
		setCanceledOnTouchOutside(isCan);
		return this;
	}

	public BaseDialog(Context context) {
		super(context, R.style.basedialog);
		mInflater = LayoutInflater.from(context);
		// getLayoutRes runs from the superclass constructor, before subclass fields are
		// initialised, so it must not depend on them. The layout must contain all four ids looked
		// up below, or setOnClickListener throws NullPointerException.
		setContentView(getLayoutRes());
		mTitleTv = (TextView) findViewById(R.id._basedialog_title);
		mLeftBtn = (Button) findViewById(R.id._basedialog_leftbutton);
		mRightBtn = (Button) findViewById(R.id._basedialog_rightbutton);
		mSubContainer = (LinearLayout) findViewById(R.id._basedialog_subcontainer);

		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		setCancelable(isCancelable);
		setCanceledOnTouchOutside(isCanceledOnOutside);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public BaseDialog setDialogTitle(CharSequence charSequence) {
		if (mTitleTv != null) {
			mTitleTv.setText(charSequence);
		}
		return this;
	}

	public BaseDialog setLeftText(CharSequence charSequence) {
		if (mLeftBtn != null) {
			mLeftBtn.setText(charSequence);
		}
		return this;
	}

	public BaseDialog setLeftClick(LeftClickLinstener linstener) {
		mLeftLinstener = linstener;
		return this;
	}

	public BaseDialog setRightText(CharSequence charSequence) {
		if (mRightBtn != null) {
			mRightBtn.setText(charSequence);
		}
		return this;
	}

	public BaseDialog setRightClick(RightClickLinstener linstener) {
		mRightLinstener = linstener;
		return this;
	}

	public BaseDialog setSubContent(View view) {
		if (mSubContainer != null) {
			// Any earlier content is removed first, so only one sub-view is shown at a time.
			if (mSubContainer.getChildCount() > 0) {
				mSubContainer.removeAllViews();
			}
			mSubContainer.setVisibility(View.VISIBLE);
			// Wrapping the view in a RelativeLayout centres it, and weight 1 with match_parent
			// lets it fill the container's free space.
			RelativeLayout layout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(view, param);
			mSubContainer.addView(layout,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		return this;
	}

	public BaseDialog hideSubContent(View view) {
		if (mSubContainer != null) {
			// Hides the container but keeps its children; a later setSubContent replaces them and
			// makes it visible again.
			mSubContainer.setVisibility(View.GONE);
		}
		return this;
	}

	protected abstract int getLayoutRes();

	@Override
	public void onClick(View v) {
		// Only the two button ids are dispatched; any other view is ignored. Without a registered
		// listener a click does nothing, and the dialog is not dismissed here.
		int id = v.getId();
		if (id == R.id._basedialog_leftbutton) {
			onClickLeft(v);
		} else if (id == R.id._basedialog_rightbutton) {
			onClickRight(v);
		}
	}

	private void onClickLeft(View v) {
		if (mLeftLinstener != null) {
			mLeftLinstener.onClickLeft(v);
		}
	}

	private void onClickRight(View v) {
		if (mRightLinstener != null) {
			mRightLinstener.onClickRight(v);
		}
	}

	/**
	 * Set through setRightClick; receives the right button when it is clicked.
	 */
	public interface RightClickLinstener {
		void onClickRight(View v);
	}

	/**
	 * Set through setLeftClick; receives the left button when it is clicked.
	 */
	public interface LeftClickLinstener {
		void onClickLeft(View v);
	}
}
