/*
 * Collects the details for an internship certificate (end date, school, major, entry year, degree
 * and at least one delivery method), checks them, and submits them with a token-carrying PUT
 * request to an endpoint built from staffId. On success it opens CertificateTraineePreviewActivity
 * with the returned certificate content and every form value, including the delivery fields, which
 * are not part of the request. Pickers fill the date, year and degree text views. A link opens
 * CertificateListActivity with the same staffId and type. The activity itself handles every
 * registered click in onClick, dispatching by view id.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 实习证明
 */
public class CertificateTraineeActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_back;// 返回
	private LinearLayout ll_end_date;// 截止日期
	private TextView tv_certificate;// 证明文件类别
	private TextView tv_date_type;// 证明要求接收的日期类型
	private TextView tv_end_date;// 截止日期
	private TextView tv_start_year;// 入学年份
	private TextView tv_degree;// 学位
	private TextView tv_remark;// 备注
	private TextView tv_apply_record;// 证明申请记录
	private EditText et_school;// 所属院校
	private EditText et_major;// 所属专业
	private EditText et_email;// 以电子邮箱方式接收-邮箱
	private EditText et_address;// 以邮件方式接收-收件人地址
	private EditText et_receiver;// 以邮件方式接收-收件人
	private EditText et_contact;// 以邮件方式接收-联系方式
	private Button btn_review;// 预览

	private WeakReference<CertificateTraineeActivity> weak;
	private SweetAlertDialog loadDialog;// 加载中

	private String staffId;// 用户id
	private String type;// 证明类型
	/**
	 * Built once in initData from staffId and reused for every submission.
	 */
	private String out_url;// 提交地址
	private String data;// 数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainee_certificate);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<CertificateTraineeActivity>(this);
		loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

		Intent intent = getIntent();
		// Both extras must be read before initData, because out_url is built from staffId.
		if (intent != null) {
			staffId = intent.getStringExtra("staffId");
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
		tv_start_year = (TextView) findViewById(R.id.tv_start_year);
		tv_degree = (TextView) findViewById(R.id.tv_degree);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		ll_end_date = (LinearLayout) findViewById(R.id.ll_end_date);
		et_email = (EditText) findViewById(R.id.et_email);
		et_address = (EditText) findViewById(R.id.et_address);
		et_receiver = (EditText) findViewById(R.id.et_receiver);
		et_major = (EditText) findViewById(R.id.et_major);
		et_school = (EditText) findViewById(R.id.et_school);
		et_contact = (EditText) findViewById(R.id.et_contact);
	}

	private void initData() {
		out_url = "https://www.service.example/mobile/certificate/traineeCertificate/" + staffId;
	}

	private void initListener() {
		// Each of these views routes its click to onClick below, which tells them apart by view
		// id.
		ll_back.setOnClickListener(weak.get());
		btn_review.setOnClickListener(weak.get());
		tv_end_date.setOnClickListener(weak.get());
		tv_start_year.setOnClickListener(weak.get());
		tv_degree.setOnClickListener(weak.get());
		tv_apply_record.setOnClickListener(weak.get());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_review:// 预览
			dealNext();
			break;
		case R.id.ll_back:// 返回
			weak.get().finish();
			break;
		case R.id.tv_apply_record:// 证明申请记录
			// type is passed on so the record list queries the same certificate type.
			Intent intent = new Intent(weak.get(), CertificateListActivity.class);
			intent.putExtra("staffId", staffId);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.tv_degree:// 学位
			// The degree and entry-year pickers share one WheelViews from the layout, and each is
			// given the text view it fills.
			WheelViews wv = (WheelViews) findViewById(R.id.wheelviews);
			WheelUtil.getDegree(wv, tv_degree, weak.get()).show(v);
			break;
		case R.id.tv_end_date:// 截止日期
			// tv_end_date is filled through DialogUtil's date dialog, and dealNext checks that it
			// is not empty.
			DialogUtil.showBeforeTodayDateDialog(tv_end_date, weak.get());
			break;
		case R.id.tv_start_year:// 入学年份
			WheelViews wb = (WheelViews) findViewById(R.id.wheelviews);
			WheelUtil.getYear(wb, tv_start_year, weak.get()).show(v);
			break;

		}
	}

	/**
	 * 验证数据后，进行下一步操作
	 */
	private void dealNext() {
		// The checks run in order and stop at the first failure, showing one toast. The request is
		// sent only when every check passes. Entry year and degree are not checked, so they may be
		// sent empty.
		if (tv_end_date.getText().toString().isEmpty()) {
			showToastShort("请选择截止日期");
		} else if (et_school.getText().toString().isEmpty()) {
			showToastShort("请输入所属院校");
		} else if (et_major.getText().toString().isEmpty()) {
			showToastShort("请输入所属专业");
		} else if (et_email.getText().toString().isEmpty()
				&& (et_address.getText().toString().isEmpty() || et_receiver.getText().toString().isEmpty() || et_contact.getText()
						.toString().isEmpty())) {
			showToastShort("您至少要指定一种接收方式");
		} else if (!et_email.getText().toString().isEmpty() && !RegularUtil.isEmail(et_email.getText().toString())) {
			showToastShort("请输入有效的电子邮箱");
		} else if (!et_contact.getText().toString().isEmpty() && !RegularUtil.isMobileNO(et_contact.getText().toString())) {
			showToastShort("请输入有效的邮递联系方式");
		} else {
			traineeCertificate();
		}
	}

	/**
	 * 提交实习证明
	 */
	private void traineeCertificate() {
		// The loader is shown only if it is not already visible; onFinished dismisses it.
		if (loadDialog != null && !loadDialog.isShowing()) {
			loadDialog.show();
		}

		// 访问网络的请求
		RequestParams params = new RequestParams(out_url);
		// Only the five certificate fields are sent. The email and postal fields go to the preview
		// screen on success instead.
		params.addBodyParameter("endDate", tv_end_date.getText().toString()); // 截止日期
		params.addBodyParameter("school", et_school.getText().toString());// 所属院校
		params.addBodyParameter("major", et_major.getText().toString());// 所属专业

		params.addBodyParameter("grade", tv_start_year.getText().toString()); // 入学年份
		params.addBodyParameter("degree", tv_degree.getText().toString()); // 学位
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
					// On "0" the preview screen opens. On "110" the token dialog appears. For
					// other codes the server's message is shown, and the form stays open for
					// editing.
					if ("0".equals(code)) {
						data = json.optString("data");// 证明文件

						Intent intent = new Intent(weak.get(), CertificateTraineePreviewActivity.class);
						intent.putExtra("staffId", staffId);
						intent.putExtra("data", data);

						// Form values are read again when the response arrives, so the preview
						// gets whatever the views hold at that moment.
						intent.putExtra("endDate", tv_end_date.getText().toString());
						intent.putExtra("school", et_school.getText().toString());
						intent.putExtra("major", et_major.getText().toString());

						intent.putExtra("grade", tv_start_year.getText().toString());
						intent.putExtra("degree", tv_degree.getText().toString());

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
					showToastShort("数据异常，请稍后重试");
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
				// Runs after every outcome, including errors, so the loader never stays on screen.
				if (loadDialog != null && loadDialog.isShowing()) {
					loadDialog.dismiss();
				}
			}
		});
	}
}
