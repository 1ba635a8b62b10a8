/*
 * Walks a new hire through the hub's four onboarding steps in order. It checks that each step
 * stays locked until the one before it is done, and that each finished step shows as done on the
 * hub and is stored in the backend's staff and account records. The flow moves between the hub and
 * each step's screens, and every return goes through backOnHub. A second test seeds the backend
 * with the first steps filled before login and checks how the hub labels them.
 */
package com.lorvavik.onboard;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.lorvavik.activity.EntryBacActivity;
import com.lorvavik.activity.EntrySouceActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.IdentityConfirmActivity;
import com.lorvavik.activity.PersonStatementActivity;
import com.lorvavik.activity.VerifyActivity;
import com.lorvavik.minemodule.Activity_resume_stu;
import com.lorvavik.minemodule.MyBankActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HubTest extends OnboardTestBase {

    /** Taps a step on the hub, which answers that an earlier step comes first. */
    private void refused(String step, String toast) {
        // The assertion message holds the toast that actually appeared, so a failed wait reports
        // both texts. The hub must still be in front afterwards.
        clickText(step);
        assertTrue(toast + " / " + toast(), waitToast(toast));
        assertEquals(GoJobActivity.class, front().getClass());
    }

    private void backOnHub(String stepId, String state) {
        assertTrue(waitFront(GoJobActivity.class));
        // The state text is polled because it can change after the hub is already in front.
        assertTrue(device.waitFor(() -> state.equals(step(stepId)), WAIT));
    }

    @Test
    public void newHireCompletesTheStepsInOrder() {
        openOnboarding();
        // For a fresh hire every step starts unfilled. Step 4 is refused with a toast naming step
        // 1, the first unfinished step.
        assertEquals("未填写", step("tv_step_basic"));
        assertEquals("未确认", step("tv_step_identity"));
        assertEquals("未填写", step("tv_step_bank"));
        assertEquals("未提交", step("tv_step_source"));
        refused("4. 资料上传与协议签署", "请先完成基本信息");

        // 1: the area from the city picker, the person's data, then real-name verification
        clickText("1. 基本信息");
        assertTrue(waitFront(EntryBacActivity.class));
        device.waitFor(() -> device.dialog() == null, WAIT);
        click("baseinfo_house");
        clickText("确定");
        // Accepting the city picker's default joins province, city and district into one text.
        // Only the district is checked in the stored address.
        assertEquals("北京市北京市东城区", text("baseinfo_house"));
        fill("男", "1990-01-05", ID);
        save("个人信息信息保存成功!");
        JsonObject staff = backend.staff(STAFF);
        assertEquals(ID, staff.get("idCard").getAsString());
        assertEquals("东城区", staff.getAsJsonObject("address").get("districtValue").getAsString());
        // A successful save goes on to real-name verification. Backing out of it asks whether
        // verification succeeded, and confirming that returns to the hub with step 1 filled.
        assertTrue(waitFront(VerifyActivity.class));
        front().onBackPressed();
        // pump runs the pending main-thread work so the back press takes effect before the dialog
        // is polled for.
        device.pump();
        assertTrue(device.waitFor(() -> shows("是否成功完成实名认证？"), WAIT));
        clickText("确定");
        backOnHub("tv_step_basic", "已填写");
        // Step 3 is refused with a toast naming step 2, so with step 1 done the steps still unlock
        // strictly in order.
        refused("3. 银行卡信息", "请先完成身份确认");

        // 2: the type of work, an education and the personal statement
        clickText("2. 身份确认");
        assertTrue(waitFront(IdentityConfirmActivity.class));
        // The work type starts as social part-time. Choosing student part-time is stored as
        // STUDENT_PARTTIME.
        assertEquals("社会兼职", text("tv_pt_type"));
        choose("ll_pt_type", "学生兼职");
        // The education is entered on its own resume screen. The identity screen marks it filled
        // only after that screen returns.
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
        backOnHub("tv_step_identity", "已确认");
        assertEquals("STUDENT_PARTTIME", staff.get("PTType").getAsString());
        assertEquals("上海申通贸易有限公司", staff.getAsJsonObject("statement").get("companyName").getAsString());
        refused("4. 资料上传与协议签署", "请先完成银行卡信息");

        // 3: both card photos, then a card of the bank and city the store pays through
        clickText("3. 银行卡信息");
        assertTrue(waitFront(MyBankActivity.class));
        // The notice about the required bank and city can appear while a dialog still covers the
        // screen, so both conditions are awaited together.
        assertTrue(device.waitFor(() -> shows("工资卡须为招商银行上海市开户的借记卡") && device.dialog() == null, WAIT));
        click("bank_add_line");
        takePhoto(Color.RED);
        click("bank_add_back");
        pickPhoto(Color.BLUE);
        // each upload reloads the card on the screen: wait until that is done before typing
        assertTrue(device.waitFor(() -> device.app().getSharedPreferences("config", 0).getBoolean("isSetBankBack", false), WAIT));
        device.settle(500);
        assertTrue(device.waitFor(() -> device.dialog() == null, WAIT));
        JsonObject account = staff.getAsJsonObject("account");
        assertTrue(backend.files.containsKey("/" + account.get("cardBackImage").getAsString()));
        type("baseinfo_bank_holder", "李四");
        // cardNumber waits until the lookup fills in the bank and city fields before the save is
        // tapped.
        cardNumber("6225880212345678", "招商银行", "上海市");
        click("tv_bank_save");
        assertTrue(waitToast("银行卡信息保存成功!"));
        backOnHub("tv_step_bank", "已填写");
        assertEquals("6225880212345678", account.get("number").getAsString());
        assertEquals("上海市", account.get("bankCity").getAsString());

        // 4: the upload screen opens with its first-visit tour
        clickText("4. 资料上传与协议签署");
        assertTrue(waitFront(EntrySouceActivity.class));
        // tourSeen was not called, so the first-visit tour shows its first hint.
        assertTrue(device.waitFor(() -> shows("点击上传身份证正面照片"), WAIT));
    }

    @Test
    public void stepsDoneShowAsFilled() {
        // The records are seeded before login, so the hub reads them when it first loads.
        firstStepsDone();
        openOnboarding();
        assertEquals("已填写", step("tv_step_basic"));
        // the store asks for a personal statement, which is still missing
        assertEquals("未确认", step("tv_step_identity"));
        // the store asks for card photos, which are still missing
        assertEquals("未填写", step("tv_step_bank"));
    }
}
