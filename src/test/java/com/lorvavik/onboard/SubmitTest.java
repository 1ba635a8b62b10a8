/*
 * Goes from the upload screen through the agreement screen to final submission, with the first
 * three steps and all four photos seeded. The agreement screen first sends the hire to fill in the
 * personal statement. It then requires both agreements to be signed before submitting. Submitting
 * sets the staff status to SS1 and leads to training, after which the hub shows step 4 as
 * submitted.
 */
package com.lorvavik.onboard;

import com.google.gson.JsonObject;
import com.lorvavik.activity.ContractActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.PersonStatementActivity;
import com.lorvavik.activity.ProtocolActivity;
import com.lorvavik.activity.TrainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SubmitTest extends OnboardTestBase {

    /** The photos of step 4 uploaded. */
    private void photosUploaded() {
        // Run this after firstStepsDone, because it reads the account object that firstStepsDone
        // creates. With all four photo keys set, the upload screen's next button goes straight on.
        backend.user("u1101").addProperty("frontImage", "img0000000091");
        backend.user("u1101").addProperty("backImage", "img0000000092");
        JsonObject account = backend.staff(STAFF).getAsJsonObject("account");
        account.addProperty("cardFrontImage", "img0000000093");
        account.addProperty("cardBackImage", "img0000000094");
    }

    private void sign(String agreement) {
        // Signing an agreement means opening it from the list, marking it as read and accepting
        // it, which returns to the agreement list.
        clickItem(agreement);
        assertTrue(waitFront(ContractActivity.class));
        click("ll_read");
        click("accept_btn");
        assertTrue(waitFront(ProtocolActivity.class));
    }

    @Test
    public void signFillStatementAndSubmit() {
        firstStepsDone();
        photosUploaded();
        tourSeen();
        openDocuments();
        click("put_btn");
        assertTrue(waitFront(ProtocolActivity.class));

        // the store asks for the personal statement before the agreements
        assertTrue(device.waitFor(() -> shows("请填写和确认您当前的工作状态（用于签署个人申明）"), WAIT));
        clickText("确定");
        assertTrue(waitFront(PersonStatementActivity.class));
        // Choosing not employed and then the lost-job status is stored as currStatus 2.
        click("rl_no_job");
        click("rl_lose_job");
        click("submit_btn");
        assertTrue(waitFront(ProtocolActivity.class));
        assertTrue(device.waitFor(() -> shows("非全日制劳动合同"), WAIT));
        assertEquals("2", backend.staff(STAFF).getAsJsonObject("statement").get("currStatus").getAsString());

        click("put_btn");
        // Submitting before any agreement is signed is refused.
        assertTrue(waitToast("请签署协议之后再提交!"));
        sign("非全日制劳动合同");
        // After the first signature, one agreement reads signed and the other unsigned.
        assertTrue(device.waitFor(() -> shows("已签署") && shows("未签署"), WAIT));
        sign("员工手册确认书");
        assertTrue(device.waitFor(() -> shows("合同已经签署，是否提交？"), WAIT));
        clickText("确定");
        assertTrue(device.waitFor(() -> shows("资料提交成功，请等待审核。请查看培训资料，熟悉工作内容。"), WAIT));
        assertEquals("SS1", backend.staff(STAFF).get("status").getAsString());
        clickText("确定");
        assertTrue(waitFront(TrainActivity.class));

        // back home: onboarding now shows the data as submitted
        front().onBackPressed();
        assertTrue(waitFront(MainActivity.class));
        // The settle gives the home screen time to load its grid before the onboarding tile is
        // tapped.
        device.settle(2000);
        clickItem("入职");
        assertTrue(waitFront(GoJobActivity.class));
        assertTrue(device.waitFor(() -> "已提交".equals(step("tv_step_source")), WAIT));
    }
}
