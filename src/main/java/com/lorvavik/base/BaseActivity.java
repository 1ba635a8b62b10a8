/*
 * Base for the app's activities. It adds each instance to BaseApp's app manager on creation and
 * hands finishing to that manager on back press and destroy. While alive it registers a
 * connectivity receiver that toasts when the network it checks is not connected, and it recolours
 * the status bar whenever a layout is set. It also offers helpers that start activities for result
 * with request code 1 and that post toasts through a handler.
 */
package com.lorvavik.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;
import com.lorvavik.R;
import com.lorvavik.mainmodule.FragmentPageMain;
import com.lorvavik.view.TitleManager;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	public Context context;
	protected TitleManager mTitleManager;
	NetWorkUploadReceiver netWorkUploadReceiver;

	private FragmentPageMain fragmentPageMain;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. Messages
	 * with what 0 give a short toast and what 1 a long one; obj must be a CharSequence, and other
	 * codes are ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(BaseActivity.this, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(BaseActivity.this, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApp.getAppManager().addActivity(this);
		
		context = this;

		// The same SDK check guards unregistering in onDestroy, so registration and removal of the
		// callbacks always pair up.
		if (android.os.Build.VERSION.SDK_INT >= 14){
			fragmentPageMain = new FragmentPageMain();
			registerComponentCallbacks(fragmentPageMain);
		}

		IntentFilter filter = new IntentFilter();
		// This action string equals ConnectivityManager.CONNECTIVITY_ACTION, which onReceive
		// checks before doing anything.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		netWorkUploadReceiver = new NetWorkUploadReceiver();
		registerReceiver(netWorkUploadReceiver, filter);

		mTitleManager = new TitleManager(this);
	}



	protected void setTitle() {
	}

	public void onTitleClick(View v) {
		
	}

	public void onTitleClickRight(View view) {
		
	}

	/**
	 * The left title button behaves like the back key, so it goes through the app manager as well.
	 */
	public void onTitleClickLeft(View view) {
		onBackPressed();
	}


	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Called after super.setContentView so the colour is applied once the layout is in place.
		setStatusBar();
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 设置状态栏的颜色
	 */
	protected void setStatusBar() {
			// The last argument gives the library zero alpha for the overlay it adds on top of the
			// colour.
			StatusBarUtil.setColor(this, getResources().getColor(R.color.main_title_color),0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate; unregisterReceiver throws if onCreate never
		// registered the receiver.
		if (Build.VERSION.SDK_INT >= 14) {
			unregisterComponentCallbacks(fragmentPageMain);
		}
		unregisterReceiver(netWorkUploadReceiver);
		BaseApp.getAppManager().finishActivity(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling is replaced by the app manager's
		// finishActivity.
		BaseApp.getAppManager().finishActivity(this);
	}

	/**
	 * 设置沉浸式状态栏
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Turning on ORs the translucent-status bit into the flags; turning off ANDs with its
			// complement, leaving other flags untouched.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 打开一个Activity
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.putExtras(pBundle);
		// Every openActivity variant uses request code 1, so onActivityResult cannot tell which
		// variant started a screen.
		startActivityForResult(intent, 1);
	}
	
	/**
	 * 打开一个Activity
	 */
	protected void openActivity(Class<?> pClass, String pk_rid, Boolean isFinish) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		intent.putExtra("pk_rid", pk_rid);
		startActivityForResult(intent, 1);
		// A null Boolean throws NullPointerException on unboxing; when true, this activity
		// finishes right after starting the next.
		if (isFinish) {
			finish();
		}
	}

	/**
	 * 打开一个Activity
	 */
	protected void openActivity(Class<?> pClass) {
		Intent intent = new Intent();
		intent.setClass(this, pClass);
		startActivityForResult(intent, 1);
	}

	/**
	 * 打开一个Activity
	 */
	protected void openActivity(Class<?> pClass, Boolean isFinish) {
		openActivity(pClass);
		if (isFinish) {
			finish();
		}
	}

	/**
	 * 关闭当前Activity
	 */
	protected void finishActivity(Intent data, int result) {
		// The result is set before finish so the caller receives it in onActivityResult.
		setResult(result, data);
		finish();
	}



	protected void showToastLong(CharSequence msg) {
		// Goes through the handler, so these toast helpers may be called from a worker thread.
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 1;
		handler.sendMessage(message);
	}

	protected void showToastShort(CharSequence msg) {
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 0;
		handler.sendMessage(message);
	}

	protected int getWindowsWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The width of the default display in pixels, taken from its current metrics.
		int width = displayMetrics.widthPixels;
		return width;
	}

	class NetWorkUploadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


				// Only the first non-null of the active, mobile and wifi networks is examined; if
				// all three are null, nothing is shown.
				if (activeNetInfo != null) {
					boolean connected = activeNetInfo.isConnected();
					if(!connected){
						Toast.makeText(context,"网络不可用！",Toast.LENGTH_SHORT).show();
					}
					return;
				}else if (mobileNetInfo != null) {
					boolean connected = mobileNetInfo.isConnected();
					if(!connected){
						Toast.makeText(context,"网络不可用！",Toast.LENGTH_SHORT).show();
					}
					return;
				}else if (wifiNetInfo != null){
					boolean connected = wifiNetInfo.isConnected();
					if(!connected){
						Toast.makeText(context,"网络不可用！",Toast.LENGTH_SHORT).show();
					}
					return;
				}
			}
		}
	}
}
