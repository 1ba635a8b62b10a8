/*
 * Shows a certificate as HTML in a WebView and, for the onJob, leaveJob and workCertificate types,
 * lets the user submit it with a PUT request. onCreate copies the intent extras (identity, return
 * status and reason, and the submission fields) into fields. initData then picks the submit URL
 * from type, and the submit handler sends those fields with the stored token. If status is 1, a
 * dialog shows the return reason first. After the server accepts or rejects the submission,
 * confirming the result dialog closes the screen.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.sweetalert.SweetAlertDialog.OnSweetClickListener;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 证明预览(工作证明，在职证明，离职证明)
 */
public class CertificatePreviewActivity extends BaseActivity {

	private LinearLayout ll_back;// 返回
	private Button btn_submit;// 提交
	private WebView webview;// 网页

	private WeakReference<CertificatePreviewActivity> weak;

	private SweetAlertDialog loadDialog;// 加载中

	private String data;// 数据
	private String staffId;// 用户id
	private String type;// 证明类型
	private String out_url;// 提交地址

	/**
	 * Only the value 1 opens the return-reason dialog.
	 */
	private int status;// 是否是退回(1是,0则不是)
	private String remark;// 退回原因

	// 提交参数
	private String endDate;// 截止日期
	private String position;// 所担任的职位
	private String email;// 以电子邮箱方式接收
	private String address;// 以邮件方式接收-收件人地址
	private String receiver;// 收件人
	private String contact;// 联系方式

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_certificate_preview);
		weak = new WeakReference<CertificatePreviewActivity>(this);
		loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

		Intent intent = getIntent();
		if (intent != null) {
			staffId = intent.getStringExtra("staffId");
			// A missing status extra defaults to 0, so no return dialog is shown.
			status = intent.getIntExtra("status", 0);
			remark = intent.getStringExtra("remark");
			// 提交参数
			endDate = intent.getStringExtra("endDate");
			position = intent.getStringExtra("position");
			email = intent.getStringExtra("email");
			address = intent.getStringExtra("address");
			receiver = intent.getStringExtra("receiver");
			contact = intent.getStringExtra("contact");

			type = intent.getStringExtra("type");
			data = intent.getStringExtra("data");
		}

		initView();
		initData();
		initListener();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		webview = (WebView) findViewById(R.id.webview);
	}

	private void initData() {
		// A missing or empty reason is replaced with a fixed message, so the return dialog always
		// has text.
		if (remark == null || remark.isEmpty())
			remark = "未知原因，请联系工作人员！";

		if (1 == status) {
			MyDialog.getConfirmDialog(weak.get(), "退回原因", remark).show();
		}

		// With a null base URL, data is rendered as HTML text instead of being loaded from an
		// address.
		webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		webview.setWebChromeClient(new WebChromeClient());

		// Each known type picks its own endpoint, with staffId as the last path segment. Any other
		// type, including null when the screen is opened from the record list, hides the submit
		// button, so out_url is only used once it has been set.
		if ("onJob".equals(type)) {// 在职
			out_url = "https://www.service.example/mobile/certificate/commitOnJobCertificate/" + staffId;
		} else if ("leaveJob".equals(type)) {// 离职
			out_url = "https://www.service.example/mobile/certificate/commitLeaveJobCertificate/" + staffId;
		} else if ("workCertificate".equals(type)) {// 工作经历
			out_url = "https://www.service.example/mobile/certificate/commitWorkCertificate/" + staffId;
		} else {
			btn_submit.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		// 返回
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提交
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This one method submits every type; the only difference between types is the
				// out_url chosen in initData.
				commitOnJobCertificate();
			}
		});
	}

	/**
	 * 提交证明
	 */
	private void commitOnJobCertificate() {
		// The loader is shown only if it is not already visible; onFinished dismisses it.
		if (loadDialog != null && !loadDialog.isShowing()) {
			loadDialog.show();
		}

		// 访问网络的请求
		RequestParams params = new RequestParams(out_url);
		// These values are the intent extras exactly as they were read in onCreate.
		params.addBodyParameter("endDate", endDate); // 截止日期
		params.addBodyParameter("position", position); // 所担任的职位
		params.addBodyParameter("email", email); // 以电子邮箱方式接收
		params.addBodyParameter("address", address); // 以邮件方式接收-收件人地址
		params.addBodyParameter("receiver", receiver); // 收件人
		params.addBodyParameter("contact", contact); // 联系方式
		// 向请求头添加token
		String push_session = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
		params.addHeader("token", push_session);

		x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject jsonObject = json.getJSONObject("status");
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					// On "0" a success dialog appears and confirming it closes the screen. On
					// "110" the token dialog appears and the screen stays open. For any other code
					// the server's message is shown, and confirming it also closes the screen.
					if ("0".equals(code)) {
						data = json.optString("data");// 证明文件

						MyDialog.getConfirmDialog(weak.get(), "提交成功，请等待工作人员审核")
								.setConfirmClickListener(new OnSweetClickListener() {

									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										finish();
									}
								}).show();
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
					} else {
						MyDialog.getConfirmDialog(weak.get(), message).setConfirmClickListener(new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								finish();
							}
						}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(weak.get(), "提交失败，请稍后重试!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancellation, so the loader is dismissed whatever
				// the outcome.
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}

}
