/*
 * Part of the backend stand-in (stubs/server): attendance sites, clock-in records, monthly counts and appeals.
 * Records are one per staff shift: shift times "yyyy-MM-dd HH:mm", sign times the same, an empty time is not
 * signed; results Normal / Late / Early, and Absence for a closed shift without a time. Appeals are approvals
 * {type: complaint_late|complaint_early|complaint_absence, status "0" pending, content {reason, record}}.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceRoutes implements Backend.Module {
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<JsonObject> sites = new ArrayList<>();
    private final List<JsonObject> records = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> complaints = Collections.synchronizedList(new ArrayList<JsonObject>());
    private int nextId = 1;

    /** The latest day before today that has three more days before it in its month: the seeded closed days end there. */
    public static LocalDate closedDay(LocalDate today) {
        LocalDate day = today.minusDays(1);
        return day.getDayOfMonth() >= 4 ? day : today.withDayOfMonth(1).minusDays(1);
    }

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("attendance.json").getAsJsonObject();
        for (JsonElement site : seed.getAsJsonArray("sites")) {
            sites.add(site.getAsJsonObject());
        }
        LocalDateTime start = LocalDateTime.now().withSecond(0).withNano(0);
        for (JsonElement e : seed.getAsJsonArray("today")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject r = record(s, start.toLocalDate(), start.plusMinutes(s.get("start").getAsInt()),
                    start.plusMinutes(s.get("end").getAsInt()));
            if (s.has("signIn")) {
                sign(r, "signIn", start.plusMinutes(s.get("signIn").getAsInt()), Backend.str(s, "address"));
            }
            if (s.has("signOut")) {
                sign(r, "signOut", start.plusMinutes(s.get("signOut").getAsInt()), Backend.str(s, "address"));
            }
        }
        LocalDate closed = closedDay(start.toLocalDate());
        for (JsonElement e : seed.getAsJsonArray("past")) {
            JsonObject s = e.getAsJsonObject();
            LocalDate day = closed.plusDays(s.get("day").getAsInt());
            JsonObject r = record(s, day, at(day, s.get("start").getAsString()), at(day, s.get("end").getAsString()));
            for (String type : new String[]{"signIn", "signOut"}) {
                if (s.has(type)) {
                    sign(r, type, at(day, s.get(type).getAsString()), Backend.str(s, "address"));
                } else {
                    r.addProperty(type + "Result", "Absence");
                }
            }
        }

        b.route("GET", "/mobile/attendanceSetting/view", r -> {
            b.uid(r);
            JsonArray content = new JsonArray();
            for (JsonObject site : sites) {
                if (site.get("ouId").getAsString().equals(r.param("ouId", ""))) {
                    content.add(site);
                }
            }
            JsonObject data = new JsonObject();
            data.add("content", content);
            return data;
        });

        b.route("GET", "/mobile/attendanceRecord/getRecordByDate", r -> {
            String uid = b.uid(r);
            return dayReply(of(uid, r.param("ouId", ""), r.param("workDay", LocalDate.now().toString())));
        });

        // an overnight shift of yesterday that was signed in and can still be signed out
        b.route("GET", "/mobile/attendanceRecord/absenceForYesterday", r -> {
            String uid = b.uid(r);
            String now = LocalDateTime.now().format(MINUTE);
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject rec : of(uid, r.param("ouId", ""), LocalDate.now().minusDays(1).toString())) {
                if (!rec.get("signInTime").getAsString().isEmpty() && rec.get("signOutTime").getAsString().isEmpty()
                        && rec.get("shiftEnd").getAsString().compareTo(now) > 0) {
                    open.add(rec);
                }
            }
            return dayReply(open);
        });

        // the clock screen's sign: today's next shift for a sign-in, the signed-in one for a sign-out
        b.route("POST", "/mobile/attendanceRecord/attendanceFor711/{uid}", r -> {
            String uid = b.uid(r);
            String type = r.param("type", "");
            if (!"signIn".equals(type) && !"signOut".equals(type)) {
                return Backend.fail("打卡类型错误");
            }
            JsonObject target = null;
            for (JsonObject rec : of(uid, r.param("ouId", ""), LocalDate.now().toString())) {
                boolean in = !rec.get("signInTime").getAsString().isEmpty();
                boolean out = !rec.get("signOutTime").getAsString().isEmpty();
                if ("signIn".equals(type) ? !in && !out : in && !out) {
                    target = rec;
                    break;
                }
            }
            if (target == null) {
                return Backend.fail("signIn".equals(type) ? "今天没有待签到的班次" : "今天没有待签退的班次");
            }
            sign(target, type, LocalDateTime.now(), r.param("address", ""));
            return null;
        });

        b.route("PUT", "/mobile/attendanceRecord/updateRecord/{id}", r -> {
            String uid = b.uid(r);
            String type = r.param("type", "");
            if (!"signIn".equals(type) && !"signOut".equals(type)) {
                return Backend.fail("打卡类型错误");
            }
            List<String> ids = new ArrayList<>();
            ids.add(r.var("id"));
            JsonArray merged = com.google.gson.JsonParser.parseString(r.param("mergedRecords", "[]")).getAsJsonArray();
            for (JsonElement id : merged) {
                if (!ids.contains(id.getAsString())) {
                    ids.add(id.getAsString());
                }
            }
            LocalDateTime now = LocalDateTime.now();
            for (String id : ids) {
                JsonObject rec = find(id);
                if (rec == null || !uid.equals(rec.get("uid").getAsString())) {
                    return Backend.fail("考勤记录不存在");
                }
                if (!rec.get(type + "Time").getAsString().isEmpty()) {
                    return Backend.fail("该班次已打卡");
                }
            }
            for (String id : ids) {
                sign(find(id), type, now, r.param("address", ""));
            }
            return null;
        });

        b.route("GET", "/mobile/attendanceRecord/getRecordsByMonth", r -> {
            String uid = b.uid(r);
            return Backend.array(month(uid, r.param("ouId", ""), r.param("month", "")));
        });

        b.route("GET", "/mobile/attendanceRecord/getRecordCount", r -> {
            String uid = b.uid(r);
            int late = 0, early = 0, absence = 0;
            List<JsonObject> list = month(uid, r.param("ouId", ""), LocalDate.now().toString().substring(0, 7));
            for (JsonObject rec : list) {
                late += "Late".equals(rec.get("signInResult").getAsString()) ? 1 : 0;
                early += "Early".equals(rec.get("signOutResult").getAsString()) ? 1 : 0;
                absence += "Absence".equals(rec.get("signInResult").getAsString())
                        || "Absence".equals(rec.get("signOutResult").getAsString()) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("Total", list.size());
            data.addProperty("Late", late);
            data.addProperty("Early", early);
            data.addProperty("Absence", absence);
            return data;
        });

        // hours worked in the month (sign-in to sign-out) and the rank among the store's staff
        b.route("GET", "/mobile/attendanceRecord/getHoursAndRank/{uid}", r -> {
            b.uid(r);
            String ouId = r.param("ouId", "");
            String monthText = r.param("month", "");
            Map<String, Double> hours = new HashMap<>();
            synchronized (records) {
                for (JsonObject rec : records) {
                    if (rec.get("ouId").getAsString().equals(ouId) && rec.get("workDay").getAsString().startsWith(monthText)) {
                        hours.merge(rec.get("uid").getAsString(), hours(rec), Double::sum);
                    }
                }
            }
            double mine = hours.getOrDefault(r.var("uid"), 0.0);
            int rank = 1;
            for (Map.Entry<String, Double> e : hours.entrySet()) {
                rank += !e.getKey().equals(r.var("uid")) && e.getValue() > mine ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("hours", mine);
            data.addProperty("rank", rank);
            return data;
        });

        b.route("GET", "/mobile/approval/getRecordsByMonth/{uid}", r -> {
            String uid = b.uid(r);
            // the appeal screen sends its shift's start time as the month
            String month = r.param("month", "").length() > 7 ? r.param("month", "").substring(0, 7) : r.param("month", "");
            JsonArray list = new JsonArray();
            synchronized (complaints) {
                for (JsonObject c : complaints) {
                    JsonObject rec = find(c.get("recordId").getAsString());
                    if (c.get("uid").getAsString().equals(uid) && rec.get("ouId").getAsString().equals(r.param("ouId", ""))
                            && !month.isEmpty() && rec.get("workDay").getAsString().startsWith(month)) {
                        JsonObject item = c.deepCopy();
                        item.getAsJsonObject("content").add("record", rec);
                        list.add(item);
                    }
                }
            }
            return list;
        });

        b.route("POST", "/mobile/approval/addComplaint/{uid}", r -> {
            String uid = b.uid(r);
            JsonObject rec = find(r.param("recordId", ""));
            String type = r.param("type", "");
            if (rec == null || !rec.get("uid").getAsString().equals(uid)) {
                return Backend.fail("考勤记录不存在");
            }
            if (!type.matches("complaint_(late|early|absence)") || r.param("reason", "").isEmpty()) {
                return Backend.fail("申诉内容不完整");
            }
            synchronized (complaints) {
                for (JsonObject c : complaints) {
                    if (c.get("recordId").getAsString().equals(rec.get("objectId").getAsString())
                            && c.get("type").getAsString().equals(type) && "0".equals(c.get("status").getAsString())) {
                        return Backend.fail("该记录已在申诉中");
                    }
                }
            }
            JsonObject content = new JsonObject();
            for (String key : new String[]{"reason", "remark", "changedTime", "startTime", "endTime"}) {
                content.addProperty(key, r.param(key, ""));
            }
            JsonObject c = new JsonObject();
            c.addProperty("objectId", "ap" + nextId++);
            c.addProperty("uid", uid);
            c.addProperty("organUnitId", r.param("organUnitId", ""));
            c.addProperty("recordId", rec.get("objectId").getAsString());
            c.addProperty("type", type);
            c.addProperty("status", "0");
            c.add("content", content);
            complaints.add(c);
            return null;
        });
    }

    private JsonObject record(JsonObject seed, LocalDate day, LocalDateTime start, LocalDateTime end) {
        JsonObject r = new JsonObject();
        r.addProperty("objectId", "ar" + nextId++);
        r.addProperty("uid", seed.get("uid").getAsString());
        r.addProperty("ouId", seed.get("ouId").getAsString());
        r.addProperty("workDay", day.toString());
        r.addProperty("shiftStart", start.format(MINUTE));
        r.addProperty("shiftEnd", end.format(MINUTE));
        r.addProperty("signInTime", "");
        r.addProperty("signInResult", "");
        r.addProperty("signOutTime", "");
        r.addProperty("signOutResult", "");
        r.addProperty("address", "");
        r.addProperty("updatedAt", LocalDateTime.now().format(SECOND));
        records.add(r);
        return r;
    }

    private static LocalDateTime at(LocalDate day, String hhmm) {
        return LocalDateTime.parse(day + " " + hhmm, MINUTE);
    }

    /** Signs a record in or out at the time: late after the shift start, early before its end. */
    private static void sign(JsonObject rec, String type, LocalDateTime time, String address) {
        String t = time.format(MINUTE);
        rec.addProperty(type + "Time", t);
        if ("signIn".equals(type)) {
            rec.addProperty("signInResult", t.compareTo(rec.get("shiftStart").getAsString()) > 0 ? "Late" : "Normal");
        } else {
            rec.addProperty("signOutResult", t.compareTo(rec.get("shiftEnd").getAsString()) < 0 ? "Early" : "Normal");
        }
        rec.addProperty("address", address == null ? "" : address);
        rec.addProperty("updatedAt", time.format(SECOND));
    }

    private static double hours(JsonObject rec) {
        String in = rec.get("signInTime").getAsString();
        String out = rec.get("signOutTime").getAsString();
        if (in.isEmpty() || out.isEmpty()) {
            return 0;
        }
        long minutes = java.time.Duration.between(LocalDateTime.parse(in, MINUTE), LocalDateTime.parse(out, MINUTE)).toMinutes();
        return Math.max(0, minutes) / 60.0;
    }

    JsonObject find(String id) {
        synchronized (records) {
            for (JsonObject rec : records) {
                if (rec.get("objectId").getAsString().equals(id)) {
                    return rec;
                }
            }
        }
        return null;
    }

    private List<JsonObject> of(String uid, String ouId, String workDay) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (records) {
            for (JsonObject rec : records) {
                if (rec.get("uid").getAsString().equals(uid) && rec.get("ouId").getAsString().equals(ouId)
                        && rec.get("workDay").getAsString().equals(workDay)) {
                    list.add(rec);
                }
            }
        }
        list.sort(Comparator.comparing(rec -> rec.get("shiftStart").getAsString()));
        return list;
    }

    /** The month's records up to today, by day and shift. */
    private List<JsonObject> month(String uid, String ouId, String month) {
        List<JsonObject> list = new ArrayList<>();
        String today = LocalDate.now().toString();
        synchronized (records) {
            for (JsonObject rec : records) {
                String day = rec.get("workDay").getAsString();
                if (rec.get("uid").getAsString().equals(uid) && rec.get("ouId").getAsString().equals(ouId)
                        && !month.isEmpty() && day.startsWith(month) && day.compareTo(today) <= 0) {
                    list.add(rec);
                }
            }
        }
        list.sort(Comparator.comparing(rec -> rec.get("shiftStart").getAsString()));
        return list;
    }

    private static JsonObject dayReply(List<JsonObject> list) {
        JsonObject data = new JsonObject();
        LocalDateTime now = LocalDateTime.now();
        data.addProperty("serverDate", now.toLocalDate().toString());
        data.addProperty("serverTime", now.format(SECOND));
        data.add("results", Backend.array(list));
        return data;
    }
}
