/*
 * Sends a face-compare request through GetFaceCompareResultMidMode.requestExec and checks the
 * reply. The person and order data are set in Param's static setters first, as the starting screen
 * would. The callback stores the reply, while the test pumps the device until the reply arrives. A
 * failed request throws from onFailed, so a missing reply fails the test at once rather than only
 * at the timeout.
 */
package com.lorvavik.webank;

import com.lorvavik.AppTestBase;
import com.webank.faceaction.Request.GetFaceCompareResultMidMode;
import com.webank.faceaction.Request.GetFaceCompareResultMidMode.GetResultMidModeResponse;
import com.webank.faceaction.Request.Param;
import com.webank.mbank.wehttp.WeReq;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FaceCompareTest extends AppTestBase {
    private static final String URL = "https://api.example/webank/faceCompare";

    /**
     * Hands the person to the request as the screen that starts face compare does, sends a plain
     * ID-card request with requestExec and waits for the callback.
     */
    private GetResultMidModeResponse compare(String name, String idNo) {
        Param.setCsrfToken("csrf-robolectric");
        Param.setVersion("1.0.0");
        // The order number is "order-" followed by the ID number.
        Param.setOrderNo("order-" + idNo);
        Param.setName(name);
        Param.setIdType("01");
        Param.setIdNo(idNo);
        // A one-element array lets the anonymous callback hand the reply back, since a captured
        // local must be effectively final.
        GetResultMidModeResponse[] reply = new GetResultMidModeResponse[1];
        GetFaceCompareResultMidMode.requestExec(URL, "idCard", false, true, null, "face.jpg", "1", "di=robolectric",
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
        // waitFor keeps pumping until onSuccess has stored the reply.
        assertTrue(device.waitFor(() -> reply[0] != null, WAIT));
        return reply[0];
    }

    @Test
    public void similarityOfThePersonReachesTheCallback() {
        GetResultMidModeResponse reply = compare("张三", "110101199003071234");
        // Code "0", the similarity and the live rate are compared as strings, exactly as they
        // arrive.
        assertEquals("0", reply.code);
        assertEquals("92.37", reply.result.similarity);
        assertEquals("98.5", reply.result.liveRate);

    }
}
