/*
 * Covers the step-4 upload screen. Its next button refuses until both ID card photos and both bank
 * card photos are in, and then it leads to the agreements. The school-proof grid lets the hire
 * add, replace and delete a photo. Each photo is a solid colour from the base's camera or gallery
 * helper, so two uploads never match. Results are checked against the backend's staff and user
 * records and its stored files.
 */
package com.lorvavik.onboard;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.lorvavik.activity.EntrySouceActivity;
import com.lorvavik.activity.ProtocolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DocumentsTest extends OnboardTestBase {


    private void nextRefused() {
        // Clearing the recorded toasts first means a toast left from an earlier tap cannot satisfy
        // this wait.
        ShadowToast.reset();
        click("put_btn");
        assertTrue(waitToast("请上传您的身份证和银行卡正反面照片"));
    }

    private void upload(String idName, int color) {
        click(idName);
        takePhoto(color);
        // Waiting until no dialog is shown lets the upload finish before the next tap.
        device.waitFor(() -> device.dialog() == null, WAIT);
    }

    private GridView grid() {
        return view("source_grid");
    }

    private JsonArray certificates() {
        // Until the first certificate is uploaded the record has no certificates member, so an
        // empty array is returned and size() reads 0.
        return backend.staff(STAFF).has("certificates") ? backend.staff(STAFF).getAsJsonArray("certificates") : new JsonArray();
    }

    @Test
    public void uploadCardsThenReplaceAndDeleteSchoolProof() {
        firstStepsDone();
        tourSeen();
        openDocuments();
        nextRefused();
        upload("card_add_front", Color.RED);
        upload("card_add_back", Color.GREEN);
        upload("bank_add_line", Color.BLUE);
        // The ID card back photo is stored on the user record u1101, not the staff record. Seeing
        // it there shows the uploads arrived even though next still refuses.
        assertTrue(device.waitFor(() -> backend.user("u1101").has("backImage"), WAIT));
        nextRefused();
        upload("bank_add_back", Color.YELLOW);
        // the button turns from grey to the theme colour once all four are in
        assertTrue(device.waitFor(() -> ((ColorDrawable) view("put_btn").getBackground())
                .getColor() == Color.parseColor("#50BEBF"), WAIT));
        click("put_btn");
        assertTrue(waitFront(ProtocolActivity.class));
        front().onBackPressed();
        assertTrue(waitFront(EntrySouceActivity.class));

        // school proof: add, replace, delete
        clickPosition("source_grid", 0, false);
        takePhoto(Color.CYAN);
        assertTrue(device.waitFor(() -> certificates().size() == 1, WAIT));
        String first = certificates().get(0).getAsString();
        assertTrue(device.waitFor(() -> grid().getCount() == 2, WAIT));

        // Position 0 is now the uploaded photo, so the tap asks whether to replace it.
        clickPosition("source_grid", 0, false);
        assertTrue(shows("确定要修改这张在校证明图片吗?"));
        clickText("确定");
        pickPhoto(Color.MAGENTA);
        assertTrue(device.waitFor(() -> certificates().size() == 1 && !first.equals(certificates().get(0).getAsString()), WAIT));
        assertTrue(backend.files.containsKey("/" + certificates().get(0).getAsString()));
        // Replacing deletes the old file from the backend's store instead of keeping both files.
        assertFalse(backend.files.containsKey("/" + first));

        // the grid shows the new photo before it is deleted
        String second = certificates().get(0).getAsString();
        assertTrue(device.waitFor(() -> grid().getAdapter().getItem(0).toString().contains(second), WAIT));
        // A long press on the photo asks whether to delete it. Afterwards only the add cell is
        // left, so the count drops back to 1.
        clickPosition("source_grid", 0, true);
        assertTrue(shows("确定要删除这张在校证明图片吗?"));
        clickText("确定");
        assertTrue(device.waitFor(() -> certificates().size() == 0, WAIT));
        assertTrue(device.waitFor(() -> grid().getCount() == 1, WAIT));
    }
}
