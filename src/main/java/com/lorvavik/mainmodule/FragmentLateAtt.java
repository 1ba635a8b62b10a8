/*
 * Lists the current user's attendance records for one month whose sign-in result is "Late", each
 * marked with any matching "complaint_late" approval. onCreateView sets up the views and starts
 * initData, whose attendance request leads to dealAttStatus only when it returns rows.
 * dealAttStatus fetches the month's approvals and, on success, passes both lists to initViewPager,
 * which filters, merges and binds them. Both requests take month and ouId from the host
 * AllAttActivity and the user id and token from shared preferences. lateLists carries the result
 * across these steps and is the list the adapter displays.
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

public class FragmentLateAtt extends Fragment {

    private View mView;
    private TextView no_content_late;
    private ListView all_late_lv;
    /**
     * Replaced by a new instance each time initViewPager finds late rows.
     */
    private AttAdapter adapter;
    /**
     * Cleared by initData and filled only by initViewPager; the adapter is given this very list.
     */
    private List<NormalAttBean> lateLists;
    /**
     * Kept so the callbacks can read month and ouId and show the token dialog.
     */
    private AllAttActivity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_late_att,null);
        // The cast requires AllAttActivity as host; any other host throws ClassCastException here.
        activity = (AllAttActivity) getActivity();

        lateLists  = new ArrayList<>();
        // Views must be looked up first, since the response handlers change their visibility.
        initView(mView);
        initData();
        return mView;
    }


    /**
     * Reloads the month; the clear happens now, while the replacement rows are added only when
     * both replies have arrived.
     */
    public void initData(){
        lateLists.clear();
        final List<NormalAttBean> allLists = new ArrayList<>();
        String allUrl = "https://www.app-server.example/mobile/attendanceRecord/getRecordsByMonth";
        RequestParams params = new RequestParams(allUrl);
        // Empty strings stand in for a missing user id or session, and the request is sent
        // regardless.
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(),"pk_user",""));
        params.addQueryStringParameter("month", activity.getMonth());
        params.addQueryStringParameter("ouId",activity.getOuId());
        params.addHeader("token",SharedPreferencesUtils.getString(activity,"pk_session",""));
        // The reply is handled later in the callback; nothing here blocks onCreateView.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without "status" throws and is only logged, leaving the views
                    // untouched; a missing code becomes "" and takes the last else branch.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // No rows means no approval request: the empty state is shown straight
                        // away.
                        if (jsonArray.length()>0){
                            for (int i = 0; i < jsonArray.length(); i++) {
                                NormalAttBean bean = new NormalAttBean();
                                JSONObject obj = (JSONObject) jsonArray.get(i);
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
                                // Defaults remain for records with no matching complaint_late
                                // approval; only a match replaces status and reason.
                                bean.setStatus("10");
                                bean.setReason("");
                                bean.setType("");
                                allLists.add(bean);
                            }
                            // Passes the parsed records on to the approval request.
                            dealAttStatus(allLists);
                        }else {
                            no_content_late.setVisibility(View.VISIBLE);
                            all_late_lv.setVisibility(View.GONE);
                        }

                    }else if (code.equals("110")){
                        // "110" triggers the token dialog without changing list visibility.
                        MyDialog.getTokenDialog(activity);
                    }else {
                        no_content_late.setVisibility(View.VISIBLE);
                        all_late_lv.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Skips the Toast when the fragment no longer has an activity to supply a Context.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    private void initView(View view){
        no_content_late = (TextView)view.findViewById(R.id.no_content_late);
        all_late_lv = (ListView)view.findViewById(R.id.all_late_lv);

    }

    /**
     * Requests approvals for the same month and ouId, putting the user id in the path, and turns
     * each entry into a Beans object before combining them with allLists in initViewPager.
     */
    private void dealAttStatus(final List<NormalAttBean> allLists){
        final List<Beans> beans = new ArrayList<>();
        String allUrl = "https://www.app-server.example/mobile/approval/getRecordsByMonth/"+SharedPreferencesUtils.getString(activity,"pk_user","");
        RequestParams params = new RequestParams(allUrl);
        params.addQueryStringParameter("ouId", activity.getOuId());
        params.addQueryStringParameter("month", activity.getMonth());
        params.addHeader("token", SharedPreferencesUtils.getString(activity,"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // An empty array still proceeds, and the late records are then shown with
                        // their defaults.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);

                            // A missing content or record object throws, ending the loop before
                            // initViewPager is reached.
                            JSONObject content = object.getJSONObject("content");
                            JSONObject record = content.getJSONObject("record");
                            Beans bean = new Beans();
                            bean.setOuId(record.optString("ouId"));
                            bean.setObjectId(record.optString("objectId"));
                            bean.setShiftEnd(record.optString("shiftEnd"));
                            bean.setShiftStart(record.optString("shiftStart"));
                            bean.setSignInResult(record.optString("signInResult"));
                            bean.setSignInTime(record.optString("signInTime"));
                            bean.setSignOutResult(record.optString("signOutResult"));
                            bean.setSignOutTime(record.optString("signOutTime"));
                            bean.setUpdatedAt(record.optString("updatedAt"));
                            bean.setWorkDay(record.optString("workDay"));
                            // The entry supplies status and type, content supplies reason, and
                            // content.record supplies the attendance fields.
                            bean.setStatus(object.optString("status"));
                            bean.setReason(content.optString("reason"));
                            bean.setType(object.optString("type"));
                            beans.add(bean);

                        }

                        initViewPager(allLists,beans);

                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Picks out the late records, copies matching approval status and reason onto them, then shows
     * the list or the empty state.
     */
    private void initViewPager(List<NormalAttBean> allLists,List<Beans> beans){
        // Needs signInResult "Late" together with signOutResult "Normal", "Early" or "Absence"; a
        // record with signIn "Late" and signOut "Early" appears here and also in FragmentEarlyAtt,
        // while signIn "Late" with an empty signOutResult appears in neither.
        for (int i = 0; i < allLists.size(); i++) {
            // 当signInResult OutResult都存在的时候
            if (("Late").equals(allLists.get(i).getSignInResult()) && ("Normal").equals(allLists.get(i).getSignOutResult())||
                    ("Late").equals(allLists.get(i).getSignInResult()) && ("Early").equals(allLists.get(i).getSignOutResult())||
                    ("Late").equals(allLists.get(i).getSignInResult()) && ("Absence").equals(allLists.get(i).getSignOutResult()) ){
                lateLists.add(allLists.get(i));
            }

        }

        // Scans every approval for each late record without breaking, so with several matches the
        // last "complaint_late" one in beans wins.
        for (NormalAttBean laBean:lateLists
             ) {
            for (int i = 0; i < beans.size(); i++) {
                if (laBean.getObjectId().equals(beans.get(i).getObjectId())&& beans.get(i).getType().equals("complaint_late")){
                    laBean.setStatus(beans.get(i).getStatus());
                    laBean.setReason(beans.get(i).getReason());
                }
            }
        }
        // Records can exist yet all fail the filter; that case also falls to the empty state.
        if (lateLists.size()>0){
            no_content_late.setVisibility(View.GONE);
            all_late_lv.setVisibility(View.VISIBLE);
            // The adapter gets lateLists itself plus the "Late" label, so it works on the same
            // list this fragment fills.
            adapter = new AttAdapter(lateLists,getActivity(),"Late");
            all_late_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            no_content_late.setVisibility(View.VISIBLE);
            all_late_lv.setVisibility(View.GONE);
        }
    }

}
