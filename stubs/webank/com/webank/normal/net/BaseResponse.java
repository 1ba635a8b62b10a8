/*
 * Stand-in for the WeBank SDK's reply envelope (com.webank.normal.net.BaseResponse):
 * {"code": ..., "msg": ..., "result": {...}}, parsed by Gson into the caller's subclass.
 */
package com.webank.normal.net;

import java.io.Serializable;

public class BaseResponse<T> implements Serializable {
    public String code;
    public String msg;
    public T result;
}
