package com.lorvavik.onboard;

import android.widget.TextView;

import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.IdentityConfirmActivity;
import com.lorvavik.activity.PersonStatementActivity;
import com.lorvavik.minemodule.Activity_resume_stu;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IdentityTest extends OnboardTestBase {

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    private void openIdentity() {
        openOnboarding();
        clickText("2. 身份确认");
        assertTrue(waitFront(IdentityConfirmActivity.class));
    }

    /** Picks from a wheel; while its choices are still loading the wheel is empty, so tap again. */
    private void choose(String field, String item) {
        assertTrue(device.waitFor(() -> {
            click(field);
            if (shows(item)) {
                return true;
            }
            click("tv_cancel");
            return false;
        }, WAIT));
        clickText(item);
        click("tv_submit");
    }

    @Test
    public void chooseTypeAddEducationFillStatement() {
        openIdentity();
        assertEquals("社会兼职", text("tv_pt_type"));
        choose("ll_pt_type", "学生兼职");

        click("ll_edu");
        assertTrue(waitFront(Activity_resume_stu.class));
        type("stuinfo_school", "上海师范大学");
        type("stuinfo_per", "会计学");
        choose("stuinfo_dep", "本科");
        type("stuinfo_indate", "2008-09-01");
        type("stuinfo_outdate", "2012-06-30");
        click("tv_job_save");
        assertTrue(waitFront(IdentityConfirmActivity.class));
        assertTrue(device.waitFor(() -> "已填写".equals(text("tv_edu_content")), WAIT));

        click("ll_statement");
        assertTrue(waitFront(PersonStatementActivity.class));
        type("et_company", "上海申通贸易有限公司");
        type("tv_job_starttime", "2019-03-01");
        type("tv_job_endtime", "2023-06-30");
        click("submit_btn");
        assertTrue(waitFront(IdentityConfirmActivity.class));
        assertTrue(device.waitFor(() -> "已填写".equals(text("tv_statement_content")), WAIT));

        click("submit_btn");
        assertTrue(waitFront(GoJobActivity.class));
        assertTrue(device.waitFor(() -> "已确认".equals(step("tv_step_identity")), WAIT));
        assertEquals("STUDENT_PARTTIME", backend.staff(STAFF).get("PTType").getAsString());
        assertEquals("上海申通贸易有限公司",
                backend.staff(STAFF).getAsJsonObject("statement").get("companyName").getAsString());
    }

    @Test
    public void educationAndStatementAreRequired() {
        openIdentity();
        click("submit_btn");
        assertTrue(waitToast("请填写学历信息！"));

        click("ll_statement");
        assertTrue(waitFront(PersonStatementActivity.class));
        click("submit_btn");
        assertTrue(waitToast("请填写公司全称"));
        type("et_company", "上海申通贸易有限公司");
        type("tv_job_starttime", "2023-06-01");
        type("tv_job_endtime", "2019-03-01");
        click("submit_btn");
        assertTrue(waitToast("离职时间应在入职时间之后，请重新选择"));
        click("rl_no_job");
        click("submit_btn");
        assertTrue(waitToast("请选择当前状态"));
        front().onBackPressed();
        assertTrue(waitFront(IdentityConfirmActivity.class));

        // with an education on file the statement is still missing
        firstStepsDone();
        click("ll_back_identity");
        assertTrue(waitFront(GoJobActivity.class));
        device.waitFor(() -> device.dialog() == null, WAIT);
        clickText("2. 身份确认");
        assertTrue(waitFront(IdentityConfirmActivity.class));
        assertEquals("已填写", text("tv_edu_content"));
        click("submit_btn");
        assertTrue(waitToast("请填写个人申明！"));
        assertEquals(false, backend.staff(STAFF).has("statement"));
    }
}
