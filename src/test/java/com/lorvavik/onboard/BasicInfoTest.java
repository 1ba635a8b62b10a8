package com.lorvavik.onboard;

import com.google.gson.JsonObject;
import com.lorvavik.activity.EntryBacActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.VerifyActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BasicInfoTest extends OnboardTestBase {

    private void openBasicInfo() {
        openOnboarding();
        clickText("1. 基本信息");
        assertTrue(waitFront(EntryBacActivity.class));
        device.waitFor(() -> device.dialog() == null, WAIT);
    }

    private void chooseGender(String gender) {
        click("et_gender");
        clickText(gender);
        click("tv_submit");
    }

    private void fill(String gender, String birth, String id) {
        chooseGender(gender);
        type("baseinfo_birth", birth);
        type("et_idcard", id);
        type("et_mobile", HIRE_PHONE);
        type("baseinfo_email", "lisi@example.com");
        type("baseinfo_address", "漕溪北路88号");
        type("baseinfo_emergency_contact", "李大");
        type("baseinfo_emergency_number", "13900000022");
    }

    private void save(String toast) {
        click("tv_job_save");
        assertTrue(toast + " / " + toast(), waitToast(toast));
    }

    @Test
    public void fillCheckSaveAndVerifyRealName() {
        openBasicInfo();
        // the area comes from the city picker: province, city and district wheels
        click("baseinfo_house");
        clickText("确定");
        assertEquals("北京市北京市东城区", ((android.widget.TextView) view("baseinfo_house")).getText().toString());

        fill("女", "1990-01-05", ID);
        save("性别与身份证号不匹配!");
        chooseGender("男");
        type("baseinfo_birth", "1990-01-06");
        save("出生日期与身份证号不匹配!");
        type("baseinfo_birth", "1990-01-05");
        type("et_idcard", "310104199001050014");
        save("身份证号码格式不正确!");

        type("et_idcard", ID);
        save("个人信息信息保存成功!");
        JsonObject staff = backend.staff(STAFF);
        assertEquals(ID, staff.get("idCard").getAsString());
        assertEquals("东城区", staff.getAsJsonObject("address").get("districtValue").getAsString());

        // real-name verification: the verification page, then the certificate
        assertTrue(waitFront(VerifyActivity.class));
        front().onBackPressed();
        device.pump();
        assertTrue(device.waitFor(() -> shows("是否成功完成实名认证？"), WAIT));
        clickText("确定");
        assertTrue(waitFront(GoJobActivity.class));
        assertTrue(device.waitFor(() -> "已填写".equals(step("tv_step_basic")), WAIT));
    }

    @Test
    public void formatsAndTheStoresAgeRangeStopTheSave() {
        openBasicInfo();
        save("信息不完整请完善!");
        click("baseinfo_house");
        clickText("确定");
        fill("男", "1990-01-05", ID);
        type("et_mobile", "1380000001");
        save("手机格式不正确!");
        type("et_mobile", HIRE_PHONE);
        type("baseinfo_emergency_number", "23900000022");
        save("紧急联系人手机格式不正确!");
        type("baseinfo_emergency_number", "13900000022");
        type("baseinfo_email", "lisi@example");
        save("邮箱格式不正确!");
        type("baseinfo_email", "lisi@example.com");
        // the store takes men up to 50 (ageSetting), stricter than the screen's default of 60
        type("baseinfo_birth", "1974-03-12");
        type("et_idcard", "310104197403120011");
        save("您的年龄不符合岗位要求！");
        assertEquals(null, backend.staff(STAFF).get("idCard"));
    }
}
