/*
 * Covers the agreement list reached from the home grid. It signs the unsigned agreement, emails
 * the agreements, applies for on-job, work and trainee certificates, and checks their input
 * validation. It also opens a returned certificate and the help and time-coin pages. Most tests
 * start with openAgreements. startAgreements opens the list directly with a chosen staff type.
 * rowStatus and tile find views by their exact text in the front window.
 */
package com.lorvavik.agreement;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvavik.AppTestBase;
import com.lorvavik.activity.AboutLorvavikActivity;
import com.lorvavik.activity.AgreementActivity;
import com.lorvavik.activity.CertificateActivity;
import com.lorvavik.activity.CertificateListActivity;
import com.lorvavik.activity.CertificatePreviewActivity;
import com.lorvavik.activity.CertificateTraineeActivity;
import com.lorvavik.activity.CertificateTraineePreviewActivity;
import com.lorvavik.activity.CertificateWorkActivity;
import com.lorvavik.activity.ContractActivity;
import com.lorvavik.activity.EntryHelpActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.minemodule.MyMoneyActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agreements, certificates and the help and time-coin pages. */
public class AgreementTest extends AppTestBase {

    /** From login through the home grid's "协议证明" tile to the agreement list. */
    private void openAgreements() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        tile("协议证明");
        assertTrue(waitFront(AgreementActivity.class));
        assertTrue(device.waitFor(() -> shows("员工保密协议"), WAIT));
    }

    /** The agreement list as the home grid starts it for a staff member of this type. */
    private void startAgreements(String type) {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Starts the list with its extras directly, so a staff type other than the demo user's
        // (INTERN for the trainee certificate) can be tested.
        device.start(new Intent(device.app(), AgreementActivity.class).putExtra("staffId", "s2001")
                .putExtra("type", type).putExtra("workTitle", "店员").putExtra("offline", false));
        assertTrue(device.waitFor(() -> shows("员工保密协议"), WAIT));
    }

    @Test
    public void signTheUnsignedAgreement() throws Exception {
        openAgreements();
        // The demo data has one agreement signed and one unsigned.
        assertEquals("已签署", rowStatus("兼职劳务协议"));
        assertEquals("未签署", rowStatus("员工保密协议"));
        clickText("员工保密协议");
        assertTrue(waitFront(ContractActivity.class));
        assertTrue(device.waitFor(() -> view("ll_agree").isShown(), WAIT));
        // the PDF opens in the viewer page the app ships
        WebView web = view("con_webview");
        // The PDF's address is URL-encoded as the file parameter of the viewer page bundled in the
        // assets. The next line checks that the bundled viewer asset is present and contains the
        // DecompressionStream name.
        assertEquals("file:///android_asset/pdf_js/web/viewer.html?file=http%3A%2F%2Ffiles.example%2Fagreements%2Fconfidentiality.pdf",
                shadowOf(web).getLastLoadedUrl());
        assertTrue(text(device.app().getAssets().open("pdf_js/web/viewer.html")).contains("DecompressionStream"));

        // Accepting stays disabled until the read control is tapped.
        assertFalse(view("accept_btn").isEnabled());
        click("ll_read");
        assertTrue(view("accept_btn").isEnabled());
        click("accept_btn");
        assertTrue(waitFront(AgreementActivity.class));
        // The list reloads after signing, so the new status is waited for rather than read at
        // once.
        assertTrue(device.waitFor(() -> "已签署".equals(rowStatus("员工保密协议")), WAIT));
        assertEquals("已签署", rowStatus("兼职劳务协议"));
    }

    @Test
    public void emailTheAgreements() {
        openAgreements();
        clickText("发送到邮箱");
        // A malformed address is refused locally and the dialog closes; reopening it shows the
        // previous text still in the field.
        email("zhangsan@");
        assertEquals("邮箱格式不正确!", toast());
        assertTrue(device.dialog() == null);

        clickText("发送到邮箱");
        assertEquals("zhangsan@", ((SweetAlertDialog) device.dialog()).getEditView().getText().toString());
        email("zhangsan@example.com");
        assertTrue(device.waitFor(() -> shows("该合同/协议已发送至邮箱：zhangsan@example.com，请注意查收"), WAIT));
    }

    @Test
    public void applyForOnJobCertificate() {
        openAgreements();
        clickText("在职证明");
        assertTrue(waitFront(CertificateActivity.class));
        type("et_email", "zhangsan@example.com");
        click("btn_review");
        assertTrue(waitFront(CertificatePreviewActivity.class));
        String html = shadowOf((WebView) view("webview")).getLastLoadDataWithBaseURL().data;
        // The preview HTML is built from the staff record: name, join date, store and job title.
        assertTrue(html, html.contains("兹证明 张三 自 2026-03-01 起在 星桥便利店(人民广场店) 担任 店员"));
        click("btn_submit");
        assertTrue(device.waitFor(() -> shows("提交成功，请等待工作人员审核"), WAIT));
        clickText("确定");
        assertTrue(waitFront(CertificateActivity.class));

        click("tv_apply_record");
        assertTrue(waitFront(CertificateListActivity.class));
        // The new application shows as pending. The returned entry already exists in the data for
        // this certificate type only; the work-certificate list has none.
        assertTrue(device.waitFor(() -> shows("审核中"), WAIT));
        assertTrue(shows("被退回"));
    }

    @Test
    public void certificateChecksStopBadRequests() {
        openAgreements();
        clickText("在职证明");
        assertTrue(waitFront(CertificateActivity.class));
        // Clearing the prefilled end date triggers the missing-date check.
        type("tv_end_date", "");
        click("btn_review");
        assertEquals("请选择截止日期", toast());

        // an end date picked before the staff member joined: the server refuses it
        click("tv_end_date");
        DatePickerDialog picker = (DatePickerDialog) device.dialog();
        picker.updateDate(2026, 0, 15);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        device.pump();
        assertEquals("2026-01-15", ((TextView) view("tv_end_date")).getText().toString());
        click("btn_review");
        // Neither postal details nor an email is given. The checks that follow test a bad contact
        // number, then a bad email.
        assertEquals("您至少要指定一种接收方式", toast());
        type("et_address", "上海市黄浦区人民大道 1 号");
        type("et_receiver", "张三");
        type("et_contact", "12345");
        click("btn_review");
        assertEquals("请输入有效的邮递联系方式", toast());
        type("et_contact", "13800000001");
        type("et_email", "zhangsan");
        click("btn_review");
        assertEquals("请输入有效的电子邮箱", toast());
        // With the email cleared, postal delivery is the only method left and the local checks
        // pass. The picked date is earlier than the join date, so the server refuses it and the
        // form stays open.
        type("et_email", "");
        click("btn_review");
        assertTrue(device.waitFor(() -> shows("截止日期不能早于入职日期"), WAIT));
        assertEquals(CertificateActivity.class, front().getClass());
    }

    @Test
    public void applyForWorkCertificate() {
        openAgreements();
        clickText("工作证明");
        assertTrue(waitFront(CertificateWorkActivity.class));
        type("et_address", "上海市黄浦区人民大道 1 号");
        type("et_receiver", "张三");
        type("et_contact", "13800000001");
        click("btn_review");
        assertTrue(waitFront(CertificatePreviewActivity.class));
        assertTrue(shadowOf((WebView) view("webview")).getLastLoadDataWithBaseURL().data.contains("<h3>工作证明</h3>"));
        click("btn_submit");
        assertTrue(device.waitFor(() -> shows("提交成功，请等待工作人员审核"), WAIT));
        clickText("确定");
        click("tv_apply_record");
        assertTrue(waitFront(CertificateListActivity.class));
        assertTrue(device.waitFor(() -> shows("审核中"), WAIT));
        assertFalse(shows("被退回"));
    }

    @Test
    public void applyForTraineeCertificate() {
        startAgreements("INTERN");
        clickText("在校生证明");
        assertTrue(waitFront(CertificateTraineeActivity.class));
        click("tv_end_date");
        ((DatePickerDialog) device.dialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        device.pump();
        type("et_school", "上海大学");
        type("et_major", "市场营销");
        // Opens the degree picker and confirms its default choice; that degree is what the preview
        // shows.
        click("tv_degree");
        click("tv_submit");
        type("et_email", "zhangsan@example.com");
        click("btn_review");
        assertTrue(waitFront(CertificateTraineePreviewActivity.class));
        String html = shadowOf((WebView) view("webview")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("兹证明 上海大学 市场营销 专业"));
        assertTrue(html, html.contains("级博士学生 张三"));
        click("btn_submit");
        assertTrue(device.waitFor(() -> shows("提交成功，请等待工作人员审核"), WAIT));
        clickText("确定");
        click("tv_apply_record");
        assertTrue(waitFront(CertificateListActivity.class));
        assertTrue(device.waitFor(() -> shows("审核中"), WAIT));
    }

    @Test
    public void returnedCertificateShowsItsReason() {
        openAgreements();
        clickText("在职证明");
        click("tv_apply_record");
        assertTrue(waitFront(CertificateListActivity.class));
        assertTrue(device.waitFor(() -> shows("被退回"), WAIT));
        clickText("被退回");
        assertTrue(waitFront(CertificatePreviewActivity.class));
        assertTrue(shows("退回原因"));
        assertTrue(shows("截止日期填写有误，请重新申请"));
        // A returned certificate shows its reason and cannot be submitted again.
        assertFalse(view("btn_submit").isShown());
    }

    @Test
    public void helpAndTimeCoinPages() throws Exception {
        login(DEMO_PHONE, DEMO_PASSWORD);
        tile("常见问题");
        assertTrue(waitFront(EntryHelpActivity.class));
        String help = shadowOf((WebView) view("lorvavik_webview")).getLastLoadedUrl();
        // The help URL carries the store and staff type as query parameters. The page is fetched
        // over the network to confirm its content.
        assertEquals("https://www.service.example/help/entry-help.html?ouId=o3001&type=SOCIAL_PARTTIME", help);
        assertTrue(text(new URL(help).openStream()).contains("入职需要准备哪些材料？"));
        click("ll_back_about");

        tile("福利");
        assertTrue(waitFront(WelfareActivity.class));
        click("ll_money_detail");
        assertTrue(waitFront(MyMoneyActivity.class));
        clickText("如何使用时币？");
        assertTrue(waitFront(AboutLorvavikActivity.class));
        String coin = shadowOf((WebView) view("lorvavik_webview")).getLastLoadedUrl();
        assertEquals("https://www.jobapp.example/mobile/coin.html", coin);
        assertTrue(text(new URL(coin).openStream()).contains("如何使用时币？"));
    }

    // ---- helpers ----

    private void email(String address) {
        // Fills the dialog's edit field directly, then presses its confirm button.
        SweetAlertDialog dialog = (SweetAlertDialog) device.dialog();
        dialog.getEditView().setText(address);
        clickText("确定");
    }

    /** The status text of the agreement row with this name. */
    private String rowStatus(String name) {
        // The status is read from the parent of the TextView holding the name. Its pro_status
        // child is the row's status label.
        View row = (View) find(front().getWindow().getDecorView(), name).getParent();
        return ((TextView) row.findViewById(com.lorvavik.R.id.pro_status)).getText().toString();
    }

    /** Taps the home grid's tile with this label once the store's functions are shown. */
    private void tile(String label) {
        // Waits until the store's functions have loaded and the tile's label exists before
        // clicking it.
        assertTrue(device.waitFor(() -> find(front().getWindow().getDecorView(), label) != null, WAIT));
        clickText(label);
    }

    /**
     * Depth-first search for the first shown TextView with exactly this text; a parent is matched
     * before its children and hidden subtrees are skipped. Returns null when nothing matches.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(InputStream in) {
        // The \A delimiter reads the whole stream as one token; an empty stream gives "". Closing
        // the Scanner also closes the stream.
        try (Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
