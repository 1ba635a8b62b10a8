package com.lorvavik.webank;

import com.lorvavik.AppTestBase;
import com.webank.faceaction.Request.GetFaceCompareResultMidMode;
import com.webank.faceaction.Request.GetFaceCompareResultMidMode.GetResultMidModeResponse;
import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FaceCompareTest extends AppTestBase {
    private static final String URL = "https://api.example/webank/faceCompare";

    /** Sends a plain ID-card request for the person, as requestExec does, and waits for the callback. */
    private GetResultMidModeResponse compare(String name, String idNo) {
        GetFaceCompareResultMidMode.RequestParam param = new GetFaceCompareResultMidMode.RequestParam();
        param.orderNo = "order-" + idNo;
        param.name = name;
        param.idType = "01";
        param.idNo = idNo;
        param.activeType = "1";
        param.deviceInfo = "di=robolectric";
        GetResultMidModeResponse[] reply = new GetResultMidModeResponse[1];
        WeHttp.post(URL + "?Tag_orderNo=" + param.orderNo).body(param).execute(GetResultMidModeResponse.class,
                new WeReq.WeCallback<GetResultMidModeResponse>() {
                    @Override
                    public void onSuccess(WeReq call, GetResultMidModeResponse result) {
                        reply[0] = result;
                    }

                    @Override
                    public void onFailed(WeReq call, int code, String msg, IOException e) {
                        throw new AssertionError("no reply: " + code + " " + msg, e);
                    }
                });
        assertTrue(device.waitFor(() -> reply[0] != null, WAIT));
        return reply[0];
    }

    @Test
    public void similarityOfThePersonReachesTheCallback() {
        GetResultMidModeResponse reply = compare("张三", "110101199003071234");
        assertEquals("0", reply.code);
        assertEquals("92.37", reply.result.similarity);
        assertEquals("98.5", reply.result.liveRate);

    }
}
