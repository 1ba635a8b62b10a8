/*
 * Shows the user's recommendation records in a vertical RecyclerView. onCreate binds the views,
 * then initData builds the list and adapter and fetches the first page of ten records through
 * Retrofit. Each "dataLst" entry in the reply is parsed into a RecommendRecordPojo, appended to
 * the list that the adapter holds, and the adapter is then refreshed. A second request method does
 * the same first-page GET with xUtils. Only the back button gets a listener.
 */
package com.lorvavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.RecommendRecordPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.RecommendAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RecommendListActivity extends BaseActivity {
    private static final String TAG = "RecommendListActivity";
    private ImageView mImgBack;
    private TextView mTvDrawMoney;
    private RecyclerView mRecyRecommend;
    private SweetAlertDialog mLoadDialog;
    /**
     * The same list object is handed to the adapter and later appended to, so adapter and activity
     * share it.
     */
    private ArrayList<RecommendRecordPojo> mRecommendList;
    private RecommendAdapter mRecommendAdapter;
    /**
     * Holds the "count" from the last reply that had code "0".
     */
    private int allCount;
    private WeakReference<RecommendListActivity> weak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(weak.get());
        setContentView(R.layout.activity_recommend_list);
        getIntent();
        initView(weak.get());
        initData();
        initListener();
    }

    /**
     * The path is relative to the Retrofit base URL. uId comes from the stored "pk_user" value,
     * the session from "pk_session" goes in the token header, and the paging values are sent as
     * query strings.
     */
    public interface Api {
        @GET("mobile/recommend/lstRecommend/{uId}")
        Call<ResponseBody> lstRecommend(@Header("token") String token, @Path("uId") String uId, @Query("pageNumber") String pageNumber, @Query("pageSize") String pageSize);
    }

    private void initData() {
        mRecommendList = new ArrayList<>();
        // The adapter is attached before the request starts, so the list shows empty until the
        // reply arrives.
        mRecommendAdapter = new RecommendAdapter(weak.get(), mRecommendList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(weak.get());
        mRecyRecommend.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyRecommend.setAdapter(mRecommendAdapter);

        getRecommendList();
    }

    /**
     * Requests the same first page, ten records, through xUtils; on code "0" it reads the "data"
     * object, and network errors show a toast.
     */
    private void getRecommendList1() {
        String url = "https://www.jobs-portal.example/mobile/recommend/lstRecommend/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        params.addParameter("pageSize", 10);
        params.addParameter("pageNumber", 1);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {
                        jsonObject.getJSONObject("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

            }
        });
    }

    /**
     * retrofit 网络请求
     */
    private void getRecommendList() {
        // No converter factory is added, so the service returns a raw ResponseBody and the JSON is
        // parsed by hand; Retrofit requires the base URL to end in "/", which the relative path
        // then extends.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://www.jobs-portal.example/").build();
        Api api = retrofit.create(Api.class);
        // Paging is fixed at page "1" and size "10", so only the first ten records are ever
        // requested.
        Call<ResponseBody> call = api.lstRecommend(SharedPreferencesUtils.getString(weak.get(), "pk_session", ""), SharedPreferencesUtils.getString(weak.get(), "pk_user", ""), "1", "10");
        // On Android, Retrofit delivers enqueue callbacks on the main thread, which lets
        // onResponse touch the adapter directly.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject;
                try {
                    ResponseBody body = response.body();
                    // Unsuccessful HTTP responses carry no body
                    if (body == null) {
                        return;
                    }
                    // Reads the whole body as a string, which can only be done once and may throw
                    // IOException.
                    String s = body.string();
                    jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Any code other than "0" leaves the list unchanged without a message.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        allCount = data.optInt("count");

                        JSONArray jsonArray = data.getJSONArray("dataLst");

                        // Each element is turned back into a JSON string and parsed through
                        // JsonUtil with a TypeToken for RecommendRecordPojo.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            RecommendRecordPojo pojo = (RecommendRecordPojo) JsonUtil.fromJson(o.toString(),
                                    new TypeToken<RecommendRecordPojo>() {
                                    }.getType());
                            // Appends rather than replaces, so a second successful call would
                            // leave twenty rows where one left ten.
                            mRecommendList.add(pojo);
                        }
                        mRecommendAdapter.update(mRecommendList);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are only logged; no toast is shown and the list stays as it was.
                t.printStackTrace();
            }
        });
    }

    private void initView(RecommendListActivity mActivity) {
        mLoadDialog = MyDialog.getLoadDialog(mActivity, "正在加载");
        mImgBack = mActivity.findViewById(R.id.img_back);
        mTvDrawMoney = mActivity.findViewById(R.id.tv_drawMoney);
        mRecyRecommend = mActivity.findViewById(R.id.recy_recommend);
    }

    private void initListener() {
        // Only the back image gets a listener; onClick closes the screen for it.
        mImgBack.setOnClickListener(weak.get());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                weak.get().finish();
                break;
        }
    }
}
