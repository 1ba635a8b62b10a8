/*
 * Shows one month of the user's attendance records in a list, with the status of any related
 * approvals merged in. When the view is created it fetches that month's records, using the month
 * and organisation id from the hosting AllAttActivity. Only when at least one record comes back
 * does it fetch the approval records for the same month. initViewPager copies approval status and
 * reason onto matching records and hands the list to AttAdapter. Both requests send the session
 * token from shared preferences, and code 110 opens the token dialog. An empty first result, or a
 * first-call code other than 0 or 110, shows the no-content text instead.
 */
package com.lorvavik.mainmodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.activity.AllAttActivity;
import com.lorvavik.adapter.AttAdapter;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentAllAtt extends Fragment {
    private View mView;
    private TextView no_content_tv;
    private ListView all_att_lv;
    private AttAdapter adapter;
    private AllAttActivity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent, so layout parameters on the root element of
        // fra_all_att are not applied from a container.
        mView = inflater.inflate(R.layout.fra_all_att,null);
        // The host must be AllAttActivity; any other activity makes this cast throw.
        activity = (AllAttActivity) getActivity();
        initView(mView);
        // initView has to run first because the request callbacks set the visibility of both
        // views.
        initData();
        return mView;
    }

    /**获取考勤**/
    public void initData() {
        // Filled inside the async callback and passed on to dealAttStatus, which is why it is
        // final.
        final List<NormalAttBean> attBeans = new ArrayList<>();
        RequestParams params = new RequestParams("https://www.attendance-app.example/mobile/attendanceRecord/getRecordsByMonth");
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        params.addQueryStringParameter("month", activity.getMonth());
        params.addQueryStringParameter("ouId", activity.getOuId());
        params.addHeader("token", SharedPreferencesUtils.getString(activity,"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonHead = jsonObject.getJSONObject("status");
                    String code = jsonHead.optString("code");
                    // Only "0" is treated as success, "110" as an expired token, and any other
                    // code as having no content.
                    if (code.equals("0")){ //返回正确
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray.length() > 0){
                            for (int i=0;i<dataArray.length();i++){
                                NormalAttBean bean = new NormalAttBean();
                                JSONObject obj = (JSONObject) dataArray.get(i);
                                bean.setOuId(obj.optString("ouId"));
                                bean.setObjectId(obj.optString("objectId"));
                                bean.setShiftEnd(obj.optString("shiftEnd"));
                                bean.setShiftStart(obj.optString("shiftStart"));
                                bean.setSignInResult(obj.optString("signInResult"));
                                bean.setSignInTime(obj.optString("signInTime"));
                                bean.setSignOutResult(obj.optString("signOutResult"));
                                bean.setSignOutTime(obj.optString("signOutTime"));
                                bean.setUpdatedAt(obj.optString("updatedAt"));
                                bean.setWorkDay(obj.optString("workDay"));
                                // Every record starts with status "10" and an empty reason and
                                // type; initViewPager overwrites status and reason only when a
                                // matching approval passes its rules.
                                bean.setStatus("10");
                                bean.setReason("");
                                bean.setType("");
                                attBeans.add(bean);
                            }
                            // The list is not shown here; it appears only after the approval
                            // request succeeds and initViewPager runs.
                            dealAttStatus(attBeans); //再次查询的在审批状态的考勤
                        }else {
                            no_content_tv.setVisibility(View.VISIBLE);
                            all_att_lv.setVisibility(View.GONE);
                        }
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(activity);
                    }else {
                        no_content_tv.setVisibility(View.VISIBLE);
                        all_att_lv.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // getActivity is null once the fragment is detached, and returning here avoids
                // building a Toast with no context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**获取考勤审批中状态**/
    private void dealAttStatus(final List<NormalAttBean> attBeans) {
        final List<Beans> beans = new ArrayList<>();
        // The user id goes into the URL path here, while the first request sends it as a uId query
        // parameter.
        String url = "https://www.attendance-app.example/mobile/approval/getRecordsByMonth/"+SharedPreferencesUtils.getString(activity,"pk_user","");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("ouId",activity.getOuId());
        params.addQueryStringParameter("month",activity.getMonth());
        params.addHeader("token", SharedPreferencesUtils.getString(activity,"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonHead = jsonObject.getJSONObject("status");
                    String code = jsonHead.optString("code");
                    if (code.equals("0")){
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // Each element must hold a content object that holds a record object; if
                        // one is missing, getJSONObject throws, the catch below only logs it, and
                        // the list is never shown.
                        for (int i=0;i<dataArray.length();i++){
                            JSONObject obj = (JSONObject) dataArray.get(i);
                            JSONObject contentObj = obj.getJSONObject("content");
                            JSONObject recordObj = contentObj.getJSONObject("record");

                            Beans bean = new Beans();
                            bean.setOuId(recordObj.optString("ouId"));
                            bean.setObjectId(recordObj.optString("objectId"));
                            bean.setShiftEnd(recordObj.optString("shiftEnd"));
                            bean.setShiftStart(recordObj.optString("shiftStart"));
                            bean.setSignInResult(recordObj.optString("signInResult"));
                            bean.setSignInTime(recordObj.optString("signInTime"));
                            bean.setSignOutResult(recordObj.optString("signOutResult"));
                            bean.setSignOutTime(recordObj.optString("signOutTime"));
                            bean.setUpdatedAt(recordObj.optString("updatedAt"));
                            bean.setWorkDay(recordObj.optString("workDay"));

                            // Status and type come from the outer approval object, while reason
                            // comes from the nested content object.
                            bean.setStatus(obj.optString("status"));
                            bean.setReason(contentObj.optString("reason"));
                            bean.setType(obj.optString("type"));
                            beans.add(bean);
                        }
                        // Runs even when the approval list is empty, and then the records are
                        // shown with their default status.
                        initViewPager(attBeans,beans);
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(activity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**处理有审批的异常考勤数据**/
    private void initViewPager(List<NormalAttBean> attBeans, List<Beans> beans) {
        // Every attendance record is checked against every approval by objectId; if several
        // approvals match one record and pass the rules, the last one in the list wins.
        for (NormalAttBean normalAttBean : attBeans){
            for (int i=0;i<beans.size();i++){
                if (normalAttBean.getObjectId().equals(beans.get(i).getObjectId())){
                    //上班迟到，下班正常
                    if (normalAttBean.getSignInResult().equals("Late") && normalAttBean.getSignOutResult().equals("Normal") && beans.get(i).getType().equals("complaint_late")){
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    }else if (normalAttBean.getSignInResult().equals("Late") && normalAttBean.getSignOutResult().equals("Early")&& beans.get(i).getType().equals("complaint_late")){  //上班迟到，下班早退
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    }else if (normalAttBean.getSignInResult().equals("Normal") && normalAttBean.getSignOutResult().equals("Early")&& beans.get(i).getType().equals("complaint_early")){  //下班早退
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    }else if ((normalAttBean.getSignInResult().equals("Absence") || normalAttBean.getSignOutResult().equals("Absence"))  && beans.get(i).getType().equals("complaint_absence")){ //旷工
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    }
                }
            }
        }

        // Switches from the no-content text to the list whenever there is at least one record.
        if (attBeans.size() > 0){
            no_content_tv.setVisibility(View.GONE);
            all_att_lv.setVisibility(View.VISIBLE);
            // A new adapter is built on every load instead of updating the old one; "All" is
            // passed to it as a tag for this list.
            adapter = new AttAdapter(attBeans,getActivity(),"All");
            all_att_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            no_content_tv.setVisibility(View.VISIBLE);
            all_att_lv.setVisibility(View.GONE);
        }
    }


    /**
     * Must run before initData, because the callbacks use these two views.
     */
    private void initView(View view) {
        no_content_tv = view.findViewById(R.id.no_content_tv);
        all_att_lv = view.findViewById(R.id.all_att_lv);
    }
}
