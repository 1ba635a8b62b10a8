/*
 * Stand-in for the WeBank SDK's HTTP client entry (com.webank.mbank.wehttp.WeHttp): builds a request
 * that WeReq really sends.
 */
package com.webank.mbank.wehttp;

public class WeHttp {

    public static WeReq post(String url) {
        return new WeReq("POST", url);
    }
}
