/*
 * Tests a posting's detail screen (PtDetailActivity) and applying to it, for a job seeker with a
 * full profile, a new user with an incomplete one, and a staff member. The label of enter_btn
 * tells the posting's apply mode and state: sending a resume, signing up, or already applied.
 * Sign-up goes through SignUpActivity, where a work type is required and shifts come back from
 * AttendanceActivity as an activity result. One test reads the stored application back from the
 * server, sending the session token the app keeps in SharedPreferences, to check what the sign-up
 * sent.
 */
package com.lorvavik.mainmodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorvavik.activity.AttendanceActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.activity.SignUpActivity;
import com.lorvavik.minemodule.Activity_resume_detail;
import com.lorvavik.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The job detail and applying: sending a resume, signing up with preferred shifts. */
public class ApplyTest extends HomeTestBase {

    @Test
    public void sendResumeForInterviewTypeTwo() {
        login(SEEKER_PHONE, DEMO_PASSWORD);
        openHotJob("咖啡师");
        // This posting takes a resume, so the button offers to send one; the detail fields load
        // with it.
        assertTrue(device.waitFor(() -> "发送简历".equals(text("enter_btn")), WAIT));
        assertEquals("6500元/月", text("tv_salary_detail"));
        assertEquals("拾光咖啡", text("tv_detail_name"));
        assertEquals("北京市东城区人民路4号", text("tv_detail_address"));

        click("enter_btn");
        assertTrue(waitToast("简历发送成功"));
        // A second send is refused as already applied.
        click("enter_btn");
        assertTrue(waitToast("您已经报名过了"));

        // back on the detail from the posting's questions, it shows the application
        click("detail_line5");
        assertTrue(waitFront(com.lorvavik.activity.CommentListActivity.class));
        front().finish();
        assertTrue(waitFront(com.lorvavik.activity.PtDetailActivity.class));
        assertTrue(device.waitFor(() -> "报名成功".equals(text("enter_btn")), WAIT));

        // the application is among my applications on the personal page
        click("image_line");
        assertTrue(waitFront(MainActivity.class));
        clickText("我的");
        clickText("我的报名");
        assertTrue(waitFront(com.lorvavik.minemodule.SuPositionActivity.class));
        assertTrue(device.waitFor(() -> shows("咖啡师"), WAIT));
    }

    @Test
    public void signUpWithPreferredShifts() throws Exception {
        login(SEEKER_PHONE, DEMO_PASSWORD);
        click("tab_position");
        assertTrue(device.waitFor(() -> rows("frgpart_ls_more").contains("收银员"), WAIT));
        clickRow("frgpart_ls_more", "收银员");
        assertTrue(waitFront(PtDetailActivity.class));
        assertTrue(device.waitFor(() -> "收银员".equals(text("tv_posname")), WAIT));
        assertEquals("立即报名", text("enter_btn"));

        click("enter_btn");
        assertTrue(waitFront(SignUpActivity.class));
        // The work types are listed as their codes; the chosen one shows as its Chinese label.
        assertEquals(Arrays.asList("STUDENT_PARTTIME", "SOCIAL_PARTTIME"), rows("lv_work_type"));
        clickRow("lv_work_type", "SOCIAL_PARTTIME");
        assertEquals("社会兼职", text("tv_work_type"));

        click("rl_sign_time");
        assertTrue(waitFront(AttendanceActivity.class));
        // The shift picker is opened in sign-up mode for the posting's store.
        assertEquals("signup", front().getIntent().getStringExtra("type"));
        assertEquals("o3001", front().getIntent().getStringExtra("ouId"));
        // the shift picker answers as it does once shifts are ticked: result 11 with their ids
        Activity picker = front();
        // Result code 11 with the ids t1 and t3 is what the sign-up form reads back, so it reports
        // 2 chosen shifts.
        picker.setResult(11, new Intent().putExtra("infos", new String[]{"t1", "t3"}));
        picker.finish();
        device.pump();
        assertTrue(waitFront(SignUpActivity.class));
        assertEquals("已选2个班次", text("tv_time_count"));

        click("btn_sign_up");
        assertTrue(waitToast("报名成功"));
        assertTrue(waitFront(PtDetailActivity.class));
        assertTrue(device.waitFor(() -> "报名成功".equals(text("enter_btn")), WAIT));
        // the application the server keeps carries the work type and the shifts
        JSONObject application = new JSONObject(get("https://app.example/mobile/application/getApplicationByUidAndRid"
                + "?userId=u1201&recruitId=r4002")).getJSONObject("data");
        assertEquals("SOCIAL_PARTTIME", application.getString("PTType"));
        // The shifts are stored as the picked ids, in the order given.
        assertEquals("[\"t1\",\"t3\"]", application.getJSONArray("preferSchedule").toString());
    }

    @Test
    public void incompleteProfileLeadsToResumeOrSignUpAnyway() {
        login(NEW_USER_PHONE, DEMO_PASSWORD);
        // a resume must be complete before it is sent
        openHotJob("咖啡师");
        assertTrue(device.waitFor(() -> "发送简历".equals(text("enter_btn")), WAIT));
        click("enter_btn");
        // Sending a resume needs a complete profile; confirming the dialog opens the resume screen
        // instead.
        assertTrue(device.waitFor(() -> shows("资料不完整，请完善简历！"), WAIT));
        clickText("确定");
        assertTrue(waitFront(Activity_resume_detail.class));
        front().finish();
        device.pump();
        click("image_line");
        assertTrue(waitFront(MainActivity.class));

        // a sign-up may go ahead, but only with a work type
        openHotJob("收银员");
        click("enter_btn");
        // A sign-up posting lets an incomplete profile continue to the form.
        assertTrue(device.waitFor(() -> shows("资料不完整，完善简历？"), WAIT));
        clickText("进入报名");
        assertTrue(waitFront(SignUpActivity.class));
        click("btn_sign_up");
        // Only the work type is required; once picked, the sign-up goes through.
        assertEquals("请选择工作类型", toast());
        clickRow("lv_work_type", "STUDENT_PARTTIME");
        click("btn_sign_up");
        assertTrue(waitToast("报名成功"));
        assertTrue(waitFront(PtDetailActivity.class));
    }

    @Test
    public void staffCannotApplyButCanReadQuestions() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        openHotJob("店员");
        // Staff get no apply button, though they can still read the questions.
        assertEquals(View.GONE, view("enter_btn").getVisibility());
        click("detail_line5");
        assertTrue(waitFront(com.lorvavik.activity.CommentListActivity.class));
        assertTrue(waitRows("comment_list", Arrays.asList("请问周末可以上班吗？", "需要健康证吗？", "学生可以报名吗？")));
        assertTrue(shows("可以，周末班次优先安排。"));
    }

    /** Asks the server as the logged-in user. */
    private String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The session token goes in the token header; an empty string is sent if none is stored.
        connection.setRequestProperty("token", SharedPreferencesUtils.getString(device.app(), "pk_session", ""));
        // try-with-resources closes the stream; the whole body is read and decoded as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void openHotJob(String name) {
        // The hot list loads asynchronously, so this waits for the row before tapping it.
        assertTrue(device.waitFor(() -> rows("lv_hot_position").contains(name), WAIT));
        clickRow("lv_hot_position", name);
        assertTrue(waitFront(PtDetailActivity.class));
    }
}
