/*
 * Collects and submits a request for an employment certificate, where the type extra selects
 * either the on-job or the leave-job kind. onCreate reads staffId and type, picks the labels and
 * the endpoint, and sets the date to today. Pressing review checks the date and the delivery
 * fields, then sends a PUT with the token header. A success opens the preview screen with the
 * server's data and the form values. A loading dialog stays up from the send until the request's
 * final callback.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CertificateActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back, ll_end_date;
	private Button btn_review;
	private TextView tv_certificate, tv_apply_record, tv_date_type, tv_end_date, tv_remark;
	private EditText et_email, et_address, et_receiver, et_contact;

	private WeakReference<CertificateActivity> weak;
	/**
	 * The "data" field from the last successful response, passed on to the preview.
	 */
	private String data;
	/**
	 * Endpoint chosen in initData from type, with staffId appended.
	 */
	private String out_url;
	private String staffId;
	private String workTitle;
	private String type;
	private SweetAlertDialog loadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<>(this);
		loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
		Intent intent = getIntent();
		// Without an intent the extras stay null, and with a null type initData takes the
		// leave-job branch.
		if (intent != null) {
			staffId = intent.getStringExtra("staffId");
			workTitle = intent.getStringExtra("workTitle");
			type = intent.getStringExtra("type");
		}
		initView();
		initData();
		initListener();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_review = (Button) findViewById(R.id.btn_review);
		tv_certificate = (TextView) findViewById(R.id.tv_certificate);
		tv_apply_record = (TextView) findViewById(R.id.tv_apply_record);
		tv_date_type = (TextView) findViewById(R.id.tv_date_type);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);

		et_email = (EditText) findViewById(R.id.et_email);
		et_address = (EditText) findViewById(R.id.et_address);
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		et_contact = (EditText) findViewById(R.id.et_contact);
	}

	private void initData() {
		// Any type other than exactly "onJob", including null, gives the leave-job labels and
		// endpoint.
		if ("onJob".equals(type)) {
			tv_certificate.setText("在职证明");
			tv_date_type.setText("截止日期");
			tv_remark.setText("备注：请认真填写截止日期（不能超过当前日期）和岗位信息，如果因信息有误而导致证明无效示例公司不承担任何责任。电子邮箱和邮寄信息可任填一个，审核通过后我们会将电子版发送到您填写的电子邮箱中并将纸质证明快递给您。如果您同时填写了电子邮箱和邮寄信息，我们会优先选择发送电子版到您的邮箱中。");
			out_url = "https://www.appservice.example/mobile/certificate/onJobCertificate/" + staffId;
		} else {
			tv_certificate.setText("离职证明");
			tv_date_type.setText("离职日期");
			tv_remark.setText("备注：请认真填写离职日期（不能超过当前日期）和岗位信息，如果因信息有误而导致证明无效示例公司不承担任何责任。电子邮箱和邮寄信息可任填一个，审核通过后我们会将电子版发送到您填写的电子邮箱中并将纸质证明快递给您。如果您同时填写了电子邮箱和邮寄信息，我们会优先选择发送电子版到您的邮箱中。");
			out_url = "https://www.appservice.example/mobile/certificate/leaveJobCertificate/" + staffId;
		}
		// Today's date is filled in by default, so the empty-date check only fails if the label is
		// emptied later.
		tv_end_date.setText(DateUtil.getCurrentDay());
	}

	private void initListener() {
		ll_back.setOnClickListener(weak.get());
		btn_review.setOnClickListener(weak.get());
		tv_end_date.setOnClickListener(weak.get());
		tv_apply_record.setOnClickListener(weak.get());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.ll_back:
				weak.get().finish();
				break;
			case R.id.btn_review:
				dealNext();
				break;
			case R.id.tv_end_date:
				// The date dialog writes its choice back into tv_end_date, which is what gets
				// submitted.
				DialogUtil.showBeforeTodayDateDialog(tv_end_date, weak.get());
				break;
			case R.id.tv_apply_record:
				// The record list gets the same staffId and type, so it shows the same kind of
				// certificate.
				intent = new Intent(weak.get(), CertificateListActivity.class);
				intent.putExtra("staffId", staffId);
				intent.putExtra("type", type);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	private void dealNext() {
		// Checks run in order and only the first failure is shown. With an empty email, all three
		// postal fields are needed. For example, an empty email with address and receiver filled
		// but no contact gives the "at least one method" toast. A contact number is checked
		// whenever it is given, even when an email is also given.
		if (tv_end_date.getText().toString().isEmpty()) {
			showToastShort("请选择截止日期");
		} else if (et_email.getText().toString().isEmpty() &&
				(et_address.getText().toString().isEmpty() || et_receiver.getText().toString().isEmpty() ||
						et_contact.getText().toString().isEmpty())) {
			showToastShort("您至少要指定一种接收方式");
		} else if (!et_email.getText().toString().isEmpty() && !RegularUtil.isEmail(et_email.getText().toString())) {
			showToastShort("请输入有效的电子邮箱");
		} else if (!et_contact.getText().toString().isEmpty() && !RegularUtil.isMobileNO(et_contact.getText().toString())) {
			showToastShort("请输入有效的邮递联系方式");
		} else {
			onJobCertificate();
		}
	}

	/**
	 * 提交证明申请
	 */
	private void onJobCertificate() {
		// Shown only if not already visible, so a repeated tap does not stack dialogs.
		if (loadDialog != null && !loadDialog.isShowing()) {
			loadDialog.show();
		}
		RequestParams params = new RequestParams(out_url);
		// Only the date and an always-empty position are sent. Email and postal fields go to the
		// preview screen instead.
		params.addBodyParameter("endDate", tv_end_date.getText().toString());
		params.addBodyParameter("position", "");
		// The session token comes from preferences and is an empty string if none is stored.
		params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject1 = new JSONObject(result);
					// getJSONObject throws if "status" is missing. The exception is logged and
					// the user is shown the same toast as for a network error.
					JSONObject jsonObject = jsonObject1.getJSONObject("status");
					// optString gives an empty string when the code is missing, so both
					// comparisons below still work and fall through to the message dialog.
					String code = jsonObject.optString("code");
					String message = jsonObject.optString("message");
					if ("0".equals(code)) {
						// The form values are read when the response arrives, not when the request
						// was sent.
						data = jsonObject1.optString("data");
						Intent intent = new Intent(weak.get(), CertificatePreviewActivity.class);
						intent.putExtra("staffId", staffId);
						intent.putExtra("type", type);
						intent.putExtra("data", data);
						intent.putExtra("endDate", tv_end_date.getText().toString());
						intent.putExtra("position", "");
						intent.putExtra("email", et_email.getText().toString());
						intent.putExtra("address", et_address.getText().toString());
						intent.putExtra("receiver", et_receiver.getText().toString());
						intent.putExtra("contact", et_contact.getText().toString());
						startActivity(intent);
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
					} else {
						MyDialog.getConfirmDialog(weak.get(), message).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Any request failure gives the same network toast as an unparsable response.
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// This runs as the request's last callback, so the dialog is dismissed after
				// success and after failure.
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}
}
