/*
 * Shows an employee's past certificate applications: onCreate reads staffId and the certificate
 * type from the launching intent, fetches the records with a token-carrying GET request, and lists
 * them. Parsed records pile up in certificateList, and the adapter is built over that same list
 * once the request finishes, so each row position is the matching index in the list. Tapping a row
 * opens CertificatePreviewActivity with that record's status, remark and HTML content. No type
 * extra is sent, so the preview opens with its submit button hidden.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.CertificatePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.CertificateAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 证明申请记录
 */
public class CertificateListActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_back;// 返回
	private ScrollListView slv_certificate;// 证明申请记录

	/**
	 * Dialogs, listeners, intents and toasts get the activity through this reference rather than
	 * through this.
	 */
	private WeakReference<CertificateListActivity> weak;
	private SweetAlertDialog loadDialog;// 加载中
	private CertificateAdapter adapter;

	private List<CertificatePojo> certificateList;// 证明申请记录
	private String staffId;// 用户id
	/**
	 * Sent as the "type" body parameter of the record query, so the list only holds records of the
	 * type the calling screen asked for.
	 */
	private String type;//证明的类型 onJob在职，leaveJob离职，workCertificate工作经历

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_certificate);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<CertificateListActivity>(this);
		loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

		certificateList = new ArrayList<CertificatePojo>();

		// staffId and type must be read before initData runs, because the request URL and its type
		// parameter are built from them.
		Intent intent = getIntent();
		if (intent != null) {
			staffId = intent.getStringExtra("staffId");
			type = intent.getStringExtra("type");
		}

		// initView must run first so the list view exists before listeners are set and before the
		// request callback binds the adapter.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		slv_certificate = (ScrollListView) findViewById(R.id.slv_certificate);
	}

	private void initData() {
		certificateRecords();
	}

	private void initListener() {
		ll_back.setOnClickListener(weak.get());

		slv_certificate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes certificateList directly; this holds because onFinished builds
				// the adapter over that same list.
				Intent intent = new Intent(weak.get(), CertificatePreviewActivity.class);
				intent.putExtra("staffId", staffId);
				intent.putExtra("status", certificateList.get(position).getStatus());
				intent.putExtra("remark", certificateList.get(position).getRemark());
				intent.putExtra("data", certificateList.get(position).getContent());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			weak.get().finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 证明申请记录
	 */
	private void certificateRecords() {
		// staffId is the last path segment; if the extra was missing, string concatenation puts
		// the text "null" there.
		String out_url = "https://www.service.example/mobile/certificate/certificateRecords/" + staffId;
		// 访问网络的请求
		RequestParams params = new RequestParams(out_url);
		params.addBodyParameter("type", type);
		//向请求头添加token
		String push_session = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
		params.addHeader("token",push_session);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					JSONObject jsonObject = json.getJSONObject("status");
					String code = jsonObject.optString("code");
					// On code "0" the data array is parsed. On "110" the token dialog is shown.
					// Any other code adds nothing, so the list stays empty.
					if ("0".equals(code)) {
						JSONArray jsonArray = json.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element is turned back into text and converted by JsonUtil,
							// with a TypeToken, into one CertificatePojo. Records are added in the
							// order the server sends them.
							JSONObject object = (JSONObject) jsonArray.get(i);
							// 将json格式转换成指定类型
							CertificatePojo certificate = (CertificatePojo) JsonUtil.fromJson(object.toString(),
									new TypeToken<CertificatePojo>() {
									}.getType());
							certificateList.add(certificate);
						}
					}else if(code.equals("110")){
						MyDialog.getTokenDialog(weak.get());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(weak.get(), "数据解析异常!", Toast.LENGTH_SHORT).show();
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
				// xUtils calls onFinished after success, error or cancellation, so the list view
				// is always bound, even when it is empty.
				adapter = new CertificateAdapter(weak.get(), certificateList);
				slv_certificate.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
