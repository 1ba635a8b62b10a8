/*
 * Lets the current user ask another employee to take over one of their shifts. onCreate reads the
 * schedule id, unit id (ouId), the shift to hand over and a history list from the launching
 * Intent. initView then fills the shift header and history list, while initData fetches the unit's
 * staff and upserts them into the local employee table. Tapping the picker opens
 * WorkerListActivity with request code 6, and onActivityResult stores the chosen EmpPojo in
 * selectEmp and shows its card. Confirm proceeds only once selectEmp is set, and dealConfrim posts
 * the change request, finishing the screen when the status code is "0".
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.R;
import com.lorvavik.adapter.EmpHisAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ButtonUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.RoundImageView;
import com.lorvavik.view.ScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles clicks on the back bar, the confirm bar and the picker field; initView wires all three
 * to this listener.
 */
public class ReMeWorkActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout image_line;
    private LinearLayout confrim_line;

    private TextView re_week_tv;
    private TextView re_day_tv;
    private TextView re_delayed_tv;
    private TextView pre_et;

    private ScrollListView rep_history_lv;

    private TextView num_tv;
    private RoundImageView emp_head_img;
    private TextView emp_name_tv;
    private LinearLayout base_line;
    private SweetAlertDialog mDialog;//加载的Dialog

    private TextView tv_confrim;

    /**
     * The substitute chosen in WorkerListActivity. It stays null until a result with code 5
     * arrives, and any non-cancel result that does not match resets it to null, which blocks
     * confirm.
     */
    private EmpPojo selectEmp;
    private String scheduleId;
    private String ouId;

    private LinearLayout ll_no_record;
    //要换班的班  开始结束时间
    private ShiftsDetailBean shiftsDetailBean;

    /**
     * Self-reference through which every method here gets its Context for views, toasts, dialogs
     * and preferences, including inside the network callbacks.
     */
    private WeakReference<ReMeWorkActivity> weak;
    /**
     * Replaced by the Intent's "newPojos" extra whenever an Intent is present, so this empty list
     * survives only if getIntent returns null; initView filters it through ListUtil.getEmpHisList.
     */
    private List<MeRepWorkPojo> newPojos;//中转
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_me_work);
        // Registers this screen in ActivityUtil's shared list of open activities.
        ActivityUtil.activityList.add(ReMeWorkActivity.this);
        weak=new WeakReference<ReMeWorkActivity>(ReMeWorkActivity.this);
        newPojos=new ArrayList<>();

        Intent intent=getIntent();
        if (intent !=null){
            scheduleId = intent.getStringExtra("scheduleId");
            ouId = intent.getStringExtra("ouId");
           // The shift being handed over. initView reads its weekday, date and times, and
           // dealConfrim sends its id.
           shiftsDetailBean=(ShiftsDetailBean)intent.getSerializableExtra("ShiftsDetailBean");
            newPojos = (List<MeRepWorkPojo>) intent.getSerializableExtra("newPojos");
        }

        // initView runs before initData so the views exist before any callback can fire; initData
        // itself only writes the database and shows toasts.
        if (weak.get() !=null){
            initView(weak.get());
            //获取上班 所有人 得头像
            initData();
        }
    }

    //获取上班 所有人 得头像
    private void initData(){
        // Fetches every staff member of the unit given by ouId, sending the session token stored
        // under preference key pk_session as a header.
        String url = "https://www.worktime.example/mobile/staff/getStaffsByOuId/" + ouId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CityDbHelper helper = null;
                SQLiteDatabase db = null;
                try {
                    // All writes go through the shared CityDbHelper. Synchronizing on it
                    // serializes this block with any other code that locks the same helper, and
                    // the isOpen check reopens a handle that was closed elsewhere.
                    helper = CityDbHelper.getInstance(weak.get());
                    db = helper.getWritableDatabase();
                    synchronized (helper) {
                        if (!db.isOpen())
                            db = helper.getWritableDatabase();
                        //开启事务
                        db.beginTransaction();
                        // The transaction is opened before the response is parsed, so a
                        // JSONException can arrive while it is still open; the catch block checks
                        // inTransaction for that case.
                        JSONObject object = new JSONObject(result);
                        JSONObject statusObj = object.getJSONObject("status");
                        String status = statusObj.optString("code");
                        // Code "0" means a data array is present and each element is upserted by
                        // uid. Code "110" opens MyDialog's token dialog, and any other code writes
                        // nothing.
                        if (status.equals("0")) {
                            JSONArray array = object.getJSONArray("data");
                            Cursor cursor = null;
                            //循环遍历数据写入数据库
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                // Upsert keyed on uid: an existing row has its ouId, avatar, name
                                // and mobile overwritten, otherwise a new row is inserted. For
                                // example, two entries with the same uid in one response leave a
                                // single row holding the later entry's values.
                                cursor = db.rawQuery("select * from employee where uid = ?", new String[]{jsonObject.getString("uid")});
                                if (cursor != null && cursor.getCount() > 0) {
                                    db.execSQL("update employee set ouId = ?,avatar = ?, name = ?,mobile = ? where uid = ?", new Object[]{
                                            ouId, jsonObject.getString("avatar"), jsonObject.getString("name"), jsonObject.getString("mobile"), jsonObject.getString("uid")
                                    });
                                } else {
                                    db.execSQL("insert into employee (ouId,uid,avatar,name,mobile) values(?,?,?,?,?)", new Object[]{
                                            ouId, jsonObject.getString("uid"), jsonObject.getString("avatar"), jsonObject.getString("name"), jsonObject.getString("mobile")
                                    });
                                }
                                // The cursor is closed on every iteration before the next rawQuery
                                // reassigns it.
                                if (cursor != null) {
                                    cursor.close();
                                }

                            }
                        } else if (status.equals("110")) {
                            MyDialog.getTokenDialog(weak.get());
                        }
                        // Reached for every status code, so the database is handed to closeDb
                        // whether or not anything was written.
                        DaoConfig.closeDb(null, db, true);
                    }
                } catch (JSONException e) {
                    // A malformed response skips closeDb, so the open transaction is ended here
                    // without setTransactionSuccessful, which rolls back any rows written before
                    // the failure.
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                        db.close();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only network errors are reported to the user; onCancelled and onFinished do
                // nothing.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Looks up the views on the given activity, fills the shift header from shiftsDetailBean,
     * builds the history list and wires the three click targets.
     */
    private  void initView(ReMeWorkActivity activity){
        num_tv = (TextView) activity.findViewById(R.id.num_tv);
        emp_name_tv = (TextView) activity.findViewById(R.id.emp_name_tv);
        emp_head_img = (RoundImageView) activity.findViewById(R.id.emp_head_img);
        base_line = (LinearLayout) activity.findViewById(R.id.base_line);
        ll_no_record = (LinearLayout) activity.findViewById(R.id.ll_no_record);
        tv_confrim = (TextView) activity.findViewById(R.id.tv_confrim);
        image_line=(LinearLayout)activity.findViewById(R.id.image_line);
        confrim_line=(LinearLayout)activity.findViewById(R.id.confrim_line);
        re_week_tv =(TextView)activity.findViewById(R.id.re_week_tv);
        re_day_tv=(TextView)activity.findViewById(R.id.re_day_tv);
        re_delayed_tv=(TextView)activity.findViewById(R.id.re_delayed_tv);
        pre_et=(TextView) activity.findViewById(R.id.pre_et);

        rep_history_lv=(ScrollListView) activity.findViewById(R.id.rep_history_lv);
        if (shiftsDetailBean !=null) {
            // Weekday strings take the form index_EnglishName. Any value outside Monday to
            // Saturday, including unexpected ones, shows 周日.
            if (shiftsDetailBean.getWeekday().equals("0_Monday")){
                re_week_tv.setText("周一");
            }else if (shiftsDetailBean.getWeekday().equals("1_Tuesday")){
                re_week_tv.setText("周二");
            }else if (shiftsDetailBean.getWeekday().equals("2_Wednesday")) {
                re_week_tv.setText("周三");
            }else if (shiftsDetailBean.getWeekday().equals("3_Thursday")){
                re_week_tv.setText("周四");
            }else if (shiftsDetailBean.getWeekday().equals("4_Friday")){
                re_week_tv.setText("周五");
            }else if (shiftsDetailBean.getWeekday().equals("5_Saturday")){
                re_week_tv.setText("周六");
            }else {
                re_week_tv.setText("周日");
            }
            // Characters 8 and 9 of currentDay are taken as the day of the month, so a value
            // shaped like yyyy-MM-dd yields its last two digits. A value shorter than ten
            // characters throws StringIndexOutOfBoundsException.
            String day = shiftsDetailBean.getCurrentDay().substring(8,10);
            re_day_tv.setText(day);
            re_delayed_tv.setText(shiftsDetailBean.getStartTime()+" - "+shiftsDetailBean.getEndTime());
        }

        // The list shows when the filtered history has entries. An empty list hides it and shows
        // the no-record hint instead.
        rep_history_lv.setVisibility(View.VISIBLE);
        ll_no_record.setVisibility(View.GONE);
        // The filtered list, not newPojos itself, decides both the adapter contents and which of
        // the two views below is visible.
        List<MeRepWorkPojo> newList=ListUtil.getEmpHisList(newPojos);
        if (newList.size()>0){
            EmpHisAdapter adapter=new EmpHisAdapter(activity,newList);
            rep_history_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            ll_no_record.setVisibility(View.VISIBLE);
            rep_history_lv.setVisibility(View.GONE);
        }

        image_line.setOnClickListener(this);
        confrim_line.setOnClickListener(this);
        pre_et.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line:
                // The back bar closes the screen without setting a result.
                weak.get().finish();
                break;

            case R.id.confrim_line:
                //确认
                if (selectEmp !=null){
                    //防止多次点击
                    ButtonUtil.disabledView(confrim_line);
                    dealConfrim();
                }else {
                    // No substitute has been chosen yet, so nothing is sent.
                    Toast.makeText(weak.get(),"请选择替班人!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.pre_et:
                // Opens the worker picker with the unit, shift and schedule; its answer returns to
                // onActivityResult under request code 6.
                Intent intent1 = new Intent(weak.get(), WorkerListActivity.class);
                intent1.putExtra("ouId", ouId);
                intent1.putExtra("shiftsDetailBean",shiftsDetailBean);
                intent1.putExtra("scheduleId", scheduleId);
                startActivityForResult(intent1, 6);
                break;
        }
    }

    /**
     * Posts the change request with the applicant read from preference key pk_user, the unit, the
     * schedule, the shift id and the chosen substitute's uid. It needs both selectEmp and
     * shiftsDetailBean to be non-null, but onClick checks only selectEmp.
     */
    private void dealConfrim() {
        // The bar stays disabled until onFinished, which xUtils calls once the request ends, so
        // this screen has one request in flight at a time.
        confrim_line.setEnabled(false);
        mDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
        mDialog.show();
        RequestParams params=new RequestParams("https://www.worktime.example/mobile/scheduleChange/add");
        params.addBodyParameter("applicant", SharedPreferencesUtils.getString(weak.get(),"pk_user",""));//申请人
        params.addBodyParameter("ouId", ouId);//部门ouId
        params.addBodyParameter("scheduleId", scheduleId);//排班scheduleId
        params.addBodyParameter("shiftId", shiftsDetailBean.getId());//所换班次的id
        params.addBodyParameter("reason", "I have something to eat in morning ! ");//换班原因
        params.addBodyParameter("target", selectEmp.getUid());//目标员工
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    JSONObject statusObj=object.getJSONObject("status");
                    String status=statusObj.optString("code");
                    // The loading dialog is dismissed for every parsed response, before the code
                    // is checked.
                    if (mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    // Only code "0" closes the screen. Code "110" opens the token dialog, and any
                    // other code keeps the screen open with a failure toast so the user can retry.
                    if (status.equals("0")){
                        if (mDialog!=null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        Toast.makeText(weak.get(),"提交成功!", Toast.LENGTH_SHORT).show();
                        weak.get().finish();
                    }else if (status.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        Toast.makeText(weak.get(),"提交失败!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparseable response only dismisses the dialog and shows no toast.
                    if (mDialog!=null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mDialog!=null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(),"网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mDialog!=null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // Re-enables confirm after any outcome; on success the activity is already
                // finishing.
                confrim_line.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED leaves the earlier selection and card untouched. Any
        // other mismatch clears the selection and hides the card.
        if (resultCode != RESULT_CANCELED){
            // Only request code 6 together with result code 5 and non-null data carries a
            // selection. For example, request 6 with result 5 but null data falls to the else
            // branch and clears selectEmp.
            if (requestCode == 6 && resultCode == 5 && data !=null) {
                selectEmp = (EmpPojo) data.getSerializableExtra("selectEmp");
                // White text on the confirm label marks it as ready once a substitute is shown.
                tv_confrim.setTextColor(0xffffffff);
                base_line.setVisibility(View.VISIBLE);
                //图片的配置
                ImageLoaderConfiguration imageConfig = ImageLoaderUtil.getImageConfig(weak.get());
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(imageConfig);
                ImageViewAware imageAware = new ImageViewAware(emp_head_img);
                // The avatar key is appended to the avatar host with an image-processing style
                // query. That URL is used only when the key is non-empty; otherwise the default
                // photo drawable is shown.
                String PHOTO_URL = "http://avatars.worktime.example/" + selectEmp.getAvatar() + "?x-oss-process=style/avatar";
                if (!TextUtils.isEmpty(selectEmp.getAvatar())) {
                    imageLoader.displayImage(PHOTO_URL, imageAware, ImageLoaderUtil.getOptions());
                } else {
                    emp_head_img.setImageResource(R.drawable.mine_photo_nor);
                }
                emp_name_tv.setText(selectEmp.getName());
                // The number view shows the substitute's mobile.
                num_tv.setText(selectEmp.getMobile());
            }else {
                selectEmp =null;
                base_line.setVisibility(View.GONE);
            }

        }
    }
}
