/*
 * Part of the backend stand-in (stubs/server): orders, tracking, reviews and after-sales.
 * Orders live in the store module (checkout makes them); this module seeds the demo user's orders in
 * every status and answers the order screens. An order is 0 unpaid, 1 paid (to ship), 2 shipped,
 * 3 done or 4 cancelled. An after-sales request of one order line is 0 applied, 1 approved (send the
 * goods back), 2 refused, 3 goods sent back or 4 refunded. The seller's side (shipping, tracking,
 * approving and refunding returns) has no screen in the app, so it comes as data from
 * data/orders.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderRoutes implements Backend.Module {
    private final List<JsonObject> services = new ArrayList<>();
    private final Map<String, JsonObject> tracking = new LinkedHashMap<>();
    private JsonArray companies;
    private int nextId = 1;

    @Override
    public void register(Backend b) {
        StoreRoutes shop = StoreRoutes.shop;
        JsonObject seed = b.data("orders.json").getAsJsonObject();
        companies = seed.getAsJsonArray("companies");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tracking").entrySet()) {
            tracking.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            JsonArray lines = new JsonArray();
            List<JsonObject> shown = new ArrayList<>();
            for (JsonElement l : order.getAsJsonArray("commodities")) {
                JsonObject line = l.getAsJsonObject().deepCopy();
                line.addProperty("selected", false);
                JsonObject full = shop.cartLine(line);
                full.remove("selected");
                full.remove("specCount");
                full.addProperty("evaluated", line.has("evaluated") && line.get("evaluated").getAsBoolean());
                lines.add(full);
                shown.add(full);
            }
            order.add("commodities", lines);
            shop.putAmounts(order, shown, "totalPrice");
            shop.orders.add(order);
        }
        for (JsonElement e : seed.getAsJsonArray("services")) {
            services.add(e.getAsJsonObject());
        }
        for (JsonObject service : services) {
            for (JsonElement image : service.getAsJsonArray("images")) {
                b.files.put("/" + image.getAsString(), StoreRoutes.png(new java.awt.Color(190, 120, 90)));
            }
        }

        shop.route("GET", "/mobile/order/myOrdersByStatus/{uid}", r -> {
            if (!shop.mine(r)) {
                return StoreRoutes.denied();
            }
            String status = r.param("status");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject order : shop.orders) {
                if (r.var("uid").equals(Backend.str(order, "userId"))
                        && (status == null || status.equals(Backend.str(order, "status")))) {
                    found.add(order);
                }
            }
            Collections.sort(found, (x, y) -> Backend.str(y, "createdAt").compareTo(Backend.str(x, "createdAt")));
            JsonObject page = new JsonObject();
            page.addProperty("count", found.size());
            page.add("list", Backend.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return page;
        });

        shop.route("GET", "/mobile/order/orderById/{id}", r -> {
            JsonObject order = own(b, r);
            return order == null ? Backend.fail("订单不存在") : order;
        });

        shop.route("PUT", "/mobile/order/cancelOrder/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || status(order) != 0) {
                return Backend.fail(order == null ? "订单不存在" : "只能取消未付款的订单");
            }
            shop.release(order);
            return moveTo(order, 4);
        });

        shop.route("PUT", "/mobile/order/remind/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || status(order) != 1) {
                return Backend.fail(order == null ? "订单不存在" : "订单不在待发货状态");
            }
            order.addProperty("remindedAt", StoreRoutes.now());
            return order;
        });

        shop.route("PUT", "/mobile/order/confirmReceipt/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || status(order) != 2) {
                return Backend.fail(order == null ? "订单不存在" : "订单不在待收货状态");
            }
            return moveTo(order, 3);
        });

        shop.route("PUT", "/mobile/order/buyAgain/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            int added = 0;
            for (JsonElement e : order.getAsJsonArray("commodities")) {
                JsonObject line = e.getAsJsonObject();
                if (shop.addLine(Backend.str(order, "userId"), Backend.str(line, "commId"), Backend.str(line, "specId"),
                        line.get("count").getAsInt(), line.get("timeCoin").getAsInt())) {
                    added++;
                }
            }
            if (added == 0) {
                return Backend.fail("商品库存不足，无法加入购物车");
            }
            return new Backend.Reply("0", "商品已加入购物车", new JsonObject(), null, null);
        });

        shop.route("PUT", "/mobile/order/payOrder/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || status(order) != 0) {
                return Backend.fail(order == null ? "订单不存在" : "订单已支付或已取消");
            }
            JsonObject prepay = shop.prepay(order);
            if (order.get("payWay").getAsInt() == 0) {
                order.add("prepayInfo", prepay);
            }
            return prepay;
        });

        // ---- tracking ----

        shop.route("GET", "/mobile/order/expressInfo/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || !order.has("expressInfo")) {
                return Backend.fail(order == null ? "订单不存在" : "订单尚未发货");
            }
            JsonObject express = order.getAsJsonObject("expressInfo");
            JsonObject data = new JsonObject();
            data.addProperty("orderId", Backend.str(order, "objectId"));
            data.add("commodities", order.get("commodities"));
            data.add("expressInfo", track(Backend.str(express, "expressNo")));
            return data;
        });

        shop.route("GET", "/mobile/order/trackExpress", r -> {
            b.uid(r);
            JsonObject parcel = tracking.get(r.param("expressNo", ""));
            if (parcel == null || !Backend.str(parcel, "type").equals(r.param("expressType"))) {
                return Backend.fail("查询不到该运单的物流信息");
            }
            return track(r.param("expressNo"));
        });

        shop.route("GET", "/mobile/order/listExpCompany", r -> {
            b.uid(r);
            return companies;
        });

        // ---- after-sales ----

        shop.route("GET", "/mobile/order/listSaleService/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null) {
                return Backend.fail("订单不存在");
            }
            JsonArray lines = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("commodities")) {
                JsonObject line = e.getAsJsonObject().deepCopy();
                JsonObject service = service(Backend.str(order, "objectId"), line);
                line.addProperty("hasSaleService", service != null);
                if (service != null) {
                    line.addProperty("serviceId", Backend.str(service, "objectId"));
                    line.addProperty("serviceStatus", service.getAsJsonObject("handling").get("status").getAsInt());
                }
                lines.add(line);
            }
            return lines;
        });

        shop.route("POST", "/mobile/order/applySaleService/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || status(order) != 3) {
                return Backend.fail(order == null ? "订单不存在" : "订单完成后才能申请售后");
            }
            JsonObject line = null;
            for (JsonElement e : order.getAsJsonArray("commodities")) {
                JsonObject l = e.getAsJsonObject();
                if (Backend.str(l, "commId").equals(r.param("commId")) && Backend.str(l, "specId").equals(r.param("specId"))) {
                    line = l;
                }
            }
            int count = r.intParam("count", 0);
            String reason = r.param("reason", "").trim();
            if (line == null) {
                return Backend.fail("订单中没有该商品");
            }
            if (service(Backend.str(order, "objectId"), line) != null) {
                return Backend.fail("该商品已申请过售后");
            }
            if (count < 1 || count > line.get("count").getAsInt() || reason.length() < 10) {
                return Backend.fail("退货数量或原因有误");
            }
            JsonObject service = new JsonObject();
            service.addProperty("objectId", "sv" + (900 + nextId++));
            service.addProperty("orderId", Backend.str(order, "objectId"));
            service.addProperty("commId", Backend.str(line, "commId"));
            service.addProperty("specId", Backend.str(line, "specId"));
            service.addProperty("count", count);
            service.addProperty("reason", reason);
            JsonArray images = new JsonArray();
            for (List<byte[]> parts : r.files.values()) {
                for (byte[] bytes : parts) {
                    String path = "aftersale/" + Backend.str(service, "objectId") + "_" + images.size() + ".jpg";
                    b.files.put("/" + path, bytes);
                    images.add(path);
                }
            }
            service.add("images", images);
            JsonObject handling = new JsonObject();
            handling.addProperty("status", 0);
            JsonArray phases = new JsonArray();
            phases.add(phase("apply"));
            phases.get(0).getAsJsonObject().addProperty("reason", reason);
            handling.add("phases", phases);
            service.add("handling", handling);
            services.add(service);
            JsonObject data = new JsonObject();
            data.addProperty("serviceId", Backend.str(service, "objectId"));
            return data;
        });

        shop.route("GET", "/mobile/order/saleService/{id}", r -> {
            JsonObject service = ownService(b, r);
            return service == null ? Backend.fail("售后申请不存在") : service;
        });

        shop.route("PUT", "/mobile/order/backCommodity/{id}", r -> {
            JsonObject service = ownService(b, r);
            if (service == null || service.getAsJsonObject("handling").get("status").getAsInt() != 1) {
                return Backend.fail(service == null ? "售后申请不存在" : "商家同意退货后才能寄回");
            }
            String type = r.param("expressCompany", "");
            String expressNo = r.param("expressNo", "").trim();
            JsonObject company = StoreRoutes.byKey(companies, "type", type);
            if (company == null || expressNo.isEmpty()) {
                return Backend.fail("快递信息不完整");
            }
            JsonObject send = phase("send");
            send.addProperty("expressCompany", type);
            send.addProperty("expressName", Backend.str(company, "name"));
            send.addProperty("expressNo", expressNo);
            service.getAsJsonObject("handling").getAsJsonArray("phases").add(send);
            service.getAsJsonObject("handling").addProperty("status", 3);
            if (!tracking.containsKey(expressNo)) {
                // the courier's record starts when the parcel is handed in
                JsonObject parcel = new JsonObject();
                parcel.addProperty("type", type);
                parcel.addProperty("name", Backend.str(company, "name"));
                JsonArray steps = new JsonArray();
                JsonObject step = new JsonObject();
                step.addProperty("status", "买家已寄出，等待快递员揽收");
                step.addProperty("time", Backend.str(send, "timestamp").substring(0, 19).replace('T', ' '));
                steps.add(step);
                parcel.add("list", steps);
                tracking.put(expressNo, parcel);
            }
            return service;
        });

        shop.route("POST", "/mobile/order/evaluateCommodity/{id}", r -> {
            JsonObject order = own(b, r);
            if (order == null || status(order) != 3) {
                return Backend.fail(order == null ? "订单不存在" : "订单完成后才能评价");
            }
            JsonObject line = null;
            for (JsonElement e : order.getAsJsonArray("commodities")) {
                JsonObject l = e.getAsJsonObject();
                if (Backend.str(l, "commId").equals(r.param("commId")) && Backend.str(l, "specId").equals(r.param("specId"))) {
                    line = l;
                }
            }
            int score = r.intParam("score", 0);
            String content = r.param("content", "").trim();
            if (line == null) {
                return Backend.fail("订单中没有该商品");
            }
            if (line.get("evaluated").getAsBoolean()) {
                return Backend.fail("该商品已评价");
            }
            if (score < 1 || score > 5 || content.length() < 10) {
                return Backend.fail("评分或评价内容有误");
            }
            JsonArray images = new JsonArray();
            for (List<byte[]> parts : r.files.values()) {
                for (byte[] bytes : parts) {
                    String path = "evaluation/" + Backend.str(order, "objectId") + "_" + Backend.str(line, "specId") + "_"
                            + images.size() + ".jpg";
                    b.files.put("/" + path, bytes);
                    images.add(path);
                }
            }
            JsonObject evaluation = new JsonObject();
            evaluation.addProperty("commId", Backend.str(line, "commId"));
            evaluation.addProperty("updatedAt", StoreRoutes.now());
            JsonObject body = new JsonObject();
            body.addProperty("userName", Backend.str(b.user(Backend.str(order, "userId")), "name"));
            body.addProperty("score", score);
            body.addProperty("content", content);
            body.add("images", images);
            evaluation.add("content", body);
            shop.evaluations.get(Backend.str(line, "commId")).add(0, evaluation);
            line.addProperty("evaluated", true);
            return evaluation;
        });
    }

    /** The order of the path's id, when it belongs to the session's user. */
    private static JsonObject own(Backend b, Request r) {
        String uid = b.uid(r);
        JsonObject order = StoreRoutes.shop.order(r.var("id"));
        return order != null && uid.equals(Backend.str(order, "userId")) ? order : null;
    }

    private JsonObject ownService(Backend b, Request r) {
        String uid = b.uid(r);
        JsonObject service = StoreRoutes.byKey(services, "objectId", r.var("id"));
        if (service == null) {
            return null;
        }
        JsonObject order = StoreRoutes.shop.order(Backend.str(service, "orderId"));
        return uid.equals(Backend.str(order, "userId")) ? service : null;
    }

    private JsonObject service(String orderId, JsonObject line) {
        for (JsonObject service : services) {
            if (orderId.equals(Backend.str(service, "orderId")) && Backend.str(line, "commId").equals(Backend.str(service, "commId"))
                    && Backend.str(line, "specId").equals(Backend.str(service, "specId"))) {
                return service;
            }
        }
        return null;
    }

    private JsonObject track(String expressNo) {
        JsonObject parcel = tracking.get(expressNo);
        JsonObject shown = new JsonObject();
        shown.addProperty("name", Backend.str(parcel, "name"));
        shown.addProperty("number", expressNo);
        shown.add("list", parcel.get("list"));
        return shown;
    }

    private static JsonObject phase(String type) {
        JsonObject phase = new JsonObject();
        phase.addProperty("type", type);
        phase.addProperty("timestamp", StoreRoutes.now());
        return phase;
    }

    private static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    private static JsonObject moveTo(JsonObject order, int status) {
        order.addProperty("status", status);
        order.addProperty("updatedAt", StoreRoutes.now());
        return order;
    }
}
