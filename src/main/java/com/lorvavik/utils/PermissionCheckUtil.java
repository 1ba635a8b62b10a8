/*
 * Checks the camera and external storage permissions, asking for all three together if any is
 * missing.
 */
package com.lorvavik.utils;

import android.Manifest;
import android.os.Build;

import com.lorvavik.base.BaseActivity;

public class PermissionCheckUtil {
    public static boolean checkCameraAndExternalStoragePermission(BaseActivity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // -1 is PackageManager.PERMISSION_DENIED, so each test means granted; all three must
            // be granted to return true.
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != -1 &&
                    context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != -1 &&
                    context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != -1) {
                return true;
            } else {
                // Request code 0; the user's answer arrives later in the activity's
                // onRequestPermissionsResult, so false means the caller must wait for it.
                context.requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return false;
            }
        } else {
            // Below API 23 permissions are granted at install time.
            return true;
        }
    }

}
