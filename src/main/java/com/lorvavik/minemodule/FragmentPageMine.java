/*
 * Builds the Mine tab: a header with the avatar and a name, and a column of rows that each open
 * one page. The name starts as the stored phone number and, on every onResume, is replaced by the
 * resume's basic name when the server returns a non-empty one. PhotoUtil draws the avatar when the
 * view is created and again whenever a "header_image_update_action" broadcast arrives. The
 * receiver handling that broadcast lives from onCreateView to onDestroyView.
 */
package com.lorvavik.minemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.MyExpressionActivity;
import com.lorvavik.activity.ApplicantActivity;
import com.lorvavik.activity.BountyRecruitListActivity;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的：头像、名字，以及一行一个的个人页面入口
 */
public class FragmentPageMine extends BaseFragment {
    private View mRootView;
    private ImageView iv_head;
    private TextView tv_name;
    private LinearLayout ll_rows;
    private HeadReceiver headReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, container, false);
        iv_head = mRootView.findViewById(R.id.iv_head);
        tv_name = mRootView.findViewById(R.id.tv_name);
        ll_rows = mRootView.findViewById(R.id.ll_rows);
        tv_name.setText(SharedPreferencesUtils.getString(getActivity(), "vphone", ""));
        PhotoUtil.setHeadImage(iv_head, getActivity());
        initRows();
        headReceiver = new HeadReceiver();
        // The receiver is registered on the host activity each time the view is created.
        // onDestroyView removes it, so each registration is paired with one removal.
        getActivity().registerReceiver(headReceiver, new IntentFilter("header_image_update_action"));
        return mRootView;
    }

    /**
     * 个人页面入口，每个页面一行
     */
    private void initRows() {
        // Rows appear top to bottom in call order; only the evaluation row goes through
        // addStaffRow.
        addRow("全部职位", ApplicantActivity.class);
        addRow("赏金职位", BountyRecruitListActivity.class);
        addStaffRow("我的评价", MyExpressionActivity.class);
        addRow("我的简历", Activity_resume_detail.class);
        addRow("我的报名", SuPositionActivity.class);
        addRow("成为合作商", Activity_cooper.class);
        addRow("设置", SettingActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        getName();
    }

    /**
     * 名字取自简历的基本信息，没有填写时仍显示手机号
     */
    private void getName() {
        // The request is the same basic-profile request as on the resume page, with the user id
        // and session read from SharedPreferences at call time.
        RequestParams params = new RequestParams("https://www.app-server.example/mobile/profile/"
                + SharedPreferencesUtils.getString(getActivity(), "pk_user", "") + "/basic");
        params.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("0".equals(json.getJSONObject("status").optString("code"))) {
                        String name = json.getJSONObject("data").optString("name");
                        // An empty name keeps the phone number set in onCreateView; failures and
                        // non-zero codes leave it in place too.
                        if (!name.isEmpty()) {
                            tv_name.setText(name);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void addRow(String label, final Class<?> page) {
        // The row is inflated against ll_rows but not attached, so it gets ll_rows' layout params
        // and is then appended explicitly below.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.mine_row, ll_rows, false);
        ((TextView) row.findViewById(R.id.tv_row)).setText(label);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page is captured as a final parameter, so each row opens the class it was built
                // with.
                startActivity(new Intent(getActivity(), page));
            }
        });
        ll_rows.addView(row);
    }

    /**
     * 需要当前门店员工 staffId 的页面
     */
    private void addStaffRow(String label, final Class<?> page) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.mine_row, ll_rows, false);
        ((TextView) row.findViewById(R.id.tv_row)).setText(label);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), page);
                // The host is cast to MainActivity at click time, so this row works only when the
                // fragment sits inside MainActivity; the staff id is read fresh on each click.
                intent.putExtra("staffId", ((MainActivity) getActivity()).getstaffId());
                startActivity(intent);
            }
        });
        ll_rows.addView(row);
    }

    @Override
    public void onDestroyView() {
        // This matches the registration in onCreateView; without it, each recreated view would
        // leave another receiver registered on the activity.
        getActivity().unregisterReceiver(headReceiver);
        super.onDestroyView();
    }

    /**
     * 头像更换后刷新
     */
    class HeadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs on the main thread, so it can redraw
            // iv_head directly.
            PhotoUtil.setHeadImage(iv_head, getActivity());
        }
    }
}
