package com.lorvavik.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 类功能描述：打印工具类
 */
public class PrintUtil {

    /**
     * the tag of debug
     */
    public final static String TAG = "AndroidMakeUpPro";
    /**
     * common-suffix value
     */
    public final static String SUFFIX = "================================= ";
    /**
     * if true it will print, or it won't
     */
    public final static boolean isDebug = true;


    /**
     * Reads the "isOnline" flag, which is false when it was never stored.
     */
    public static Boolean getUerLogin(Context context) {
        return SharedPreferencesUtils.getBoolean(context, "isOnline", false);
    }

    /**
     * 输出info级别的log,level = Log.INFO
     */
    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * 输出info级别的log,level = Log.INFO
     * @param tag 特殊的TAG
     * @param msg 具体的log信息
     */
    public static void i(String tag, String msg) {
        // isDebug is a compile-time constant. With false, every i, e, d, w and v call logs
        // nothing.
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    /**
     * 输出error级别的log,level = Log.ERROR
     */
    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * 输出error级别的log,level = Log.ERROR
     * @param tag 特殊的TAG
     * @param msg 具体的log信息
     */
    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }

    /**
     * 输出debug级别的log,level = Log.DEBUG
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * 输出debug级别的log,level = Log.DEBUG
     * @param tag 特殊的TAG
     * @param msg 具体的log信息
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    /**
     * 输出warn级别的log,level = Log.WARN
     */
    public static void w(String msg) {
        w(TAG, msg);
    }

    /**
     * 输出warn级别的log,level = Log.WARN
     * @param tag 特殊的TAG
     * @param msg 具体的log信息
     */
    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    /**
     * 输出verbose级别的log,level = Log.VERBOSE
     */
    public static void v(String msg) {
        v(TAG, msg);
    }

    /**
     * 输出verbose级别的log,level = Log.VERBOSE
     * @param tag 特殊的TAG
     * @param msg 具体的log信息
     */
    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static Toast mToast = null;

    /**
     * 显示自定义的toast
     * @param ctx 上下文对象
     * @param message 具体的toast信息
     */
    public static void toast(Context ctx, String message) {
        // Creates a new toast on every call, so rapid calls queue up one after another;
        // showTextToast replaces the text instead.
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示请求超时的toast
     * @param ctx 上下文对象
     */
    public static void toastNetWorkTimeOut(Context ctx) {
        toast(ctx, "连接服务器超时 , 请检查网络设置");
    }

    /**
     * 显示网络异常的toast
     * @param ctx 上下文对象
     */
    public static void toastNetWorkFailed(Context ctx) {
        toast(ctx, "网络断开 , 请检查网络连接...");
    }

    /**
     * 显示请求数据异常的toast
     * @param ctx 上下文对象
     */
    public static void toastDataError(Context ctx) {
        toast(ctx, "请求数据异常 , 请稍候重试");
    }

    /**
     * 自定义图片View显示 Toast
     * @param ctx 上下文对象
     */
    public static void doShowSmartToast(Context ctx, View view) {
        // Created once from the application context, so the static field holds no activity. Later
        // calls only swap the view and show it again.
        if (mToast == null) {
            mToast = new Toast(ctx.getApplicationContext());
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }

    /**
     * Kept separate from mToast. Reusing one instance means rapid calls update its text instead of
     * queuing several toasts.
     */
    public static Toast toast = null;

    /**
     * 单例的Toast
     * @param ctx 上下文对象
     * @param text 显示的文本信息
     */
    public static void showTextToast(Context ctx, String text) {
        if (toast == null) {
            toast = Toast.makeText(
                    ctx.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Only message[0] is compared. An empty array returns false, and a null context throws when
     * the array is not empty.
     */
    public static boolean isContains(String[] message, String context) {
        if (message.length > 0) {
            if (context.equals(message[0])) {
                return true;
            }
            return false;
        }
        return false;
    }


}
