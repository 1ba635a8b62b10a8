/*
 * Routes MPermissions results for EntrySouceActivity by request code. Grants and denials for code
 * 3 go to the camera handlers, code 4 to the write-settings handlers and code 2 to the storage
 * handlers. Any other code is ignored, and only code 2 has a rationale step, which calls
 * whyNeedSdCard.
 */
package com.lorvavik.activity;

import com.zhy.m.permission.PermissionProxy;

public class EntrySouceActivity$$PermissionProxy implements PermissionProxy<EntrySouceActivity> {


    @Override
    public void grant(EntrySouceActivity source, int requestCode) {
        // The cases match the activity's constants REQUEST_CODE_CAMERA (3),
        // REQUEST_CODE_WRITE_SETTINGS (4) and REQUEST_CODE_SDCARD (2).
        switch (requestCode) {
            case 3:
                source.requestCameraSuccess();
                break;
            case 4:
                source.requestWriteSettingSuccess();
                break;
            case 2:
                source.requestSdcardSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(EntrySouceActivity source, int requestCode) {
        switch (requestCode) {
            case 3:
                source.requestCameraFailed();
                break;
            case 4:
                source.requestWriteSettingFailed();
                break;
            case 2:
                source.requestSdcardFailed();
                break;
            default:
                break;
        }
    }


    @Override
    public void rationale(EntrySouceActivity source, int requestCode) {
        switch (requestCode) {

            case 2:
                source.whyNeedSdCard();
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        // Only code 2 answers true, which matches the single case that rationale handles.
        switch (requestCode) {
            case 2:
                return true;
        }
        return false;
    }

}
