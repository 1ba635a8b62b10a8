/*
 * Part of the backend stand-in (stubs/server): the home tab, cities, job postings, applications, recommendations and bounty jobs.
 * Seeded from data/home.json: ad images, recruits (each with the area code of its city), consultations, and a few
 * extra users, staff and stores (a job seeker with a profile, one without, a staff member of two stores).
 * A user's profile lives on the user record ("profile": {"basic": {...}}); it is formed when its basic fields are filled.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HomeRoutes implements Backend.Module {
    private final List<JsonObject> recruits = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> consultations = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> recommends = Collections.synchronizedList(new ArrayList<JsonObject>());
    private JsonArray homeAds;
    private JsonObject storeAds;

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("home.json").getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            b.users.put(Backend.str(user.getAsJsonObject(), "objectId"), user.getAsJsonObject());
        }
        for (JsonElement staff : seed.getAsJsonArray("staffs")) {
            b.staffs.add(staff.getAsJsonObject());
        }
        for (JsonElement store : seed.getAsJsonArray("stores")) {
            b.stores.put(Backend.str(store.getAsJsonObject(), "objectId"), store.getAsJsonObject());
        }
        for (JsonElement recruit : seed.getAsJsonArray("recruits")) {
            recruits.add(recruit.getAsJsonObject());
            b.recruits.put(recruit.getAsJsonObject().getAsJsonObject("recruit").get("objectId").getAsString(), recruit.getAsJsonObject());
        }
        for (JsonElement c : seed.getAsJsonArray("consultations")) {
            consultations.add(c.getAsJsonObject());
        }
        homeAds = seed.getAsJsonArray("homeAds");
        storeAds = seed.getAsJsonObject("storeAds");

        b.route("GET", "/mobile/ADManager/homeADImages", r -> homeAds);

        b.route("GET", "/mobile/ADManager/getADImagesByOuId/{ouId}", r -> {
            JsonElement ads = storeAds.get(r.var("ouId"));
            return ads == null ? new JsonArray() : ads;
        });

        // published postings of a city (area code), optionally of one type and with a name containing the search text
        b.route("GET", "/mobile/recruit/list", r -> {
            String city = r.param("city", "");
            String type = r.param("type", "");
            String name = r.param("positionName", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : snapshot(recruits)) {
                JsonObject demand = item.getAsJsonObject("recruit").getAsJsonObject("demand");
                if (city.equals(Backend.str(item, "areaId")) && (type.isEmpty() || hasType(demand, type))
                        && Backend.str(demand, "positionName").contains(name)) {
                    found.add(posting(item));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.add("data", Backend.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("GET", "/mobile/recruit/getById/{id}", r -> {
            JsonObject item = recruit(r.var("id"));
            return item == null ? Backend.fail("职位不存在") : posting(item);
        });

        // postings with a bounty, of one type, whose name or company contains the keywords
        b.route("GET", "/mobile/recruit/bountyRecruits", r -> {
            b.uid(r);
            String type = r.param("type", "");
            String keywords = r.param("keywords", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : snapshot(recruits)) {
                JsonObject recruit = item.getAsJsonObject("recruit");
                JsonObject demand = recruit.getAsJsonObject("demand");
                String client = Backend.str(item.getAsJsonObject("client"), "name");
                if (!Backend.str(recruit, "bounty").isEmpty() && (type.isEmpty() || hasType(demand, type))
                        && (Backend.str(demand, "positionName").contains(keywords) || client.contains(keywords))) {
                    JsonObject row = recruit.deepCopy();
                    row.add("client", item.get("client"));
                    found.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.add("list", Backend.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("GET", "/mobile/recruit/consultations/{objectId}", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : snapshot(consultations)) {
                if (r.var("objectId").equals(Backend.str(c, "recruitId"))) {
                    found.add(c);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.add("consultations", Backend.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        // the user's application to the posting, or null before applying
        b.route("GET", "/mobile/application/getApplicationByUidAndRid", r -> {
            b.uid(r);
            return application(r.param("userId", ""), r.param("recruitId", ""));
        });

        b.route("GET", "/mobile/profile/isFormed/{uid}", r -> {
            if (!b.uid(r).equals(r.var("uid"))) {
                return Backend.fail("无权查看");
            }
            return formed(b.user(r.var("uid"))) ? null : Backend.fail("资料不完整");
        });

        // interview type 2: the resume itself is the application
        b.route("POST", "/mobile/application/sendResume/{id}", r -> {
            String uid = b.uid(r);
            JsonObject item = recruit(r.var("id"));
            if (item == null) {
                return Backend.fail("职位不存在");
            }
            if (item.getAsJsonObject("recruit").getAsJsonObject("interview").get("type").getAsInt() != 2) {
                return Backend.fail("该职位需要报名");
            }
            if (application(uid, r.var("id")) != null) {
                return Backend.fail("您已经报名过了");
            }
            if (!formed(b.user(uid))) {
                return Backend.fail("资料不完整，请完善简历！");
            }
            JsonObject application = newApplication(uid, item);
            application.addProperty("kind", "resume");
            b.applications.add(application);
            return new Backend.Reply("0", "简历发送成功", null, null, null);
        });

        b.route("POST", "/mobile/application/signUp/{objectId}", r -> {
            String uid = b.uid(r);
            JsonObject item = recruit(r.var("objectId"));
            if (item == null) {
                return Backend.fail("职位不存在");
            }
            if (r.param("PTType", "").isEmpty()) {
                return Backend.fail("请选择工作类型");
            }
            if (application(uid, r.var("objectId")) != null) {
                return Backend.fail("您已经报名过了");
            }
            JsonObject application = newApplication(uid, item);
            application.addProperty("kind", "signUp");
            application.addProperty("PTType", r.param("PTType"));
            application.add("preferSchedule", JsonParser.parseString(r.param("preferSchedule", "[]")));
            b.applications.add(application);
            return null;
        });

        b.route("POST", "/mobile/recommend/addRecommend/{uid}", r -> {
            String uid = b.uid(r);
            if (!uid.equals(r.var("uid"))) {
                return Backend.fail("无权推荐");
            }
            JsonObject item = recruit(r.param("recruitId", ""));
            String name = r.param("name", "");
            String mobile = r.param("mobile", "");
            if (item == null) {
                return Backend.fail("职位不存在");
            }
            if (name.isEmpty() || !mobile.matches("1\\d{10}")) {
                return Backend.fail("请填写姓名和正确的手机号");
            }
            for (JsonObject done : snapshot(recommends)) {
                JsonObject recommend = done.getAsJsonObject("recommend");
                if (Backend.str(recommend, "recruitId").equals(r.param("recruitId"))
                        && mobile.equals(Backend.str(recommend.getAsJsonObject("referral"), "mobile"))) {
                    return Backend.fail("该手机号已被推荐");
                }
            }
            JsonObject recruit = item.getAsJsonObject("recruit");
            JsonObject referral = new JsonObject();
            referral.addProperty("name", name);
            referral.addProperty("mobile", mobile);
            referral.addProperty("gender", r.param("gender", ""));
            JsonObject recommend = new JsonObject();
            recommend.addProperty("objecctId", "rc" + (6001 + recommends.size()));
            recommend.addProperty("referrer", uid);
            recommend.addProperty("recruitId", Backend.str(recruit, "objectId"));
            recommend.addProperty("handleTime", "");
            recommend.addProperty("bounty", Backend.str(recruit, "bounty"));
            recommend.addProperty("status", "待处理");
            recommend.addProperty("cancel", false);
            recommend.add("referral", referral);
            JsonObject record = new JsonObject();
            record.add("recommend", recommend);
            record.addProperty("workTitle", Backend.str(recruit.getAsJsonObject("demand"), "positionName"));
            record.addProperty("client", Backend.str(item.getAsJsonObject("client"), "name"));
            JsonObject store = b.stores.get(Backend.str(recruit, "ouId"));
            record.addProperty("store", store == null ? "" : Backend.str(store, "name"));
            recommends.add(record);
            return null;
        });

        // the uid in the path names the referrer
        b.route("GET", "/mobile/recommend/lstRecommend/{uId}", r -> {
            b.uid(r);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject record : snapshot(recommends)) {
                if (r.var("uId").equals(Backend.str(record.getAsJsonObject("recommend"), "referrer"))) {
                    found.add(record);
                }
            }
            Collections.reverse(found);
            JsonObject data = new JsonObject();
            data.addProperty("count", found.size());
            data.add("dataLst", Backend.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });
    }

    private static List<JsonObject> snapshot(List<JsonObject> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static boolean hasType(JsonObject demand, String type) {
        for (JsonElement t : demand.getAsJsonArray("type")) {
            if (type.equals(t.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** A seeded posting as the app reads it: recruit and client. */
    private static JsonObject posting(JsonObject item) {
        JsonObject posting = new JsonObject();
        posting.add("recruit", item.get("recruit"));
        posting.add("client", item.get("client"));
        return posting;
    }

    private JsonObject recruit(String id) {
        for (JsonObject item : snapshot(recruits)) {
            if (id.equals(Backend.str(item.getAsJsonObject("recruit"), "objectId"))) {
                return item;
            }
        }
        return null;
    }

    private JsonObject application(String uid, String recruitId) {
        for (JsonObject a : snapshot(Backend.get().applications)) {
            if (uid.equals(Backend.str(a, "uId")) && recruitId.equals(Backend.str(a, "rId"))) {
                return a;
            }
        }
        return null;
    }

    private static boolean formed(JsonObject user) {
        JsonObject profile = user == null || !user.has("profile") ? null : user.getAsJsonObject("profile");
        JsonObject basic = profile == null || !profile.has("basic") ? null : profile.getAsJsonObject("basic");
        if (basic == null) {
            return false;
        }
        for (String key : new String[]{"name", "gender", "dob", "mobile"}) {
            String value = Backend.str(basic, key);
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private JsonObject newApplication(String uid, JsonObject item) {
        JsonObject recruit = item.getAsJsonObject("recruit");
        JsonObject application = new JsonObject();
        application.addProperty("objectId", "a" + (7001 + Backend.get().applications.size()));
        application.addProperty("uId", uid);
        application.addProperty("rId", Backend.str(recruit, "objectId"));
        application.addProperty("ouId", Backend.str(recruit, "ouId"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        application.addProperty("createdAt", format.format(new Date()));
        application.addProperty("updatedAt", format.format(new Date()));
        JsonObject handling = new JsonObject();
        handling.addProperty("status", "R0");
        application.add("handling", handling);
        application.add("phases", new com.google.gson.JsonArray());
        return application;
    }
}
