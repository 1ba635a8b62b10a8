/*
 * Checks the onboarding bank-card step against a store rule. With the card photos already on file,
 * an invalid number is flagged as it is typed, and a valid card from outside the rule is refused
 * on save. Choosing the other-bank item then asks for a typed name, and cancelling that prompt
 * leaves the bank empty.
 */
package com.lorvavik.onboard;

import com.google.gson.JsonObject;
import com.lorvavik.minemodule.MyBankActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BankCardTest extends OnboardTestBase {

    @Test
    public void aCardOutsideTheStoreRulesIsNotSaved() {
        // the card photos are on file, the number is still missing
        educationDone();
        JsonObject account = new JsonObject();
        account.addProperty("cardFrontImage", "img0000000093");
        account.addProperty("cardBackImage", "img0000000094");
        backend.staff(STAFF).add("account", account);
        openOnboarding();
        clickText("3. 银行卡信息");
        assertTrue(waitFront(MyBankActivity.class));
        // The rule text must be shown and no dialog may be open before any typing starts.
        assertTrue(device.waitFor(() -> shows("工资卡须为招商银行上海市开户的借记卡") && device.dialog() == null, WAIT));
        type("baseinfo_bank_holder", "李四");
        type("baseinfo_bank_num", "6999990212345678");
        assertTrue(waitToast("请输入正确的银行卡号!"));
        cardNumber("6222020212345678", "工商银行", "江苏省南京市");
        click("tv_bank_save");
        assertTrue(waitToast("银行卡信息不符合店铺要求，请提供符合要求的银行卡信息"));
        // The staff record's account object gets no number, so the refused card was not stored.
        assertFalse(account.has("number"));

        // a bank not on the list is typed in; 取消 leaves the bank empty
        choose("baseinfo_bank", "其他");
        assertTrue(device.waitFor(() -> shows("请输入开户银行"), WAIT));
        clickText("取消");
        assertEquals("", text("baseinfo_bank"));
        assertNull(device.dialog());
    }
}
