/*
 * Part of the backend stand-in (stubs/server): leave, overtime, resignation and evaluations.
 * Leave, overtime and resignation requests are approval records (type timeoff, overtime, leave) that
 * start pending (status "0"; "1" approved, "2" refused). Leave and overtime totals count approved
 * records only. The store manager of each store and the evaluation labels come from data/leave.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps leave, overtime and resignation requests in one in-memory list, loaded from the seed when
 * register runs and appended to by record(), which each submission route calls once its own checks
 * pass. The listing, totals and resignation routes all read that list through records(), filtering
 * by user and type, and by store when one is given. Evaluations live in two maps keyed by staffId.
 * The settings, managers and labels fields are set only in register, so it must run before any
 * route is served. Objects ids for approvals and evaluations come from one shared counter.
 */
public class LeaveRoutes implements Backend.Module {
    private final List<JsonObject> approvals = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** The staff's rating of their store manager, by staffId. */
    private final Map<String, JsonObject> evaluationsByStaff = new ConcurrentHashMap<>();
    /** The manager's rating of the staff, by staffId. */
    private final Map<String, JsonObject> evaluationsForStaff = new ConcurrentHashMap<>();
    private JsonObject settings;
    private JsonObject managers;
    private JsonArray labels;
    private int nextId = 1;

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("leave.json").getAsJsonObject();
        settings = seed.getAsJsonObject("leaveSettings");
        managers = seed.getAsJsonObject("managers");
        labels = seed.getAsJsonArray("labels");
        for (JsonElement record : seed.getAsJsonArray("approvals")) {
            approvals.add(record.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("evaluationsForStaff")) {
            evaluationsForStaff.put(e.getAsJsonObject().getAsJsonObject("content").get("staffId").getAsString(), e.getAsJsonObject());
        }

        // one page of a user's leave or overtime records in a store, latest start first
        b.route("GET", "/mobile/approval/getRecordsByType/{uid}", r -> {
            String uid = b.uid(r);
            List<JsonObject> list = records(uid, r.param("ouId"), r.param("type", ""));
            list.sort((x, y) -> start(y).compareTo(start(x)));
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(list.size()));
            data.add("records", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("GET", "/mobile/staff/getTimeOffDays/{uid}", r -> totals(b.uid(r), r.param("ouId"), "timeoff"));
        b.route("GET", "/mobile/staff/getOvertime/{uid}", r -> totals(b.uid(r), r.param("ouId"), "overtime"));

        b.route("POST", "/mobile/approval/addTimeOff/{uid}", r -> addRequest(b, r, "timeoff", "yyyy-MM-dd"));
        b.route("POST", "/mobile/approval/addOvertime/{uid}", r -> addRequest(b, r, "overtime", "yyyy-MM-dd HH:mm"));

        // resignation records only
        b.route("GET", "/mobile/approval/records/{uid}", r -> Backend.array(records(b.uid(r), r.param("ouId"), "leave")));

        b.route("POST", "/mobile/approval/addLeave/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("organUnitId", "");
            String leaveTime = r.param("leaveTime", "");
            String reason = r.param("reason", "");
            if (leaveTime.isEmpty() || reason.trim().isEmpty()) {
                return Backend.fail("请填写离职时间和离职理由");
            }
            for (JsonObject record : records(uid, ouId, "leave")) {
                String status = Backend.str(record, "status");
                if ("0".equals(status) || "1".equals(status)) {
                    return Backend.fail("已有离职申请，不能重复提交");
                }
            }
            JsonObject setting = setting(ouId);
            if (setting == null) {
                return Backend.fail("门店不存在");
            }
            Date date = parse(leaveTime, "yyyy-MM-dd");
            int offset = setting.get("offset").getAsInt();
            Calendar earliest = Calendar.getInstance();
            earliest.add(Calendar.DAY_OF_MONTH, offset);
            if (date == null || date.before(dayStart(earliest))) {
                return Backend.fail("请选择" + offset + "天之后的时间");
            }
            JsonObject content = new JsonObject();
            content.addProperty("leaveTime", leaveTime);
            content.addProperty("reason", reason);
            content.addProperty("type", "leave");
            return record(uid, ouId, "leave", content).get("objectId").getAsString();
        });

        b.route("GET", "/mobile/systemSetting/leaveSetting/{ouId}", r -> {
            b.uid(r);
            JsonObject setting = setting(r.var("ouId"));
            return setting == null ? Backend.fail("门店不存在") : setting;
        });

        // the store manager, and the staff's rating of them: with none yet, objectId is null and
        // labels hold the labels to choose from
        b.route("GET", "/mobile/staff/getEvaluationByStaff/{staffId}", r -> {
            b.uid(r);
            JsonObject staff = b.staff(r.var("staffId"));
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            JsonObject manager = managers.getAsJsonObject(staff.getAsJsonObject("organUnit").get("objectId").getAsString());
            JsonObject user = new JsonObject();
            user.add("name", manager.get("name"));
            user.add("avatar", manager.get("avatar"));
            user.add("workTitle", manager.get("workTitle"));
            JsonObject organUnit = new JsonObject();
            organUnit.add("company", manager.get("company"));
            organUnit.add("organUnit", manager.get("organUnit"));
            JsonObject evaluation = evaluationsByStaff.get(r.var("staffId"));
            if (evaluation == null) {
                evaluation = new JsonObject();
                evaluation.add("objectId", null);
                JsonObject content = new JsonObject();
                content.add("managerId", manager.get("objectId"));
                content.addProperty("staffId", r.var("staffId"));
                content.addProperty("workingCapacity", 0);
                content.addProperty("managementAbility", 0);
                content.addProperty("combinedScore", 0);
                content.add("labels", labels);
                evaluation.add("content", content);
            }
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("organUnit", organUnit);
            data.add("evaluation", evaluation);
            return data;
        });

        b.route("POST", "/mobile/staff/addEvaluationByStaff/{staffId}", r -> {
            b.uid(r);
            String staffId = r.var("staffId");
            JsonObject staff = b.staff(staffId);
            if (staff == null) {
                return Backend.fail("员工不存在");
            }
            if (evaluationsByStaff.containsKey(staffId)) {
                return Backend.fail("已经评价过了");
            }
            int working = r.intParam("workingCapacity", 0);
            int management = r.intParam("managementAbility", 0);
            int combined = r.intParam("combinedScore", 0);
            if (working < 1 || working > 5 || management < 1 || management > 5 || combined < 1 || combined > 5) {
                return Backend.fail("评分需在1到5星之间");
            }
            String ouId = staff.getAsJsonObject("organUnit").get("objectId").getAsString();
            JsonObject content = new JsonObject();
            content.add("managerId", managers.getAsJsonObject(ouId).get("objectId"));
            content.addProperty("staffId", staffId);
            content.addProperty("workingCapacity", working);
            content.addProperty("managementAbility", management);
            content.addProperty("combinedScore", combined);
            content.add("labels", JsonParser.parseString(r.param("labels", "[]")).getAsJsonArray());
            content.addProperty("message", r.param("message", ""));
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("objectId", "e" + (7000 + nextId++));
            evaluation.addProperty("type", "staffToManager");
            evaluation.addProperty("ouId", ouId);
            evaluation.add("content", content);
            evaluationsByStaff.put(staffId, evaluation);
            return evaluation.get("objectId");
        });

        b.route("GET", "/mobile/staff/evaluationForStaff/{staffId}", r -> {
            b.uid(r);
            JsonObject evaluation = evaluationsForStaff.get(r.var("staffId"));
            return evaluation == null ? Backend.fail("暂无评价") : evaluation;
        });
    }

    private List<JsonObject> records(String uid, String ouId, String type) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (approvals) {
            for (JsonObject record : approvals) {
                if (uid.equals(Backend.str(record, "uId")) && type.equals(Backend.str(record, "type"))
                        && (ouId == null || ouId.equals(Backend.str(record, "ouId")))) {
                    list.add(record);
                }
            }
        }
        return list;
    }

    private static String start(JsonObject record) {
        return record.getAsJsonObject("content").get("startTime").getAsString();
    }

    /** This month's and all-time length of the approved records. */
    private JsonObject totals(String uid, String ouId, String type) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        BigDecimal monthData = BigDecimal.ZERO;
        BigDecimal totalData = BigDecimal.ZERO;
        for (JsonObject record : records(uid, ouId, type)) {
            if ("1".equals(Backend.str(record, "status"))) {
                BigDecimal length = new BigDecimal(record.getAsJsonObject("content").get("length").getAsString());
                totalData = totalData.add(length);
                if (start(record).startsWith(month)) {
                    monthData = monthData.add(length);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("monthData", new JsonPrimitive(plain(monthData)));
        data.add("totalData", new JsonPrimitive(plain(totalData)));
        return data;
    }

    private static BigDecimal plain(BigDecimal value) {
        return new BigDecimal(value.stripTrailingZeros().toPlainString());
    }

    private Object addRequest(Backend b, Request r, String type, String pattern) {
        String uid = b.uid(r);
        String startTime = r.param("startTime", "");
        String endTime = r.param("endTime", "");
        String length = r.param("length", "");
        String reason = r.param("reason", "");
        Date start = parse(startTime, pattern);
        Date end = parse(endTime, pattern);
        if (start == null || end == null || length.isEmpty() || reason.trim().isEmpty()) {
            return Backend.fail("请完善资料之后再提交");
        }
        if (end.before(start) || ("overtime".equals(type) && !end.after(start))) {
            return Backend.fail("结束时间不能早于开始时间");
        }
        if (reason.length() > 60) {
            return Backend.fail("原因不能超过60字");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(length);
        } catch (NumberFormatException e) {
            return Backend.fail("时长有误");
        }
        if (amount.signum() <= 0) {
            return Backend.fail("时长有误");
        }
        JsonObject content = new JsonObject();
        content.addProperty("startTime", startTime);
        content.addProperty("endTime", endTime);
        content.addProperty("length", length);
        content.addProperty("reason", reason);
        return record(uid, r.param("organUnitId", ""), type, content).get("objectId").getAsString();
    }

    private JsonObject record(String uid, String ouId, String type, JsonObject content) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject record = new JsonObject();
        record.addProperty("objectId", "a" + (8000 + nextId++));
        record.addProperty("uId", uid);
        record.addProperty("ouId", ouId);
        record.addProperty("type", type);
        record.addProperty("status", "0");
        record.addProperty("appraiser", "");
        record.addProperty("remark", "");
        record.addProperty("createdAt", now);
        record.addProperty("updatedAt", now);
        record.add("content", content);
        approvals.add(record);
        return record;
    }

    private JsonObject setting(String ouId) {
        return ouId == null ? null : settings.getAsJsonObject(ouId);
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return text.length() == pattern.length() ? format.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date dayStart(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
