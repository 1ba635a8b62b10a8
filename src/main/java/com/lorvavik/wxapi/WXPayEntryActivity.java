/*
 * Receives WeChat pay results and shows a confirm dialog for each outcome. onCreate creates the
 * API object and hands it the launching intent, onNewIntent does the same for later intents, and
 * the API then calls onResp. Only pay responses are acted on: success and failure confirm and then
 * open MyOrderActivity, while cancel confirms and just closes this screen.
 */
package com.lorvavik.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorvavik.R;
import com.lorvavik.monneymodule.MyOrderActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.MyDialog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * These are the errCode values compared in onResp; any other code shows no dialog and leaves
     * this screen open.
     */
    private int SUCCESS = 0;
    private int FAIL = -1;
    private int CANCEL = -2;

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private SweetAlertDialog confirmDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        // The API object is kept in a field because onNewIntent reuses it for later intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onPayFinish, errCode = " + req.getType());
    }


    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Responses of other command types are only logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (SUCCESS == resp.errCode) {
                // confirmDialog is a field so each click listener can dismiss the dialog that was
                // last built; every outcome replaces it.
                confirmDialog = MyDialog.getConfirmDialog(WXPayEntryActivity.this, "支付成功！卖家将尽快发货");
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                        // The order list is started before finish, so a screen takes this one's
                        // place when it closes.
                        Intent intent = new Intent(WXPayEntryActivity.this,MyOrderActivity.class);
                        startActivity(intent);
                        WXPayEntryActivity.this.finish();
                    }
                });
                confirmDialog.show();
            } else if (FAIL == resp.errCode) {
                confirmDialog = MyDialog.getConfirmDialog(WXPayEntryActivity.this, "支付失败！");
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                        Intent intent = new Intent(WXPayEntryActivity.this,MyOrderActivity.class);
                        startActivity(intent);
                        WXPayEntryActivity.this.finish();
                    }
                });
                confirmDialog.show();
            } else if (CANCEL == resp.errCode) {
                // On cancel no order screen is opened, and finishing returns to whatever screen
                // lies below in the back stack.
                confirmDialog = MyDialog.getConfirmDialog(WXPayEntryActivity.this, "支付取消！请重新支付");
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                        WXPayEntryActivity.this.finish();
                    }
                });
                confirmDialog.show();
            }
        }
    }
}
