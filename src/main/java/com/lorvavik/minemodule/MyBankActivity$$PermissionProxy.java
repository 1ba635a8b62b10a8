/*
 * Dispatches permission results for MyBankActivity by request code: the permission library calls
 * grant, denied or rationale, and each switch calls the activity method annotated for that code, 2
 * for storage, 3 for camera and 4 for write settings. Any other code does nothing.
 */
package com.lorvavik.minemodule;

import com.zhy.m.permission.PermissionProxy;

public class MyBankActivity$$PermissionProxy implements PermissionProxy<MyBankActivity>{
    @Override
    public void grant(MyBankActivity source, int requestCode) {
        switch (requestCode) {
            case 2:
                source.requestSdcardSuccess();
                break;
            case 3:
                source.requestCameraSuccess();
                break;
            case 4:
                source.requestWriteSettingSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void denied(MyBankActivity source, int requestCode) {
        switch (requestCode) {
            case 2:
                source.requestSdcardFailed();
                break;
            case 3:
                source.requestCameraFailed();
                break;
            case 4:
                source.requestWriteSettingFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(MyBankActivity source, int requestCode) {
        // Only storage (code 2) has a rationale step, and it calls whyNeedSdCard, which requests
        // write storage again.
        switch (requestCode) {
            case 2:
                source.whyNeedSdCard();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        boolean needShowRationale;
        // This must agree with the rationale switch above: it returns true only for code 2, the
        // one code with a rationale handler.
        switch (requestCode) {
            case 2:
                needShowRationale=true;
                break;
            default:
                needShowRationale = false;
                break;
        }
        return needShowRationale;
    }
}
