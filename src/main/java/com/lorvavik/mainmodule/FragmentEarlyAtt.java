/*
 * Lists the current user's attendance records for one month whose sign-out result is "Early", each
 * marked with any matching "complaint_early" approval. onCreateView builds the views and calls
 * initData, which fetches the month's attendance records. Only a non-empty array leads
 * dealAttStatus to fetch the month's approval records, and only a successful approval reply lets
 * initViewPager filter, merge and bind the list. Month and ouId come from the host AllAttActivity
 * and the user id and token from shared preferences, so both requests ask about the same month and
 * unit. earlyLists is the state shared by these steps and is the list the adapter shows.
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

public class FragmentEarlyAtt extends Fragment {

    private View mView;
    private TextView no_content_early;
    private ListView all_early_lv;
    /**
     * A new adapter is built on every run of initViewPager that finds rows; it is never reused.
     */
    private AttAdapter adapter;
    /**
     * Emptied at the start of initData and filled only by initViewPager; the adapter holds this
     * same list object.
     */
    private List<NormalAttBean> earlyLists;
    /**
     * Cached host, read for month and ouId and passed to preferences and the token dialog inside
     * both network callbacks.
     */
    private AllAttActivity activity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_early_att,null);
        // The host must be an AllAttActivity; any other activity makes this cast throw
        // ClassCastException before the views are looked up.
        activity = (AllAttActivity) getActivity();
        earlyLists = new ArrayList<>();
        // Must run before initData, because the response handlers toggle no_content_early and
        // all_early_lv, which stay null until initView assigns them.
        initView(mView);
        initData();
        return mView;
    }


    /**
     * Public so the list can be reloaded; clearing earlyLists here keeps a reload from appending
     * to the previous result, although the new rows only arrive after both requests finish.
     */
    public void initData(){
        earlyLists.clear();
        final List<NormalAttBean> allLists = new ArrayList<>();
        String allUrl = "https://www.app-server.example/mobile/attendanceRecord/getRecordsByMonth";
        RequestParams params = new RequestParams(allUrl);
        // A missing preference falls back to an empty string, so the request is still sent, with
        // an empty uId or token.
        params.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(),"pk_user",""));
        params.addQueryStringParameter("month", activity.getMonth());
        params.addQueryStringParameter("ouId", activity.getOuId());
        params.addHeader("token",SharedPreferencesUtils.getString(activity,"pk_session",""));
        // Asynchronous: onCreateView returns the view before any data arrives, and every later
        // view change happens in these callbacks.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without "status" throws here, goes to the catch and leaves the views
                    // unchanged; a missing code reads as "" and falls to the final else branch.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array shows the empty state at once and skips the approval
                        // request.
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
                                // Defaults kept by every record that no complaint_early approval
                                // matches; initViewPager overwrites status and reason only on a
                                // match.
                                bean.setStatus("10");
                                bean.setReason("");
                                bean.setType("");
                                allLists.add(bean);
                            }
                            // Chains the second request; allLists is final so the nested callback
                            // can hand it on to initViewPager.
                            dealAttStatus(allLists);

                        }else {
                            no_content_early.setVisibility(View.VISIBLE);
                            all_early_lv.setVisibility(View.GONE);
                        }

                    }else if (code.equals("110")){
                        // Code "110" only opens the token dialog; the list views keep whatever
                        // state they had.
                        MyDialog.getTokenDialog(activity);
                    }else {
                        no_content_early.setVisibility(View.VISIBLE);
                        all_early_lv.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The fragment may already be detached when the request fails, and the Toast needs
                // a Context, so nothing is shown then.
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
        no_content_early = (TextView)view.findViewById(R.id.no_content_early);
        all_early_lv = (ListView)view.findViewById(R.id.all_early_lv);

    }

    /**
     * Fetches the month's approval records, with the user id as a path segment instead of a query
     * parameter, and flattens each into a Beans object; allLists is passed through so
     * initViewPager gets both replies together.
     */
    private void dealAttStatus( final List<NormalAttBean> allLists){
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

                        // There is no emptiness check here: an empty array still reaches
                        // initViewPager, which then shows the filtered records with their
                        // defaults.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = (JSONObject) jsonArray.get(i);

                            // An entry lacking content or content.record throws here, which
                            // abandons the whole loop, so initViewPager is not called for this
                            // reply.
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
                            // status and type are read from the entry itself, reason from content,
                            // and every other field from content.record.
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
     * Filters the early records, merges approval status into them, then either binds the list or
     * shows the empty state.
     */
    private void initViewPager(List<NormalAttBean> allLists,List<Beans> beans){
        for (int i = 0; i < allLists.size(); i++) {



            // A record qualifies only when signOutResult is "Early" and signInResult is "Normal",
            // "Late" or "Absence"; signIn "Late" with signOut "Early" qualifies, while signOut
            // "Early" with an empty signInResult does not. The literal is on the left, so a null
            // result simply fails the test.
            if (("Early").equals(allLists.get(i).getSignOutResult()) && ("Normal").equals(allLists.get(i).getSignInResult())||
                    ("Early").equals(allLists.get(i).getSignOutResult()) && ("Late").equals(allLists.get(i).getSignInResult())||
                    ("Early").equals(allLists.get(i).getSignOutResult())&& ("Absence").equals(allLists.get(i).getSignInResult()) ){
                earlyLists.add(allLists.get(i));

            }
        }

        // Each early record is checked against every approval, and the loop does not stop at a
        // match, so when several approvals match, the last one in beans sets status and reason.
        for (NormalAttBean earBean:earlyLists
                ) {
            for (int i = 0; i < beans.size(); i++) {
                if (earBean.getObjectId().equals(beans.get(i).getObjectId()) && beans.get(i).getType().equals("complaint_early")) {
                    earBean.setStatus(beans.get(i).getStatus());
                    earBean.setReason(beans.get(i).getReason());
                }
            }
        }
        // The empty state also appears when records exist but none meet the filter above.
        if (earlyLists.size()>0){
            no_content_early.setVisibility(View.GONE);
            all_early_lv.setVisibility(View.VISIBLE);
            // "Early" is passed through to AttAdapter, and earlyLists is handed over as is, so the
            // adapter reads this same list.
            adapter = new AttAdapter(earlyLists,getActivity(),"Early");
            all_early_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            no_content_early.setVisibility(View.VISIBLE);
            all_early_lv.setVisibility(View.GONE);
        }
    }

}
