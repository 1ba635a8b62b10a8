/*
 * Routes permission results for MyBankStep2Activity by request code: 2 goes to the SD-card
 * callbacks, 3 to the camera callbacks and 4 to the write-settings callbacks. Only code 2 has a
 * rationale step.
 */
package com.lorvavik.minemodule;

import com.zhy.m.permission.PermissionProxy;

public class MyBankStep2Activity$$PermissionProxy implements PermissionProxy<MyBankStep2Activity>
{
    public MyBankStep2Activity$$PermissionProxy()
    {
    }
    /**
     * A request code other than 2, 3 or 4 matches no case, so no callback runs.
     */
    public void grant(MyBankStep2Activity obj, int requestCode)
    {
        switch(requestCode)
        {
            case 2:
                obj.requestSdcardSuccess();
                break;
            case 3:
                obj.requestCameraSuccess();
                break;
            case 4:
                obj.requestWriteSettingSuccess();
                break;

        }
    }
    public void denied(MyBankStep2Activity obj, int requestCode)
    {
        switch(requestCode)
        {
            case 2:
                obj.requestSdcardFailed();
                break;
            case 3:
                obj.requestCameraFailed();
                break;
            case 4:
                obj.requestWriteSettingFailed();
                break;
        }
    }
    /**
     * Only code 2 leads to whyNeedSdCard. Every other code is ignored, which agrees with
     * needShowRationale below.
     */
    public void rationale(MyBankStep2Activity obj, int requestCode)
    {
        switch(requestCode)
        {
            case 2:
                obj.whyNeedSdCard();
                break;

            default:
                break;
        }
    }
    /**
     * Returns true only for the SD-card code, so the rationale step is offered for that request
     * alone.
     */
    public boolean needShowRationale(int requestCode)
    {
        switch (requestCode)
        {
            case 2:
                return true;
            default:
                return false;
        }
    }

}
