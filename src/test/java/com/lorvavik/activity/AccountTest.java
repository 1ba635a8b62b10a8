/*
 * Drives the account screens through their UI: registration and its input checks, login and the
 * preferences it saves, login refusals, password reset, the agreement links, and an expired
 * session. Each test starts either at the login screen through openFromLogin or logged in through
 * login. The server side is checked through backend, using its sessions, the codes it sent
 * (lastSms) and its users (userByPhone). Local checks are read at once with toast(). Server
 * answers are waited for with waitToast.
 */
package com.lorvavik.activity;

import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvavik.AppTestBase;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * The number the register test signs up with; backend.userByPhone confirms the account exists
     * afterwards.
     */
    private static final String NEW_PHONE = "13900000002";

    /**
     * Marks the guide as seen, launches, accepts the agreement dialog and taps the link text.
     * clickText throws when the dialog is absent, so the dialog must appear on this launch.
     */
    private void openFromLogin(String link, Class<?> screen) {
        installedBefore();
        device.launch();
        waitFront(Activity_login.class);
        clickText("同意");
        clickText(link);
        assertTrue(device.waitFor(() -> front().getClass() == screen, WAIT));
    }

    /**
     * After the server confirms the code was sent, the button must show a countdown of 50 to 59
     * seconds ("5x秒") and be disabled about a second later.
     */
    private void sendCode(String phoneField, String sendButton, String phone) {
        device.settle(500);
        type(phoneField, phone);
        click(sendButton);
        assertTrue(waitToast("获取验证码成功！"));
        device.settle(1000);
        TextView send = view(sendButton);
        assertTrue(send.getText().toString(), send.getText().toString().matches("5\\d秒"));
        assertFalse(send.isEnabled());
    }

    @Test
    public void register() {
        openFromLogin("注册账号", Activity_reg.class);
        sendCode("reg_et_phnumpre", "reg_tv_sendpre", NEW_PHONE);
        // The verification code is taken from what the backend recorded as sent to this phone for
        // the "register" purpose.
        type("reg_et_inputchencknumpre", backend.lastSms(NEW_PHONE, "register"));
        type("reg_et_pass", "New_pass1");
        ((CheckBox) view("cb_agree")).setChecked(true);
        click("reg_tv_confirm_next");
        assertTrue(waitToast("注册成功！"));
        assertTrue(waitFront(Activity_login.class));
        assertNotNull(backend.userByPhone(NEW_PHONE));
    }

    @Test
    public void registerInputChecks() {
        openFromLogin("注册账号", Activity_reg.class);
        // Each step fixes the previous error to reach the next check, in order: agreement box,
        // empty phone, bad phone, empty code, weak password. These checks run locally, so the
        // latest toast can be read immediately.
        click("reg_tv_confirm_next");
        assertEquals("请先勾选同意《用户协议》《隐私政策》", toast());
        ((CheckBox) view("cb_agree")).setChecked(true);
        click("reg_tv_confirm_next");
        assertEquals("手机号不能为空!", toast());
        type("reg_et_phnumpre", "1234");
        click("reg_tv_confirm_next");
        assertEquals("请输入正确的手机号!", toast());
        type("reg_et_phnumpre", NEW_PHONE);
        click("reg_tv_confirm_next");
        assertEquals("验证码不能为空!", toast());
        type("reg_et_inputchencknumpre", "123456");
        type("reg_et_pass", "short");
        click("reg_tv_confirm_next");
        assertEquals("请输入8-16位,由大小写字母数字和下划线三部分组成密码!", toast());
        // a wrong code is refused by the server, and the demo phone cannot register twice
        type("reg_et_pass", "New_pass1");
        click("reg_tv_confirm_next");
        assertTrue(waitToast("验证码错误"));
        type("reg_et_phnumpre", DEMO_PHONE);
        click("reg_tv_sendpre");
        assertTrue(waitToast("该手机号已注册"));
    }

    @Test
    public void login() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        SharedPreferences prefs = device.app().getSharedPreferences("config", 0);
        // u1001 is the demo user's id; the saved session must be one the backend actually holds.
        assertEquals("u1001", prefs.getString("pk_user", ""));
        assertTrue(backend.sessions.containsKey(prefs.getString("pk_session", "")));
        assertTrue(prefs.getBoolean("isLogin", false));
        assertTrue(prefs.getBoolean("isEntry", false));

        // launched again when logged in: splash → MainActivity
        device = new host.Device();
        device.launch();
        assertTrue(waitFront(MainActivity.class));
    }

    @Test
    public void loginRefusals() {
        installedBefore();
        device.launch();
        waitFront(Activity_login.class);
        clickText("同意");
        click("login_tv_sign");
        assertEquals("手机号不能为空!", toast());
        type("login_et_user", DEMO_PHONE);
        type("login_et_pass", "Wrong_pass1");
        click("login_tv_sign");
        // The wrong password is refused by the server and the app stays on the login screen.
        assertTrue(waitToast("密码错误"));
        assertEquals(Activity_login.class, front().getClass());
    }

    @Test
    public void resetPassword() {
        openFromLogin("忘记密码", FindPasActivity.class);
        sendCode("find_et_phnum", "find_tv_send", DEMO_PHONE);
        type("find_et_inputchencknum", backend.lastSms(DEMO_PHONE, "forget"));
        type("find_et_pass", "Reset_pass1");
        click("find_tv_confirm_next");
        assertTrue(waitToast("成功更改密码!"));
        assertTrue(waitFront(Activity_login.class));
        // Logging in with the new password proves the reset reached the server.
        login(DEMO_PHONE, "Reset_pass1");
    }

    @Test
    public void statementLinksOpenTheirPages() throws Exception {
        openFromLogin("注册账号", Activity_reg.class);
        TextView links = view("tv_read_agreement");
        // The agreement text carries two clickable spans. Each is expected to open its screen, and
        // the loaded URL is fetched over the network to check that the page names its document.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        String[] pages = {"用户协议", "隐私政策"};
        Class<?>[] screens = {AgreementStatementActivity.class, StatementActivity.class};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            device.pump();
            assertEquals(screens[i], front().getClass());
            WebView page = view("statement_webview");
            String url = shadowOf(page).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(url, new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(pages[i]));
            }
            // the page has loaded: the read button shows in place of the progress bar
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
            click("tv_read");
        }
    }

    @Test
    public void expiredSessionShowsTokenDialog() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        assertTrue(device.waitFor(() -> shows("协议证明"), WAIT));
        // Emptying the server's sessions makes the saved session unknown, so the next request gets
        // the expiry answer.
        backend.sessions.clear();
        clickText("协议证明");
        assertTrue(device.waitFor(() -> shows("安全认证已过期,请重新登录"), WAIT));
        // the only way on is to log in again
        assertFalse(shows("取消"));
        clickText("确定");
        assertTrue(waitFront(Activity_login.class));
    }
}
