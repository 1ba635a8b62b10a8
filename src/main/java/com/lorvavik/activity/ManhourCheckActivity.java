/*
 * Shows last month's working hours for the unit in ouId and submits them with up to three proof
 * images. initData picks the month, loads the hour records, and draws the list and total in the
 * request's onFinished. Image paths live in picPojos: the selector adds to it, the delete button
 * removes from it and the large-image viewer can replace it. Each change rebuilds picList and the
 * image adapter through handleCommentPicList. Confirm needs at least one image and posts the paths
 * as multipart files, closing the screen only on code 0.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.ManhourPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ManHourAdapter;
import com.lorvavik.adapter.PicAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.monneymodule.CommentLargeImageActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.BitmapUtils;
import com.lorvavik.utils.FileUtils;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PermissionCheckUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 工时填报
 */
public class ManhourCheckActivity extends BaseActivity implements View.OnClickListener, PicAdapter.MyClickListener {

    private TextView tv_page_title;
    private TextView tv_total;
    private ListView lv_manhour;
    private RecyclerView rcv_evidentiary;
    private ManHourAdapter manHourAdapter;
    private PicAdapter picAdapter;
    private ImageView iv_add;
    private LinearLayout ll_back;
    private Button btn_back_change;
    private Button btn_confirm;
    private WeakReference<ManhourCheckActivity> weak;
    private ArrayList<ManhourPojo> manHourList;
    private String ouId;
    /**
     * Cap on proof images; the add button hides at this count, and the selector is allowed only
     * the remaining slots.
     */
    private final int MAX_PIC = 3;
    /**
     * Both this and RESULT_CODE_LARGE_IMAGE are 1, so onActivityResult tells the two apart by
     * result code, not request code.
     */
    private final int REQUEST_CODE_PICTURE = 1;//选择图片的请求码
    private final int RESULT_CODE_LARGE_IMAGE = 1;
    /**
     * File URIs shown by PicAdapter; confirm checks this list, which handleCommentPicList keeps
     * the same size as picPojos.
     */
    private ArrayList<Uri> picList;
    /**
     * Image file paths uploaded by confirm and handed to the selector count and the large-image
     * viewer; getPic creates it empty.
     */
    private ArrayList<String> picPojos;
    private int currentMonth;
    private int currentYear;
    /**
     * Set from the response; it stays 0.0 until a load succeeds, and onFinished shows it either
     * way.
     */
    private double total;
    private SweetAlertDialog loadDialog;
    public static final String KEY_IMAGE_LIST = "imageList";
    public static final String KEY_CURRENT_INDEX = "currentIndex";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manhour_check);

        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);

        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
        }

        initView();
        initData();
        initListener();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_total = (TextView) findViewById(R.id.tv_total);
        lv_manhour = (ListView) findViewById(R.id.lv_manhour);
        rcv_evidentiary = (RecyclerView) findViewById(R.id.rcv_evidentiary);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        btn_back_change = (Button) findViewById(R.id.btn_back_change);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

    }

    private void initData() {
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

        picList = new ArrayList<>();

        // The month shown and queried is the one before now. In January, adding -1 month gives
        // December of the previous year, Calendar.MONTH 11, shown as 12.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentMonth = currentMonth + 1;
        tv_page_title.setText(currentYear + "年" + currentMonth + "月" + "工时");

        manHourList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_evidentiary.setLayoutManager(layoutManager);

        getManHourRecord();
        // picPojos must exist before the listeners set in initListener can fire, since onClick
        // reads its size.
        getPic();
    }


    private void getPic() {
        picPojos = new ArrayList<>();
    }

    private void initListener() {
        ll_back.setOnClickListener(weak.get());
        iv_add.setOnClickListener(weak.get());
        btn_back_change.setOnClickListener(weak.get());
        btn_confirm.setOnClickListener(weak.get());
    }

    /**
     * 根据年月查询工时记录
     */
    private void getManHourRecord() {
        if (loadDialog != null) {
            loadDialog.show();
        }
        String originPath = "https://www.shiftledger.example/mobile/attendanceRecord/workingHoursByMonth/";
        String userId = SharedPreferencesUtils.getString(weak.get(),
                "pk_user", "");
        // The user id from shared preferences ends the path; the unit, year and month go as query
        // parameters.
        String url = originPath + userId;

        RequestParams params = new RequestParams(url);

        params.addHeader("token",
                SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        params.addParameter("ouId", ouId);
        params.addParameter("year", currentYear);
        params.addParameter("month", currentMonth);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject status = json.getJSONObject("status");
                    String success_code = status.optString("code");
                    if (success_code.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        // optDouble yields NaN when total is missing, and that is then shown as
                        // NaN.
                        total = data.optDouble("total");
                        JSONArray listArray = data.getJSONArray("list");
                        // The list is cleared only on code 0, so a failed reload keeps the earlier
                        // rows.
                        manHourList.clear();
                        for (int i = 0; i < listArray.length(); i++) {
                            JSONObject obj = (JSONObject) listArray.get(i);
                            ManhourPojo recordPojo = (ManhourPojo) JsonUtil.fromJson(
                                    obj.toString(),
                                    new TypeToken<ManhourPojo>() {
                                    }.getType());
                            // Records with zero hours and zero minutes are dropped; 0 hours 30
                            // minutes is kept.
                            if (recordPojo.getHours() >0 || recordPojo.getMinutes()>0) {
                                manHourList.add(recordPojo);
                            }
                        }
                    } else if (success_code.equals("110")) {
                        // Code 110 opens the token dialog; any other code changes nothing here.
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            // Runs after success, error or cancel alike, so the total and a new adapter over
            // manHourList are set even when the request failed.
            @Override
            public void onFinished() {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                tv_total.setText(total + "");
                manHourAdapter = new ManHourAdapter(manHourList, weak.get());
                lv_manhour.setAdapter(manHourAdapter);
                manHourAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds picList from the given paths and installs a fresh PicAdapter; every caller passes
     * picPojos itself.
     */
    private void handleCommentPicList(List<String> picUrlList, boolean isDelete) {
        picList.clear();
        // With 2 images the add button shows; with 3 it hides.
        if (picUrlList.size() < MAX_PIC) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }
        for (int i = 0; i < picUrlList.size(); i++) {
            // After a viewer return, the paths are only wrapped as file URIs.
            if (isDelete) {
                picList.add(Uri.parse("file://" + picUrlList.get(i)));
            } else {
                // Otherwise each image is compressed at quality 95 to the path
                // FileUtils.getCachePath gives. The shown URI keeps the original path, and entry i
                // of picPojos is overwritten with that cache path, which is what confirm then
                // uploads. set keeps the list size, so the loop bounds hold.
                String Cache_path = FileUtils.getCachePath(context);
                BitmapUtils.compressImage(picUrlList.get(i), Cache_path, 95);
                picList.add(Uri.parse("file://" + picUrlList.get(i)));
                picPojos.set(i, Cache_path);
            }
        }
        picAdapter = new PicAdapter(picList, weak.get(), weak.get());
        rcv_evidentiary.setAdapter(picAdapter);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * No loading dialog is shown for the submit.
     */
    private void confirm() {
        String originPath = "https://www.shiftledger.example/mobile/attendanceRecord/confirmWorkingHours/";
        String userId = SharedPreferencesUtils.getString(weak.get(),
                "pk_user", "");
        String url = originPath + userId;

        RequestParams params = new RequestParams(url);
        params.setMultipart(true);

        params.addParameter("ouId", ouId);
        params.addParameter("year", currentYear);
        params.addParameter("month", currentMonth);
        // Images go as parts files0, files1 and so on, one per entry of picPojos.
        for (int i = 0; i < picPojos.size(); i++) {
            params.addBodyParameter("files" + i, new File(picPojos.get(i)));
        }
        params.addHeader("token",
                SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            // Per-request flag written in onSuccess and read in onFinished, which runs after it.
            private boolean confirmed;

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    JSONObject status = json.getJSONObject("status");
                    String success_code = status.optString("code");
                    if (success_code.equals("0")) {
                        json.getJSONObject("data");
                        confirmed = true;
                    } else if (success_code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), "提交失败!", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(weak.get(), "提交失败!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The screen closes only once the hours are confirmed.
                if (confirmed) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_add:
                // Without the camera and storage permissions, the selector is not opened.
                if (PermissionCheckUtil.checkCameraAndExternalStoragePermission(weak.get())) {
                    // The selector is limited to the free slots: with one image already chosen, it
                    // allows two.
                    MultiImageSelector.create()
                            .showCamera(false)
                            .count(MAX_PIC - picPojos.size())
                            .start(weak.get(), REQUEST_CODE_PICTURE);
                }
                break;
            case R.id.btn_back_change:
                finish();
                break;
            case R.id.btn_confirm:
                // picList mirrors picPojos here, so this means no image has been chosen.
                if (picList.size()<1){
                    Toast.makeText(weak.get(), "请至少上传一张考勤证明材料图片", Toast.LENGTH_SHORT).show();
                } else {
                    confirm();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // The delete button's tag holds its index in picPojos; the remaining images are
                // then rebuilt with isDelete false, so they go through compression again.
                int position = (int) v.getTag();
                picPojos.remove(position);
                handleCommentPicList(picPojos, false);
                break;
            case R.id.iv_show:
                Integer index = (Integer) v.getTag();
                Intent intent = new Intent(context, CommentLargeImageActivity.class);
                intent.putExtra(KEY_CURRENT_INDEX, index);
                // The viewer gets the path list and the tapped index; a return with result code 1
                // hands back a list that replaces picPojos.
                intent.putStringArrayListExtra(KEY_IMAGE_LIST, picPojos);
                startActivityForResult(intent, RESULT_CODE_LARGE_IMAGE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK matters only for the picker request, whose selected paths from the
        // select_result extra are appended to picPojos.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICTURE:
                    List<String> picUrlList = data.getStringArrayListExtra("select_result");
                    picPojos.addAll(picUrlList);
                    handleCommentPicList(picPojos, false);
                    break;
                default:
                    break;
            }
        } else {
            // A result code of 1 from any request is read as the viewer handing back its path
            // list.
            if (resultCode == 1) {
                picPojos = data.getStringArrayListExtra(KEY_IMAGE_LIST);
                // picPojos now holds the viewer's list, which is shown without compression.
                handleCommentPicList(picPojos, true);
            }
        }
    }
}
