/*
 * Part of the backend stand-in (stubs/server): shifts, swap requests and preferred shifts.
 * A store has a weekly template of shifts; each week's schedule ("sc-<ouId>-<Monday>") holds shifts made from
 * it, each with the uids of its staff. A swap request (scId) asks a colleague to take one of the applicant's
 * shifts: status "0" pending, "1" refused, "2" agreed (the shift moves to the colleague), "5" revoked.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the shift, swap-request, replacement, preferred-shift and template routes from in-memory
 * state that register seeds from shifts.json, keeping templates by store id, preferred template
 * shifts by staff id, and synchronized lists of shifts and requests. Each seeded shift is dated
 * from this week's Monday plus its week offset and the first digit of its template's weekday.
 * Seeded requests attach to the applicant's shifts of the named template. Approving a request puts
 * the approver's uid in place of the applicant's in the shift's staff list, while refusing or
 * revoking only sets the status.
 */
public class ShiftRoutes implements Backend.Module {
    private final Map<String, JsonObject> templates = new HashMap<>();
    private final Map<String, JsonArray> prefer = new HashMap<>();
    private final List<JsonObject> shifts = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> changes = Collections.synchronizedList(new ArrayList<JsonObject>());
    private int nextId = 1;

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("shifts.json").getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            b.users.put(user.getAsJsonObject().get("objectId").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement staff : seed.getAsJsonArray("staffs")) {
            b.staffs.add(staff.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("templates").entrySet()) {
            templates.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("prefer").entrySet()) {
            prefer.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        for (JsonElement e : seed.getAsJsonArray("shifts")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject t = template(s.get("ouId").getAsString(), s.get("template").getAsString());
            LocalDate week = monday.plusWeeks(s.get("week").getAsInt());
            JsonObject shift = new JsonObject();
            shift.addProperty("id", "sh" + nextId++);
            shift.addProperty("ouId", s.get("ouId").getAsString());
            shift.addProperty("scheduleId", scheduleId(s.get("ouId").getAsString(), week));
            shift.addProperty("templateId", t.get("id").getAsString());
            shift.addProperty("currentDay", week.plusDays(Integer.parseInt(t.get("weekday").getAsString().substring(0, 1))).toString());
            shift.addProperty("weekday", t.get("weekday").getAsString());
            shift.addProperty("startTime", t.get("startTime").getAsString());
            shift.addProperty("endTime", t.get("endTime").getAsString());
            shift.add("staffs", s.get("staffs").deepCopy());
            shifts.add(shift);
        }
        for (JsonElement e : seed.getAsJsonArray("changes")) {
            JsonObject c = e.getAsJsonObject();
            LocalDate week = monday.plusWeeks(c.get("week").getAsInt());
            for (JsonObject shift : shiftsOf(c.get("applicant").getAsString(), scheduleId(c.get("ouId").getAsString(), week))) {
                if (shift.get("templateId").getAsString().equals(c.get("template").getAsString())) {
                    addChange(shift, c.get("applicant").getAsString(), c.get("target").getAsString(),
                            c.get("reason").getAsString()).addProperty("status", c.get("status").getAsString());
                }
            }
        }

        b.route("GET", "/mobile/schedule/getShifts/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("ouId", "");
            String start = r.param("startTime", "");
            String end = r.param("endTime", "");
            if (start.isEmpty() || end.isEmpty()) {
                return Backend.fail("请选择日期");
            }
            JsonArray list = new JsonArray();
            synchronized (shifts) {
                for (JsonObject shift : shifts) {
                    String day = shift.get("currentDay").getAsString();
                    if (shift.get("ouId").getAsString().equals(ouId) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0
                            && has(shift.getAsJsonArray("staffs"), uid)) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"id", "currentDay", "startTime", "endTime", "weekday"}) {
                            item.add(key, shift.get(key));
                        }
                        JsonArray names = new JsonArray();
                        for (JsonElement staff : shift.getAsJsonArray("staffs")) {
                            names.add(name(b, staff.getAsString()));
                        }
                        item.add("staffs", names);
                        list.add(item);
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("scheduleId", scheduleId(ouId, LocalDate.parse(start).with(DayOfWeek.MONDAY)));
            data.add("shifts", list);
            return data;
        });

        b.route("GET", "/mobile/scheduleChange/getChangesToMe/{uid}", r -> {
            String uid = b.uid(r);
            JsonArray list = new JsonArray();
            synchronized (changes) {
                for (JsonObject c : changes) {
                    if (c.get("target").getAsString().equals(uid) && c.get("ouId").getAsString().equals(r.param("ouId", ""))
                            && "0".equals(c.get("status").getAsString())) {
                        JsonObject item = view(b, c);
                        JsonObject applicant = person(b, c.get("applicant").getAsString(), "applicantId");
                        item.add("applicant", applicant);
                        list.add(item);
                    }
                }
            }
            return list;
        });

        b.route("GET", "/mobile/scheduleChange/getChangesByMe/{uid}", r -> {
            String uid = b.uid(r);
            JsonArray list = new JsonArray();
            synchronized (changes) {
                for (JsonObject c : changes) {
                    if (c.get("applicant").getAsString().equals(uid) && c.get("scheduleId").getAsString().equals(r.param("scheduleId", ""))) {
                        JsonObject item = view(b, c);
                        item.add("applicant", person(b, uid, "applicantId"));
                        item.add("target", person(b, c.get("target").getAsString(), "targetId"));
                        list.add(item);
                    }
                }
            }
            return list;
        });

        b.route("POST", "/mobile/scheduleChange/add", r -> {
            String uid = b.uid(r);
            JsonObject shift = shift(r.param("shiftId", ""));
            String target = r.param("target", "");
            if (shift == null || !has(shift.getAsJsonArray("staffs"), uid) || !shift.get("scheduleId").getAsString().equals(r.param("scheduleId", ""))) {
                return Backend.fail("班次不存在");
            }
            if (target.isEmpty() || b.user(target) == null || has(shift.getAsJsonArray("staffs"), target)) {
                return Backend.fail("请选择替班人");
            }
            synchronized (changes) {
                for (JsonObject c : changes) {
                    if (c.get("shiftId").getAsString().equals(shift.get("id").getAsString())
                            && c.get("applicant").getAsString().equals(uid) && "0".equals(c.get("status").getAsString())) {
                        return Backend.fail("该班次已在申请中");
                    }
                }
            }
            addChange(shift, uid, target, r.param("reason", ""));
            return null;
        });

        b.route("PUT", "/mobile/scheduleChange/approveChange/{scId}", r -> {
            String uid = b.uid(r);
            JsonObject c = change(r.var("scId"));
            if (c == null || !c.get("target").getAsString().equals(uid)) {
                return Backend.fail("申请不存在");
            }
            if (!"0".equals(c.get("status").getAsString())) {
                return Backend.fail("该申请已处理");
            }
            String result = r.param("result", "");
            if ("0".equals(result)) {
                JsonObject shift = shift(c.get("shiftId").getAsString());
                JsonArray staffs = new JsonArray();
                for (JsonElement staff : shift.getAsJsonArray("staffs")) {
                    staffs.add(staff.getAsString().equals(c.get("applicant").getAsString()) ? uid : staff.getAsString());
                }
                shift.add("staffs", staffs);
                c.addProperty("status", "2");
            } else if ("1".equals(result)) {
                c.addProperty("status", "1");
            } else {
                return Backend.fail("审批结果错误");
            }
            c.addProperty("remark", r.param("remark", ""));
            return null;
        });

        b.route("PUT", "/mobile/scheduleChange/revoke/{scId}", r -> {
            String uid = b.uid(r);
            JsonObject c = change(r.var("scId"));
            if (c == null || !c.get("applicant").getAsString().equals(uid)) {
                return Backend.fail("申请不存在");
            }
            if (!"0".equals(c.get("status").getAsString())) {
                return Backend.fail("对方已处理，无法撤销");
            }
            c.addProperty("status", "5");
            return new Backend.Reply("0", "撤销成功", null, null, null);
        });

        // the store's staff who are not on the shift, those who prefer its template shift marked
        b.route("GET", "/mobile/scheduleChange/getReplacements", r -> {
            String uid = b.uid(r);
            JsonObject shift = shift(r.param("shiftId", ""));
            if (shift == null) {
                return Backend.fail("班次不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject staff : staffsOf(b, shift.get("ouId").getAsString())) {
                String other = staff.getAsJsonObject("ownerUser").get("objectId").getAsString();
                if (!other.equals(uid) && !has(shift.getAsJsonArray("staffs"), other)
                        && Backend.str(staff, "name").contains(r.param("name", ""))) {
                    JsonObject item = employee(b, staff);
                    JsonArray ids = prefer.get(staff.get("staffId").getAsString());
                    item.addProperty("isPrefer", ids != null && has(ids, shift.get("templateId").getAsString()));
                    list.add(item);
                }
            }
            return list;
        });

        b.route("GET", "/mobile/staff/getStaffsByOuId/{ouId}", r -> {
            b.uid(r);
            JsonArray list = new JsonArray();
            for (JsonObject staff : staffsOf(b, r.var("ouId"))) {
                list.add(employee(b, staff));
            }
            return list;
        });

        b.route("GET", "/mobile/staff/getPreferSchedule/{staffId}", r -> {
            b.uid(r);
            if (b.staff(r.var("staffId")) == null) {
                return Backend.fail("员工不存在");
            }
            JsonArray ids = prefer.get(r.var("staffId"));
            return ids == null ? new JsonArray() : ids;
        });

        b.route("PUT", "/mobile/staff/updatePreferSchedule/{staffId}", r -> {
            String uid = b.uid(r);
            JsonObject staff = b.staff(r.var("staffId"));
            if (staff == null || !staff.getAsJsonObject("ownerUser").get("objectId").getAsString().equals(uid)) {
                return Backend.fail("员工不存在");
            }
            JsonArray ids;
            try {
                ids = JsonParser.parseString(r.param("perferSchedule", "")).getAsJsonArray();
            } catch (RuntimeException e) {
                return Backend.fail("请选择给班时间");
            }
            String ouId = staff.getAsJsonObject("organUnit").get("objectId").getAsString();
            if (ids.size() == 0) {
                return Backend.fail("请选择给班时间");
            }
            for (JsonElement id : ids) {
                if (template(ouId, id.getAsString()) == null) {
                    return Backend.fail("班次不存在");
                }
            }
            prefer.put(r.var("staffId"), ids);
            return null;
        });

        b.route("GET", "/mobile/scheduleTemplate/getTemplate", r -> {
            b.uid(r);
            JsonObject t = templates.get(r.param("ouId", ""));
            return t == null ? Backend.fail("门店未设置排班模板") : t;
        });
    }

    private static String scheduleId(String ouId, LocalDate monday) {
        return "sc-" + ouId + "-" + monday;
    }

    private JsonObject template(String ouId, String id) {
        JsonObject t = templates.get(ouId);
        if (t != null) {
            for (JsonElement shift : t.getAsJsonArray("shifts")) {
                if (shift.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return shift.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private List<JsonObject> shiftsOf(String uid, String scheduleId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (shifts) {
            for (JsonObject shift : shifts) {
                if (shift.get("scheduleId").getAsString().equals(scheduleId) && (uid == null || has(shift.getAsJsonArray("staffs"), uid))) {
                    list.add(shift);
                }
            }
        }
        return list;
    }

    private JsonObject shift(String id) {
        synchronized (shifts) {
            for (JsonObject shift : shifts) {
                if (shift.get("id").getAsString().equals(id)) {
                    return shift;
                }
            }
        }
        return null;
    }

    private JsonObject change(String scId) {
        synchronized (changes) {
            for (JsonObject c : changes) {
                if (c.get("scId").getAsString().equals(scId)) {
                    return c;
                }
            }
        }
        return null;
    }

    private JsonObject addChange(JsonObject shift, String applicant, String target, String reason) {
        JsonObject c = new JsonObject();
        c.addProperty("scId", "scg" + nextId++);
        c.addProperty("applicant", applicant);
        c.addProperty("target", target);
        c.addProperty("ouId", shift.get("ouId").getAsString());
        c.addProperty("scheduleId", shift.get("scheduleId").getAsString());
        c.addProperty("shiftId", shift.get("id").getAsString());
        c.addProperty("reason", reason);
        c.addProperty("status", "0");
        c.addProperty("remark", "");
        changes.add(c);
        return c;
    }

    /** A request as the app reads it, with its shift's day and times. */
    private JsonObject view(Backend b, JsonObject c) {
        JsonObject shift = shift(c.get("shiftId").getAsString());
        JsonObject item = new JsonObject();
        for (String key : new String[]{"scId", "ouId", "scheduleId", "shiftId", "reason", "status"}) {
            item.add(key, c.get(key));
        }
        item.addProperty("shiftDate", shift.get("currentDay").getAsString());
        item.addProperty("weekday", shift.get("weekday").getAsString());
        item.addProperty("shiftStartTime", shift.get("startTime").getAsString());
        item.addProperty("shiftEndTime", shift.get("endTime").getAsString());
        return item;
    }

    private static JsonObject person(Backend b, String uid, String idKey) {
        JsonObject user = b.user(uid);
        JsonObject p = new JsonObject();
        p.addProperty(idKey, uid);
        p.addProperty("username", user == null ? "" : Backend.str(user, "username"));
        p.addProperty("name", name(b, uid));
        p.addProperty("avatar", user == null ? "" : Backend.str(user, "avatar"));
        return p;
    }

    /** The staff name of the user (a user's name may still be empty), else the user name. */
    private static String name(Backend b, String uid) {
        for (JsonObject staff : b.staffsOf(uid)) {
            String name = Backend.str(staff, "name");
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        JsonObject user = b.user(uid);
        return user == null ? "" : Backend.str(user, "name");
    }

    private static List<JsonObject> staffsOf(Backend b, String ouId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (b.staffs) {
            for (JsonObject staff : b.staffs) {
                if (staff.getAsJsonObject("organUnit").get("objectId").getAsString().equals(ouId)) {
                    list.add(staff);
                }
            }
        }
        return list;
    }

    private static JsonObject employee(Backend b, JsonObject staff) {
        JsonObject owner = staff.getAsJsonObject("ownerUser");
        JsonObject item = new JsonObject();
        item.addProperty("uid", owner.get("objectId").getAsString());
        item.addProperty("name", Backend.str(staff, "name"));
        item.addProperty("avatar", Backend.str(owner, "avatar"));
        item.addProperty("mobile", Backend.str(owner, "username"));
        return item;
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
