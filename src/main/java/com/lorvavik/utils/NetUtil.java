/*
 * Reports network availability. getNetState walks every NetworkInfo entry from ConnectivityManager
 * and returns 0 at the first available, connected-or-connecting one, or -1 otherwise; with
 * FLAG_PING it also requires an HTTP connect from connectionNetwork to succeed. isNetworkConnected
 * looks only at the active network and returns a boolean.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工作类
 *
 */

public class NetUtil {

    private static final String TAG = "NetUtil";
    public static final int FLAG_PING = 0x01;
    public static final int FLAG_NO_PING = 0x02;
    /**
     * Connect timeout in milliseconds for connectionNetwork (3000 ms = 3 s); no read timeout is
     * set.
     */
    private static int TIMEOUT = 3000;

    /**
     * 获取网络连接类型
     *
     * @param context     传入的上下文对象
     * @return -1:没有网络 0:网络正常
     */
    public static int getNetState(Context context) {
        return getNetState(context,NetUtil.FLAG_NO_PING);
    }
    /**
     * 获取网络连接类型
     * @param flag        FLAG_PING:ping检测, FLAG_NO_PING:不用ping检测
     * @param context     传入的上下文对象
     * @return -1:没有网络 0:网络正常
     */
    public static int getNetState(Context context, int flag) {
        // Any exception from the system service lookup or the loop is logged and ends in the -1
        // below.
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] info = cm.getAllNetworkInfo();
                if (info == null) {
                    return -1;
                }
                for (NetworkInfo net : info) {
                    // Stops at the first matching entry: if the ping then fails, -1 is returned
                    // without trying later entries.
                    if (net.isAvailable() && net.isConnectedOrConnecting()) {
                        //有网络情况下，判断是否能正常访问
                        if (FLAG_PING == flag && !connectionNetwork()) {
                            return -1;
                        }
                        return 0;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetState " + e.toString());
        }
        return -1;
    }

    /**
     * 检测是否能够正常访问网络
     *
     * @return true:网络通信能够传输数据 false:网络不通
     */
    private static boolean connectionNetwork() {
        URL url = null;
        HttpURLConnection urlc = null;
        try {
            url = new URL("http://www.baidu.com");
            // Blocks the calling thread for up to TIMEOUT; a RuntimeException such as
            // NetworkOnMainThreadException is not an IOException, so it reaches getNetState's
            // catch and yields -1.
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setConnectTimeout(TIMEOUT);
            // Success means only that the TCP/HTTP connection opened; no response is read, and any
            // IOException, including a timeout, gives false.
            urlc.connect();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on both outcomes, so the connection is released whether connect succeeded or
            // threw.
            if (urlc != null) {
                urlc.disconnect();
            }
        }
    }


    /**
     * 是否能连接到互联网
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or no active network yields false; otherwise the answer is the active
        // network's isAvailable().
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                Log.i(TAG, "有网络链接。");
                return ni.isAvailable();
            }
        }
        Log.i(TAG, "网络异常。");
        return false;
    }
}
