/*
 * Builds one of five request parameter objects and posts it with WeHttp, handing the parsed
 * GetResultMidModeResponse to the caller's callback. requestExec picks the class from the type
 * string and the encrypt flag; requestSrcExec picks it from the encrypt flag alone and also
 * carries a source photo type and string. Each parameter class reads the csrf token, version,
 * order number and, where present, identity fields from static Param getters when it is
 * constructed, and that same order number is appended to the URL as a query tag. Each toJson emits
 * only the string fields, never the photo and video files.
 */
package com.webank.faceaction.Request;

import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeReq;
import com.webank.normal.net.BaseResponse;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFaceCompareResultMidMode {
    /**
     * Chooses the parameter class from type and isEncrypt, fills in device info, action type and
     * the two files, then posts it. type must be non-null because equals is called on it; a value
     * other than "idCard" or "none" sends nothing and never calls callback. isEncrypt is ignored
     * when type is "none".
     */
    public static void requestExec(String url, String type, boolean isEncrypt, boolean isTest, String videoFilepath, String photoFilepath, String actionType, String deviceInfo, WeReq.WeCallback<GetResultMidModeResponse> callback) {
        Param param;
        if (type.equals("idCard")) {
            if (isEncrypt) {  //加密模式
                EncryptRequestParam encryptRequestParam = new EncryptRequestParam();
                encryptRequestParam.deviceInfo = Param.updateDeviceInfo(deviceInfo);
                encryptRequestParam.activeType = actionType;

                // In test mode no video is attached and an error is logged instead, so
                // videoFilepath may be null then; otherwise new File throws NullPointerException
                // on a null path.
                if (isTest) {
                    encryptRequestParam.videoFile = null;
                    WLogger.e("GetFaceCompareResultMidMode", "ID_CARD upload video is null");
                } else {
                    encryptRequestParam.videoFile = new File(videoFilepath);
                }
                // photoFilepath is wrapped on every branch, so it must always be non-null.
                encryptRequestParam.photoFile = new File(photoFilepath);
                param = encryptRequestParam;
                // The order number read when the parameter object was built also goes into the
                // query; for url ".../compare" and orderNo "A1" the posted address is
                // ".../compare?Tag_orderNo=A1".
                WeHttp.post(url + "?Tag_orderNo=" + encryptRequestParam.orderNo).body(param).execute(GetResultMidModeResponse.class, callback);
            } else {  //普通模式
                // Plain mode takes the same steps, but RequestParam sends name and idNo under
                // unprefixed keys and has no AES key field.
                RequestParam requestParam = new RequestParam();
                requestParam.deviceInfo = Param.updateDeviceInfo(deviceInfo);
                requestParam.activeType = actionType;
                if (isTest) {
                    requestParam.videoFile = null;
                    WLogger.e("GetFaceCompareResultMidMode", "ID_CARD upload video is null");
                } else {
                    requestParam.videoFile = new File(videoFilepath);
                }
                requestParam.photoFile = new File(photoFilepath);
                param = requestParam;
                WeHttp.post(url + "?Tag_orderNo=" + requestParam.orderNo).body(param).execute(GetResultMidModeResponse.class, callback);

            }
        } else if (type.equals("none")) {
            // No identity fields are sent in this mode, only the common token, version, order
            // number, device info and action type.
            NoneRequestParam requestParam = new NoneRequestParam();
            requestParam.deviceInfo = Param.updateDeviceInfo(deviceInfo);
            requestParam.activeType = actionType;
            if (isTest) {
                requestParam.videoFile = null;
                WLogger.e("GetFaceCompareResultMidMode", "NONE upload video is null");
            } else {
                requestParam.videoFile = new File(videoFilepath);
            }
            requestParam.photoFile = new File(photoFilepath);
            param = requestParam;
            WeHttp.post(url + "?Tag_orderNo=" + requestParam.orderNo).body(param).execute(GetResultMidModeResponse.class, callback);

        }


    }


    /**
     * Unlike requestExec, type here becomes sourcePhotoType instead of selecting a branch, and
     * isTest comes before isEncrypt in the parameter list, so callers moving between the two
     * methods must swap those two arguments. base64OfPhoto is sent as sourcePhotoStr.
     */
    public static void requestSrcExec(String url, String type, String base64OfPhoto, boolean isTest, boolean isEncrypt, String videoFilepath, String photoFilepath, String actionType, String deviceInfo, WeReq.WeCallback<GetResultMidModeResponse> callback) {
        Param param;
        if (isEncrypt) {
            EncryptSrcRequestParam encryptRequestParam = new EncryptSrcRequestParam();
            encryptRequestParam.sourcePhotoType = type;
            encryptRequestParam.sourcePhotoStr = base64OfPhoto;
            encryptRequestParam.deviceInfo = Param.updateDeviceInfo(deviceInfo);
            encryptRequestParam.activeType = actionType;

            if (isTest) {
                encryptRequestParam.videoFile = null;
                WLogger.e("GetFaceCompareResultMidMode", "SRC_IMG upload video is null");
            } else {
                encryptRequestParam.videoFile = new File(videoFilepath);
            }
            encryptRequestParam.photoFile = new File(photoFilepath);
            param = encryptRequestParam;
            WeHttp.post(url + "?Tag_orderNo=" + encryptRequestParam.orderNo).body(param).execute(GetResultMidModeResponse.class, callback);
        } else {
            // Plain source-photo mode sends no identity fields at all; the encrypted one adds the
            // encrypted name, id number and AES key.
            SrcRequestParam requestParam = new SrcRequestParam();
            requestParam.sourcePhotoType = type;
            requestParam.sourcePhotoStr = base64OfPhoto;
            requestParam.deviceInfo = Param.updateDeviceInfo(deviceInfo);
            requestParam.activeType = actionType;
            if (isTest) {
                requestParam.videoFile = null;
                WLogger.e("GetFaceCompareResultMidMode", "SRC_IMG upload video is null");
            } else {
                requestParam.videoFile = new File(videoFilepath);
            }
            requestParam.photoFile = new File(photoFilepath);
            param = requestParam;
            WeHttp.post(url + "?Tag_orderNo=" + requestParam.orderNo).body(param).execute(GetResultMidModeResponse.class, callback);
        }
    }


    /**
     * GetResultMidModeResponse.class is passed to execute as the type the reply is parsed into,
     * with Result as its payload.
     */
    public static class GetResultMidModeResponse extends BaseResponse<Result> {
    }

    /**
     * liveRate, similarity, sign and retry are all held as strings; nothing in this file converts
     * them to numbers.
     */
    public static class Result implements Serializable {
        public String liveRate;
        public String similarity;
        public String sign;
        public String retry;
    }

    public static class NoneRequestParam extends Param {
        /**
         * These initializers run when the object is constructed, so token, version and order
         * number are fixed at that moment and later calls to the getters are not reflected in an
         * already built request.
         */
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();
        public String activeType;
        public String deviceInfo;
        public File photoFile;
        public File videoFile;


        @Override
        public String toJson() {
            // Keys pass through a HashMap, so their order in the JSON text is not fixed, and the
            // File fields are never put in the map.
            Map<String, String> paramMap = new HashMap();
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);
            paramMap.put("activeType", activeType);
            return new JSONObject(paramMap).toString();
        }
    }


    public static class RequestParam extends Param {
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();

        /**
         * Identity fields come from Param getters at construction, unlike activeType and
         * deviceInfo, which requestExec sets afterwards.
         */
        public String name = Param.getName();
        public String idType = Param.getIdType();
        public String idNo = Param.getIdNo();
        public String activeType;
        public String deviceInfo;
        public File photoFile;
        public File videoFile;


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap();
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            paramMap.put("name", name);
            paramMap.put("idType", idType);
            paramMap.put("idNo", idNo);

            paramMap.put("activeType", activeType);
            return new JSONObject(paramMap).toString();
        }
    }

    public static class EncryptRequestParam extends Param {
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();

        /**
         * These use the same getters as RequestParam but are sent under encrypted key names, with
         * encryptedAESKey added; idType keeps its plain key.
         */
        public String encryptedName = Param.getName();
        public String idType = Param.getIdType();
        public String encryptedIdNo = Param.getIdNo();
        public String encryptedAESKey = Param.getEncryptedAESKey();
        public String activeType;
        public String deviceInfo;
        public File photoFile;
        public File videoFile;


        @Override
        public String toJson() {
            Map<String, String> paramMap = new HashMap();
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            paramMap.put("encryptedName", encryptedName);
            paramMap.put("idType", idType);
            paramMap.put("encryptedIdNo", encryptedIdNo);
            paramMap.put("encryptedAESKey", encryptedAESKey);

            paramMap.put("activeType", activeType);
            return new JSONObject(paramMap).toString();
        }
    }

    public static class SrcRequestParam extends Param {
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();

        public String activeType;
        public String sourcePhotoType;
        public String sourcePhotoStr;
        public String deviceInfo;
        public File photoFile;
        public File videoFile;


        @Override
        public String toJson() {
            // The two source-photo keys follow activeType, so the whole base64 photo string is
            // carried inside the JSON text.
            Map<String, String> paramMap = new HashMap();
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            paramMap.put("activeType", activeType);
            paramMap.put("sourcePhotoType", sourcePhotoType);
            paramMap.put("sourcePhotoStr", sourcePhotoStr);
            return new JSONObject(paramMap).toString();
        }
    }

    public static class EncryptSrcRequestParam extends Param {
        public String csrfToken = Param.getCsrfToken();
        public String version = Param.getVersion();
        public String orderNo = Param.getOrderNo();

        public String encryptedName = Param.getName();
        public String idType = Param.getIdType();
        public String encryptedIdNo = Param.getIdNo();
        public String encryptedAESKey = Param.getEncryptedAESKey();

        public String activeType;
        public String sourcePhotoType;
        public String sourcePhotoStr;
        public String deviceInfo;
        public File photoFile;
        public File videoFile;


        @Override
        public String toJson() {
            // This map is the union of EncryptRequestParam's keys and the two source-photo keys,
            // eleven entries in all.
            Map<String, String> paramMap = new HashMap();
            paramMap.put("csrfToken", csrfToken);
            paramMap.put("deviceInfo", deviceInfo);
            paramMap.put("version", version);
            paramMap.put("orderNo", orderNo);

            paramMap.put("encryptedName", encryptedName);
            paramMap.put("idType", idType);
            paramMap.put("encryptedIdNo", encryptedIdNo);
            paramMap.put("encryptedAESKey", encryptedAESKey);

            paramMap.put("activeType", activeType);

            paramMap.put("sourcePhotoType", sourcePhotoType);
            paramMap.put("sourcePhotoStr", sourcePhotoStr);
            return new JSONObject(paramMap).toString();
        }
    }
}
