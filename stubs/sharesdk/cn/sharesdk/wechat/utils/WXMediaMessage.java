/*
 * Stand-in for ShareSDK's WeChat message (cn.sharesdk.wechat.utils.WXMediaMessage): the message
 * WechatHandlerActivity hands to the app, with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    /**
     * The message's media content (e.g. WXAppExtendObject).
     */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
