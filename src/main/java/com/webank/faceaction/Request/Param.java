package com.webank.faceaction.Request;

/**
 * Base of the face-compare request bodies. The request objects copy the shared values (session,
 * version, order number, the person's identity) from here when they are built; the caller that
 * starts the face compare sets them first.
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

    public static void setCsrfToken(String csrfToken) {
        Param.csrfToken = csrfToken;
    }

    public static void setVersion(String version) {
        Param.version = version;
    }

    public static void setOrderNo(String orderNo) {
        Param.orderNo = orderNo;
    }

    public static void setName(String name) {
        Param.name = name;
    }

    public static void setIdType(String idType) {
        Param.idType = idType;
    }

    public static void setIdNo(String idNo) {
        Param.idNo = idNo;
    }

    public static void setEncryptedAESKey(String encryptedAESKey) {
        Param.encryptedAESKey = encryptedAESKey;
    }
}
