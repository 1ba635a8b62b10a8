/*
 * Base fragment that subclasses extend. A subclass fills the onCreateView(Bundle) hook and calls
 * setContentView while the stored inflater and container are live, and onCreateView then returns
 * that view. Toast requests are posted as messages to a handler and shown only while an activity
 * is attached. Clicks on the three title containers go to overridable hooks, and the openActivity
 * overloads launch activities for result with request code 1.
 */
package com.lorvavik.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorvavik.R;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.TitleManager;

public class BaseFragment extends Fragment implements View.OnClickListener{
	protected int mHashCode;
	protected Intent mIntent; 
	protected TitleManager mtiManager;
	protected boolean mEnableDoubleExit = false;
	private boolean mDoubleExit = false;
	private ViewGroup container;
	private View contentView;
	private LayoutInflater inflater;
	private Handler mHandler;
	
	/**
	 * Handler() binds to the Looper of the thread that constructs the fragment, so showToast calls
	 * made from other threads are shown on that thread.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A detached fragment has no Context for the toast, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            // A what of 0 gives a short toast and 1 a long one; other values are ignored.
            switch (msg.what) {//判断标志位
                case 0:
                	Toast.makeText(getActivity(), (CharSequence)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                	Toast.makeText(getActivity(), (CharSequence)msg.obj, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    protected void showToastLong(CharSequence msg){
    	// 需要做的事:发送消息
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 1;
		handler.sendMessage(message);
    }
    
    protected void showToastShort(CharSequence msg){
    	// 需要做的事:发送消息
		Message message = handler.obtainMessage();
		message.obj = msg;
		message.what = 0;
		handler.sendMessage(message);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Messages sent to this handler are passed to handleMsg, which subclasses override; the
        // base switch does nothing.
        mHandler = new Handler(){
        	public void handleMessage(Message m) {
        		handleMsg(m);
        	};
        };
        
        mHashCode = hashCode();
		mtiManager = new TitleManager(this);
		mIntent = new Intent();
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.inflater = inflater;
		this.container = container;
		// The hook runs after inflater and container are stored so that setContentView(int) can
		// inflate; if it sets no view, the base Fragment behaviour decides the result.
		onCreateView(savedInstanceState);
		if (contentView == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		} else {
			return contentView;
		}
	}

	/**
	 * Searches inside the content view, so call it only after setContentView; before that
	 * contentView is null.
	 */
	public View findViewById(int resId) {
		return contentView.findViewById(resId);
	}

		protected void handleMsg(Message m) {
		switch (m.what) {
		

		default:
			break;
		}
	};
	
	
    @Override
    public void onDestroy() {
    	getClass().getName();
    	super.onDestroy();
    	// Dropping these references lets the view hierarchy be collected once the fragment is
    	// destroyed.
    	contentView = null;
		container = null;
		inflater = null;
    }

    public void setContentView(int layoutResID) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; inflater is only set from onCreateView until onDestroy.
		setContentView(inflater.inflate(layoutResID, container, false));
	}

	public void setContentView(View view) {
		contentView = view;
	}

	public View getContentView() {
		return contentView;
	}
    
    
  //点击事件
    public void onClick(View v) {
    	// Dispatches by view id to the matching title hook; any other id is ignored.
    	if (v.getId() == R.id._title_container) {
        	onTitleClick(v);
    	}else if (v.getId() == R.id._title_left_container) {
        	onTitleClickLeft(v);
    	}else if (v.getId() == R.id._title_right_container) {
        	onTitleClickRight(v);
    	}
		
    }
	public void onTitleClick(View v) {
		
	}
	public void onTitleClickLeft(View v) {
		
	}
	public void onTitleClickRight(View v) {
		
	}
	//获取用户登陆状态，默认为false
	public Boolean getUerLogin(Context mContext){
		// 获取登陆信息
		boolean isOnline = SharedPreferencesUtils.getBoolean(mContext,"isOnline", false);
		return isOnline;
	}
	 protected void openActivity(Class<?> pClass,Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), pClass);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }
	 //打开可带字符串参数的activity
	 protected void openActivity(Class<?> pClass,String key,Boolean bundle) {
	        Intent intent = new Intent();
	        intent.setClass(getActivity(), pClass);
	        intent.putExtra("pk_rid", key);
	        startActivityForResult(intent, 1);
	    }

    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), pClass);
        startActivityForResult(intent, 1);
    }
	protected void openActivity(Class<?> pClass,Boolean map){
    	openActivity(pClass);
    }
	
	  //----------------Reload Methods-----------------  
	  
    protected void onCreateView(Bundle savedInstanceState){
    	
    }
}
