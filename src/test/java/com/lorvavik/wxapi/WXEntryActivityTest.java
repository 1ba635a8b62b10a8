/*
 * Starts WXEntryActivity with extras built by the OpenSDK's own request classes, as WeChat would
 * send them. A get-message request with a filled message should lead from the splash screen to
 * login. A show-message request with an app-extend object should toast its extInfo while login
 * stays in front.
 */
package com.lorvavik.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorvavik.AppTestBase;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.Activity_splash;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class WXEntryActivityTest extends AppTestBase {

    /** The intent WeChat sends to the app's entry activity. */
    private Intent fromWeChat(Bundle request) {
        // An explicit component intent to the entry activity, with the request bundle as its
        // extras.
        return new Intent().setClassName(device.app(), WXEntryActivity.class.getName()).putExtras(request);
    }

    @Test
    public void messageWithContentStartsTheLauncherScreen() {
        installedBefore();
        WXMediaMessage message = new WXMediaMessage();
        message.title = "星桥兼职";
        message.description = "门店兼职，就上星桥";
        Bundle get = new Bundle();
        new GetMessageFromWX.Req().toBundle(get);
        // The message's own fields are merged into the same bundle as the request.
        get.putAll(WXMediaMessage.Builder.toBundle(message));
        device.start(fromWeChat(get));
        assertTrue(front() instanceof Activity_splash);
        assertTrue(waitFront(Activity_login.class));

        // an app-extend message shows its info
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "recruit=r4001";
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage(ext);
        Bundle extras = new Bundle();
        show.toBundle(extras);
        device.start(fromWeChat(extras));
        // The extInfo string is expected as a toast, and the login screen stays in front.
        assertTrue(waitToast("recruit=r4001"));
        assertTrue(front() instanceof Activity_login);
    }
}
