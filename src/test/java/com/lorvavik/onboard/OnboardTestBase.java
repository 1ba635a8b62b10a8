package com.lorvavik.onboard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvavik.AppTestBase;
import com.lorvavik.activity.EntrySouceActivity;
import com.lorvavik.activity.GoJobActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new hire of stubs/server/data/onboard.json (staff s2101, status SS0, store o3101) going
 * through onboarding, and the photo apps the upload screens hand over to.
 */
public abstract class OnboardTestBase extends AppTestBase {
    /** Device time to wait for the stand-in: uploads and chained requests need more than the base's. */
    protected static final long WAIT = 30000;
    protected static final String HIRE_PHONE = "13800000011";
    protected static final String STAFF = "s2101";
    /** A valid resident ID of a man born 1990-01-05. */
    protected static final String ID = "310104199001050013";

    /** The phone has a memory card, where the camera app stores its photos; the person allows camera and storage. */
    @Before
    public void preparePhone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(device.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The new hire's state after step 1, basic info. */
    protected void basicInfoDone() {
        JsonObject staff = backend.staff(STAFF);
        staff.addProperty("gender", "男");
        staff.addProperty("dob", "1990-01-05");
        staff.addProperty("idCard", ID);
        staff.addProperty("mobile", HIRE_PHONE);
        staff.addProperty("email", "lisi@example.com");
    }

    /** The new hire's state after the first three steps: basic info, identity, education, bank card. */
    protected void firstStepsDone() {
        educationDone();
        JsonObject account = new JsonObject();
        account.addProperty("number", "6225880212345678");
        account.addProperty("bankName", "招商银行");
        account.addProperty("holder", "李四");
        account.addProperty("bankCity", "上海市");
        backend.staff(STAFF).add("account", account);
    }

    /** Basic info and an education on file. */
    protected void educationDone() {
        basicInfoDone();
        JsonObject education = new JsonObject();
        education.addProperty("id", "e1");
        education.addProperty("graduation_school", "上海师范大学");
        education.addProperty("degree", "本科");
        education.addProperty("major", "会计学");
        education.addProperty("start_year", "2008-09-01");
        education.addProperty("graduation_year", "2012-06-30");
        JsonArray educations = new JsonArray();
        educations.add(education);
        backend.user("u1101").add("educations", educations);
    }

    /** The upload screen's first-visit tour already seen. */
    protected void tourSeen() {
        device.app().getSharedPreferences("config", 0).edit().putBoolean("showGuide1", true)
                .putBoolean("showGuide2", true).apply();
    }

    /** Opens step 4, the upload screen. */
    protected void openDocuments() {
        openOnboarding();
        clickText("4. 资料上传与协议签署");
        if (!waitFront(EntrySouceActivity.class) || !device.waitFor(() -> device.dialog() == null, WAIT)) {
            throw new AssertionError("upload screen not shown: " + front());
        }
    }

    /** Taps (or long-presses) the item at this position of a grid or list. */
    protected void clickPosition(String idName, int position, boolean longPress) {
        AbsListView list = view(idName);
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, item, position, list.getItemIdAtPosition(position));
        } else {
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        device.pump();
    }

    /** Logs the new hire in and opens onboarding from the home grid. */
    protected void openOnboarding() {
        login(HIRE_PHONE, DEMO_PASSWORD);
        if (!device.waitFor(() -> shows("入职"), WAIT)) {
            throw new AssertionError("no 入职 tile: " + device.texts());
        }
        clickItem("入职");
        if (!waitFront(GoJobActivity.class) || !device.waitFor(() -> !shows("正在加载"), WAIT)) {
            throw new AssertionError("onboarding not shown: " + front());
        }
    }

    /** Taps the item of a list or grid that shows this text. */
    protected void clickItem(String text) {
        for (View root : device.roots()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                View item = view;
                while (item.getParent() instanceof View && !(item.getParent() instanceof AdapterView)) {
                    item = (View) item.getParent();
                }
                if (item.getParent() instanceof AdapterView && view.isShown()) {
                    AdapterView<?> list = (AdapterView<?>) item.getParent();
                    int position = list.getPositionForView(item);
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                    device.pump();
                    return;
                }
            }
        }
        throw new AssertionError("no item " + text + " in " + device.texts());
    }

    protected void chooseGender(String gender) {
        click("et_gender");
        clickText(gender);
        click("tv_submit");
    }

    /** Fills the basic info form of step 1. */
    protected void fill(String gender, String birth, String id) {
        chooseGender(gender);
        type("baseinfo_birth", birth);
        type("et_idcard", id);
        type("et_mobile", HIRE_PHONE);
        type("baseinfo_email", "lisi@example.com");
        type("baseinfo_address", "漕溪北路88号");
        type("baseinfo_emergency_contact", "李大");
        type("baseinfo_emergency_number", "13900000022");
    }

    /** Saves step 1 and waits for the toast that answers. */
    protected void save(String toast) {
        click("tv_job_save");
        assertTrue(toast + " / " + toast(), waitToast(toast));
    }

    protected String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** Picks from a wheel; while its choices are still loading the wheel is empty, so tap again. */
    protected void choose(String field, String item) {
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

    /** Types a card number and waits for the bank and city it is looked up as. */
    protected void cardNumber(String number, String bank, String city) {
        type("baseinfo_bank_num", number);
        assertTrue(device.waitFor(() -> bank.equals(text("baseinfo_bank")) && city.equals(text("baseinfo_bank_city")), WAIT));
    }

    /** The step row's state text on the onboarding hub. */
    protected String step(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    // ---- the camera and gallery apps ----

    /** Chooses the camera in the upload dialog and takes a photo of the given colour. */
    protected void takePhoto(int color) {
        choose("拍照");
        Intent request = lastExternal(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream stream = device.app().getContentResolver().openOutputStream(out)) {
            photo(color).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        device.answer(request, Activity.RESULT_OK, null);
    }

    /** Chooses the gallery in the upload dialog and picks a photo of the given colour. */
    protected void pickPhoto(int color) {
        choose("相册上传");
        Intent request = lastExternal(Intent.ACTION_PICK);
        try {
            device.addPhoto("gallery-" + Integer.toHexString(color) + ".jpg", color);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        device.answer(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** Picks the way to upload once no loading dialog covers the choice. */
    private void choose(String option) {
        if (!device.waitFor(() -> shows(option), WAIT)) {
            throw new AssertionError("no " + option + " in " + device.texts());
        }
        clickText(option);
    }

    private Intent lastExternal(String action) {
        for (int i = device.external.size() - 1; i >= 0; i--) {
            if (action.equals(device.external.get(i).getAction())) {
                return device.external.get(i);
            }
        }
        throw new AssertionError("no " + action + " sent");
    }

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        return bitmap;
    }
}
