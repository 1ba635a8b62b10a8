/*
 * Part of the backend stand-in (stubs/server): onboarding: basic info, identity, education, statement, bank card, documents, submission.
 * Each store's entry setting (fields asked, age range, bank rules, certificates) is seeded from
 * data/onboard.json into the store's "entrySetting"; the staff record keeps what the new hire fills in.
 * Real-name verification (FDD) is a plain stand-in: registering gives a customer id, the verification page
 * accepts a person whose data passes the ID checks, and a certificate is issued for a verified serial.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnboardRoutes implements Backend.Module {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private JsonObject seed;
    /** Real-name state by uid: customer_id, serial_no, verified, cert_applied. */
    private final Map<String, JsonObject> esign = new ConcurrentHashMap<>();
    private int counter;

    @Override
    public void register(Backend b) {
        seed = b.data("onboard.json").getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            b.users.put(user.getAsJsonObject().get("objectId").getAsString(), user.getAsJsonObject().deepCopy());
        }
        for (JsonElement staff : seed.getAsJsonArray("staffs")) {
            b.staffs.add(staff.getAsJsonObject().deepCopy());
        }
        for (JsonElement store : seed.getAsJsonArray("stores")) {
            b.stores.put(store.getAsJsonObject().get("objectId").getAsString(), store.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> setting : seed.getAsJsonObject("entrySettings").entrySet()) {
            JsonObject store = b.stores.get(setting.getKey());
            if (store != null) {
                store.add("entrySetting", setting.getValue().deepCopy());
            }
        }

        // ---- basic info and real-name verification ----

        b.route("GET", "/mobile/entrySetting/ageSetting/{staffId}", r -> {
            JsonObject setting = setting(b, r);
            return setting == null ? Backend.fail("员工不存在") : setting.get("age");
        });

        b.route("PUT", "/mobile/staff/updBasicInfo/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (!editable(staff)) {
                return Backend.fail("资料已提交，不能修改");
            }
            String[] fields = {"name", "gender", "dob", "englishName", "height", "weight", "shoeSize", "topSize",
                    "maritalStatus", "workDate", "idCard", "mobile", "referrer", "email", "number", "enterTime",
                    "leaveTime", "residence", "residenceType", "source", "interviewDate", "dutyTime", "nation",
                    "rcName", "rcMobile", "emergencyContact", "emergencyNumber", "emergencyRelation"};
            for (String field : fields) {
                String value = r.param(field);
                if (value != null) {
                    staff.addProperty(field, value);
                }
            }
            if (r.param("province", "").length() > 0 || r.param("detail") != null) {
                JsonObject address = new JsonObject();
                JsonObject regions = seed.getAsJsonObject("regions");
                for (String level : new String[]{"province", "city", "district"}) {
                    String code = r.param(level, "");
                    address.addProperty(level, code);
                    address.addProperty(level + "Value", regions.has(code) ? regions.get(code).getAsString() : null);
                }
                address.addProperty("detail", r.param("detail", ""));
                staff.add("address", address);
            }
            return null;
        });

        b.route("GET", "/mobile/user/checkVerify/{uid}", r -> {
            if (!b.uid(r).equals(r.var("uid"))) {
                return Backend.fail("无权查询");
            }
            JsonObject state = esign.get(r.var("uid"));
            JsonObject data = new JsonObject();
            data.addProperty("customer_id", state == null ? "" : Backend.str(state, "customer_id"));
            data.addProperty("serial_no", state == null ? "" : Backend.str(state, "serial_no"));
            data.addProperty("verify_result", state != null && state.get("verified").getAsBoolean());
            data.addProperty("cert_applied", state != null && state.get("cert_applied").getAsBoolean());
            return data;
        });

        b.route("POST", "/mobile/entrySetting/register/{uid}", r -> {
            if (!b.uid(r).equals(r.var("uid"))) {
                return Backend.fail("无权操作");
            }
            JsonObject state = new JsonObject();
            state.addProperty("customer_id", "C" + r.var("uid") + (++counter));
            state.addProperty("serial_no", "");
            state.addProperty("verified", false);
            state.addProperty("cert_applied", false);
            esign.put(r.var("uid"), state);
            JsonObject data = new JsonObject();
            data.add("customer_id", state.get("customer_id"));
            return data;
        });

        b.route("POST", "/mobile/entrySetting/verifyUrlForPerson/{uid}", r -> {
            JsonObject state = esign.get(b.uid(r));
            if (state == null || !r.var("uid").equals(b.uid(r))
                    || !Backend.str(state, "customer_id").equals(r.param("customerId"))) {
                return Backend.fail("客户编号不存在");
            }
            if (r.param("name", "").isEmpty() || !validId(r.param("idcard", ""))
                    || !r.param("mobile", "").matches("1[3-9]\\d{9}")) {
                return Backend.fail("身份信息校验不通过");
            }
            String serial = "SN" + System.currentTimeMillis() + (++counter);
            state.addProperty("serial_no", serial);
            state.addProperty("verified", true);
            JsonObject data = new JsonObject();
            data.addProperty("serial_no", serial);
            data.addProperty("url", "https://www.service.example/fdd/verify.html?serial_no=" + serial);
            return data;
        });

        b.route("POST", "/mobile/entrySetting/applyCert/{uid}", r -> {
            JsonObject state = esign.get(b.uid(r));
            if (state == null || !Backend.str(state, "customer_id").equals(r.param("customerId"))
                    || !Backend.str(state, "serial_no").equals(r.param("serialno")) || !state.get("verified").getAsBoolean()) {
                return Backend.fail("申请证书失败");
            }
            state.addProperty("cert_applied", true);
            return null;
        });

        // ---- identity, education, statement ----

        b.route("PUT", "/mobile/staff/confirmIdentity/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (!contains(seed.getAsJsonArray("ptTypes"), r.param("type", ""))) {
                return Backend.fail("用工类型不正确");
            }
            staff.addProperty("PTType", r.param("type"));
            return null;
        });

        b.route("GET", "/mobile/dictionary/list", r -> {
            b.uid(r);
            JsonArray list = new JsonArray();
            JsonArray values = seed.getAsJsonObject("dictionary").getAsJsonArray(r.param("type", ""));
            if (values != null) {
                for (JsonElement value : values) {
                    JsonObject item = new JsonObject();
                    item.addProperty("type", r.param("type"));
                    item.add("value", value);
                    list.add(item);
                }
            }
            return list;
        });

        b.route("POST", "/mobile/profile/{uid}/education", r -> {
            JsonObject user = ownUser(b, r);
            if (user == null) {
                return Backend.fail("无权操作");
            }
            JsonObject education = education(r);
            if (education == null) {
                return Backend.fail("学历信息不完整");
            }
            education.addProperty("id", "e" + System.currentTimeMillis() + (++counter));
            if (!user.has("educations")) {
                user.add("educations", new JsonArray());
            }
            user.getAsJsonArray("educations").add(education);
            return education;
        });

        b.route("PUT", "/mobile/profile/{uid}/education/{id}", r -> {
            JsonObject user = ownUser(b, r);
            if (user == null) {
                return Backend.fail("无权操作");
            }
            JsonObject education = education(r);
            if (education == null) {
                return Backend.fail("学历信息不完整");
            }
            JsonArray list = user.has("educations") ? user.getAsJsonArray("educations") : new JsonArray();
            for (JsonElement item : list) {
                if (r.var("id").equals(Backend.str(item.getAsJsonObject(), "id"))) {
                    for (Map.Entry<String, JsonElement> field : education.entrySet()) {
                        item.getAsJsonObject().add(field.getKey(), field.getValue());
                    }
                    return item;
                }
            }
            return Backend.fail("学历信息不存在");
        });

        b.route("PUT", "/mobile/staff/commitStatement/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            String jobFlag = r.param("jobFlag", "");
            if ("1".equals(jobFlag) && r.param("companyName", "").isEmpty()) {
                return Backend.fail("请填写公司全称");
            }
            if ("2".equals(jobFlag) && !r.param("status", "").matches("[123]")) {
                return Backend.fail("请选择当前状态");
            }
            if (!jobFlag.matches("[12]")) {
                return Backend.fail("工作状态不正确");
            }
            JsonObject statement = new JsonObject();
            statement.addProperty("jobFlag", jobFlag);
            statement.addProperty("currStatus", r.param("status"));
            statement.addProperty("companyName", r.param("companyName", ""));
            statement.addProperty("contractStart", r.param("contractStart", ""));
            statement.addProperty("contractEnd", r.param("contractEnd", ""));
            statement.addProperty("remark", r.param("remark", ""));
            staff.add("statement", statement);
            return null;
        });

        // ---- bank card ----

        b.route("GET", "/mobile/staff/getAccount/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            JsonObject data = new JsonObject();
            data.add("account", staff.has("account") ? staff.get("account") : new JsonObject());
            return data;
        });

        b.route("GET", "/mobile/entrySetting/bankSetting/{staffId}", r -> {
            JsonObject setting = setting(b, r);
            return setting == null ? Backend.fail("员工不存在") : setting.get("bank");
        });

        b.route("GET", "/mobile/staff/bankInfo/{number}", r -> {
            b.uid(r);
            String number = r.var("number");
            JsonObject data = new JsonObject();
            data.addProperty("bankcard", "");
            data.addProperty("bank", "");
            data.addProperty("province", "");
            data.addProperty("city", "");
            if (number.matches("\\d{16,19}")) {
                for (JsonElement bank : seed.getAsJsonArray("banks")) {
                    JsonObject row = bank.getAsJsonObject();
                    if (number.startsWith(row.get("prefix").getAsString())) {
                        data.addProperty("bankcard", number);
                        data.add("bank", row.get("bank"));
                        data.add("province", row.get("province"));
                        data.add("city", row.get("city"));
                    }
                }
            }
            return data;
        });

        b.route("PUT", "/mobile/staff/account/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (!r.param("number", "").matches("\\d{16,19}") || r.param("holder", "").isEmpty()
                    || r.param("bankName", "").isEmpty() || r.param("bankCity", "").isEmpty()) {
                return Backend.fail("银行卡信息不完整");
            }
            JsonObject account = account(staff);
            account.addProperty("number", r.param("number"));
            account.addProperty("bankName", r.param("bankName"));
            account.addProperty("holder", r.param("holder"));
            account.addProperty("bankCity", r.param("bankCity"));
            return null;
        });

        b.route("POST", "/mobile/staff/uploadAccountImage/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            String type = r.param("type", "");
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (!type.matches("front|back") || !r.files.containsKey("cardImage")) {
                return Backend.fail("请选择银行卡照片");
            }
            account(staff).addProperty("front".equals(type) ? "cardFrontImage" : "cardBackImage",
                    store(b, r.files.get("cardImage").get(0)));
            return null;
        });

        // ---- documents ----

        b.route("GET", "/mobile/entrySetting/certifications/{staffId}", r -> {
            JsonObject setting = setting(b, r);
            return setting == null ? Backend.fail("员工不存在") : setting.get("certifications");
        });

        b.route("POST", "/mobile/user/uploadIdCard", r -> {
            String uid = b.uid(r);
            String type = r.param("type", "");
            if (!uid.equals(r.param("uid")) || !type.matches("front|back") || !r.files.containsKey(type)) {
                return Backend.fail("请选择身份证照片");
            }
            b.user(uid).addProperty("front".equals(type) ? "frontImage" : "backImage", store(b, r.files.get(type).get(0)));
            return null;
        });

        b.route("POST", "/mobile/user/uploadCertifi/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (!r.files.containsKey("image")) {
                return Backend.fail("请选择图片");
            }
            JsonArray certificates = certificates(staff);
            if (certificates.size() >= 3) {
                return Backend.fail("最多上传3张证明图片");
            }
            certificates.add(store(b, r.files.get("image").get(0)));
            return null;
        });

        b.route("PUT", "/mobile/user/updUploadCertifi/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            JsonArray certificates = certificates(staff);
            int index = indexOf(certificates, r.param("selectImage", ""));
            if (index < 0) {
                return Backend.fail("图片不存在");
            }
            if (!r.files.containsKey("image")) {
                return Backend.fail("请选择图片");
            }
            b.files.remove("/" + r.param("selectImage"));
            certificates.set(index, new com.google.gson.JsonPrimitive(store(b, r.files.get("image").get(0))));
            return null;
        });

        b.route("DELETE", "/mobile/user/delUploadCertifi/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            JsonArray certificates = certificates(staff);
            int index = indexOf(certificates, r.param("selectImage", ""));
            if (index < 0) {
                return Backend.fail("图片不存在");
            }
            certificates.remove(index);
            b.files.remove("/" + r.param("selectImage"));
            return null;
        });

        b.route("PUT", "/mobile/user/explanationForCertifi/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (r.param("explanation", "").trim().isEmpty()) {
                return Backend.fail("请输入原因");
            }
            if (Backend.str(staff, "cerExplanation") != null) {
                return Backend.fail("不能重复提交");
            }
            staff.addProperty("cerExplanation", r.param("explanation"));
            return null;
        });

        // ---- agreements and submission ----

        b.route("PUT", "/mobile/staff/submit/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            JsonObject setting = setting(b, r);
            if (staff == null || setting == null) {
                return Backend.fail("员工不存在");
            }
            if (!editable(staff)) {
                return Backend.fail("资料已提交，请耐心等待审核");
            }
            JsonObject user = b.user(staff.getAsJsonObject("ownerUser").get("objectId").getAsString());
            JsonObject account = staff.has("account") ? staff.getAsJsonObject("account") : new JsonObject();
            if (Backend.str(staff, "idCard") == null || Backend.str(staff, "name") == null) {
                return Backend.fail("请先填写基本信息");
            }
            if (Backend.str(account, "number") == null) {
                return Backend.fail("请先填写银行卡信息");
            }
            if (Backend.str(user, "frontImage") == null || Backend.str(user, "backImage") == null
                    || setting.get("bankNeedImage").getAsBoolean()
                    && (Backend.str(account, "cardFrontImage") == null || Backend.str(account, "cardBackImage") == null)) {
                return Backend.fail("请上传您的身份证和银行卡正反面照片");
            }
            if (setting.get("needStatement").getAsBoolean() && !staff.has("statement")) {
                return Backend.fail("请填写个人申明");
            }
            String ouId = staff.getAsJsonObject("organUnit").get("objectId").getAsString();
            for (JsonObject agreement : new java.util.ArrayList<>(b.agreements)) {
                if (ouId.equals(Backend.str(agreement, "ouId")) && !Backend.accepted(staff).contains(agreement.get("agrId"))) {
                    return Backend.fail("请签署协议之后再提交!");
                }
            }
            staff.addProperty("status", "SS1");
            return null;
        });
    }

    /**
     * The staff record as the onboarding screens and the home page read it: the stored record with
     * the store's entry setting, the user's ID card photos and highest education added.
     */
    static JsonObject basicInfo(Backend b, JsonObject staff) {
        JsonObject info = staff.deepCopy();
        JsonObject store = b.stores.get(staff.getAsJsonObject("organUnit").get("objectId").getAsString());
        JsonObject setting = store == null ? null : store.getAsJsonObject("entrySetting");
        if (setting != null) {
            for (String key : new String[]{"infoList", "sources", "eSign", "needStatement", "bankNeedImage"}) {
                info.add(key, setting.get(key));
            }
        }
        JsonObject user = b.user(staff.getAsJsonObject("ownerUser").get("objectId").getAsString());
        if (user != null) {
            info.add("frontImage", user.get("frontImage"));
            info.add("backImage", user.get("backImage"));
            JsonObject max = null;
            List<String> degrees = new ArrayList<>();
            for (JsonElement degree : degreeOrder(b)) {
                degrees.add(degree.getAsString());
            }
            if (user.has("educations")) {
                for (JsonElement item : user.getAsJsonArray("educations")) {
                    JsonObject education = item.getAsJsonObject();
                    if (max == null || degrees.indexOf(Backend.str(education, "degree"))
                            > degrees.indexOf(Backend.str(max, "degree"))) {
                        max = education;
                    }
                }
            }
            if (max != null) {
                info.add("maxDegree", max.deepCopy());
            }
        }
        return info;
    }

    private static JsonArray degreeOrder(Backend b) {
        return b.data("onboard.json").getAsJsonObject().getAsJsonObject("dictionary").getAsJsonArray("degree");
    }

    /** The staff of the path, when it belongs to the session's user. */
    private static JsonObject ownStaff(Backend b, Request r) {
        String uid = b.uid(r);
        JsonObject staff = b.staff(r.var("staffId"));
        return staff != null && uid.equals(staff.getAsJsonObject("ownerUser").get("objectId").getAsString()) ? staff : null;
    }

    private static JsonObject ownUser(Backend b, Request r) {
        return b.uid(r).equals(r.var("uid")) ? b.user(r.var("uid")) : null;
    }

    /** The entry setting of the store of the path's staff. */
    private static JsonObject setting(Backend b, Request r) {
        JsonObject staff = ownStaff(b, r);
        if (staff == null) {
            return null;
        }
        JsonObject store = b.stores.get(staff.getAsJsonObject("organUnit").get("objectId").getAsString());
        return store == null ? null : store.getAsJsonObject("entrySetting");
    }

    /** New hires (SS0) and those sent back to correct their data (SS3) may still change it. */
    private static boolean editable(JsonObject staff) {
        String status = Backend.str(staff, "status");
        return "SS0".equals(status) || "SS3".equals(status);
    }

    private static JsonObject education(Request r) {
        JsonObject education = new JsonObject();
        for (String field : new String[]{"graduation_school", "degree", "major", "start_year", "graduation_year"}) {
            if (r.param(field, "").isEmpty()) {
                return null;
            }
            education.addProperty(field, r.param(field));
        }
        return education;
    }

    private static JsonObject account(JsonObject staff) {
        if (!staff.has("account")) {
            staff.add("account", new JsonObject());
        }
        return staff.getAsJsonObject("account");
    }

    private static JsonArray certificates(JsonObject staff) {
        if (!staff.has("certificates")) {
            staff.add("certificates", new JsonArray());
        }
        return staff.getAsJsonArray("certificates");
    }

    private static int indexOf(JsonArray array, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).getAsString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(JsonArray array, String value) {
        return indexOf(array, value) >= 0;
    }

    /**
     * Keeps an uploaded image and returns its key: 13 characters, served back at /key on every
     * image host (the upload screen cuts the key out of the image URL by position).
     */
    private String store(Backend b, byte[] bytes) {
        String key = String.format("img%010d", ++counter);
        b.files.put("/" + key, bytes);
        return key;
    }

    /** An 18-character resident ID: area, real birth date, check code. */
    private static boolean validId(String id) {
        if (!id.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
