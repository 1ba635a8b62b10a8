/*
 * Downloads a URL to a local file, writing to path plus ".tmp" and renaming it to the final path
 * only after the whole body has been copied. download wraps doDownload and deletes the temporary
 * file on a negative result or on any exception. The connection and both streams live in static
 * fields so cancelDownload can close the current transfer, which means only one download at a time
 * can be cancelled.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
    private final static String TAG = "DownloadFile";
    /**
     * Used in milliseconds: 30000 ms to connect, and nine times that (270000 ms) per read.
     */
    public final static int INT_TIME_OUT = 30000;

    private static HttpURLConnection con;
    private static BufferedInputStream bis;
    private static FileOutputStream fos;



    /**
     * 下载文件，先写入临时文件，成功后重命名
     * @param context
     * @param url
     * @param path
     * @return
     */
    public static int download(Context context, String url, String path) {
        // For example, "/sdcard/a.apk" is written as "/sdcard/a.apk.tmp".
        String tmpPath = path + ".tmp";
        try {
            int iResult = doDownload(context, url, tmpPath);
            // In doDownload a negative value comes only from the network check; a completed copy
            // returns 0.
            if (iResult < 0) {
                FileUtil.deleteFile(tmpPath);
                return iResult;
            } else {
                FileUtil.renameFile(tmpPath, path);
                return iResult;
            }
        } catch (Exception ex) {
            // Any exception, including one raised by cancelDownload closing the streams, is mapped
            // to -1 after the partial file is removed.
            FileUtil.deleteFile(tmpPath);
            Log.e("Web", "DownloadFile download " + ex.toString());
            return -1;
        }

    }

    private static int doDownload(Context context, String url, String path) throws Exception{
        // 判断网络是否连接
        int iNetState = NetUtil.getNetState(context, 2);
        // Returning here happens before any connection or file exists.
        if (iNetState < 0) {
            return iNetState;
        }
        Log.d("Web", "DownloadFile doDownload, " + url + ", " + path);
        URL u = new URL(url);
        con = (HttpURLConnection) u.openConnection();
        Log.d("Web", "DownloadFile doDownload url connect success.");
        // 创建连接
        con.setConnectTimeout(DownloadFile.INT_TIME_OUT);
        con.setReadTimeout(DownloadFile.INT_TIME_OUT * 9);
        con.connect();
        Log.d("Web", "DownloadFile doDownload connected.");
        // 创建输入流
        bis = new BufferedInputStream(con.getInputStream());
        Log.d("Web", "DownloadFile doDownload get net input stream.");
        // 判断文件夹是否存在
        String localPath = FileUtil.getFilePath(path);
        File filePath = new File(localPath);
        if (!filePath.exists()) {
            Log.d("Web", "DownloadFile doDownload local path is not exist.");
            filePath.mkdirs();
        }
        filePath.setWritable(true);
        Log.d("Web", "DownloadFile doDownload create file.");
        // 创建文件写入流
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Published so cancelDownload can close it during the copy.
            fos = out;
            Log.d("Web", "DownloadFile doDownload create file input stream.");
            // 写入到文件
            byte[] buffer = new byte[10 * 1024];
            int size = 0;
            // read returns -1 at end of stream, and only size bytes are written because the last
            // chunk is usually shorter than 10 KB.
            while (-1 != (size = bis.read(buffer))) {
                out.write(buffer, 0 ,size);
            }
            out.flush();
        } finally {
            // The nested finally blocks close the file, the input stream and the connection in
            // turn, even when an earlier close throws.
            try {
                if (out != null) {
                    out.close();
                }
            } finally {
                try {
                    bis.close();
                } finally {
                    con.disconnect();
                }
            }
        }
        return 0;
    }

    /**
     * The fields are not reset to null, so this may close objects that a finished download already
     * closed.
     */
    public static void cancelDownload() throws Exception {
        if (fos != null) {
            fos.close();
        }
        if (bis != null) {
            bis.close();
        }
        if (con != null) {
            con.disconnect();
        }
    }
}
