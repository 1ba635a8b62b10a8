/*
 * Shows one staff member's evaluation: a work-capacity score, a combined score, a message and a
 * grid of labels. onCreate reads staffId from the intent, binds the views and issues a single GET
 * whose path ends with that id. On success the parsed content fills the text views and a new
 * MyExpressionAdapter over the labels; on a parse error, network error or cancellation the grid is
 * hidden.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ExpressionPojo;
import com.lorvavik.Bean.MyExpressionPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyExpressionAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ComGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 *我的表情
 * */
public class MyExpressionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_myexpression_back;
    /**
     * Supplies the Context for preferences, toasts, the dialog and the adapter, including inside
     * the HTTP callback.
     */
    private WeakReference<MyExpressionActivity> weak;
    private MyExpressionAdapter myExpressionAdapter;
    /**
     * Appended directly to the request path; this value alone selects which staff member's
     * evaluation is loaded.
     */
    private String staffId;
    private TextView tv_work_expression,tv_all_expression,tv_show_part;
    private ComGridView part_gv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_expression);

        weak = new WeakReference<>(this);

        /*
         * 接收staffID
         * */
        Intent intent = getIntent();
        if (intent != null) {
            staffId = intent.getStringExtra("staffId");
        }
        initView(weak.get());
        initData();
    }

    private void initView(MyExpressionActivity myExpressionActivity) {

        ll_myexpression_back = (LinearLayout) myExpressionActivity.findViewById(R.id.ll_myexpression_back);

        tv_work_expression = (TextView) myExpressionActivity.findViewById(R.id.tv_work_expression);
        tv_all_expression = (TextView) myExpressionActivity.findViewById(R.id.tv_all_expression);
        tv_show_part = (TextView) myExpressionActivity.findViewById(R.id.tv_show_part);

        part_gv = (ComGridView) myExpressionActivity.findViewById(R.id.part_gv);

        // A transparent selector stops the grid from drawing a highlight when a label is pressed.
        part_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

        ll_myexpression_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        String url = "https://api.example/mobile/staff/evaluationForStaff/" + staffId;
        RequestParams params = new RequestParams(url);
        // The session token from preferences goes in a header, and an empty string is sent when
        // none is stored.
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");

                    // Only code 0 fills the views; code 110 opens the token dialog, and any other
                    // code leaves the screen as laid out.
                    if (code.equals("0")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        // The top-level fields are copied into an ExpressionPojo; only the nested
                        // content object feeds the views below.
                        ExpressionPojo expressionPojo = new ExpressionPojo();
                        expressionPojo.setObjectId(data.optString("objectId"));
                        expressionPojo.setType(data.optString("type"));
                        expressionPojo.setCreatedAt(data.optString("createdAt"));
                        expressionPojo.setUpdatedAt(data.optString("updatedAt"));
                        JSONObject content = data.getJSONObject("content");
                        MyExpressionPojo myExpressionPojo = new MyExpressionPojo();
                        myExpressionPojo.setManagerId(content.optString("managerId"));
                        myExpressionPojo.setStaffId(content.optString("staffId"));
                        myExpressionPojo.setMessage(content.optString("message"));
                        // optInt returns 0 for a missing or non-numeric score, so the text views
                        // show "0" rather than failing.
                        myExpressionPojo.setWorkingCapacity(content.optInt("workingCapacity"));
                        myExpressionPojo.setCombinedScore(content.optInt("combinedScore"));

                        // getJSONArray throws when labels is absent, which hides the grid through
                        // the catch block even though the scores were parsed.
                        JSONArray labels = content.getJSONArray("labels");

                        List<String> label_list = new ArrayList<>();
                        if (labels.length() > 0) {
                            for (int k = 0; k < labels.length(); k++) {
                                label_list.add(labels.get(k).toString());
                            }
                        }
                        myExpressionPojo.setLabels(label_list);

                        // The int scores are concatenated onto an empty string so the String
                        // overload of setText is used rather than the resource-id overload.
                        tv_work_expression.setText(""+myExpressionPojo.getWorkingCapacity());

                        tv_all_expression.setText(""+myExpressionPojo.getCombinedScore());

                        tv_show_part.setText(myExpressionPojo.getMessage());

                        // The adapter is built over label_list, so each grid cell corresponds to
                        // one label string in server order.
                        myExpressionAdapter = new MyExpressionAdapter(weak.get(),label_list);
                        part_gv.setAdapter(myExpressionAdapter);
                        myExpressionAdapter.notifyDataSetChanged();

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    // Only the grid is hidden; text views set before the failure keep their
                    // values.
                    part_gv.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a toast and hides the grid, and no retry is made.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                part_gv.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                part_gv.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        });


    }


    @Override
    public void onClick(View v) {

    }
}
