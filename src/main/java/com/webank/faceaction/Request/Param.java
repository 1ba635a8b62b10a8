package com.webank.faceaction.Request;

/**
 * Base of the face-compare request bodies. The request objects copy the shared values (session,
 * version, order number, the person's identity) from here when they are built; nothing in this app
 * supplies them, so a request object's own public fields carry what a request sends.
 */
public abstract class Param {
    private static String csrfToken;
    private static String version;
    private static String orderNo;
    private static String name;
    private static String idType;
    private static String idNo;
    private static String encryptedAESKey;

    /**
     * The request body as JSON.
     */
    public abstract String toJson();

    /**
     * The device info to send: the caller's current value, as given.
     */
    public static String updateDeviceInfo(String info) {
        return info;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static String getVersion() {
        return version;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static String getName() {
        return name;
    }

    public static String getIdType() {
        return idType;
    }

    public static String getIdNo() {
        return idNo;
    }

    public static String getEncryptedAESKey() {
        return encryptedAESKey;
    }
}
