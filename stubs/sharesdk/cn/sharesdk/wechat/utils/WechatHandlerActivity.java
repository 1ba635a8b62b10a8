/*
 * Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity).
 * WeChat starts it with an intent in the WeChat OpenSDK layout; the command type picks the handler:
 * a "get message" request goes to onGetMessageFromWXReq, a "show message" request to
 * onShowMessageFromWXReq. The message is read with the OpenSDK's own bundle reader and handed over
 * as this stand-in's WXMediaMessage, or null when the intent carries no message content.
 * The activity closes itself once the request is handled.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
        finish();
    }

    private void handle(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        int command = extras.getInt("_wxapi_command_type", ConstantsAPI.COMMAND_UNKNOWN);
        if (command == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(readMessage(extras));
        } else if (command == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(readMessage(extras));
        }
    }

    private static WXMediaMessage readMessage(Bundle extras) {
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage wx =
                com.tencent.mm.opensdk.modelmsg.WXMediaMessage.Builder.fromBundle(extras);
        if (wx == null || (wx.title == null && wx.description == null && wx.mediaObject == null)) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (wx.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wx.mediaObject).extInfo;
            msg.mediaObject = obj;
        }
        return msg;
    }

    /**
     * WeChat asks this app for a message.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat passes a message for this app to show.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
