/*
 * Part of the backend stand-in (stubs/server): benefits and time coins.
 * A user's coin balance is the sum of their ledger (type "incentives" adds, any other type takes
 * away). Benefits belong to a store and have a stock; exchanging one costs its coins and files an
 * exchanged record (status "2" usable, "3" used, "4" expired) with its own code for a code type.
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
import java.util.List;

public class BenefitRoutes implements Backend.Module {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final List<JsonObject> benefits = new ArrayList<>();
    private final List<JsonObject> exchanged = Collections.synchronizedList(new ArrayList<JsonObject>());

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("benefits.json").getAsJsonObject();
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("benefits")) {
            JsonObject benefit = e.getAsJsonObject();
            JsonArray days = benefit.getAsJsonArray("validDays");
            if (days != null) {
                // a short-term benefit runs over days counted from today
                benefit.addProperty("beginTime", today.plusDays(days.get(0).getAsInt()).toString());
                benefit.addProperty("endTime", today.plusDays(days.get(1).getAsInt()).toString());
            } else {
                benefit.addProperty("beginTime", "");
                benefit.addProperty("endTime", "");
            }
            benefits.add(benefit);
        }
        for (JsonElement e : seed.getAsJsonArray("ledger")) {
            b.coins.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("exchanged")) {
            JsonObject seeded = e.getAsJsonObject();
            exchanged.add(record(benefit(Backend.str(seeded, "benefitId")), Backend.str(seeded, "uid"),
                    Backend.str(seeded, "objectId"), Backend.str(seeded, "code"), Backend.str(seeded, "status"),
                    Backend.str(seeded, "changeTime")));
        }

        b.route("GET", "/mobile/timeCoin/myCoin/{uid}", r -> {
            String uid = b.uid(r);
            return uid.equals(r.var("uid")) ? b.coinBalance(uid) : Backend.fail("无权查看");
        });

        b.route("GET", "/mobile/timeCoin/myRecords/{uid}", r -> {
            String uid = b.uid(r);
            if (!uid.equals(r.var("uid"))) {
                return Backend.fail("无权查看");
            }
            List<JsonObject> list = new ArrayList<>();
            synchronized (b.coins) {
                for (JsonObject entry : b.coins) {
                    if (uid.equals(Backend.str(entry, "uid"))) {
                        list.add(entry);
                    }
                }
            }
            Collections.reverse(list);
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.add("records", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("GET", "/mobile/benefit/lstBenefits", r -> {
            b.uid(r);
            String ouId = r.param("ouId", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject benefit : benefits) {
                if (ouId.equals(Backend.str(benefit, "ouId")) && !expired(benefit)) {
                    list.add(benefit);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.add("data", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("PUT", "/mobile/benefit/changeBenefit", r -> {
            String uid = b.uid(r);
            synchronized (this) {
                JsonObject benefit = benefit(r.param("benefitId"));
                if (benefit == null || expired(benefit)) {
                    return Backend.fail("该福利不存在或已过期");
                }
                JsonObject content = benefit.getAsJsonObject("content");
                int stock = content.get("count").getAsInt();
                int coin = benefit.get("coin").getAsInt();
                if (stock <= 0) {
                    return Backend.fail("该福利已兑换完");
                }
                if (b.coinBalance(uid) < coin) {
                    return Backend.fail("时币不足，无法兑换该福利");
                }
                content.addProperty("count", String.valueOf(stock - 1));
                String now = LocalDateTime.now().format(TIME);
                b.addCoins(uid, "consume", "BENEFIT", "兑换福利：" + Backend.str(benefit, "name"), coin);
                String code = "IMAGE".equals(Backend.str(benefit, "type")) ? ""
                        : Backend.str(content, "code") + "-" + String.format("%06d", b.random.nextInt(1000000));
                JsonObject record = record(benefit, uid, "x" + (9101 + exchanged.size()), code, "2", now);
                exchanged.add(record);
                return new Backend.Reply("0", "兑换成功", record.get("ownerBenefit"), null, null);
            }
        });

        b.route("GET", "/mobile/benefit/lstMyBenefits", r -> {
            String uid = b.uid(r);
            String ouId = r.param("ouId", "");
            List<JsonObject> list = new ArrayList<>();
            synchronized (exchanged) {
                for (JsonObject record : exchanged) {
                    JsonObject benefit = record.getAsJsonObject("ownerBenefit");
                    if (uid.equals(Backend.str(record.getAsJsonObject("ownerUser"), "objectId"))
                            && (ouId.isEmpty() || ouId.equals(Backend.str(benefit, "ouId")))) {
                        if ("2".equals(Backend.str(record, "status")) && expired(benefit)) {
                            record.addProperty("status", "4");
                        }
                        list.add(record);
                    }
                }
            }
            Collections.reverse(list);
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.add("data", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("PUT", "/mobile/benefit/useBenefit", r -> {
            String uid = b.uid(r);
            synchronized (exchanged) {
                for (JsonObject record : exchanged) {
                    if (Backend.str(record, "objectId").equals(r.param("benefitRecordId"))
                            && uid.equals(Backend.str(record.getAsJsonObject("ownerUser"), "objectId"))) {
                        if (!"2".equals(Backend.str(record, "status")) || expired(record.getAsJsonObject("ownerBenefit"))) {
                            return Backend.fail("该福利不可使用");
                        }
                        record.addProperty("status", "3");
                        record.addProperty("updatedAt", LocalDateTime.now().format(TIME));
                        return null;
                    }
                }
            }
            return Backend.fail("福利不存在");
        });
    }

    private JsonObject benefit(String objectId) {
        for (JsonObject benefit : benefits) {
            if (Backend.str(benefit, "objectId").equals(objectId)) {
                return benefit;
            }
        }
        return null;
    }

    private static boolean expired(JsonObject benefit) {
        String end = Backend.str(benefit, "endTime");
        return "短期".equals(Backend.str(benefit, "duration")) && end != null && !end.isEmpty()
                && LocalDate.parse(end).isBefore(LocalDate.now());
    }

    /** An exchanged record: the benefit as it was exchanged, with the user's own code. */
    private static JsonObject record(JsonObject benefit, String uid, String objectId, String code, String status, String time) {
        JsonObject owned = benefit.deepCopy();
        owned.getAsJsonObject("content").addProperty("code", code);
        JsonObject user = new JsonObject();
        user.addProperty("__type", "Pointer");
        user.addProperty("className", "_User");
        user.addProperty("objectId", uid);
        JsonObject record = new JsonObject();
        record.addProperty("objectId", objectId);
        record.addProperty("status", status);
        record.addProperty("changeTime", time);
        record.addProperty("createdAt", time);
        record.addProperty("updatedAt", time);
        record.add("ownerBenefit", owned);
        record.add("ownerUser", user);
        return record;
    }
}
