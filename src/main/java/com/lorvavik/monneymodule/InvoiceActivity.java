/*
 * Lets the user edit the company or personal invoice details stored for their account. onCreate
 * binds the views, reads the "type" extra and shows the matching form. It then runs a GET that
 * fills billList, and when that request ends the saved bills are copied into the form fields.
 * Saving checks the required fields, sends them in a PUT, and on success returns the saved
 * BillPojo to the caller and closes. The fields type and isDefult are shared by the click handlers
 * and the save request, so what they hold when save is tapped decides what is sent.
 */
package com.lorvavik.monneymodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.BillPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发票管理
 */
public class InvoiceActivity extends BaseActivity {

    private static final String TAG = "InvoiceActivity";

    /**
     * Callbacks and helpers take their Context from weak.get() instead of capturing the activity
     * directly.
     */
    private WeakReference<InvoiceActivity> weak;

    private LinearLayout ll_invoice_back, ll_choise_company, ll_choise_person;
    private TextView tv_invoice_save;
    private ImageButton ib_choise_company, ib_choise_person;
    private LinearLayout ll_invoice_show_company;
    private RelativeLayout rl_invoice_show_person;
    private ImageView iv_defult_company_invoice, iv_defult_person_invoice;

    private EditText et_invoice_name;
    private EditText et_invoice_company_title;
    private EditText et_invoice_company_id;
    private EditText et_invoice_company_adress;
    private EditText et_invoice_company_mobile;
    private EditText et_invoice_company_bank;
    private EditText et_invoice_company_bank_number;

    /**
     * Type codes compared against BillPojo.getType() and sent as the "type" request parameter; 1
     * is the company form and 2 the personal form.
     */
    private int INVOICE_COMPANY = 1;
    private int INVOICE_PERSON = 2;

    /**
     * Type of the form on screen. It is written only by initData and setShowType and read by
     * dosave and updateBill.
     */
    private int type;
    /**
     * Default flag sent with the next save as 1 or 0. It starts false; a loaded default bill sets
     * it along with its switch image, and the two switches flip it.
     */
    private boolean isDefult;
    private BillPojo billPojo;
    /**
     * Bills parsed by billInfo; onFinished copies them into the form in list order.
     */
    private ArrayList<BillPojo> billList;
    private SweetAlertDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        // Must be set before initData, because initData passes weak.get() to the load dialog and
        // to billInfo.
        weak = new WeakReference<>(this);

        // initView must run before initData, because setShowType and setInvoiceInfo work on the
        // views it finds.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ll_invoice_back = findViewById(R.id.ll_invoice_back);
        tv_invoice_save = findViewById(R.id.tv_invoice_save);

        ll_choise_company = findViewById(R.id.ll_choise_company);
        ll_choise_person = findViewById(R.id.ll_choise_person);

        ib_choise_company = findViewById(R.id.ib_choise_company);
        ib_choise_person = findViewById(R.id.ib_choise_person);

        iv_defult_company_invoice = findViewById(R.id.iv_defult_company_invoice);
        iv_defult_person_invoice = findViewById(R.id.iv_defult_person_invoice);

        ll_invoice_show_company = findViewById(R.id.ll_invoice_show_company);
        rl_invoice_show_person = findViewById(R.id.rl_invoice_show_person);

        et_invoice_name = findViewById(R.id.et_invoice_name);
        et_invoice_company_title = findViewById(R.id.et_invoice_company_title);
        et_invoice_company_id = findViewById(R.id.et_invoice_company_id);
        et_invoice_company_adress = findViewById(R.id.et_invoice_company_adress);
        et_invoice_company_mobile = findViewById(R.id.et_invoice_company_mobile);
        et_invoice_company_bank = findViewById(R.id.et_invoice_company_bank);
        et_invoice_company_bank_number = findViewById(R.id.et_invoice_company_bank_number);
    }

    private void initData() {
        type = 1;
        isDefult = false;

        billList = new ArrayList<BillPojo>();

        //dialog
        loadDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

        Intent intent = getIntent();
        if (intent != null) {
            // An intent without the extra keeps 1, so the company form is the default.
            type = intent.getIntExtra("type", 1);
        }

        setShowType(type);

        //加载默认信息
        billInfo();
    }

    private void initListener() {
        ll_invoice_back.setOnClickListener(this);
        tv_invoice_save.setOnClickListener(this);

        ll_choise_company.setOnClickListener(this);
        ll_choise_person.setOnClickListener(this);

        iv_defult_company_invoice.setOnClickListener(this);
        iv_defult_person_invoice.setOnClickListener(this);
    }

    //发票列表
    private void billInfo() {
        // Only show the dialog if it is not already showing; onFinished dismisses it.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        // The user id from the "pk_user" preference is appended to the path, and the "pk_session"
        // preference goes in a "token" header; both fall back to "" when unset.
        String url = "https://api.example/mobile/order/billInfo/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams rp = new RequestParams(url);
        rp.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects {"status":{"code":...},"data":{"bills":[...]}}. Code "0" parses the
                    // bills and "110" opens the token dialog. Any other code, or a JSONException,
                    // leaves billList unchanged; the exception is only printed.
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    status.optString("message");
                    if (code.equals("0")) {
                        System.out.println("InvoiceActivity");
                        JSONObject data = object.getJSONObject("data");
                        data.optString("uid");
                        JSONArray bills = data.getJSONArray("bills");
                        for (int i = 0; i < bills.length(); i++) {
                            Object o = bills.get(i);
                            // Each array element is converted back to a JSON string and mapped
                            // onto BillPojo with Gson; billPojo ends up holding the last bill
                            // parsed.
                            billPojo = (BillPojo) JsonUtil.fromJson(o.toString(), new TypeToken<BillPojo>() {
                            }.getType());
                            billList.add(billPojo);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // In xUtils, onFinished follows onSuccess, onError or onCancelled, so the dialog
                // closes and the list is applied on every outcome.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }

                // Bills are applied in order, so a later bill of the same type overwrites an
                // earlier one's fields. For example, a default company bill followed by a
                // non-default personal bill shows the company switch open, the personal switch
                // closed, and leaves isDefult true.
                if (billList.size() > 0) {
                    for (BillPojo pojo : billList) {
                        setInvoiceInfo(pojo);
                    }
                }
            }
        });
    }


    /**
     * A bill of type 1 fills the six company fields. Any other type fills only the personal name
     * field.
     */
    private void setInvoiceInfo(BillPojo pojo) {
        if (INVOICE_COMPANY == pojo.getType()) {
            et_invoice_company_title.setText(pojo.getTitle());
            et_invoice_company_id.setText(pojo.getTaxNo());
            et_invoice_company_adress.setText(pojo.getAddress());
            et_invoice_company_mobile.setText(pojo.getPhone());
            et_invoice_company_bank.setText(pojo.getBank());
            et_invoice_company_bank_number.setText(pojo.getAccount());

            // isDefult is only ever set to true here, never cleared, so one default bill is enough
            // to make the next save send default=1.
            if (pojo.isDefault()) {
                isDefult = true;
                iv_defult_company_invoice.setBackgroundResource(R.drawable.defult_open);
            } else {
                iv_defult_company_invoice.setBackgroundResource(R.drawable.defult_close);
            }
        } else {
            et_invoice_name.setText(pojo.getTitle());

            if (pojo.isDefault()) {
                isDefult = true;
                iv_defult_person_invoice.setBackgroundResource(R.drawable.defult_open);
            } else {
                iv_defult_person_invoice.setBackgroundResource(R.drawable.defult_close);
            }
        }
    }

    private void updateBill(BillPojo newBillPojo) {
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        String url = "https://api.example/mobile/order/updateBill/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams rp = new RequestParams(url);
        // Sends the screen's current type, which dosave has also copied into newBillPojo.
        rp.addParameter("type", type);
        // The flag is sent as 1 or 0, based on isDefult at the moment of saving rather than on the
        // pojo.
        if (isDefult) {
            rp.addParameter("default", 1);
        } else {
            rp.addParameter("default", 0);
        }

        // The personal form sends only "title"; any other type sends all six company fields.
        if (INVOICE_PERSON == type) {
            rp.addParameter("title", newBillPojo.getTitle());
        } else {
            rp.addParameter("title", newBillPojo.getTitle());
            rp.addParameter("taxNo", newBillPojo.getTaxNo());
            rp.addParameter("address", newBillPojo.getAddress());
            rp.addParameter("phone", newBillPojo.getPhone());
            rp.addParameter("bank", newBillPojo.getBank());
            rp.addParameter("account", newBillPojo.getAccount());
        }

        rp.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, rp, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    status.optString("message");
                    // On code "0" the pojo is put in the result intent under "newBillPojo" with
                    // result code 3. The caller reads it in onActivityResult; the intent's
                    // component is not launched.
                    if (code.equals("0")) {
                        System.out.println("InvoiceActivity");
                        Toast.makeText(weak.get(), "信息保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(weak.get(), AccountActivity.class);
                        intent.putExtra("newBillPojo", newBillPojo);
                        InvoiceActivity.this.setResult(3,intent);
                        // Code 110 and other failures keep the screen open so the user can try
                        // again.
                        finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), "信息保存失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs on every outcome, so the dialog opened at the start of updateBill is always
                // closed.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds a new BillPojo from the visible form, trimming each field, and calls updateBill only
     * if the required fields are present.
     */
    private void dosave() {
        BillPojo pojo = new BillPojo();
        if (INVOICE_COMPANY == type) {
            pojo.setType(type);
            pojo.setTitle(et_invoice_company_title.getText().toString().trim());
            pojo.setTaxNo(et_invoice_company_id.getText().toString().trim());
            pojo.setAddress(et_invoice_company_adress.getText().toString().trim());
            pojo.setPhone(et_invoice_company_mobile.getText().toString().trim());
            pojo.setBank(et_invoice_company_bank.getText().toString().trim());
            pojo.setAccount(et_invoice_company_bank_number.getText().toString().trim());

            // Only title and tax number are required for a company invoice. For example, title "A"
            // with tax number "  " trims to an empty tax number, so a toast is shown and nothing
            // is sent.
            boolean title = pojo.getTitle().isEmpty();
            boolean taxNo = pojo.getTaxNo().isEmpty();
            pojo.getAddress().isEmpty();
            pojo.getPhone().isEmpty();
            pojo.getBank().isEmpty();
            pojo.getAccount().isEmpty();
            if (!title && !taxNo) {
                updateBill(pojo);
            } else {
                Toast.makeText(weak.get(), "信息不完整请完善", Toast.LENGTH_SHORT).show();
            }
        } else if (INVOICE_PERSON == type) {
            pojo.setType(type);
            pojo.setTitle(et_invoice_name.getText().toString().trim());
            // A personal invoice needs a non-blank name.
            if (pojo.getTitle().isEmpty()) {
                Toast.makeText(weak.get(), "信息不完整请完善", Toast.LENGTH_SHORT).show();
            } else {
                updateBill(pojo);
            }
        } else {
            // A type other than 1 or 2 sends nothing.
            new JSONArray();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_invoice_back:
                finish();
                break;
            case R.id.tv_invoice_save: //保存
                dosave();
                break;
            case R.id.ll_choise_company: //公司发票
                // Switching only changes type and which views are visible; text already typed in
                // either form is kept.
                setShowType(INVOICE_COMPANY);
                break;
            case R.id.ll_choise_person: //个人发票
                setShowType(INVOICE_PERSON);
                break;
            case R.id.iv_defult_company_invoice: //公司默认开关
                // Both switches flip the same isDefult flag. If the company switch is opened and
                // the user moves to the personal form, that flag stays true even if the personal
                // switch image shows closed; a tap there sets it false and shows closed.
                if (isDefult) {
                    iv_defult_company_invoice.setBackgroundResource(R.drawable.defult_close);
                    isDefult = false;
                } else {
                    iv_defult_company_invoice.setBackgroundResource(R.drawable.defult_open);
                    isDefult = true;
                }
                break;
            case R.id.iv_defult_person_invoice: //个人默认开关
                if (isDefult) {
                    iv_defult_person_invoice.setBackgroundResource(R.drawable.defult_close);
                    isDefult = false;
                } else {
                    iv_defult_person_invoice.setBackgroundResource(R.drawable.defult_open);
                    isDefult = true;
                }
                break;
        }
    }

    /**
     * Stores the type and shows the company form and switch for 1, or the personal ones for any
     * other value, while swapping the checked and unchecked images on the two choice buttons.
     */
    public void setShowType(int type) {
        this.type = type;
        if (INVOICE_COMPANY == type) {
            ib_choise_company.setBackgroundResource(R.drawable.checked);
            ib_choise_person.setBackgroundResource(R.drawable.ovalp);
            ll_invoice_show_company.setVisibility(View.VISIBLE);
            rl_invoice_show_person.setVisibility(View.GONE);
            iv_defult_company_invoice.setVisibility(View.VISIBLE);
            iv_defult_person_invoice.setVisibility(View.GONE);
        } else {
            ib_choise_company.setBackgroundResource(R.drawable.ovalp);
            ib_choise_person.setBackgroundResource(R.drawable.checked);
            rl_invoice_show_person.setVisibility(View.VISIBLE);
            ll_invoice_show_company.setVisibility(View.GONE);
            iv_defult_person_invoice.setVisibility(View.VISIBLE);
            iv_defult_company_invoice.setVisibility(View.GONE);
        }
    }
}
