package com.lorvavik.store;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;

import host.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the WeChat app on the test device (a payment service: it pays nothing by itself).
 * It is installed the way the served WeChat OpenSDK checks for it, takes the app's pay requests
 * (they land in {@link Device#external}) and, when a test says so, answers with the result it is
 * given, through the SDK's own message channel, to the app's WXPayEntryActivity.
 */
public final class WeChatApp {
    static final String PACKAGE = "com.tencent.mm";
    private static final String TOKEN = "com.tencent.mm.openapi.token";

    private WeChatApp() {
    }

    /** Installs the stand-in: the signature the SDK expects and an OpenSDK level that can pay. */
    public static void install(Device device) throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".PayEntry");
        shadowOf(device.app().getPackageManager()).installPackage(info);
    }

    /** The newest pay request the app handed to WeChat, or null. */
    public static Intent lastPayRequest(Device device) {
        for (int i = device.external.size() - 1; i >= 0; i--) {
            Intent intent = device.external.get(i);
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())
                    && intent.getIntExtra("_wxapi_command_type", 0) == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
                return intent;
            }
        }
        return null;
    }

    /** WeChat answers the pay request with this result code (0 paid, -1 failed, -2 cancelled). */
    public static void answerPay(Device device, Intent request, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = request.getStringExtra("_wxapi_payreq_prepayid");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = device.app().getPackageName();
        args.targetClassName = device.app().getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=" + request.getStringExtra("_wxapi_payreq_appid");
        args.token = TOKEN;
        args.bundle = bundle;
        Context weChat = new ContextWrapper(device.app()) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        };
        MMessageActV2.send(weChat, args);
        // WeChat marks its messages with the token the SDK looks for; the device then opens the screen
        shadowOf(device.app()).peekNextStartedActivity().putExtra("wx_token_key", TOKEN);
        device.pump();
    }
}
