/*
 * Drives the step-1 basic info form through each check the app makes on save, one field at a time,
 * and then confirms that no refused save reached the backend. The shared helpers log in, open the
 * hub and fill the form. Each save(...) taps save and waits for the toast that names the first
 * problem.
 */
package com.lorvavik.onboard;

import com.lorvavik.activity.EntryBacActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BasicInfoTest extends OnboardTestBase {

    /**
     * Waiting until no dialog shows lets the screen finish its first load before any field is
     * touched.
     */
    private void openBasicInfo() {
        openOnboarding();
        clickText("1. 基本信息");
        assertTrue(waitFront(EntryBacActivity.class));
        device.waitFor(() -> device.dialog() == null, WAIT);
    }

    @Test
    public void formatsTheIdNumberAndTheStoresAgeRangeStopTheSave() {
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
        // the ID number must match the gender and birth date, and its check digit
        chooseGender("女");
        save("性别与身份证号不匹配!");
        chooseGender("男");
        type("baseinfo_birth", "1990-01-06");
        save("出生日期与身份证号不匹配!");
        type("baseinfo_birth", "1990-01-05");
        // This number is ID with the last digit changed from 3 to 4, so gender and birth date
        // still match and only the check digit fails.
        type("et_idcard", "310104199001050014");
        save("身份证号码格式不正确!");
        // the store takes men up to 50 (ageSetting), stricter than the screen's default of 60
        type("baseinfo_birth", "1974-03-12");
        type("et_idcard", "310104197403120011");
        save("您的年龄不符合岗位要求！");
        // The staff record still has no idCard, so none of the refused saves was stored.
        assertEquals(null, backend.staff(STAFF).get("idCard"));
    }
}
