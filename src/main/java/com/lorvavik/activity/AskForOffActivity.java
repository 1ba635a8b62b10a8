/*
 * Shows a form for submitting either a leave request or an overtime request, chosen by the "kind"
 * intent extra ("offWork" or "addWork"), and sends it for the organisation id passed as "ouId".
 * initView adapts the visible fields to the kind and registers this activity as click listener and
 * text watcher on the inputs. onTextChanged keeps the length field (days or hours) in step with
 * the picked dates and times. The commit button goes through dealCommit to dealOff or dealOver.
 * Each checks the fields, then POSTs through xUtils with the user id appended to the URL and the
 * session token in a header, and reacts to the returned status code.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AskForOffActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    /**
     * Self-reference through which the UI calls below reach the activity, including those made
     * from the network callbacks.
     */
    private WeakReference<AskForOffActivity> weak;
    private TextView start_off_date,start_off_time,end_off_date,end_off_time,off_work_delay,title_tv,off_delay_title;
    private EditText off_work_reason;
    private LinearLayout image_line;
    private Button off_work_commit;
    private View view1,view2;
    private String kindStr;// 请假offWork,加班addWork
    private String ouId;// 组织id
    /**
     * Loading dialog created once in onCreate, shown while a submission is in flight and dismissed
     * in onFinished.
     */
    private SweetAlertDialog commitDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_off);
        ActivityUtil.activityList.add(this);
        weak=new WeakReference<AskForOffActivity>(this);
        Intent intent=getIntent();
        // Extras must be read before initView, because initView branches on kindStr.
        if(intent!=null){
            kindStr=intent.getStringExtra("kind");
            ouId=intent.getStringExtra("ouId");
        }
        if(weak.get()!=null){
            initView(weak.get());
        }
        // Built after initView; a null result is tolerated, since every use checks commitDialog
        // for null first.
        commitDialog = MyDialog.getLoadDialog(weak.get(),"正在提交");
    }
    private void initView(AskForOffActivity activity){
        view1=activity.findViewById(R.id.view1);
        view2=activity.findViewById(R.id.view2);
        title_tv=(TextView)activity.findViewById(R.id.title_tv);
        start_off_date=(TextView)activity.findViewById(R.id.start_off_date);
        start_off_time=(TextView)activity.findViewById(R.id.start_off_time);
        end_off_date=(TextView)activity.findViewById(R.id.end_off_date);
        end_off_time=(TextView)activity.findViewById(R.id.end_off_time);
        off_work_delay=(TextView)activity.findViewById(R.id.off_work_delay);
        off_delay_title=(TextView)activity.findViewById(R.id.off_delay_title);
        off_work_reason=(EditText)activity.findViewById(R.id.off_work_reason);
        image_line=(LinearLayout)activity.findViewById(R.id.image_line);
        off_work_commit=(Button)activity.findViewById(R.id.off_work_commit);
        // Leave is counted in whole days, so the time pickers and their separator views are
        // hidden; overtime needs a time on each date to count hours.
        if("offWork".equals(kindStr)){
            title_tv.setText("申请请假");
            off_delay_title.setText("请假天数:    ");
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            start_off_time.setVisibility(View.GONE);
            end_off_time.setVisibility(View.GONE);
        }else if("addWork".equals(kindStr)){
            title_tv.setText("申请加班");
            off_delay_title.setText("加班时长(小时):    ");
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            start_off_time.setVisibility(View.VISIBLE);
            end_off_time.setVisibility(View.VISIBLE);
        }else{
            // Any other kind returns before listeners are attached, leaving the form, including
            // the back area image_line, without click handlers or text watchers.
            return;
        }
        // The same watcher is put on the reason and on all four date/time fields, so typing a
        // reason or picking any date or time reruns onTextChanged.
        off_work_reason.addTextChangedListener(this);
        start_off_date.addTextChangedListener(this);
        end_off_date.addTextChangedListener(this);
        start_off_time.addTextChangedListener(this);
        end_off_time.addTextChangedListener(this);
        image_line.setOnClickListener(this);
        off_work_commit.setOnClickListener(this);
        start_off_date.setOnClickListener(this);
        end_off_date.setOnClickListener(this);
        start_off_time.setOnClickListener(this);
        end_off_time.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Each picker dialog is handed the TextView it belongs to, together with the activity.
        switch (view.getId()){
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.off_work_commit:
                dealCommit();
                break;
            case R.id.start_off_date:
                DialogUtil.showDateDialog(start_off_date,weak.get());
                break;
            case R.id.end_off_date:
                DialogUtil.showDateDialog(end_off_date,weak.get());
                break;
            case R.id.start_off_time:
                DialogUtil.showTimeDialog(start_off_time,weak.get());
                break;
            case R.id.end_off_time:
                DialogUtil.showTimeDialog(end_off_time,weak.get());
                break;
        }
    }

    /**
     * 请假申请/加班申请
     */
    private void dealCommit(){
        // For leave, both dates must be non-blank. The URL path differs from the overtime path,
        // which goes to dealOver.
        if(kindStr.equals("offWork")){
            String startDate=start_off_date.getText().toString();
            String endDate=end_off_date.getText().toString();
            if(startDate.trim().length()>0&&endDate.trim().length()>0){
                int day=DateUtil.turnTimeToDay(startDate,endDate);
                dealOff("mobile/approval/addTimeOff/",startDate,endDate,day+"");
            }else{
                Toast.makeText(weak.get(),"请选择起始日期！",Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            // Date and time are joined with one space into "date time". Empty parts are not caught
            // here; dealOver's empty checks reject them.
            String startTime=start_off_date.getText().toString()+" "+start_off_time.getText().toString();
            String endTime=end_off_date.getText().toString()+" "+end_off_time.getText().toString();
            String hour=DateUtil.getHourByDate2(startTime,endTime);
            dealOver("mobile/approval/addOvertime/",startTime,endTime,hour);
        }
    }
    /**
     * 请假申请
     * @param path
     * @param startDate
     * @param endDate
     * @param day
     */
    private void dealOff(String path,String startDate,String endDate,String day){
        // The length that is sent comes from off_work_delay, which onTextChanged fills; it is
        // empty when the dates were out of order.
        final String delay=off_work_delay.getText().toString();
        final String reason=off_work_reason.getText().toString();
        if(TextUtils.isEmpty(start_off_date.getText().toString())||TextUtils.isEmpty(end_off_date.getText().toString())
                ||TextUtils.isEmpty(delay)||TextUtils.isEmpty(reason)){
            Toast.makeText(weak.get(),"请完善资料之后再提交!",Toast.LENGTH_SHORT).show();
        }else{
            // The button is disabled and the dialog shown before the request. onFinished undoes
            // both, so repeated taps cannot post the same request twice while it is pending.
            off_work_commit.setEnabled(false);
            if(commitDialog!=null&& !commitDialog.isShowing()){
                commitDialog.show();
            }
            // The URL is the base address, then the path, then the stored "pk_user" value, for
            // example ".../mobile/approval/addTimeOff/" followed by the user id. A missing value
            // appends an empty string.
            String url= "https://www.app-server.example/"+path+
                    SharedPreferencesUtils.getString(weak.get(), "pk_user","");
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("organUnitId",ouId);
            params.addBodyParameter("startTime",startDate);
            params.addBodyParameter("endTime",endDate);
            params.addBodyParameter("length",delay);
            params.addBodyParameter("reason",reason);
            // The session token stored under "pk_session" is sent as the "token" header, empty if
            // absent.
            params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        // A reply without a "status" object throws JSONException and ends in the
                        // failure toast. A missing code reads as "" through optString, which falls
                        // to the last branch and shows the server message.
                        JSONObject jsonObject1=jsonObject.getJSONObject("status");
                        String code=jsonObject1.optString("code");
                        String message=jsonObject1.optString("message");
                        if(code.equals("0")){
                            Toast.makeText(weak.get(),"提交成功!",Toast.LENGTH_SHORT).show();
                            // The result is set before finish so that the calling screen sees
                            // RESULT_OK.
                            setResult(RESULT_OK);
                        	weak.get().finish();
                        }else if(code.equals("110")){
                            // Code "110" shows the token dialog and leaves the form open.
                            MyDialog.getTokenDialog(weak.get());
                        }else {
                            MyDialog.getConfirmDialog(weak.get(),message).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(weak.get(),"提交失败!",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Network failures only show a toast; onFinished still restores the button and
                    // dialog afterwards.
                    Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished is called after success, error or cancellation, so every outcome
                    // re-enables the button and hides the loading dialog.
                    if(commitDialog!=null&&commitDialog.isShowing()){
                        commitDialog.dismiss();
                    }
                    off_work_commit.setEnabled(true);
                }
            });
        }
    }

    /**
     * 加班申请
     * @param path
     * @param startDate
     * @param endDate
     * @param day
     */
    private void dealOver(String path,String startDate,String endDate,String day){
        // Same flow as dealOff, but both time fields must also be filled. The incoming startDate
        // and endDate already hold "date time" strings.
        final String delay=off_work_delay.getText().toString();
        final String reason=off_work_reason.getText().toString();
        if(TextUtils.isEmpty(start_off_date.getText().toString())||TextUtils.isEmpty(start_off_time.getText().toString())||
                TextUtils.isEmpty(end_off_date.getText().toString())||TextUtils.isEmpty(end_off_time.getText().toString())
        ||TextUtils.isEmpty(delay)||TextUtils.isEmpty(reason)){
            Toast.makeText(weak.get(),"请完善资料之后再提交!",Toast.LENGTH_SHORT).show();
        }else{
            off_work_commit.setEnabled(false);
            if(commitDialog!=null&& !commitDialog.isShowing()){
                commitDialog.show();
            }
            String url= "https://www.app-server.example/"+path+
                    SharedPreferencesUtils.getString(weak.get(), "pk_user","");
            RequestParams params=new RequestParams(url);
            params.addBodyParameter("organUnitId",ouId);
            params.addBodyParameter("startTime",startDate);
            params.addBodyParameter("endTime",endDate);
            params.addBodyParameter("length",delay);
            params.addBodyParameter("reason",reason);
            params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        JSONObject jsonObject1=jsonObject.getJSONObject("status");
                        String code=jsonObject1.optString("code");
                        String message=jsonObject1.optString("message");
                        if(code.equals("0")){
                            Toast.makeText(weak.get(),"提交成功!",Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                        	weak.get().finish();
                        }else if(code.equals("110")){
                            MyDialog.getTokenDialog(weak.get());
                        }else {
                            MyDialog.getConfirmDialog(weak.get(),message).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(weak.get(),"提交失败!",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                    // Logs a fixed message; the throwable itself is not recorded.
                    Log.i("error","request error");
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {
                    if(commitDialog!=null&&commitDialog.isShowing()){
                        commitDialog.dismiss();
                    }
                    off_work_commit.setEnabled(true);
                }
            });
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Runs after any change in the five watched views. It always recomputes from every field, not
     * just the one that changed.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        //判断字数(60字以内)
        String reaCon=off_work_reason.getText().toString();
        // Only a warning: text is not cut. Because the reason is reread on every call, the toast
        // also reappears when a date or time changes while the reason is 60 characters or longer.
        if(reaCon.length()>=60){
            Toast.makeText(weak.get(),"字数不能超过60字",Toast.LENGTH_SHORT).show();
        }
        //根据日期和时间获取工时
        String start=start_off_date.getText().toString();
        String end=end_off_date.getText().toString();
        String startTime=start_off_time.getText().toString();
        String endTime=end_off_time.getText().toString();
        // For leave, the day count is refreshed once both dates are present; until then
        // off_work_delay keeps its previous value.
        if(kindStr.equals("offWork")){
            if(start.length()>0&&end.length()>0){
                int day=DateUtil.turnTimeToDay(start,end);
                // A non-positive day count clears off_work_delay, so dealOff's empty check blocks the submit.
                if(day<=0){
                    Toast.makeText(weak.get(),"结束时间不能早于开始时间，请重新选择",Toast.LENGTH_SHORT).show();
                    off_work_delay.setText("");

                }else{
                    off_work_delay.setText(day+"");
                }
            }

        }else{
            // For overtime, hours are computed only once all four date and time fields are filled,
            // each side joined as "date time".
            if(start.length()>0&&end.length()>0&&startTime.length()>0&&endTime.length()>0){
                String startDate=start+" "+startTime;
                String endDate=end+" "+endTime;
                String day= DateUtil.getHourByDate2(startDate,endDate);
                // An empty result from getHourByDate2 triggers the warning about the end having to
                // be later than the start.
                if("".equals(day)){
                    Toast.makeText(weak.get(),"结束时间需晚于开始时间，请重新选择",Toast.LENGTH_SHORT).show();
                }
                // Set even when empty, which clears any earlier value so dealOver's empty check
                // blocks the submission until valid times are picked.
                off_work_delay.setText(day);
            }

        }
    }

    /**
     * Left empty; see onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }
}
