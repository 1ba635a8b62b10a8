/*
 * Static factories that build preconfigured SweetAlertDialog, SweetAlertDialogReg and
 * SweetAlertDialogCheck instances with a title, optional content text, button labels and a
 * cancelable flag. Most factories return the dialog unshown and set no click listeners, so the
 * caller attaches its own handlers and calls show(). getTokenDialog and getOffDialog differ: they
 * show themselves at once, and their confirm button dismisses the dialog, opens Activity_login and
 * calls ActivityUtil.exitClient. Most dialogs are made non-cancelable; getLoadDialog and
 * getEmailDialog are cancelable, and getChoiseCameraDialog keeps the dialog's default. The class
 * holds no state.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lorvavik.activity.Activity_login;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.sweetalert.SweetAlertDialogCheck;
import com.lorvavik.sweetalert.SweetAlertDialogReg;

public class MyDialog {

    /**
     * 加载圈
     */
    public static SweetAlertDialog getLoadDialog(Context context, String context1) {
        // Type code 5 is passed to the constructor; the progress bar colour is set through its
        // progress helper, and cancelable true lets the back key dismiss the loading dialog.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                5);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(context1);
        pDialog.setCancelable(true);
        return pDialog;
    }

    /**
     * 同意 不同意
     */
    public static SweetAlertDialog getAgreementDialog(Context context, String context1) {
        // Non-cancelable, so the user must press one of the two buttons; no listeners are set
        // here, so the caller decides what agree and disagree do.
        SweetAlertDialog pDialog= new SweetAlertDialog(context, 12).setTitleText(context1).showCancelButton(true).setCancelText("不同意").setConfirmText("同意");

        pDialog.setCancelable(false);
        return pDialog;
    }


    /**
     * 确认框
     */
    public static SweetAlertDialogReg getConfirmRegDialog(Context context, String context1) {
        // The chained setters must return SweetAlertDialogReg for this assignment to compile; the
        // dialog has a single confirm button and no cancel button.
        SweetAlertDialogReg pDialog = new SweetAlertDialogReg(context,
                0).setTitleText(context1)
                .setConfirmText("确定");

        pDialog.setCancelable(false);
        return pDialog;
    }
    /**
     * 确认框
     */
    public static SweetAlertDialog getConfirmDialog(Context context, String context1) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText(context1)
                .setConfirmText("确定");

        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 确认框
     */
    public static SweetAlertDialog getConfirmDialog(Context context, String context1, String context2) {
        // Same as the one-argument overload, plus content text under the title.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText(context1).setContentText(context2)
                .setConfirmText("确定");

        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 选择框
     */
    public static SweetAlertDialogCheck getChoiseDialogCheck(Context context, String context1, String context2) {
        // Two-button variant built on SweetAlertDialogCheck instead of SweetAlertDialog.
        SweetAlertDialogCheck pDialog = new SweetAlertDialogCheck(context,
                0).setTitleText(context1).setContentText(context2)
                .setConfirmText("确定").setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 选择框
     */
    public static SweetAlertDialog getChoiseDialog(Context context, String context1) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText(context1)
                .setConfirmText("确定").setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 选择框
     */
    public static SweetAlertDialog getChoiseDialog(Context context, String context1, String context2) {
        // Content-text overload of getChoiseDialog; confirm and cancel both need caller listeners.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText(context1).setContentText(context2)
                .setConfirmText("确定").setCancelText("取消");

        pDialog.setCancelable(false);
        return pDialog;
    }
    /**
     * 修改框
     */
    public static SweetAlertDialog getEditDialog(Context context, String context1) {
        // Apart from the added cancel button, only the type code (6) separates this from the plain
        // confirm dialog; the edit behaviour comes from SweetAlertDialog for that code.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                6).setTitleText(context1)
                .setConfirmText("确定").setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 银行选择框
     */
    public static SweetAlertDialog getBankDialog(Context context, String context1) {
        // The type codes 8, 9 and 10 in this and the next two factories are all that separate
        // them; each has one confirm button and is non-cancelable.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                8).setTitleText(context1)
                .setConfirmText("确定");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 来源选择框
     */
    public static SweetAlertDialog getSourceDialog(Context context, String context1) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                9).setTitleText(context1)
                .setConfirmText("确定");
        pDialog.setCancelable(false);
        return pDialog;
    }

    /**
     * 原因选择框
     */
    public static SweetAlertDialog getResaonDialog(Context context, String context1) {
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                10).setTitleText(context1)
                .setConfirmText("确定");
        pDialog.setCancelable(false);
        return pDialog;
    }


    /**
     * 邮箱输入框
     */
    public static SweetAlertDialog getEmailDialog(Context context, String context1) {
        // Type code 11, and unlike the other selection dialogs it stays cancelable.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                11).setTitleText(context1)
                .setConfirmText("确定").setCancelText("取消");
        pDialog.setCancelable(true);
        return pDialog;
    }

    /**
     * 数量选择框
     */
    public static SweetAlertDialog getNumDialog(Context context, String context1, int max) {
        // max goes to the constructor as an extra argument next to type code 7; how the dialog
        // applies it is decided inside SweetAlertDialog.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                7, max).setTitleText(context1)
                .setConfirmText("确定").setCancelText("取消");
        pDialog.setCancelable(false);
        return pDialog;
    }


    /**
     * 选择框（相册上传 / 拍照）
     */
    public static SweetAlertDialog getChoiseCameraDialog(Context context) {
        // No setCancelable call, so the dialog keeps its default; confirm stands for the album and
        // cancel for the camera, so the caller's two listeners decide the action.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText("请选择上传方式")
                .setConfirmText("相册上传").setCancelText("拍照");
        return pDialog;
    }

    /**
     * 安全认证过期提示框，确认后跳转登录页并退出
     */
    public static SweetAlertDialog getTokenDialog(Context context) {
        // Confirm handler is set here; the context is captured by the anonymous listener and used
        // again when it is clicked.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText("安全认证已过期,请重新登录").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Dismisses first, then opens the login screen, then lets ActivityUtil.exitClient
                // act on the context.
                sweetAlertDialog.dismissWithAnimation();
                Intent intent = new Intent(context, Activity_login.class);
                context.startActivity(intent);
                ActivityUtil.exitClient(context);
            }
        });
        // Unlike the other factories this one calls show() itself, so callers only invoke the
        // method.
        pDialog.setCancelable(false);
        //正常开启
        pDialog.show();
        return pDialog;
    }

    /**
     * 账号禁用提示框，确认后跳转登录页并退出
     */
    public static SweetAlertDialog getOffDialog(Context context) {
        // Same flow as getTokenDialog, with the account-disabled message.
        SweetAlertDialog pDialog = new SweetAlertDialog(context,
                0).setTitleText("你的账号已经被禁用，请联系管理员").setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                Intent intent = new Intent(context, Activity_login.class);
                context.startActivity(intent);
                ActivityUtil.exitClient(context);
            }
        });
        pDialog.setCancelable(false);
        //正常开启
        pDialog.show();
        return pDialog;
    }
}
