/*
 * Manages the user's avatar. setImageToView takes a cropped bitmap from an Intent's "data" extra,
 * shows it, writes it to a JPEG with saveCroppedImage and hands that path to upImg for a multipart
 * upload. setHeadImage asks the server for the avatar URL and loads it through the image loader.
 * Both requests use xUtils, with the user id and session read through SharedPreferencesUtils, and
 * a JSON "status.code" of "0" means success. imageLoader and options are static fields set by
 * setHeadImage and read later in its callback.
 */
package com.lorvavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhotoUtil {
    /**
     * Static, so each setHeadImage call replaces these for any callback still pending.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;

    /**
     * 上传头像
     */
    public static void upImg(ImageView iv, String filePath, Context context) {

        // Final copies so the anonymous callback below can capture them.
        final Context ctx = context;
        final File file = new File(filePath);

        // The path ends with the user id and session, e.g. user 7 and session abc give
        // .../upload/7/abc; missing values become empty segments.
        String uploadimg = "https://www.app.example/mobile/user/upload/"
                + SharedPreferencesUtils.getString(context, "pk_user", "") + "/"
                + SharedPreferencesUtils.getString(context, "pk_session", "");

        final RequestParams paramsImg = new RequestParams(uploadimg);
        paramsImg.setMultipart(true);
        paramsImg.addBodyParameter("image", file, "image/*", "ok.png");
        paramsImg.addHeader("anem", "ok.png");

        // The session is sent a second time as a "token" header.
        paramsImg.addHeader("token", SharedPreferencesUtils.getString(context, "pk_session", ""));

        // Runs asynchronously; the callbacks report results to the user through ctx.
        x.http().post(paramsImg, new Callback.CommonCallback<String>() {
            @Override

            public void onSuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    // A missing "status" throws and is only printed below; optString gives "" for
                    // a missing code, which falls to the last branch.
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");

                    // On "0" a toast is shown and "header_image_update_action" is broadcast so
                    // receivers can refresh the avatar; "110" opens the self-showing token dialog.
                    if (code.equals("0")) {
                        Toast.makeText(ctx, "头像更改成功", Toast.LENGTH_SHORT).show();
                        //发送设置头像的广播
                        Intent intent =new Intent();
                        intent.setAction("header_image_update_action");
                        ctx.sendBroadcast(intent);
                    } else if (code.equals("110")) {
                        //账户过期，安全认证过期
                        MyDialog.getTokenDialog(ctx);
                    } else {
                        //其他错误，显示服务器返回的信息
                        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any transport or server error only shows a toast.
                Toast.makeText(ctx, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {


            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 将裁剪的图片设置进view
     */
    public static void setImageToView(Intent picdata, ImageView imageView, Activity activity) {
        // picdata must be non-null; a missing extras Bundle does nothing.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The cropped image arrives as a Bitmap under the "data" extra.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            imageView.setImageDrawable(drawable);
            //写入/sdcard/myFolder/temp_cropped.jpg
            String newPath = saveCroppedImage(photo);
            //上传
            if (newPath != null && !newPath.equals("")) {
                // Uploads only when saving succeeded; saveCroppedImage returns "" on IOException.
                upImg(imageView, newPath, activity);
            }
        }
    }

    /**
     * Worked through: path "/sdcard/temp.jpg" gives fileName "temp.jpg", so newPath is
     * "/sdcard/myFolder/temp_cropped.jpg", and every call writes that same file; mkdir creates
     * only the last directory level.
     */
    public static String saveCroppedImage(Bitmap bmap) {
        File f = new File("/sdcard/myFolder");
        if (!f.exists()) {
            f.mkdir();
        }
        String path = "/sdcard/temp.jpg";
        String fileName = new File(path.trim()).getName();

        String newPath = "/sdcard/myFolder/" + fileName.substring(0, fileName.lastIndexOf(".")) + "_cropped" + fileName.substring(fileName.lastIndexOf("."));
        File file = new File(newPath);
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // JPEG at quality 50; the finally closes the stream even if compress or flush
                // throws.
                bmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return newPath;
        } catch (IOException e) {
            e.printStackTrace();
            // "" is the failure signal that setImageToView checks.
            return "";
        }
    }

    /**
     * 设置头像内容
     */
    public static void setHeadImage(final ImageView imageView, final Activity activity) {
        // Loader and options are refreshed on every call before the request starts.
        imageLoader = ImageLoaderUtil.getLoader(activity);
        options = ImageLoaderUtil.getOptions();
        String pk_user = SharedPreferencesUtils.getString(activity, "pk_user", "");
        // With no stored user id, no request is made.
        if (pk_user.equals("")) {
            return;
        }
        final String uri = "https://www.app.example/mobile/user/viewImage/" + pk_user;
        RequestParams requestParams_update_image = new RequestParams(uri);
        requestParams_update_image.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));
        x.http().get(requestParams_update_image, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    // Only code "0" is acted on; any other code is ignored without a message.
                    if (code.equals("0")) {
                        String url = object.optString("data");
                        if (url.toString().equals("") | url == null) {
                            return;
                        }
                        // Appends a processing-style query parameter to the URL from "data" before
                        // display.
                        url=url+"?x-oss-process=style/avatar";
                        imageLoader.displayImage(url, imageView, options);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure shows a toast on the activity.
                Toast.makeText(activity, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }
}
