/*
 * Tests the explanation a hire can give for missing education proof. A blank reason is refused, a
 * real reason is stored as cerExplanation, and a second submission is refused.
 */
package com.lorvavik.onboard;

import com.lorvavik.activity.EntrySouceActivity;
import com.lorvavik.activity.NoEducationActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoEducationTest extends OnboardTestBase {

    /**
     * Opens the explanation screen from the upload screen's link, types the reason, taps confirm
     * and expects the given toast.
     */
    private void explain(String reason, String toast) {
        assertTrue(device.waitFor(() -> shows("无法提供？"), WAIT));
        clickText("无法提供？");
        assertTrue(waitFront(NoEducationActivity.class));
        type("et_reson", reason);
        click("confirm_btn");
        assertTrue(toast + " / " + toast(), waitToast(toast));
    }

    @Test
    public void explainMissingEducationProof() {
        firstStepsDone();
        tourSeen();
        openDocuments();
        // A reason of spaces only is treated the same as no reason.
        explain("  ", "请输入原因!");
        // The declaration text is built from the seeded education's graduation month and school.
        assertTrue(text("tv_declare").startsWith("本人于2012年06月毕业于上海师范大学"));
        type("et_reson", "毕业证遗失，正在补办");
        click("confirm_btn");
        assertTrue(waitToast("提交成功!"));
        assertTrue(waitFront(EntrySouceActivity.class));
        assertEquals("毕业证遗失，正在补办", backend.staff(STAFF).get("cerExplanation").getAsString());

        // the store keeps the first explanation
        explain("另一个原因", "不能重复提交!");
    }
}
