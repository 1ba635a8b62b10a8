/*
 * Part of the backend stand-in (stubs/server): agreements, contracts, certificates and help pages.
 * Agreements belong to a store (data/agreements.json); a staff member signs them one by one. A
 * certificate request answers the certificate's HTML built from the staff record and the request;
 * committing it files a record (status 0 审核中, 1 被退回, 2 已发送, 3 邮寄中, else 已完成). There is no
 * e-signing service here: eSign is always false and an agreement is signed by agreeContract.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AgreementRoutes implements Backend.Module {
    private static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$";
    private static final String MOBILE = "^1[3-9]\\d{9}$";

    private final Map<String, JsonObject> settings = new ConcurrentHashMap<>();
    private final List<JsonObject> certificates = Collections.synchronizedList(new ArrayList<JsonObject>());

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("agreements.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("settings")) {
            settings.put(Backend.str(e.getAsJsonObject(), "ouId"), e.getAsJsonObject());
        }
        List<JsonObject> agreements = b.agreements;
        for (JsonElement e : seed.getAsJsonArray("agreements")) {
            agreements.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("signed")) {
            Backend.accepted(b.staff(Backend.str(e.getAsJsonObject(), "staffId"))).add(e.getAsJsonObject().get("agrId"));
        }
        for (JsonElement e : seed.getAsJsonArray("certificates")) {
            certificates.add(e.getAsJsonObject());
        }

        b.route("GET", "/mobile/entrySetting/agreements/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            String ouId = staff.getAsJsonObject("organUnit").get("objectId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject agreement : agreements) {
                if (ouId.equals(Backend.str(agreement, "ouId"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("agrId", Backend.str(agreement, "agrId"));
                    item.addProperty("agrName", Backend.str(agreement, "agrName"));
                    item.addProperty("isAccepted", Backend.accepted(staff).contains(agreement.get("agrId")));
                    list.add(item);
                }
            }
            JsonObject setting = settings.get(ouId);
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("remark", setting == null ? "" : Backend.str(setting, "remark"));
            data.addProperty("eSign", false);
            return data;
        });

        b.route("GET", "/mobile/entrySetting/agreementDetail/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            JsonObject agreement = agreement(r.param("agrId"));
            if (staff == null || agreement == null) {
                return Backend.fail("协议不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("eSign", false);
            data.addProperty("form", agreement.get("form").getAsInt());
            if (agreement.get("form").getAsInt() == 1) {
                data.addProperty("fileUrl", Backend.str(agreement, "fileUrl"));
            } else {
                data.addProperty("content", fill(Backend.str(agreement, "content"), staff, null));
            }
            return data;
        });

        b.route("PUT", "/mobile/staff/agreeContract/{staffId}", r -> {
            JsonObject staff = ownStaff(b, r);
            JsonObject agreement = agreement(r.param("contractId"));
            if (staff == null || agreement == null) {
                return Backend.fail("协议不存在");
            }
            if (!Backend.accepted(staff).contains(agreement.get("agrId"))) {
                Backend.accepted(staff).add(agreement.get("agrId"));
            }
            return null;
        });

        b.route("PUT", "/mobile/staff/sendAgreement/{staffId}", r -> {
            if (ownStaff(b, r) == null) {
                return Backend.fail("员工不存在");
            }
            String email = r.param("email", "");
            if (!email.matches(EMAIL)) {
                return Backend.fail("邮箱格式不正确");
            }
            JsonObject data = new JsonObject();
            JsonArray accepted = new JsonArray();
            accepted.add(email);
            data.add("accepted", accepted);
            return data;
        });

        // the certificate's preview: its HTML from the staff record and the request
        for (String type : new String[]{"onJob", "leaveJob", "work", "trainee"}) {
            b.route("PUT", "/mobile/certificate/" + type + "Certificate/{staffId}", r -> {
                JsonObject staff = ownStaff(b, r);
                if (staff == null) {
                    return Backend.fail("员工不存在");
                }
                String problem = check(type, staff, r);
                return problem != null ? Backend.fail(problem) : certificate(type, staff, r);
            });
        }

        for (String type : new String[]{"OnJob", "LeaveJob", "Work", "Trainee"}) {
            b.route("PUT", "/mobile/certificate/commit" + type + "Certificate/{staffId}", r -> {
                JsonObject staff = ownStaff(b, r);
                if (staff == null) {
                    return Backend.fail("员工不存在");
                }
                String kind = "Work".equals(type) ? "work" : Character.toLowerCase(type.charAt(0)) + type.substring(1);
                String problem = check(kind, staff, r);
                if (problem == null) {
                    problem = checkDelivery(r);
                }
                if (problem != null) {
                    return Backend.fail(problem);
                }
                JsonObject record = new JsonObject();
                record.addProperty("objectId", "c" + (6001 + certificates.size()));
                record.addProperty("staffId", r.var("staffId"));
                record.addProperty("type", "work".equals(kind) ? "workCertificate" : kind);
                record.addProperty("position", position(staff, r));
                record.addProperty("status", 0);
                record.addProperty("remark", "");
                for (String field : new String[]{"endDate", "school", "major", "grade", "degree", "email", "address", "receiver", "contact"}) {
                    record.addProperty(field, r.param(field, ""));
                }
                record.addProperty("createdAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                record.addProperty("content", certificate(kind, staff, r));
                certificates.add(record);
                return record;
            });
        }

        b.route("GET", "/mobile/certificate/certificateRecords/{staffId}", r -> {
            if (ownStaff(b, r) == null) {
                return Backend.fail("员工不存在");
            }
            String type = r.param("type", "");
            List<JsonObject> list = new ArrayList<>();
            synchronized (certificates) {
                for (JsonObject record : certificates) {
                    if (r.var("staffId").equals(Backend.str(record, "staffId"))
                            && (type.isEmpty() || type.equals(Backend.str(record, "type")))) {
                        list.add(record);
                    }
                }
            }
            Collections.reverse(list);
            return Backend.array(list);
        });
    }

    /** The path's staff record when it belongs to the session's user, else null. */
    private static JsonObject ownStaff(Backend b, Request r) {
        String uid = b.uid(r);
        JsonObject staff = b.staff(r.var("staffId"));
        if (staff == null || !uid.equals(staff.getAsJsonObject("ownerUser").get("objectId").getAsString())) {
            return null;
        }
        return staff;
    }

    private static JsonObject agreement(String agrId) {
        for (JsonObject agreement : Backend.get().agreements) {
            if (Backend.str(agreement, "agrId").equals(agrId)) {
                return agreement;
            }
        }
        return null;
    }

    /** Why the request's certificate cannot be issued, or null. */
    private static String check(String type, JsonObject staff, Request r) {
        if (!"work".equals(type)) {
            String endDate = r.param("endDate", "");
            if (endDate.isEmpty()) {
                return "请选择截止日期";
            }
            try {
                LocalDate end = LocalDate.parse(endDate);
                if (end.isAfter(LocalDate.now())) {
                    return "截止日期不能晚于今天";
                }
                if (end.isBefore(LocalDate.parse(Backend.str(staff, "enterTime")))) {
                    return "截止日期不能早于入职日期";
                }
            } catch (DateTimeParseException e) {
                return "截止日期格式不正确";
            }
        }
        if ("trainee".equals(type) && (r.param("school", "").isEmpty() || r.param("major", "").isEmpty())) {
            return "请填写所属院校和专业";
        }
        return null;
    }

    /** An email, or the whole postal address, must be given, each in a valid form. */
    private static String checkDelivery(Request r) {
        String email = r.param("email", "");
        String contact = r.param("contact", "");
        if (email.isEmpty() && (r.param("address", "").isEmpty() || r.param("receiver", "").isEmpty() || contact.isEmpty())) {
            return "您至少要指定一种接收方式";
        }
        if (!email.isEmpty() && !email.matches(EMAIL)) {
            return "请输入有效的电子邮箱";
        }
        if (!contact.isEmpty() && !contact.matches(MOBILE)) {
            return "请输入有效的邮递联系方式";
        }
        return null;
    }

    private static String position(JsonObject staff, Request r) {
        String position = r.param("position", "");
        return position.isEmpty() ? Backend.str(staff, "workTitle") : position;
    }

    private static String certificate(String type, JsonObject staff, Request r) {
        String text;
        switch (type) {
            case "onJob":
                text = "<h3>在职证明</h3><p>兹证明 {name} 自 {enterTime} 起在 {store} 担任 {position}，截至 {endDate} 仍在职。</p>";
                break;
            case "leaveJob":
                text = "<h3>离职证明</h3><p>兹证明 {name} 自 {enterTime} 至 {endDate} 在 {store} 担任 {position}，现已离职。</p>";
                break;
            case "work":
                text = "<h3>工作证明</h3><p>兹证明 {name} 自 {enterTime} 起在 {store} 担任 {position}。</p>";
                break;
            default:
                text = "<h3>实习证明</h3><p>兹证明 {school} {major} 专业 {grade} 级{degree}学生 {name} 自 {enterTime} 至 {endDate} 在 {store} 实习。</p>";
                break;
        }
        return fill(text + "<p>特此证明。</p>", staff, r);
    }

    /** Puts the staff's data and the request's fields into a template's {placeholders}. */
    private static String fill(String template, JsonObject staff, Request r) {
        String text = template
                .replace("{name}", Backend.str(staff, "name"))
                .replace("{enterTime}", Backend.str(staff, "enterTime"))
                .replace("{store}", staff.getAsJsonObject("organUnit").get("name").getAsString())
                .replace("{position}", r == null ? Backend.str(staff, "workTitle") : position(staff, r));
        if (r != null) {
            for (String field : new String[]{"endDate", "school", "major", "grade", "degree"}) {
                text = text.replace("{" + field + "}", escape(r.param(field, "")));
            }
        }
        return text;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
