/*
 * Exercises the account screens under settings: changing the password by SMS code, changing the
 * phone number, cancelling the account, and the forms' input checks. Each test enters through
 * openSetting, which opens the mine tab, then settings, then one row, and waits for the screen's
 * token. sendCode waits for the success toast before reading the code the backend recorded for
 * that phone and type. Results are checked both on screen and in backend state.
 */
package com.lorvavik.minemodule;

import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends MineTestBase {
    /**
     * Has no account in the backend, unlike DEMO_PHONE, which the update screen refuses as already
     * registered.
     */
    private static final String NEW_PHONE = "13900000009";

    private void openSetting(String row, Class<? extends android.app.Activity> screen) {
        openMine();
        open("设置", SettingActivity.class);
        open(row, screen);
        device.settle(1000); // the screen fetches its registration token first
    }

    /** Sends the SMS code from the screen in front and returns the code the phone got. */
    private String sendCode(String sendButton, String phone, String type) {
        click(sendButton);
        assertTrue(toast(), waitToast("获取验证码成功！"));
        // The code is looked up by phone and message type, so each caller passes the type its own
        // screen sends.
        String code = backend.lastSms(phone, type);
        assertNotNull(code);
        return code;
    }

    @Test
    public void changePasswordBySmsCodeAndLogInWithIt() {
        openSetting("修改密码", UpdatePasActivity.class);
        type("find_et_phnum", DEMO_PHONE);
        type("find_et_inputchencknum", sendCode("find_tv_send", DEMO_PHONE, "forget"));
        type("find_et_pass", "New_pass99");
        click("find_tv_confirm_next");
        assertTrue(waitToast("成功更改密码!"));
        assertTrue(waitFront(SettingActivity.class));

        // Logging out and back in with the new password proves the change reached the backend.
        click("settings_tv_exitlogin");
        assertTrue(waitFront(Activity_login.class));
        type("login_et_user", DEMO_PHONE);
        type("login_et_pass", "New_pass99");
        click("login_tv_sign");
        assertTrue(toast(), waitFront(MainActivity.class));
    }

    @Test
    public void changePhoneNumber() {
        openSetting("修改手机号", Activity_update_mobile.class);
        type("reg_et_phnumpre", NEW_PHONE);
        type("reg_et_inputchencknumpre", sendCode("reg_tv_sendpre", NEW_PHONE, "update"));
        click("reg_tv_confirm_next");
        assertTrue(waitToast("修改手机号码成功！"));
        assertTrue(waitFront(SettingActivity.class));
        assertEquals("u1001", backend.userByPhone(NEW_PHONE).get("objectId").getAsString());
    }

    @Test
    public void cancelAccount() {
        openSetting("注销账号", Activity_delete_mobile.class);
        // Read before cancelling because cancellation clears it; afterwards the backend must no
        // longer hold this session.
        String token = device.app().getSharedPreferences("config", 0).getString("pk_session", "");
        type("reg_et_phnumpre", DEMO_PHONE);
        type("reg_et_inputchencknumpre", sendCode("reg_tv_sendpre", DEMO_PHONE, "cancel"));
        click("reg_tv_confirm_next");
        assertTrue(waitFront(Activity_login.class));
        assertFalse(backend.sessions.containsKey(token));
        assertEquals("", device.app().getSharedPreferences("config", 0).getString("pk_user", ""));

        // A new Device with reloaded preferences acts as a fresh process start, which must land on
        // login because the user was cleared.
        device = new host.Device();
        device.reloadPreferences();
        device.launch();
        assertTrue(waitFront(Activity_login.class));
    }

    @Test
    public void formsCheckTheirInputAndShowServerRefusals() {
        openSetting("修改密码", UpdatePasActivity.class);
        // Fields are filled one at a time so each tap reaches the next rule: empty phone, short
        // phone, empty code, then weak password.
        click("find_tv_confirm_next");
        assertTrue(waitToast("手机号不能为空!"));
        type("find_et_phnum", "1380000");
        click("find_tv_confirm_next");
        assertTrue(waitToast("请输入正确的手机号!"));
        type("find_et_phnum", DEMO_PHONE);
        click("find_tv_confirm_next");
        assertTrue(waitToast("验证码不能为空!"));
        type("find_et_inputchencknum", "000000");
        type("find_et_pass", "short");
        click("find_tv_confirm_next");
        assertTrue(waitToast("请输入8-16位,由大小写字母数字和下划线三部分组成密码!"));
        type("find_et_pass", "New_pass99");
        click("find_tv_confirm_next");
        // Every local check passes now, so this refusal comes from the server.
        assertTrue(waitToast("验证码错误"));
        back();

        // a number that already has an account cannot become the user's new number
        open("修改手机号", Activity_update_mobile.class);
        device.settle(1000);
        type("reg_et_phnumpre", DEMO_PHONE);
        click("reg_tv_sendpre");
        assertTrue(waitToast("该手机号已注册"));
        assertTrue(view("reg_tv_sendpre").isEnabled());
    }
}
