/*
 * Part of the backend stand-in (stubs/server): payslips, salary appeals and working hours.
 * Seeded payslips and logged hours (data/salary.json) are dated in months before the machine's
 * current month ("monthsAgo"). Hours can be logged for the current month, and for last month during
 * the first four days of a month until it is confirmed; confirming a month takes 1 to 3 photos.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SalaryRoutes implements Backend.Module {
    /** Payslips by uid|ouId|yyyy-MM. */
    private final Map<String, JsonObject> payslips = new ConcurrentHashMap<>();
    private final List<JsonObject> complaints = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Logged hours by uid|ouId|year|month, then by day. */
    private final Map<String, Map<Integer, JsonObject>> hours = new ConcurrentHashMap<>();
    /** Confirmed months: uid|ouId|year|month. */
    private final Set<String> confirmed = ConcurrentHashMap.newKeySet();
    private int nextId = 1;

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("salary.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("payslips")) {
            JsonObject slip = e.getAsJsonObject();
            Calendar month = monthsAgo(slip.remove("monthsAgo").getAsInt());
            String name = new SimpleDateFormat("yyyy-MM").format(month.getTime());
            slip.addProperty("month", name);
            payslips.put(Backend.str(slip, "uId") + "|" + Backend.str(slip, "ouId") + "|" + name, slip);
        }
        for (JsonElement e : seed.getAsJsonArray("workingHours")) {
            JsonObject entry = e.getAsJsonObject();
            Calendar month = monthsAgo(entry.remove("monthsAgo").getAsInt());
            int year = month.get(Calendar.YEAR);
            int m = month.get(Calendar.MONTH) + 1;
            month(Backend.str(entry, "uId"), Backend.str(entry, "ouId"), year, m)
                    .put(entry.get("day").getAsInt(), entry(year, m, entry.get("day").getAsInt(),
                            entry.get("hours").getAsInt(), entry.get("minutes").getAsInt()));
        }

        // the payslip of one month (yyyy-MM), null when there is none
        b.route("GET", "/mobile/salaryRecord/recordByMonth/{uid}", r -> {
            String uid = b.uid(r);
            return payslips.get(uid + "|" + r.param("ouId") + "|" + r.param("month"));
        });

        b.route("POST", "/mobile/approval/addSalaryComplaint/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("organUnitId", "");
            String month = r.param("month", "");
            String description = r.param("description", "").trim();
            if (description.isEmpty()) {
                return Backend.fail("异常申诉不能为空");
            }
            if (!month.matches("\\d{4}-\\d{2}")) {
                return Backend.fail("月份有误");
            }
            synchronized (complaints) {
                for (JsonObject c : complaints) {
                    if (uid.equals(Backend.str(c, "uId")) && ouId.equals(Backend.str(c, "ouId"))
                            && month.equals(c.getAsJsonObject("content").get("month").getAsString())) {
                        return Backend.fail("已经提交过该月的申诉");
                    }
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                JsonObject complaint = new JsonObject();
                complaint.addProperty("objectId", "c" + (9000 + nextId++));
                complaint.addProperty("uId", uid);
                complaint.addProperty("ouId", ouId);
                complaint.addProperty("type", "salaryComplaint");
                complaint.addProperty("status", "0");
                complaint.addProperty("appraiser", "");
                complaint.addProperty("remark", "");
                complaint.addProperty("createdAt", now);
                complaint.addProperty("updatedAt", now);
                JsonObject content = new JsonObject();
                content.addProperty("month", month);
                content.addProperty("description", description);
                complaint.add("content", content);
                complaints.add(complaint);
                return complaint.get("objectId");
            }
        });

        b.route("GET", "/mobile/approval/salaryComplaintHistoryLst", r -> {
            String uid = b.uid(r);
            String ouId = r.param("organUnitId");
            List<JsonObject> list = new ArrayList<>();
            synchronized (complaints) {
                for (JsonObject c : complaints) {
                    if (uid.equals(Backend.str(c, "uId")) && (ouId == null || ouId.equals(Backend.str(c, "ouId")))) {
                        list.add(c);
                    }
                }
            }
            return Backend.array(list);
        });

        b.route("GET", "/mobile/attendanceRecord/workingHoursByMonth/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("ouId", "");
            int year = r.intParam("year", 0);
            int month = r.intParam("month", 0);
            Calendar last = Calendar.getInstance();
            last.set(year, month - 1, 1);
            last.add(Calendar.MONTH, -1);
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            Map<Integer, JsonObject> days = month(uid, ouId, year, month);
            synchronized (days) {
                for (JsonObject entry : days.values()) {
                    list.add(entry);
                    total = total.add(BigDecimal.valueOf(entry.get("hours").getAsInt() * 60 + entry.get("minutes").getAsInt())
                            .divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            data.addProperty("confirm", confirmed.contains(key(uid, ouId, year, month)));
            data.addProperty("lastConfirm", confirmed.contains(key(uid, ouId, last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1)));
            data.addProperty("total", total.stripTrailingZeros());
            data.add("list", list);
            return data;
        });

        b.route("POST", "/mobile/attendanceRecord/recordWorkingHours/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("ouId", "");
            int year = r.intParam("year", 0);
            int month = r.intParam("month", 0);
            int day = r.intParam("day", 0);
            int h = r.intParam("hours", -1);
            int m = r.intParam("minutes", -1);
            String refused = editable(uid, ouId, year, month, day);
            if (refused != null) {
                return Backend.fail(refused);
            }
            if (h < 0 || h > 23 || m < 0 || m > 59 || h + m == 0) {
                return Backend.fail("工时有误");
            }
            month(uid, ouId, year, month).put(day, entry(year, month, day, h, m));
            return "登记成功";
        });

        b.route("DELETE", "/mobile/attendanceRecord/workingHours/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("ouId", "");
            int year = r.intParam("year", 0);
            int month = r.intParam("month", 0);
            int day = r.intParam("day", 0);
            String refused = editable(uid, ouId, year, month, day);
            if (refused != null) {
                return Backend.fail(refused);
            }
            return month(uid, ouId, year, month).remove(day) == null ? Backend.fail("当天没有登记工时") : null;
        });

        // confirms a month's hours with 1 to 3 photos (files0..files2), kept in b.files
        b.route("POST", "/mobile/attendanceRecord/confirmWorkingHours/{uid}", r -> {
            String uid = b.uid(r);
            String ouId = r.param("ouId", "");
            int year = r.intParam("year", 0);
            int month = r.intParam("month", 0);
            String key = key(uid, ouId, year, month);
            List<byte[]> photos = new ArrayList<>();
            for (List<byte[]> part : r.files.values()) {
                photos.addAll(part);
            }
            if (photos.isEmpty() || photos.size() > 3) {
                return Backend.fail("请上传1到3张考勤证明材料图片");
            }
            if (month(uid, ouId, year, month).isEmpty()) {
                return Backend.fail("该月没有登记工时");
            }
            if (!confirmed.add(key)) {
                return Backend.fail("该月工时已确认");
            }
            JsonArray urls = new JsonArray();
            for (int i = 0; i < photos.size(); i++) {
                String path = "/attendance/" + uid + "/" + year + "-" + month + "/" + i + ".jpg";
                b.files.put(path, photos.get(i));
                urls.add("http://files.example" + path);
            }
            JsonObject data = new JsonObject();
            data.addProperty("confirm", true);
            data.add("files", urls);
            return data;
        });
    }

    private static Calendar monthsAgo(int months) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -months);
        return month;
    }

    private static String key(String uid, String ouId, int year, int month) {
        return uid + "|" + ouId + "|" + year + "|" + month;
    }

    private Map<Integer, JsonObject> month(String uid, String ouId, int year, int month) {
        return hours.computeIfAbsent(key(uid, ouId, year, month), k -> Collections.synchronizedMap(new TreeMap<>()));
    }

    private static JsonObject entry(int year, int month, int day, int h, int m) {
        JsonObject entry = new JsonObject();
        entry.addProperty("year", year);
        entry.addProperty("month", month);
        entry.addProperty("day", day);
        entry.addProperty("hours", h);
        entry.addProperty("minutes", m);
        return entry;
    }

    /**
     * Why the day's hours cannot be changed, or null: a day of this month up to today, or of last
     * month in the first four days of a month until it is confirmed.
     */
    private String editable(String uid, String ouId, int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        Calendar last = monthsAgo(1);
        int thisYear = today.get(Calendar.YEAR);
        int thisMonth = today.get(Calendar.MONTH) + 1;
        boolean current = year == thisYear && month == thisMonth;
        boolean previous = year == last.get(Calendar.YEAR) && month == last.get(Calendar.MONTH) + 1;
        if (day < 1 || (current && day > today.get(Calendar.DAY_OF_MONTH))
                || (previous && day > last.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            return "日期有误";
        }
        if (!current && !(previous && today.get(Calendar.DAY_OF_MONTH) <= 4)) {
            return "该月工时已不能修改";
        }
        if (confirmed.contains(key(uid, ouId, year, month))) {
            return "该月工时已确认";
        }
        return null;
    }
}
