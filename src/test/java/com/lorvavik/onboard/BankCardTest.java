package com.lorvavik.onboard;

import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.minemodule.MyBankActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BankCardTest extends OnboardTestBase {

    private String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    private void cardNumber(String number, String bank, String city) {
        type("baseinfo_bank_num", number);
        assertTrue(device.waitFor(() -> bank.equals(text("baseinfo_bank")) && city.equals(text("baseinfo_bank_city")), WAIT));
    }

    @Test
    public void lookupUploadAndSaveWithinTheStoreRules() {
        openOnboarding();
        clickText("3. 银行卡信息");
        assertTrue(waitFront(MyBankActivity.class));
        assertTrue(device.waitFor(() -> shows("工资卡须为招商银行上海市开户的借记卡") && device.dialog() == null, WAIT));

        click("bank_add_line");
        takePhoto(Color.RED);
        click("bank_add_back");
        pickPhoto(Color.BLUE);
        // each upload reloads the card on the screen: wait until that is done before typing
        assertTrue(device.waitFor(() -> device.app().getSharedPreferences("config", 0).getBoolean("isSetBankBack", false), WAIT));
        device.settle(500);
        assertTrue(device.waitFor(() -> device.dialog() == null, WAIT));
        JsonObject account = backend.staff(STAFF).getAsJsonObject("account");
        assertTrue(account.has("cardFrontImage"));
        assertTrue(backend.files.containsKey("/" + account.get("cardBackImage").getAsString()));

        type("baseinfo_bank_holder", "李四");
        type("baseinfo_bank_num", "6999990212345678");
        assertTrue(waitToast("请输入正确的银行卡号!"));
        cardNumber("6222020212345678", "工商银行", "江苏省南京市");
        click("tv_bank_save");
        assertTrue(waitToast("银行卡信息不符合店铺要求，请提供符合要求的银行卡信息"));

        cardNumber("6225880212345678", "招商银行", "上海市");
        click("tv_bank_save");
        assertTrue(waitToast("银行卡信息保存成功!"));
        assertTrue(waitFront(GoJobActivity.class));
        assertTrue(device.waitFor(() -> "已填写".equals(step("tv_step_bank")), WAIT));
        assertEquals("6225880212345678", account.get("number").getAsString());
        assertEquals("上海市", account.get("bankCity").getAsString());
    }
}
