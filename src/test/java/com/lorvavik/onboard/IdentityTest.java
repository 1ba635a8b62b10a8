/*
 * Checks that the identity step will not submit without an education and a personal statement. It
 * also checks that the statement screen validates the company name, the order of the dates and the
 * current status. Midway the backend is given an education, and the hub is reopened so the step
 * reads it. The final submit still fails, and no statement is stored.
 */
package com.lorvavik.onboard;

import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.IdentityConfirmActivity;
import com.lorvavik.activity.PersonStatementActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IdentityTest extends OnboardTestBase {

    private void openIdentity() {
        openOnboarding();
        clickText("2. 身份确认");
        assertTrue(waitFront(IdentityConfirmActivity.class));
    }

    @Test
    public void educationAndStatementAreRequired() {
        basicInfoDone();
        openIdentity();
        click("submit_btn");
        assertTrue(waitToast("请填写学历信息！"));

        click("ll_statement");
        assertTrue(waitFront(PersonStatementActivity.class));
        click("submit_btn");
        assertTrue(waitToast("请填写公司全称"));
        type("et_company", "上海申通贸易有限公司");
        type("tv_job_starttime", "2023-06-01");
        // The leaving date is before the start date, which trips the order check.
        type("tv_job_endtime", "2019-03-01");
        click("submit_btn");
        assertTrue(waitToast("离职时间应在入职时间之后，请重新选择"));
        // Choosing not employed without choosing a status under it is refused with a request to
        // pick one.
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
