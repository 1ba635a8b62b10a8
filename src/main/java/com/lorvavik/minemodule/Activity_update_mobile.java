/*
 * Runs the screen for changing the account's mobile number in three server steps. On creation it
 * sends a random key to get a token code, stored in shared fields that the send-code step needs.
 * Sending a code hashes the phone number with that token code and, on success, starts a 60-second
 * countdown that locks the send button and phone field. Confirming sends the number and the typed
 * code with the saved session token in a PUT request and closes the screen when the server reports
 * code "0".
 */
package com.lorvavik.minemodule;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.CharacterUtils;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改手机号
 */
public class Activity_update_mobile extends BaseActivity{
	public static final int REG_RECODE = 1;
	private EditText mEtPhnum;//输入手机号
	private EditText mEtchecknum;//输入验证码输入框
	private TextView btnTvSend;//发送验证码
	private Button btnTvConfirm;//确认修改
	/**
	 * Set from the phone field on each click; dealCode reads it both as the username and inside
	 * the hashed secret.
	 */
	private String phnum;
	private String checknum;
	private LinearLayout back_line;
	/**
	 * Random key sent to the token request and later as regToken; each getRegToken call replaces
	 * it.
	 */
	private String tokenKey;
	/**
	 * Token code returned for tokenKey; it stays null until a token request succeeds, and dealCode
	 * refuses to send while it is null.
	 */
	private String tokenCode;
	private TimeCount timeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_mobile);
		ActivityUtil.activityList.add(this); 
		initView();
		// Requested at startup so the token code is usually ready before the user taps send.
		getRegToken();
		initListener();
		
	}

	private void initView() {
		back_line = (LinearLayout) findViewById(R.id.back_line);
		mEtPhnum = (EditText) findViewById(R.id.reg_et_phnumpre);
		mEtchecknum = (EditText)findViewById(R.id.reg_et_inputchencknumpre);
        btnTvSend = (TextView) findViewById(R.id.reg_tv_sendpre);
        btnTvConfirm = (Button)findViewById(R.id.reg_tv_confirm_next);
        // Total 60000 ms with a 1000 ms interval, so the label counts down about once a second.
        timeCount = new TimeCount(60000, 1000); 
	}

	private void initListener() {
		back_line.setOnClickListener(clickListener);
		btnTvConfirm.setOnClickListener(clickListener);
		btnTvSend.setOnClickListener(clickListener);
	}
	
	 View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_line:
					finish();
					break;
				case R.id.reg_tv_sendpre://发送验证码
					phnum = mEtPhnum.getText().toString();
					if (RegularUtil.isMobileNO(phnum)) {					
						// Locking the button and phone field stops repeat sends and keeps phnum
						// equal to the number the code went to; failure paths and the timer's
						// onFinish unlock them.
						btnTvSend.setEnabled(false);
						mEtPhnum.setEnabled(false);
						dealCode();
					}else {
						showToastShort("请输入正确的手机号!");
					}
					break;
				case R.id.reg_tv_confirm_next://确认修改
					phnum = mEtPhnum.getText().toString();
					checknum = mEtchecknum.getText().toString();
					// The checks run in order, so only the first failing one shows its toast and
					// no request is sent.
					if (TextUtils.isEmpty(phnum)) {
						showToastShort("手机号不能为空!");
					}else if (!RegularUtil.isMobileNO(phnum)) {
						showToastShort("请输入正确的手机号!");
					}else if (checknum==null || checknum.equals("")) {
						showToastShort("验证码不能为空!");
					}else {
						// The user key from preferences is appended to the path, defaulting to an
						// empty string if none is stored.
						String url = "https://www.app-server.example/mobile/user/updateMobile/"+SharedPreferencesUtils.getString(Activity_update_mobile.this, "pk_user", "");
						RequestParams params = new RequestParams(url);
						params.addBodyParameter("mobile", phnum);
						params.addBodyParameter("code", checknum);
						params.addHeader("token",SharedPreferencesUtils.getString(Activity_update_mobile.this, "pk_session", ""));
						x.http().request(HttpMethod.PUT, params,new org.xutils.common.Callback.CommonCallback<String>() {
							@Override
							public void onError(Throwable arg0, boolean arg1) {
								showToastLong("网络异常!");
							}
							@Override
							public void onCancelled(CancelledException arg0) {
								
							}
							@Override
							public void onFinished() {
								
							}
							@Override
							public void onSuccess(String result) {
								JSONObject jo;
								try {
									jo = new JSONObject(result);
									JSONObject status = jo.getJSONObject("status");
									String code = status.optString("code");
									String message = status.optString("message");
									// Only status code "0" counts as success; any other code shows
									// the server's message and keeps the screen open.
									if (code.equals("0")) {
										showToastShort("修改手机号码成功！");
										finish();
									}else {
										showToastShort(message);
									}
								} catch (JSONException e) {
									// A response that is not the expected JSON is only logged, so
									// the user sees no message.
									e.printStackTrace();
								}
							}
						});
					}
					break;
				default:
					break;
				}
			}
		};
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Cancelling stops later ticks from updating views of a destroyed screen.
			timeCount.cancel();
		}
		
		  /**
		   * 获取token
		   */
		  public void getRegToken() {
		  	tokenKey = CharacterUtils.getRandomString2(10);
		  	// Captures the key of this request so a late response can be matched against the
		  	// current tokenKey.
		  	final String requestKey = tokenKey;
		  	
		  	String url = "https://www.app-server.example/mobile/user/getRegToken/"+tokenKey;
		 	RequestParams params = new RequestParams(url);
		 	x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {

		 		@Override
		 		public void onSuccess(String arg0) {
		 			try {
		 				JSONObject jsonObject=new JSONObject(arg0);
		    				JSONObject status=jsonObject.getJSONObject("status");
		    				String code=status.optString("code");
		    				String message=status.optString("message");
		    				if (code.equals("0")) {
								// Drops stale replies: if key A was sent, then a retry sent key B,
								// a reply for A finds A not equal to B and is ignored.
								if (requestKey.equals(tokenKey)) {
									tokenCode = jsonObject.optString("data");
								}
							}else if (code.equals("110")) {
								MyDialog.getTokenDialog(Activity_update_mobile.this);
							}
		 			} catch (JSONException e) {
		 				e.printStackTrace();
		 			}
		 		}
		 		
		 		@Override
		 		public void onFinished() {

		 		}
		 		
		 		@Override
		 		public void onError(Throwable arg0, boolean arg1) {
		 			Toast.makeText(Activity_update_mobile.this, "网络异常", Toast.LENGTH_SHORT).show();
		 		}
		 		
		 		@Override
		 		public void onCancelled(CancelledException arg0) {

		 		}
		 	});
		  }
		
		//获取验证码
		private void dealCode() {
			// No token code yet, so the inputs are unlocked and a fresh token is requested; the
			// user must tap send again.
			if (tokenCode == null) {
				showToastShort("网络异常!");
				btnTvSend.setEnabled(true);
				mEtPhnum.setEnabled(true);
				getRegToken();
				return;
			}
			// With phone P and token code T the string is "com.lorvavik.P.T", which is then
			// hashed.
			String secret = "com.lorvavik."+phnum+"."+tokenCode;
			secret = md5(secret);
	    	RequestParams params = new RequestParams("https://www.app-server.example/mobile/user/smscode");
	    	params.addParameter("username", phnum);
	    	params.addParameter("type", "update");
	    	params.addParameter("device", "1");
	    	// Sends the same key whose token code went into the secret, so both values come from
	    	// one token request.
	    	params.addParameter("regToken", tokenKey);
	    	params.addParameter("regSecret", secret);
	    	x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
	    			@Override
	    			public void onSuccess(String arg0) {
	    				try {
	    					JSONObject jsonObject=new JSONObject(arg0);
	    					JSONObject status=jsonObject.getJSONObject("status");
	    					String message=status.optString("message");
	    					String code = status.optString("code");
	    					if (code.equals("0")) {
	    						// The countdown starts only on success, so the send button stays
	    						// disabled until onFinish.
	    						timeCount.start();
	    						showToastShort("获取验证码成功！");
	    					}else {
	    						showToastShort(message);
	    						btnTvSend.setEnabled(true);
	    						mEtPhnum.setEnabled(true);
	    					}
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    					showToastShort("网络异常!");
	    					btnTvSend.setEnabled(true);
	    					mEtPhnum.setEnabled(true);
	    				}
	    			}
	    			
	    			@Override
	    			public void onFinished() {
	    				
	    			}
	    			
	    			@Override
	    			public void onError(Throwable arg0, boolean arg1) {
	    				showToastShort("网络异常!");
	    				btnTvSend.setEnabled(true);
	    				mEtPhnum.setEnabled(true);
	    			}
	    			
	    			@Override
	    			public void onCancelled(CancelledException arg0) {
	    				
	    			}
	    		});
		}
		
		  public static String md5(String string) {
		    	// Null or empty input returns an empty string without hashing.
		    	if (TextUtils.isEmpty(string)) {
		    		return "";
		    	}
		        MessageDigest md5 = null;
		        try {
		            md5 = MessageDigest.getInstance("MD5");
		            // The 16-byte digest becomes 32 lowercase hex characters below.
		            byte[] bytes = md5.digest(string.getBytes());
		            String result = "";
		            for (byte b : bytes) {
		                // Masking turns the signed byte into 0 to 255: byte -1 gives "ff", and
		                // byte 10 gives "a", which is padded to "0a".
		                String temp = Integer.toHexString(b & 0xff);
		                if (temp.length() == 1) {
		                    temp = "0" + temp;
		                }
		                result += temp;
		            }
		            return result;
		        } catch (NoSuchAlgorithmException e) {
		            e.printStackTrace();
		        }
				// Reached only when the MD5 algorithm is unavailable.
				return "";
		    }
	    
	    class TimeCount extends CountDownTimer {
	    	  
	        public TimeCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
	        }        
	        @Override  
	        public void onFinish() {//计时完毕时触发  
	        	// After the 60 seconds the label changes to a retry prompt and both inputs unlock.
	        	btnTvSend.setText("重新获取");
	        	btnTvSend.setEnabled(true);
	        	mEtPhnum.setEnabled(true);
	        }  
	        @Override  
	        public void onTick(long millisUntilFinished){//计时过程显示  
	        	// Integer division drops the fraction, so 59980 ms left shows as 59 seconds.
	        	btnTvSend.setText(millisUntilFinished /1000+"秒");
	        }  
	    }
	
}
