/*
 * Part of the backend stand-in (stubs/server): the personal area: settings, account, applications, resume.
 * Seeded from data/mine.json: the demo user's applications with the employer's side of them
 * (interview invitations, offers), the postings they are for, app versions and the degree dictionary.
 * A user's resume lives on the user record: "profile": {"basic", "current", "work"} as HomeRoutes
 * reads it (formed when its basic fields are filled), the education records in "educations" as
 * OnboardRoutes keeps them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Registers account, application and resume routes on the shared Backend, adds the seeded
 * applications to its shared list, and serves a generated single-colour PNG as each seeded user's
 * avatar file. Application routes find records in that shared list under its lock, matching the
 * caller by uId. They move a record to a new status by appending a phase: R2 to R6 when an
 * interview is given up, R4 to R8 when entry is declined, and R4 to R5 on entry, which also
 * creates a staff record. Resume routes go through own(), which rejects a session whose uid
 * differs from the path. They also go through profile(), which fills in any missing resume parts
 * on first access.
 */
public class MineRoutes implements Backend.Module {
    private final List<JsonObject> collaborations = Collections.synchronizedList(new ArrayList<JsonObject>());
    private int nextId = 1;

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("mine.json").getAsJsonObject();
        for (JsonElement app : seed.getAsJsonArray("applications")) {
            b.applications.add(app.getAsJsonObject());
        }
        JsonArray versions = seed.getAsJsonArray("versions");
        for (JsonObject user : b.users.values()) {
            String avatar = Backend.str(user, "avatar");
            if (avatar != null && !avatar.isEmpty()) {
                b.files.put("/" + avatar, avatarPng(user.get("objectId").getAsString()));
            }
        }

        // ---- account ----

        b.route("POST", "/mobile/user/logout", r -> {
            b.uid(r);
            b.sessions.remove(r.header("token"));
            return null;
        });

        b.route("PUT", "/mobile/user/updateMobile/{uid}", r -> {
            JsonObject user = b.user(own(b, r));
            String mobile = r.param("mobile", "");
            if (b.userByPhone(mobile) != null) {
                return Backend.fail("该手机号已注册");
            }
            if (!r.param("code", "").equals(b.lastSms(mobile, "update"))) {
                return Backend.fail("验证码错误");
            }
            user.addProperty("username", mobile);
            return null;
        });

        b.route("GET", "/mobile/user/viewImage/{uid}", r -> {
            b.uid(r);
            JsonObject user = b.user(r.var("uid"));
            if (user == null) {
                return Backend.fail("用户不存在");
            }
            String avatar = Backend.str(user, "avatar");
            return avatar == null || avatar.isEmpty() ? "" : "http://images.example/" + avatar;
        });

        b.route("GET", "/mobile/systemSetting/latestVersion", r -> {
            JsonObject latest = null;
            for (JsonElement e : versions) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("identifier").getAsString().equals(r.param("identifier", ""))
                        && (latest == null || compareVersions(v.get("version").getAsString(), latest.get("version").getAsString()) > 0)) {
                    latest = v;
                }
            }
            return latest == null ? Backend.fail("暂无版本信息") : latest;
        });

        b.route("POST", "/mobile/collaboration/add", r -> {
            String uid = b.uid(r);
            if (r.param("companyName", "").isEmpty() || r.param("mobile", "").isEmpty()) {
                return Backend.fail("企业名称和联系方式不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("objectId", "c" + (nextId++));
            for (String key : new String[]{"companyName", "industry", "contact", "mobile", "remark"}) {
                c.addProperty(key, r.param(key, ""));
            }
            c.addProperty("uid", uid);
            c.addProperty("createdAt", now());
            collaborations.add(c);
            return c;
        });

        // ---- applications ----

        b.route("GET", "/mobile/application/appliedRecruits/{uid}", r -> {
            String uid = own(b, r);
            String status = r.param("status", "");
            List<JsonObject> mine = new ArrayList<>();
            synchronized (Backend.get().applications) {
                for (JsonObject app : Backend.get().applications) {
                    if (app.get("uId").getAsString().equals(uid)
                            && (status.isEmpty() || status.equals(statusOf(app)))) {
                        mine.add(app);
                    }
                }
            }
            mine.sort((x, y) -> y.get("createdAt").getAsString().compareTo(x.get("createdAt").getAsString()));
            JsonObject data = new JsonObject();
            data.addProperty("count", mine.size());
            data.add("results", Backend.page(mine, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("GET", "/mobile/application/applicationById/{id}", r -> {
            JsonObject app = application(b, r);
            if (app == null) {
                return Backend.fail("报名记录不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("objectId", app.get("objectId").getAsString());
            data.addProperty("status", statusOf(app));
            data.add("phases", app.get("phases"));
            return data;
        });

        b.route("GET", "/mobile/staff/getStaffByRId/{uid}", r -> {
            String uid = own(b, r);
            for (JsonObject staff : b.staffsOf(uid)) {
                if (r.param("recruitId", "").equals(staff.getAsJsonObject("ownerRecruit").get("objectId").getAsString())) {
                    return new Backend.Reply("0", "获取员工信息成功", staff, null, null);
                }
            }
            return Backend.fail("暂无员工信息");
        });

        b.route("PUT", "/mobile/application/giveUp/{id}", r -> {
            JsonObject app = application(b, r);
            if (app == null) {
                return Backend.fail("报名记录不存在");
            }
            if (!"R2".equals(statusOf(app))) {
                return Backend.fail("当前状态不能放弃面试");
            }
            addPhase(app, r.param("appraiser", ""), "放弃面试", null, "R6");
            return null;
        });

        b.route("PUT", "/mobile/application/feedback/{id}", r -> {
            JsonObject app = application(b, r);
            if (app == null) {
                return Backend.fail("报名记录不存在");
            }
            if (!"R4".equals(statusOf(app))) {
                return Backend.fail("当前状态不能放弃入职");
            }
            addPhase(app, r.param("appraiser", ""), "放弃入职", r.param("remark", ""), "R8");
            return null;
        });

        b.route("POST", "/mobile/staff/entry", r -> {
            String uid = b.uid(r);
            JsonObject app = null;
            synchronized (Backend.get().applications) {
                for (JsonObject a : Backend.get().applications) {
                    if (a.get("objectId").getAsString().equals(r.param("appId", "")) && a.get("uId").getAsString().equals(uid)) {
                        app = a;
                    }
                }
            }
            if (app == null) {
                return Backend.fail("报名记录不存在");
            }
            String rId = app.get("rId").getAsString();
            for (JsonObject staff : b.staffsOf(uid)) {
                if (rId.equals(staff.getAsJsonObject("ownerRecruit").get("objectId").getAsString())) {
                    return Backend.fail("122", "您已入职该职位，不能重复入职");
                }
            }
            JsonObject offer = null;
            for (JsonElement phase : app.getAsJsonArray("phases")) {
                JsonElement o = phase.getAsJsonObject().get("offer");
                if (o != null && o.isJsonObject()) {
                    offer = o.getAsJsonObject();
                }
            }
            if (!"R4".equals(statusOf(app)) || offer == null) {
                return Backend.fail("当前状态不能入职");
            }
            JsonObject user = b.user(uid);
            JsonObject recruit = b.recruits.get(rId).getAsJsonObject("recruit");
            JsonObject store = b.stores.get(recruit.get("ouId").getAsString());
            String staffId = "s" + (2000 + b.staffs.size() + 1) + "n" + (nextId++);
            JsonObject staff = new JsonObject();
            staff.addProperty("objectId", staffId);
            staff.addProperty("staffId", staffId);
            staff.addProperty("name", Backend.str(user, "name"));
            staff.addProperty("status", "SS0");
            staff.addProperty("offline", false);
            staff.addProperty("enterTime", Backend.str(offer, "boardDate"));
            staff.addProperty("workType", "PARTTIME");
            staff.addProperty("position", Backend.str(offer, "position"));
            staff.addProperty("salary", Backend.str(offer, "salary"));
            staff.addProperty("payType", Backend.str(offer, "salaryUnit"));
            staff.addProperty("PTType", Backend.str(offer, "PTType"));
            staff.addProperty("workTitle", Backend.str(offer, "position"));
            JsonObject owner = new JsonObject();
            owner.addProperty("objectId", uid);
            owner.addProperty("username", Backend.str(user, "username"));
            owner.addProperty("avatar", Backend.str(user, "avatar"));
            owner.addProperty("status", true);
            owner.addProperty("__type", "Pointer");
            owner.addProperty("className", "_User");
            staff.add("ownerUser", owner);
            JsonObject organ = new JsonObject();
            organ.addProperty("objectId", store.get("objectId").getAsString());
            organ.addProperty("name", store.get("name").getAsString());
            staff.add("organUnit", organ);
            JsonObject ownerRecruit = new JsonObject();
            ownerRecruit.addProperty("__type", "Pointer");
            ownerRecruit.addProperty("className", "Recruit");
            ownerRecruit.addProperty("objectId", rId);
            staff.add("ownerRecruit", ownerRecruit);
            b.staffs.add(staff);
            addPhase(app, uid, "同意入职", null, "R5");
            return staffId;
        });

        // ---- resume ----

        b.route("GET", "/mobile/profile/{uid}/basic", r -> profile(b, own(b, r)).get("basic"));
        b.route("PUT", "/mobile/profile/{uid}/basic", r -> {
            JsonObject basic = profile(b, own(b, r)).getAsJsonObject("basic");
            if (r.param("name", "").isEmpty() || r.param("mobile", "").isEmpty()) {
                return Backend.fail("姓名和手机号不能为空");
            }
            copy(r, basic, "name", "gender", "dob", "mobile", "email");
            return basic;
        });

        b.route("GET", "/mobile/profile/{uid}/current", r -> profile(b, own(b, r)).get("current"));
        b.route("PUT", "/mobile/profile/{uid}/current", r -> {
            JsonObject current = profile(b, own(b, r)).getAsJsonObject("current");
            copy(r, current, "years_of_experience", "current_city", "highest_qualification", "self_description");
            return current;
        });

        // education records are added and changed by the onboarding stand-in, on the same user record
        String[] workKeys = {"company", "position", "start_year_month", "end_year_month", "work_summary"};
        b.route("POST", "/mobile/profile/{uid}/work", r -> {
            JsonArray list = records(b, own(b, r), "work");
            if (r.param(workKeys[0], "").isEmpty()) {
                return Backend.fail("所填信息不能为空");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", "w" + (nextId++));
            copy(r, item, workKeys);
            list.add(item);
            return item;
        });
        b.route("PUT", "/mobile/profile/{uid}/work/{id}", r -> {
            JsonObject item = find(records(b, own(b, r), "work"), r.var("id"));
            if (item == null) {
                return Backend.fail("记录不存在");
            }
            copy(r, item, workKeys);
            return item;
        });
        for (String part : new String[]{"work", "education"}) {
            b.route("GET", "/mobile/profile/{uid}/" + part, r -> records(b, own(b, r), part));
            b.route("DELETE", "/mobile/profile/{uid}/" + part + "/{id}", r -> {
                JsonArray list = records(b, own(b, r), part);
                JsonObject item = find(list, r.var("id"));
                if (item == null) {
                    return Backend.fail("记录不存在");
                }
                list.remove(item);
                return null;
            });
        }
    }

    /** The session's uid, which must be the uid the path names. */
    private static String own(Backend b, Request r) {
        String uid = b.uid(r);
        if (!uid.equals(r.var("uid"))) {
            throw new Backend.SessionExpired();
        }
        return uid;
    }

    private JsonObject application(Backend b, Request r) {
        String uid = b.uid(r);
        synchronized (Backend.get().applications) {
            for (JsonObject app : Backend.get().applications) {
                if (app.get("objectId").getAsString().equals(r.var("id")) && app.get("uId").getAsString().equals(uid)) {
                    return app;
                }
            }
        }
        return null;
    }

    private static String statusOf(JsonObject app) {
        return app.getAsJsonObject("handling").get("status").getAsString();
    }

    /** Records a step of the application (who, what, why) and moves it to the new status. */
    private static void addPhase(JsonObject app, String appraiser, String remark, String reason, String status) {
        JsonObject review = new JsonObject();
        review.addProperty("appraiser", appraiser);
        review.addProperty("remark", remark);
        review.addProperty("timestamp", now());
        if (reason != null) {
            review.addProperty("reason", reason);
        }
        JsonObject phase = new JsonObject();
        phase.addProperty("schedule", "");
        phase.addProperty("interviewAddress", "");
        phase.addProperty("result", "1");
        phase.add("offer", null);
        phase.add("review", review);
        app.getAsJsonArray("phases").add(phase);
        app.getAsJsonObject("handling").addProperty("status", status);
        app.addProperty("updatedAt", now());
    }

    /** The user's resume on the user record; the parts it lacks start empty, the basic part from the user. */
    private static JsonObject profile(Backend b, String uid) {
        JsonObject user = b.user(uid);
        if (!user.has("profile")) {
            user.add("profile", new JsonObject());
        }
        JsonObject p = user.getAsJsonObject("profile");
        if (!p.has("basic")) {
            JsonObject basic = new JsonObject();
            basic.addProperty("name", Backend.str(user, "name"));
            basic.addProperty("gender", "");
            basic.addProperty("dob", "");
            basic.addProperty("mobile", Backend.str(user, "username"));
            basic.addProperty("email", "");
            p.add("basic", basic);
        }
        if (!p.has("current")) {
            JsonObject current = new JsonObject();
            for (String key : new String[]{"years_of_experience", "current_city", "highest_qualification", "self_description"}) {
                current.addProperty(key, "");
            }
            p.add("current", current);
        }
        if (!p.has("work")) {
            p.add("work", new JsonArray());
        }
        return p;
    }

    /** The user's work records (on the resume) or education records (on the user, as OnboardRoutes keeps them). */
    private static JsonArray records(Backend b, String uid, String part) {
        if (part.equals("work")) {
            return profile(b, uid).getAsJsonArray("work");
        }
        JsonObject user = b.user(uid);
        if (!user.has("educations")) {
            user.add("educations", new JsonArray());
        }
        return user.getAsJsonArray("educations");
    }

    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id.equals(Backend.str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void copy(Request r, JsonObject target, String... keys) {
        for (String key : keys) {
            if (r.param(key) != null) {
                target.addProperty(key, r.param(key));
            }
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** A small head image for a seeded user, its colour taken from the uid. */
    private static byte[] avatarPng(String uid) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (uid.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
