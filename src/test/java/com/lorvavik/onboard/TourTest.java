/*
 * Steps through the upload screen's six-hint first-visit tour, tapping each hint to dismiss it. It
 * then leaves and reopens the screen to check that the tour does not return. tourSeen is not
 * called, so the hints start unseen.
 */
package com.lorvavik.onboard;

import com.lorvavik.activity.EntrySouceActivity;
import com.lorvavik.activity.GoJobActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TourTest extends OnboardTestBase {

    private void next(String hint) {
        assertTrue(hint + " in " + device.texts(), device.waitFor(() -> shows(hint), WAIT));
        clickText(hint);
    }

    @Test
    public void uploadTourOnFirstVisitOnly() {
        firstStepsDone();
        openDocuments();
        next("点击上传身份证正面照片");
        next("点击上传身份证反面照片");
        next("点击上传银行卡正面照片");
        next("点击上传银行卡反面照片");
        next("点击上传学生证、学生证明资料照片");
        next("点击【下一步】按钮签署入职合同/协议");
        // Tapping the last hint closes the tour.
        assertFalse(shows("点击【下一步】按钮签署入职合同/协议"));

        click("image_line");
        assertTrue(waitFront(GoJobActivity.class));
        clickText("4. 资料上传与协议签署");
        assertTrue(waitFront(EntrySouceActivity.class));
        device.settle(1000);
        assertFalse(shows("点击上传身份证正面照片"));
    }
}
