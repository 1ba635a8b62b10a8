/*
 * Stand-in for ShareSDK's WeChat app-extend media object (cn.sharesdk.wechat.utils.WXAppExtendObject):
 * carries the app's custom info.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
