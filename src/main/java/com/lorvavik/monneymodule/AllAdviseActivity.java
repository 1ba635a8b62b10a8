/*
 * Shows a paged list of evaluations for the commodity whose id arrives in the launching Intent,
 * fetched over HTTP ten at a time with pull-to-refresh and pull-to-load-more. getEvaluations sends
 * the current index as pageNumber with the saved session token. onSuccess parses the reply into
 * evaluationPojos, and onFinished decides whether load-more stays on and rebuilds the adapter.
 * onRefresh resets index to 1 and onLoadMore raises it before requesting, while onError steps it
 * back. isComplete, set only in onFinished, blocks a refresh until the running request has
 * finished. Tapping a row's image grid opens ImagePreviewActivity with that row's images.
 */
package com.lorvavik.monneymodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.EvaluationPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.AdviseAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所有的评论
 */
public class AllAdviseActivity extends BaseActivity implements XListView.IXListViewListener,
        AdviseAdapter.AdviseClickListener{

    /**
     * Weak reference to this activity, used as the Context for dialogs and toasts and as both
     * adapter arguments.
     */
    private WeakReference<AllAdviseActivity> weak;
    private LinearLayout ll_shopping_back;
    private XListView lv_all_advise;
    private SweetAlertDialog loadDialog;
    private AdviseAdapter adviseAdapter;
    private EvaluationPojo evaluationPojo;
    private ArrayList<EvaluationPojo> evaluationPojos;
    /**
     * index is the 1-based page number sent as pageNumber; pageSize is fixed at 10; allCount holds
     * the total the server reports.
     */
    private int index,pageSize,allCount;
    /**
     * Stays false until the first request's onFinished, so a pull-to-refresh before then only
     * shows the wait toast.
     */
    private boolean isComplete;
    private String commId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_advise);
        weak =new WeakReference<AllAdviseActivity>(this);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        ll_shopping_back = (LinearLayout)findViewById(R.id.ll_shopping_back);
        lv_all_advise = (XListView)findViewById(R.id.lv_all_advise);
    }

    private void initData(){
        index = 1;
        pageSize = 10;
        evaluationPojos = new ArrayList<>();
        // Created once here, then shown and dismissed around every request.
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        Intent intent = getIntent();
        // The first request is sent only when an Intent exists; commId is null if the extra is
        // absent.
        if(intent!=null){
            commId = intent.getStringExtra("commId");
            getEvaluations();
        }
    }

    private void initListener(){
        ll_shopping_back.setOnClickListener(this);
        lv_all_advise.setPullRefreshEnable(true);
        // Load-more starts off; onFinished turns it on once the total shows more pages remain.
        lv_all_advise.setPullLoadEnable(false);
        lv_all_advise.setXListViewListener(this);
    }

    private void getEvaluations(){
        if(loadDialog!=null && !loadDialog.isShowing()){
            loadDialog.show();
        }
        String url ="https://www.shopservice.example/mobile/commodity/listEvaluations/" + commId;
        RequestParams params =new RequestParams(url);
        params.addParameter("pageSize",pageSize);
        params.addParameter("pageNumber",index);
        params.addHeader("token", SharedPreferencesUtils.getString(AllAdviseActivity.this, "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object =new JSONObject(s);
                    String status =object.getJSONObject("status").optString("code");
                    if(status.equals("0")) {
                        // When page 1 comes back the list is cleared so a refresh replaces it,
                        // while later pages are appended.
                        if(index==1&&evaluationPojos.size()>0){
                            evaluationPojos.clear();
                        }
                        JSONObject jsonObject =object.getJSONObject("data");
                        // Total count across all pages, compared in onFinished with index*10 to
                        // decide whether more pages exist.
                        allCount = jsonObject.optInt("count");
                        JSONArray array = jsonObject.getJSONArray("list");
                        for(int i=0;i<array.length();i++){
                            JSONObject object1 = (JSONObject)array.get(i);
                            evaluationPojo = JsonUtil.fromJson(object1.toString(), new TypeToken<EvaluationPojo>() {
                            }.getType());
                            evaluationPojos.add(evaluationPojo);
                        }
                    }else if(status.equals("110")){
                        // Status "110" only shows the token dialog and leaves the list as it was;
                        // any other code is ignored.
                        MyDialog.getTokenDialog(AllAdviseActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never decremented.
                if(index>1){
                    index--;
                }
                lv_all_advise.stopRefresh();
                lv_all_advise.stopLoadMore();
                Toast.makeText(AllAdviseActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {
                lv_all_advise.stopRefresh();
                lv_all_advise.stopLoadMore();
            }

            @Override
            public void onFinished() {
                if(loadDialog!=null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                // onFinished runs after success, error or cancel alike, so the refresh gate
                // reopens whatever the outcome.
                isComplete = true;
                if(evaluationPojos.size()>0){
                    // Example: with allCount 25, page 2 gives 25 > 20 and keeps load-more on; page
                    // 3 gives 25 > 30 false, so the footer appears and loading stops.
                    if(allCount >index*10) {
                        lv_all_advise.setPullLoadEnable(true);
                    }else{
                        lv_all_advise.setFooterText("已无更多记录");
                        lv_all_advise.setPullLoadEnableLoadmore(false);
                    }
                    // A new adapter wraps the same list each time, then the list jumps to
                    // (index-1)*10+1, e.g. 21 after page 3 loads.
                    adviseAdapter = new AdviseAdapter(evaluationPojos, weak.get(), weak.get());
                    lv_all_advise.setAdapter(adviseAdapter);
                    lv_all_advise.setSelection((index-1)*10+1);
                    adviseAdapter.notifyDataSetChanged();
                }else{
                    // An empty result leaves load-more off.
                    lv_all_advise.setPullLoadEnable(false);
                }
            }
        });
    }

    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.ll_shopping_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        if(isComplete){
            isComplete = false;
            index =1;
            getEvaluations();
            // the adapter only exists once a page with evaluations has been loaded
            if(adviseAdapter!=null){
                adviseAdapter.notifyDataSetChanged();
            }
            // The refresh time is shown as the raw millisecond count.
            lv_all_advise.setRefreshTime("" + System.currentTimeMillis());
        }else{
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Runs straight after the request is sent, so the pull header closes without waiting for
        // the reply.
        lv_all_advise.stopRefresh();
        lv_all_advise.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page number rises before the check, which asks whether fewer items than the total
        // are loaded. Example: allCount 25 and index going to 3 gives 25 > 20, so page 3 is
        // fetched. With allCount 20 it gives 20 > 20 false and the footer shows.
        index++;
        if(allCount>index*10-10){
            lv_all_advise.setPullLoadEnable(true);
            getEvaluations();
        }else{
            lv_all_advise.setFooterText("已无更多记录");
            lv_all_advise.setPullLoadEnableLoadmore(false);
        }
        lv_all_advise.stopRefresh();
        lv_all_advise.stopLoadMore();
    }

    @Override
    public void adviseClick(View view) {
        // The clicked view's tag is read as the row's position in evaluationPojos.
        int position=(int)view.getTag();
        switch (view.getId()){
            case R.id.iv_ngrid_layout:
                // The preview opens only when that row has at least one image; the array is copied
                // into an ArrayList so it can travel as an Intent extra.
                if(evaluationPojos.get(position).getContent().getImages().length>0){
                    ArrayList<String> list =new ArrayList<>();
                    String [] images =evaluationPojos.get(position).getContent().getImages();
                    for (String s:images){
                        list.add(s);
                    }
                    Intent intent =new Intent(weak.get(),ImagePreviewActivity.class);
                    intent.putExtra("images",list);
                    startActivity(intent);
                }
                break;
        }
    }
}
