/*
 * Lists an organisation's training materials fetched page by page from the server, opens or
 * downloads them on tap, and lets the staff member mark training as finished.
 * gettrainingMaterialsFromNet loads a page into trainList, and its onFinished rebuilds
 * newTrainList and a fresh adapter, then calls checkTrainFinished to decide whether the finish
 * panel shows. Pull to refresh resets index to 1 and load-more advances it; both reuse the same
 * fetch, and isComplete blocks a refresh while one is pending. Documents are downloaded into an
 * ouId folder under the app base path and then opened, while videos download in the background as
 * the player opens. The read checkbox can be ticked only once every listed file exists locally,
 * and ticking it enables the button that sends the finish request.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.TrainPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.TrainAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.base.DoWorkFactory;
import com.lorvavik.base.IUserTips;
import com.lorvavik.base.IWork;
import com.lorvavik.base.ParamProgressDialog;
import com.lorvavik.base.UserTipsFactory;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.CallOtherOpeanFile;
import com.lorvavik.utils.DownloadFile;
import com.lorvavik.utils.FileUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TrainActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private String TAG = "TrainActivity";
    private TrainAdapter adapter;
    /**
     * Most view and listener calls below go through this reference to the activity rather than
     * using this directly.
     */
    private WeakReference<TrainActivity> weak;
    private LinearLayout ll_back_train;
    private XListView train_list;
    private TextView no_train_content;
    private LinearLayout ll_finish;
    /**
     * Every item fetched so far across pages, in arrival order; it is cleared when page 1 is
     * fetched again, and the read toggle checks it.
     */
    private List<TrainPojo> trainList;
    /**
     * What the adapter shows and what item clicks index into, rebuilt from trainList by ListUtil
     * after each non-empty load; it stays null until such a load finishes.
     */
    private List<TrainPojo> newTrainList;
    /**
     * One-based page number sent as pageNumber; with the page size of 10 it drives the paging
     * arithmetic, so the size in the request and the 10s in the checks must change together.
     */
    private int index = 1;
    /**
     * Total item count taken from the server's data.count, used to decide whether another page
     * exists.
     */
    private int allCount = 10;
    /**
     * False while a list request started by a refresh is pending; it is set back to true only in
     * the list request's onFinished, in both of its branches.
     */
    private boolean isComplete = false;
    private String ouId;
    private String staffId;
    private LinearLayout ll_read;
    private ImageView iv_read;
    private Button finish_btn;
    /**
     * Local state of the read checkbox; it becomes true only after every item was found
     * downloaded, and it gates the finish button.
     */
    private boolean imFinish;
    /**
     * Server's finished flag from checkTrainFinished; if that request fails it keeps its previous
     * value, false at start, so the finish panel stays visible.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_train);
        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            staffId = intent.getStringExtra("staffId");
        }
        // trainList must exist before initData, since the request callbacks read and clear it.
        trainList = new ArrayList<>();
        // Views and the base path are set up before the first request so that its callbacks can
        // update the list and build file paths.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ll_back_train = (LinearLayout) weak.get().findViewById(R.id.ll_back_train);
        ll_finish = (LinearLayout) weak.get().findViewById(R.id.ll_finish);
        ll_read = (LinearLayout) weak.get().findViewById(R.id.ll_read);
        iv_read = (ImageView) weak.get().findViewById(R.id.iv_read);
        finish_btn = (Button) weak.get().findViewById(R.id.finish_btn);
        train_list = (XListView) weak.get().findViewById(R.id.train_list);
        no_train_content = (TextView) weak.get().findViewById(R.id.no_train_content);
        // Load-more stays off until a loaded page shows that more items remain.
        train_list.setPullLoadEnable(false);
        train_list.setPullRefreshEnable(true);
        train_list.setXListViewListener(weak.get());
        // Sets the base that every local file path below is built from via getAppBasePath, so it
        // must run before any download or lookup.
        AppPath.setBasePath(TrainActivity.this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        gettrainingMaterialsFromNet();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // The back row, read checkbox and finish button all route to onClick.
        ll_back_train.setOnClickListener(weak.get());
        ll_read.setOnClickListener(weak.get());
        finish_btn.setOnClickListener(weak.get());
        train_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the newTrainList index, so position 1 opens
                // its first entry.
                final TrainPojo pojo = newTrainList.get(position - 1);
                // DOC, PPT and PDF items are opened from local storage when present and otherwise
                // downloaded first; the local copy lives at base path + ouId + "/" + srcName,
                // while the remote file is addressed by fileName.
                if ("DOC".equals(pojo.getType()) || "PPT".equals(pojo.getType()) || "PDF".equals(pojo.getType())) {
                    String url = "http://files.example/" + pojo.getFileName();
                    if (!FileUtil.isDownload(AppPath.getAppBasePath() + ouId + "/" + pojo.getSrcName())) {
                        // Without a connection only a dismissible alert is shown and nothing is
                        // downloaded.
                        if (!JCUtils.isNetConnected(weak.get())) {
                            final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), "网络似乎开小差了，请检查一下网络");
                            confirmDialog.show();
                            confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    confirmDialog.dismiss();
                                }
                            });
                        } else {
                            // Downloads in the background and opens the file once the work
                            // delivers its name.
                            downloadOfficeFile(weak.get(), url, ouId + "/" + pojo.getSrcName());
                        }
                    } else {
                        String path = AppPath.getAppBasePath() + ouId + "/" + pojo.getSrcName();
                        File file = new File(path);
                        try {
                            // Any exception while opening the local file ends in a short error
                            // toast.
                            new CallOtherOpeanFile().openFile(weak.get(), file);
                        } catch (Exception e) {
                            Toast.makeText(weak.get(), "加载错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // For videos the player starts whether or not the file is local; when it is
                    // missing and the device is online, a background download starts at the same
                    // time, and when offline only the alert appears before the player opens.
                    if ("VIDEO".equals(pojo.getType())) {
                        String url = "http://files.example/" + pojo.getFileName();
                        if (!FileUtil.isDownload(AppPath.getAppBasePath() + ouId + "/" + pojo.getSrcName())) {
                            if (!JCUtils.isNetConnected(weak.get())) {
                                final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), "网络似乎开小差了，请检查一下网络");
                                confirmDialog.show();
                                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        confirmDialog.dismiss();
                                    }
                                });
                            } else {
                                downloadVideoFile(weak.get(), url, ouId + "/" + pojo.getSrcName());
                            }
                        }
                        Intent intent1 = new Intent(weak.get(), VideoViewActivity.class);
                        intent1.putExtra("title", pojo.getTitle());
                        intent1.putExtra("desc", pojo.getDesc());
                        intent1.putExtra("fileName", pojo.getFileName());
                        intent1.putExtra("srcName", pojo.getSrcName());
                        intent1.putExtra("ouId", ouId);
                        startActivity(intent1);
                    } else {
                        // Any other type only shows an unsupported-format toast.
                        Toast.makeText(weak.get(), "文件格式不支持", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 点击事件回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_train:
                weak.get().finish();
                break;
            case R.id.ll_read:
                // Unticking always succeeds and disables the finish button again; ticking is
                // refused with a dialog as soon as one item in trainList has no local file, which
                // leaves the checkbox unticked.
                if (imFinish) {
                    iv_read.setBackgroundResource(R.drawable.ovalp);
                    finish_btn.setBackgroundColor(Color.GRAY);
                    finish_btn.setEnabled(false);
                    imFinish = false;
                } else {
                    for (TrainPojo trainPojo : trainList) {
                        if (!FileUtil.isDownload(AppPath.getAppBasePath() + ouId + "/" + trainPojo.getSrcName())) {
                            MyDialog.getConfirmDialog(weak.get(), "请认真阅读完所有培训资料后再进行此操作").show();
                            return;
                        }
                    }
                    iv_read.setBackgroundResource(R.drawable.checked);
                    finish_btn.setBackgroundColor(Color.parseColor("#50BEBF"));
                    finish_btn.setEnabled(true);
                    imFinish = true;
                }
                break;
            case R.id.finish_btn:
                // Sends the finish request; the button is enabled only after the read checkbox was
                // ticked.
                finishTrain();
                break;
        }

    }

    /**
     * 从网络中获取培训材料列表
     */
    public void gettrainingMaterialsFromNet() {
        // Requests page index with a fixed page size of 10, using the stored pk_session token as
        // the token header, or an empty string when none is stored.
        RequestParams params = new RequestParams("https://api.example/mobile/trainingMaterials/lstTrain");
        params.addParameter("ouId", ouId);
        params.addParameter("pageNumber", index);
        params.addParameter("pageSize", 10);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A first-page load replaces the accumulated list instead of appending to it.
                    if (index == 1 && trainList.size() > 0) {
                        trainList.clear();
                    }
                    JSONObject json = new JSONObject(result);
                    String body_code = json.getJSONObject("status").optString("code");
                    // Only status code 0 carries data; code 110 shows the token dialog and leaves
                    // the list unchanged, and other codes are ignored.
                    if (body_code.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        allCount = data.optInt("count");
                        JSONArray results = data.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject object = (JSONObject) results.get(i);
                            TrainPojo trainPojo = (TrainPojo) JsonUtil.fromJson(object.toString(), new TypeToken<TrainPojo>() {
                            }.getType());
                            System.out.println(TAG + object.toString());
                            // Items already present by TrainPojo equality are skipped, so an item
                            // returned again on a later page is not listed twice.
                            if (!trainList.contains(trainPojo)) {
                                trainList.add(trainPojo);
                            }
                        }
                    } else if (body_code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    train_list.stopRefresh();
                    train_list.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                // Rolls back the page counter advanced by onLoadMore so that the same page is
                // requested again next time.
                if (index > 1) {
                    index--;
                }
                // When nothing has been loaded, the empty text replaces the list.
                if (trainList.isEmpty()) {
                    train_list.setVisibility(View.GONE);
                    no_train_content.setVisibility(View.VISIBLE);
                }
                train_list.stopRefresh();
                train_list.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation shows the empty text even if items were loaded earlier.
                train_list.setVisibility(View.GONE);
                no_train_content.setVisibility(View.VISIBLE);
                train_list.stopRefresh();
                train_list.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // With items present this refreshes the finish state and rebuilds the adapter;
                // otherwise it hides both the list and the finish panel and shows the empty text.
                if (trainList.size() > 0) {
                    checkTrainFinished();
                    train_list.setVisibility(View.VISIBLE);
                    no_train_content.setVisibility(View.GONE);
                    // Another page exists when the total exceeds the items covered so far: with
                    // allCount 25, page 1 enables load-more because 25 > 10, while on page 3 the
                    // check 25 > 30 fails and the footer reports no more records.
                    if (allCount > index * 10) {
                        train_list.setPullLoadEnable(true);
                    } else {
                        train_list.setFooterText("已无更多记录");
                        train_list.setPullLoadEnableLoadmore(false);
                    }
                    isComplete = true;
                    newTrainList = ListUtil.getTrainList(trainList);
                    // A new adapter is built over the rebuilt list on every load; setSelection
                    // then moves to row (index - 1) * 10 + 1, for example 21 for page 3, the first
                    // row of the newest page.
                    adapter = new TrainAdapter(weak.get(), ouId, newTrainList);
                    train_list.setAdapter(adapter);
                    train_list.setSelection((index - 1) * 10 + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    isComplete = true;
                    train_list.setVisibility(View.GONE);
                    ll_finish.setVisibility(View.GONE);
                    no_train_content.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 检查用户是否培训完成
     */
    public void checkTrainFinished() {
        // Asks the server whether staffId has finished training; the answer is kept in finished
        // and applied to the finish panel in onFinished.
        String url = "https://api.example/mobile/staff/checkTrainFinished/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String body_code = json.getJSONObject("status").optString("code");
                    if (body_code.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        finished = data.optBoolean("finished");
                    } else if (body_code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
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
                // Hides the finish panel when finished is true and shows it otherwise; after a
                // failed request this uses the earlier value.
                if (finished) {
                    ll_finish.setVisibility(View.GONE);
                } else {
                    ll_finish.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 培训结束
     */
    public void finishTrain() {
        // Marks training as finished for staffId with a PUT; on status 0 it rechecks the state, so
        // the panel hides once the server reports finished.
        String url = "https://api.example/mobile/staff/finishTrain/" + staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String body_code = json.getJSONObject("status").optString("code");
                    if (body_code.equals("0")) {
                        checkTrainFinished();
                    } else if (body_code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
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
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // A refresh while the list request of an earlier refresh is still pending is refused with
        // a toast.
        if (isComplete) {
            isComplete = false;
            // Resetting to page 1 makes the next successful response clear trainList before
            // refilling it.
            index = 1;
            initData();
            // the adapter only exists once a non-empty list has been loaded
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The refresh time is the current epoch milliseconds as a string.
            train_list.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Indicators stop at once while the request itself continues asynchronously.
        train_list.stopRefresh();
        train_list.stopLoadMore();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // The page counter moves ahead before the check: with allCount 25, moving to page 3 passes
        // because 25 > 20, while with allCount 20 it fails and load-more is switched off.
        index++;
        if (allCount > index * 10 - 10) {
            train_list.setPullLoadEnable(true);
            initData();
        } else {
            train_list.setFooterText("已无更多记录");
            train_list.setPullLoadEnableLoadmore(false);
        }
        train_list.stopRefresh();
        train_list.stopLoadMore();
    }

    /**
     * 判断文件是否位于应用目录内
     */
    private static boolean isInAppBasePath(String name) {
        try {
            // Both paths are canonicalised so that "." and ".." segments in name are resolved
            // before comparing, and the separator appended to the base stops a sibling directory
            // such as the base name followed by "2" from matching; any IOException counts as
            // outside.
            String base = new File(AppPath.getAppBasePath()).getCanonicalPath();
            String target = new File(AppPath.getAppBasePath() + name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载Office文件
     */
    private void downloadOfficeFile(Context context, final String url, final String name) {
        IWork<String> iWork = new IWork<String>() {

            @Override
            public String onWork() throws Exception {
                // Names that resolve outside the app base path are refused by throwing, so nothing
                // is downloaded for them.
                if (!isInAppBasePath(name)) {
                    throw new IOException("invalid file name: " + name);
                }
                String filePath = AppPath.getAppBasePath() + name;
                // The download is skipped if the file is already present, and the name is then
                // returned so that onNext can open it.
                if (!FileUtil.isDownload(filePath)) {
                    DownloadFile.download(weak.get(), url, filePath);
                }
                return name;
            }

            @Override
            public int onPre() {
                return 0;
            }

            @Override
            public int onLoading() {
                return 0;
            }

            @Override
            public int onNext(String s) {
                // An empty name shows a load-failure toast instead of opening anything.
                if (s.isEmpty()) {
                    Toast.makeText(weak.get(), "加载失败", Toast.LENGTH_SHORT).show();
                    return 0;
                }
                String path = AppPath.getAppBasePath() + s;
                File file = new File(path);
                try {
                    new CallOtherOpeanFile().openFile(weak.get(), file);
                } catch (Exception e) {
                    Toast.makeText(weak.get(), "加载错误", Toast.LENGTH_SHORT).show();
                }
                return 0;
            }

            @Override
            public int onError(Throwable throwable) {
                return 0;
            }

            @Override
            public int onCompleted() {
                // adapter is set here because downloads start only from item clicks, which read
                // newTrainList, and that list is assigned together with the adapter.
                adapter.notifyDataSetChanged();
                return 0;
            }
        };
        // The default tips implementation shows a progress dialog while the download runs.
        IUserTips iUserTips = UserTipsFactory.getIUserTipsDefault();
        iUserTips.setContext(weak.get());
        iUserTips.init(new ParamProgressDialog("提示", "正在下载文件!"));
        DoWorkFactory.getIDoWork().onDoWork(iWork, iUserTips);
    }

    /**
     * 下载视频文件
     */
    private void downloadVideoFile(Context context, final String url, final String name) {
        // Mirrors the document download, but it passes no user tips and opens nothing afterwards,
        // because the click handler has already started the player.
        IWork<String> iWork = new IWork<String>() {

            @Override
            public String onWork() throws Exception {
                if (!isInAppBasePath(name)) {
                    throw new IOException("invalid file name: " + name);
                }
                String filePath = AppPath.getAppBasePath() + name;
                if (!FileUtil.isDownload(filePath)) {
                    DownloadFile.download(weak.get(), url, filePath);
                }
                return name;
            }

            @Override
            public int onPre() {
                return 0;
            }

            @Override
            public int onLoading() {
                return 0;
            }

            @Override
            public int onNext(String s) {
                return 0;
            }

            @Override
            public int onError(Throwable throwable) {
                return 0;
            }

            @Override
            public int onCompleted() {
                adapter.notifyDataSetChanged();
                return 0;
            }
        };
        DoWorkFactory.getIDoWork().onDoWork(iWork, null);
    }

}
