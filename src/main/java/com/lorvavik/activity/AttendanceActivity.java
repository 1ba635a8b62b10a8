/*
 * Shows a week of shift slots as seven day rows of toggleable grid cells and collects the slots
 * the user picks, in one of two modes chosen by the "type" extra. In "signup" mode it loads the
 * template for ouId, pre-marks shifts whose ids arrive in the paStrs extra, and the confirm text
 * returns the picked ids to the caller. In any other mode it first fetches the staff member's
 * preferred shift ids into strs, then loads the same template with those pre-marked, and the
 * commit button sends the picked ids back to the server with a PUT. Both load paths end in
 * dealWeek, which fills allDays and binds one adapter per weekday. Toggles flip the click flag on
 * ShiftsPojo objects that allDays also holds, and both submit paths read those flags from allDays.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.Bean.WeekPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.AttendAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.NetUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for the back area, the confirm text and the commit button, all
 * dispatched in onClick by view id.
 */
public class AttendanceActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout image_line;
    private TextView tv_ok;
    private Button btn_commit_change;
    private RelativeLayout line1,line2,line3,line4,line5,line6,line7;
    private MyGridView gv_week1,gv_week2,gv_week3,gv_week4,gv_week5,gv_week6,gv_week7;
    /**
     * Holds the most recently parsed template; it is rebuilt on every successful template load.
     */
    private WeekPojo weekPojo;
    /**
     * ouId and type come from the launching intent; staffId is read only in the non-signup branch
     * and is used in both preference URLs.
     */
    private String ouId,type,staffId;
    /**
     * Preferred shift ids filled by initMyAttData; initMyData uses them to pre-mark cells, so the
     * list must exist before that request's callback runs.
     */
    private List<String> strs;
    /**
     * Ids passed in for signup mode; initData treats null or empty the same way and leaves every
     * cell unmarked.
     */
    private List<String> paStrs;
    /**
     * Full shift list from the last dealWeek call; its entries are the same objects placed in the
     * day lists, so toggles made in the grids show up here when submitting.
     */
    private List<ShiftsPojo> allDays;
    /**
     * One adapter per weekday grid; the click listeners read these fields at click time, so each
     * one refers to whatever adapter dealWeek bound last.
     */
    private AttendAdapter adapter1,adapter2,adapter3,adapter4,adapter5,adapter6,adapter7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        ActivityUtil.activityList.add(this);
        // Views must be looked up before initListener attaches listeners to them.
        initView();
        initListener();
        // Starts empty so initData has a list even when the signup extra is absent; in signup mode
        // the extra replaces it and may be null.
        paStrs = new ArrayList<>();
        Intent intent = getIntent();
        if(intent!=null) {
            ouId = intent.getStringExtra("ouId");
            type = intent.getStringExtra("type");
        }
        // Created before either request starts, because initMyAttData's callback appends to it.
        strs = new ArrayList<>();
        // Any type other than "signup", including a missing one, takes the preference-editing
        // branch.
        if(type!=null&&type.equals("signup")){
            // Unchecked cast of the serializable extra; the signup flow hides the commit button
            // and uses only the confirm text.
            paStrs = (List<String>) intent.getSerializableExtra("paStrs");
            btn_commit_change.setVisibility(View.GONE);
            initData();
        }else{
            staffId = intent.getStringExtra("staffId");
            //隐藏确定按钮
            tv_ok.setVisibility(View.GONE);
            //获取我给班偏好
            initMyAttData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        image_line.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        btn_commit_change.setOnClickListener(this);
    }

    /**
     * GETs the shift template for ouId, sending the session token stored under "pk_session" (empty
     * if none). Status code "0" builds a WeekPojo and renders it. "110" opens the token dialog.
     * Any other code is ignored and leaves the grids empty.
     */
    private void initData() {
        String url = "https://www.shift-planner.example/mobile/scheduleTemplate/getTemplate?ouId="+ouId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AttendanceActivity.this,"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        weekPojo = new WeekPojo();
                        JSONObject object = json.getJSONObject("data");
                        weekPojo.setLastUpdateTime(object.optString("lastUpdateTime"));
                        weekPojo.setEffectiveDate(object.optString("effectiveDate"));
                        List<ShiftsPojo> shiftsPojos = new ArrayList<>();
                        JSONArray array = object.getJSONArray("shifts");
                        // Each element must be a JSON object; fields read with optString become ""
                        // when absent.
                        for (int i = 0; i <array.length() ; i++) {
                            JSONObject object1 = (JSONObject) array.get(i);
                            ShiftsPojo shiftsPojo = new ShiftsPojo();
                            shiftsPojo.setId(object1.optString("id"));
                            // A shift starts selected only if its id appears in paStrs. For
                            // example, paStrs ["a"] with template ids "a" and "b" marks "a" true
                            // and "b" false.
                            if(paStrs!=null&&paStrs.size()>0) {
                                if (paStrs.contains(object1.optString("id"))) {
                                    shiftsPojo.setClick(true);
                                } else {
                                    shiftsPojo.setClick(false);
                                }
                            }else{
                                shiftsPojo.setClick(false);
                            }
                            shiftsPojo.setEndTime(object1.optString("endTime"));
                            shiftsPojo.setIsNext(object1.optString("isNext"));
                            shiftsPojo.setStartTime(object1.optString("startTime"));
                            shiftsPojo.setWeekday(object1.optString("weekday"));
                            shiftsPojos.add(shiftsPojo);
                        }
                        weekPojo.setShifts(shiftsPojos);
                        dealWeek(weekPojo);
                    }else if(code.equals("110")){
                    	MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AttendanceActivity.this,"网络异常!",Toast.LENGTH_SHORT).show();
                Log.d("TAG", "onError");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("TAG", "onCancelled");
            }

            @Override
            public void onFinished() {
                Log.d("TAG", "onFinished");
            }
        });
    }
    /**
     * Same template request and parsing as initData, but it pre-marks shifts from strs, the
     * server-side preferences, instead of paStrs.
     */
    private void initMyData() {
        String url = "https://www.shift-planner.example/mobile/scheduleTemplate/getTemplate?ouId="+ouId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AttendanceActivity.this,"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        weekPojo = new WeekPojo();
                        JSONObject object = json.getJSONObject("data");
                        weekPojo.setLastUpdateTime(object.optString("lastUpdateTime"));
                        weekPojo.setEffectiveDate(object.optString("effectiveDate"));
                        List<ShiftsPojo> shiftsPojos = new ArrayList<>();
                        JSONArray array = object.getJSONArray("shifts");
                        for (int i = 0; i <array.length() ; i++) {
                            JSONObject object1 = (JSONObject) array.get(i);
                            ShiftsPojo shiftsPojo = new ShiftsPojo();
                            shiftsPojo.setId(object1.optString("id"));
                            // If the preference request failed or returned nothing, strs is empty
                            // and every shift starts unselected.
                            if(strs!=null&&strs.size()>0) {
                                if (strs.contains(object1.optString("id"))) {
                                    shiftsPojo.setClick(true);
                                } else {
                                    shiftsPojo.setClick(false);
                                }
                            }else{
                                shiftsPojo.setClick(false);
                            }
                            shiftsPojo.setEndTime(object1.optString("endTime"));
                            shiftsPojo.setIsNext(object1.optString("isNext"));
                            shiftsPojo.setStartTime(object1.optString("startTime"));
                            shiftsPojo.setWeekday(object1.optString("weekday"));
                            shiftsPojos.add(shiftsPojo);
                        }
                        weekPojo.setShifts(shiftsPojos);
                        dealWeek(weekPojo);
                    }else if(code.equals("110")){
                    	MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AttendanceActivity.this,"网络异常!",Toast.LENGTH_SHORT).show();
                Log.d("TAG", "onError");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.d("TAG", "onCancelled");
            }

            @Override
            public void onFinished() {
                Log.d("TAG", "onFinished");
            }
        });
    }
    /**
     * GETs the staff member's preferred shift ids. On status "0" each array element is turned into
     * a string with toString and appended to strs.
     */
    private void initMyAttData(){
        String url = "https://www.shift-planner.example/mobile/staff/getPreferSchedule/"+staffId;
        RequestParams params = new RequestParams(url);
        params.addHeader("token", SharedPreferencesUtils.getString(AttendanceActivity.this,"pk_session",""));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONArray array = json.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            String id = array.get(i).toString();
                            strs.add(id);
                        }
                    }else if(code.equals("110")){
                    	MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AttendanceActivity.this,"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // xUtils calls onFinished after success, error or cancel, so the template always loads
            // after this request settles and sees whatever strs holds by then.
            @Override
            public void onFinished() {
                initMyData();
            }
        });

    }

    /**
     * Splits the template's shifts into seven lists by their weekday tag and binds each non-empty
     * list to its grid. A shift whose weekday matches none of the seven tags stays in allDays but
     * is never shown, so the user cannot toggle it.
     */
    private void dealWeek(WeekPojo weekPojo) {
        allDays = new ArrayList<>();
        allDays = weekPojo.getShifts();
        final List<ShiftsPojo> monday = new ArrayList<>();
        final List<ShiftsPojo> tuesday =  new ArrayList<>();
        final List<ShiftsPojo> wednesday =  new ArrayList<>();
        final List<ShiftsPojo> thursday =  new ArrayList<>();
        final List<ShiftsPojo> friday =  new ArrayList<>();
        final List<ShiftsPojo> saturday =  new ArrayList<>();
        final List<ShiftsPojo> sunday =  new ArrayList<>();
        // For example, a shift with weekday "2_Wednesday" goes into wednesday, which makes row
        // line3 visible and bound to adapter3.
        for (int i = 0; i <allDays.size() ; i++) {
            if("0_Monday".equals(allDays.get(i).getWeekday())){
                monday.add(allDays.get(i));
            }
            else if("1_Tuesday".equals(allDays.get(i).getWeekday())){
                tuesday.add(allDays.get(i));
            }
            else if("2_Wednesday".equals(allDays.get(i).getWeekday())){
                wednesday.add(allDays.get(i));
            }
            else if("3_Thursday".equals(allDays.get(i).getWeekday())){
                thursday.add(allDays.get(i));
            }
            else if("4_Friday".equals(allDays.get(i).getWeekday())){
                friday.add(allDays.get(i));
            }
            else if("5_Saturday".equals(allDays.get(i).getWeekday())){
                saturday.add(allDays.get(i));
            }
            else if("6_Sunday".equals(allDays.get(i).getWeekday())){
                sunday.add(allDays.get(i));
            }
        }
        // An empty day hides its row and leaves its adapter field untouched, so no cells can be
        // clicked on that day.
        if(monday.size()>0){
            line1.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list1 = ListUtil.getShiftsList(monday);
            adapter1 = new AttendAdapter(list1, AttendanceActivity.this);
            gv_week1.setAdapter(adapter1);
        }else{
            line1.setVisibility(View.GONE);
        }
        if(tuesday.size()>0){
            line2.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list2 = ListUtil.getShiftsList(tuesday);
            adapter2 = new AttendAdapter(list2, AttendanceActivity.this);
            gv_week2.setAdapter(adapter2);
        }else{
            line2.setVisibility(View.GONE);
        }
        if(wednesday.size()>0){
            line3.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list3 = ListUtil.getShiftsList(wednesday);
            adapter3 = new AttendAdapter(list3, AttendanceActivity.this);
            gv_week3.setAdapter(adapter3);
        }else{
            line3.setVisibility(View.GONE);
        }
        if(thursday.size()>0){
            line4.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list4 = ListUtil.getShiftsList(thursday);
            adapter4 = new AttendAdapter(list4, AttendanceActivity.this);
            gv_week4.setAdapter(adapter4);
        }else{
            line4.setVisibility(View.GONE);
        }
        if(friday.size()>0){
            line5.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list5 = ListUtil.getShiftsList(friday);
            adapter5 = new AttendAdapter(list5, AttendanceActivity.this);
            gv_week5.setAdapter(adapter5);
        }else{
            line5.setVisibility(View.GONE);
        }
        if(saturday.size()>0){
            line6.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list6 = ListUtil.getShiftsList(saturday);
            adapter6 = new AttendAdapter(list6, AttendanceActivity.this);
            gv_week6.setAdapter(adapter6);
        }else{
            line6.setVisibility(View.GONE);
        }
        if(sunday.size()>0){
            line7.setVisibility(View.VISIBLE);
            List<ShiftsPojo> list7 = ListUtil.getShiftsList(sunday);
            adapter7 = new AttendAdapter(list7, AttendanceActivity.this);
            gv_week7.setAdapter(adapter7);
        }else{
            line7.setVisibility(View.GONE);
        }
        // The day lists are final so these anonymous listeners can capture them. The position a
        // click reports is used as an index into the captured day list, not into the list given to
        // the adapter.
        gv_week1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(monday,adapter1,position);
            }
        });
        gv_week2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(tuesday,adapter2,position);
            }
        });
        gv_week3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(wednesday,adapter3,position);
            }
        });
        gv_week4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(thursday,adapter4,position);
            }
        });
        gv_week5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(friday,adapter5,position);
            }
        });
        gv_week6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(saturday,adapter6,position);
            }
        });
        gv_week7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(sunday,adapter7,position);
            }
        });
    }

    /**
     * Flips the click flag of the shift at position in the given day list, for example false to
     * true on the first tap and back on the second. It then asks the adapter to redraw. Because
     * the day list holds allDays' objects, the submit paths see the new flag.
     */
    private void dealAdp(List<ShiftsPojo> monday, AttendAdapter adapter, int position) {
        if(monday.get(position).isClick()){
            monday.get(position).setClick(false);
        }else{
            monday.get(position).setClick(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the header controls, the seven day rows and their grids. It then gives every grid a
     * transparent selector so the default press highlight is not drawn over the cells.
     */
    private void initView() {
        image_line = (LinearLayout) findViewById(R.id.image_line);
        tv_ok = (TextView) findViewById(R.id.attend_btn);
        btn_commit_change = (Button) findViewById(R.id.btn_commit_change);
        line1 = (RelativeLayout) findViewById(R.id.line1);
        line2 = (RelativeLayout) findViewById(R.id.line2);
        line3 = (RelativeLayout) findViewById(R.id.line3);
        line4 = (RelativeLayout) findViewById(R.id.line4);
        line5 = (RelativeLayout) findViewById(R.id.line5);
        line6 = (RelativeLayout) findViewById(R.id.line6);
        line7 = (RelativeLayout) findViewById(R.id.line7);
        gv_week1 = (MyGridView) findViewById(R.id.gv_week1);
        gv_week2 = (MyGridView) findViewById(R.id.gv_week2);
        gv_week3 = (MyGridView) findViewById(R.id.gv_week3);
        gv_week4 = (MyGridView) findViewById(R.id.gv_week4);
        gv_week5 = (MyGridView) findViewById(R.id.gv_week5);
        gv_week6 = (MyGridView) findViewById(R.id.gv_week6);
        gv_week7 = (MyGridView) findViewById(R.id.gv_week7);
        gv_week1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week4.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week5.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week6.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week7.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Both submit branches first check NetUtil.getNetState and treat a negative value as offline.
     * In that case they only show a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line:
                // The back area closes the screen without setting a result.
                finish();
                break;
            case R.id.attend_btn:
                if(NetUtil.getNetState(this)<0){
                    Toast.makeText(this,"网络似乎开小差了呢，请检查一下网络",Toast.LENGTH_SHORT).show();
                }else {
                    initIn();
                }
                break;
            case R.id.btn_commit_change:
                if(NetUtil.getNetState(this)<0) {
                    Toast.makeText(this, "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                }else{
                    /*更新时间段*/
                    List<ShiftsPojo> list6 = new ArrayList<>();
                    // Gathers the selected shifts in allDays order. If the template never loaded,
                    // allDays is null and nothing is gathered.
                    if(allDays!=null&&allDays.size()>0) {
                        for (int i = 0; i < allDays.size(); i++) {
                            if (allDays.get(i).isClick()) {
                                list6.add(allDays.get(i));
                            }
                        }
                    }
                    // Copies the selected ids into an array, keeping their order.
                    String[] infos1 = new String[list6.size()];//装id 用来更新
                    for (int i = 0; i < list6.size(); i++) {
                        infos1[i] = list6.get(i).getId();
                    }
                    // An empty selection is refused with a prompt rather than sent, so the server
                    // list is never cleared from here.
                    if (infos1.length <= 0) {
                        Toast.makeText(AttendanceActivity.this, "请选择您的给班时间", Toast.LENGTH_SHORT).show();
                    } else {
                        updatePreferSchedule(infos1);
                    }
                }
                break;
        }
    }

    /**
     * PUTs the selected ids to the staff member's preference endpoint. The ids go as a JSON array
     * string in the body parameter "perferSchedule", so ids "a" and "c" are sent as ["a","c"].
     */
    private void updatePreferSchedule(String[] infos1) {
        String url = "https://www.shift-planner.example/mobile/staff/updatePreferSchedule/"+staffId;
        RequestParams params = new RequestParams(url);
        JSONArray list_id = new JSONArray();
        for (int i = 0; i <infos1.length ; i++) {
            list_id.put(infos1[i]);
        }
        params.addBodyParameter("perferSchedule",list_id.toString());
        params.addHeader("token", SharedPreferencesUtils.getString(AttendanceActivity.this,"pk_session",""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getJSONObject("status").optString("code");
                    // Status "0" shows a success toast and "110" opens the token dialog. Any other
                    // code shows nothing before the screen closes.
                    if("0".equals(code)){
                        Toast.makeText(AttendanceActivity.this,"更新出勤计划成功!",Toast.LENGTH_SHORT).show();
                    }else if(code.equals("110")){
                    	MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AttendanceActivity.this,"网络异常!",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                finish();
            }

            // onFinished runs after every outcome, so the screen closes after success, error,
            // cancel or a parse failure alike.
            @Override
            public void onFinished() {
                finish();
            }
        });

    }

    /**
     * Collects the ids of the selected shifts in allDays order. An empty selection only shows a
     * prompt. Otherwise it returns the ids as a String array under "infos" with result code 11 and
     * closes the screen.
     */
    private void initIn() {
        List<ShiftsPojo> list6 = new ArrayList<>();
        if(allDays!=null) {
            for (int i = 0; i <allDays.size(); i++) {
               if(allDays.get(i).isClick()){
                   list6.add(allDays.get(i));
               }
            }
        }
        String[] infos6 = new String[list6.size()];
        for (int i = 0; i <list6.size(); i++) {
           infos6[i]=list6.get(i).getId();
        }
        if(infos6.length<=0){
            Toast.makeText(AttendanceActivity.this,"请选择您的给班时间",Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent();
            intent.putExtra("infos",infos6);
            // Result code 11 together with the "infos" extra is what the caller receives; the back
            // area finishes without them.
            setResult(11,intent);
            finish();
        }
    }
}
