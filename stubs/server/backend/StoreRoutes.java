/*
 * Part of the backend stand-in (stubs/server): goods, cart, addresses, invoices, checkout.
 * Goods carry a money price and the most time coins a buyer may put on one piece (one coin takes one
 * yuan off); each specification has its own stock. A user's store coins, cart, addresses and invoice
 * details are kept here by uid. Checkout turns the selected cart lines into an unpaid order (status 0):
 * the coins and the stock are taken at once and given back when the order is cancelled. Payment itself
 * happens outside (WeChat Pay, Alipay): the order stays unpaid here. Seeded from data/store.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Serves the store's goods, cart, address, invoice and checkout routes from in-memory maps that
 * register seeds from store.json. register also publishes itself as shop and puts a generated
 * checkered PNG in the backend's files for each ad and goods image. Every route runs its handler
 * while holding this object's lock, and most first check with mine that the caller's uid matches
 * the path. Cart lines keep only ids, count, coins per piece and the selected flag, and cartLine
 * fills in names, stock and price each time a line is read. Ordering takes the selected lines
 * whose stock covers their count, spends the coins, lowers the stock, drops those lines from the
 * cart and stores an unpaid order, and release gives the coins and stock back.
 */
public class StoreRoutes implements Backend.Module {
    /** The store of the running stand-in; the order module works on the same goods, carts and orders. */
    static StoreRoutes shop;

    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Reviews of each good, newest first. */
    final Map<String, List<JsonObject>> evaluations = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> carts = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> receivers = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> bills = new LinkedHashMap<>();
    /** Every order, oldest first. */
    final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, String> regions = new LinkedHashMap<>();
    private final List<String> ads = new ArrayList<>();
    private int nextId = 1;
    Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        shop = this;
        JsonObject seed = b.data("store.json").getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            b.users.put(Backend.str(user.getAsJsonObject(), "objectId"), user.getAsJsonObject());
        }
        for (JsonElement ad : seed.getAsJsonArray("ads")) {
            ads.add(ad.getAsString());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("regions").entrySet()) {
            regions.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement g : seed.getAsJsonArray("goods")) {
            goods.put(Backend.str(g.getAsJsonObject(), "objectId"), g.getAsJsonObject());
            evaluations.put(Backend.str(g.getAsJsonObject(), "objectId"), new ArrayList<JsonObject>());
        }
        for (JsonElement e : seed.getAsJsonArray("evaluations")) {
            JsonObject evaluation = e.getAsJsonObject();
            evaluations.get(Backend.str(evaluation, "commId")).add(evaluation);
        }
        seedLists(seed.getAsJsonObject("carts"), carts);
        seedLists(seed.getAsJsonObject("receivers"), receivers);
        seedLists(seed.getAsJsonObject("bills"), bills);
        int shade = 0;
        for (String ad : ads) {
            b.files.put(ad.replaceFirst("^https?://[^/]+", ""), png(new Color(255, 160 + shade++ * 20, 60)));
        }
        for (JsonObject g : goods.values()) {
            for (JsonElement image : g.getAsJsonArray("images")) {
                b.files.put("/" + image.getAsString(), png(new Color(80 + shade * 7 % 150, 150, 200 - shade * 5 % 120)));
                shade++;
            }
        }

        route("GET", "/mobile/ADManager/coinADImages", r -> toJson(ads));

        route("GET", "/mobile/commodity/hotCommodities", r -> {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject g : goods.values()) {
                if (g.get("hot").getAsBoolean()) {
                    hot.add(good(g));
                }
            }
            JsonObject page = new JsonObject();
            page.add("list", Backend.array(hot));
            return page;
        });

        route("GET", "/mobile/commodity/listCommodities", r -> {
            String keywords = r.param("keywords", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : goods.values()) {
                if (keywords.isEmpty() || Backend.str(g, "name").contains(keywords)) {
                    found.add(good(g));
                }
            }
            JsonObject page = new JsonObject();
            page.addProperty("count", found.size());
            page.add("list", Backend.page(found, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return page;
        });

        route("GET", "/mobile/commodity/commodityById/{id}", r -> {
            JsonObject g = goods.get(r.var("id"));
            return g == null ? Backend.fail("商品不存在") : good(g);
        });

        route("GET", "/mobile/commodity/listEvaluations/{id}", r -> {
            List<JsonObject> list = evaluations.get(r.var("id"));
            if (list == null) {
                return Backend.fail("商品不存在");
            }
            JsonObject page = new JsonObject();
            page.addProperty("count", list.size());
            page.add("list", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return page;
        });

        route("GET", "/mobile/timeCoin/myMallCoin/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            return coinsOf(r.var("uid"));
        });

        route("GET", "/mobile/commodity/countInCart/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject count = new JsonObject();
            count.addProperty("count", cart(r.var("uid")).size());
            return count;
        });

        route("PUT", "/mobile/commodity/addToCart/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject g = goods.get(r.param("commId", ""));
            JsonObject spec = g == null ? null : spec(g, r.param("specId", ""));
            int count = r.intParam("count", 0);
            int timeCoin = r.intParam("timeCoin", -1);
            if (spec == null) {
                return Backend.fail("商品不存在");
            }
            if (count < 1 || timeCoin < 0 || timeCoin > g.get("timeCoin").getAsInt()) {
                return Backend.fail("数量或时币有误");
            }
            if (!addLine(r.var("uid"), Backend.str(g, "objectId"), Backend.str(spec, "id"), count, timeCoin)) {
                return Backend.fail("库存不足");
            }
            JsonObject line = line(cart(r.var("uid")), Backend.str(g, "objectId"), Backend.str(spec, "id"));
            return new Backend.Reply("0", "加入购物车成功", cartLine(line), null, null);
        });

        route("GET", "/mobile/commodity/commoditiesInCart/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject data = new JsonObject();
            data.addProperty("userId", r.var("uid"));
            data.add("list", Backend.array(cartLines(cart(r.var("uid")), false)));
            return data;
        });

        route("PUT", "/mobile/commodity/allSelected/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            boolean selected = r.intParam("selected", 0) == 1;
            for (JsonObject line : cart(r.var("uid"))) {
                line.addProperty("selected", selected);
            }
            return summary(r.var("uid"));
        });

        route("PUT", "/mobile/commodity/updateInCart/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject line = line(cart(r.var("uid")), r.param("commId", ""), r.param("specId", ""));
            int count = r.intParam("count", 0);
            if (line == null) {
                return Backend.fail("购物车中没有该商品");
            }
            if (count < 1) {
                return Backend.fail("数量有误");
            }
            if (count > spec(goods.get(r.param("commId")), r.param("specId")).get("count").getAsInt()) {
                return Backend.fail("库存不足");
            }
            line.addProperty("count", count);
            line.addProperty("selected", r.intParam("selected", 0) == 1);
            return cartLine(line);
        });

        route("PUT", "/mobile/commodity/removeFromCart/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            List<JsonObject> cart = cart(r.var("uid"));
            JsonObject line = line(cart, r.param("commId", ""), r.param("specId", ""));
            if (line == null) {
                return Backend.fail("购物车中没有该商品");
            }
            cart.remove(line);
            return summary(r.var("uid"));
        });

        // ---- addresses ----

        route("GET", "/mobile/order/listReceivers/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject data = new JsonObject();
            data.add("list", Backend.array(receivers(r.var("uid"))));
            return data;
        });

        route("PUT", "/mobile/order/addReceiver/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject receiver = new JsonObject();
            receiver.addProperty("id", "a" + (8000 + nextId++));
            String wrong = fillReceiver(receiver, r);
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            List<JsonObject> list = receivers(r.var("uid"));
            list.add(receiver);
            keepOneDefault(list, receiver);
            return receiver;
        });

        route("PUT", "/mobile/order/updateReceiver/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            List<JsonObject> list = receivers(r.var("uid"));
            JsonObject receiver = byKey(list, "id", r.param("receiverId", ""));
            if (receiver == null) {
                return Backend.fail("收货地址不存在");
            }
            JsonObject changed = receiver.deepCopy();
            String wrong = fillReceiver(changed, r);
            if (wrong != null) {
                return Backend.fail(wrong);
            }
            list.set(list.indexOf(receiver), changed);
            keepOneDefault(list, changed);
            return changed;
        });

        route("PUT", "/mobile/order/deleteReceiver/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            List<JsonObject> list = receivers(r.var("uid"));
            JsonObject receiver = byKey(list, "id", r.param("receiverId", ""));
            if (receiver == null) {
                return Backend.fail("收货地址不存在");
            }
            list.remove(receiver);
            return new JsonObject();
        });

        // ---- invoices ----

        route("GET", "/mobile/order/billInfo/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", r.var("uid"));
            data.add("bills", Backend.array(bills(r.var("uid"))));
            return data;
        });

        route("PUT", "/mobile/order/updateBill/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            int type = r.intParam("type", 0);
            String title = r.param("title", "").trim();
            if (type != 1 && type != 2) {
                return Backend.fail("发票类型有误");
            }
            if (title.isEmpty() || type == 1 && r.param("taxNo", "").trim().isEmpty()) {
                return Backend.fail("发票信息不完整");
            }
            List<JsonObject> list = bills(r.var("uid"));
            JsonObject bill = byKey(list, "type", String.valueOf(type));
            if (bill == null) {
                bill = new JsonObject();
                list.add(bill);
            }
            bill.addProperty("type", type);
            bill.addProperty("title", title);
            for (String key : new String[]{"taxNo", "address", "phone", "bank", "account"}) {
                bill.addProperty(key, type == 1 ? r.param(key, "") : "");
            }
            bill.addProperty("default", r.intParam("default", 0) == 1);
            if (bill.get("default").getAsBoolean()) {
                for (JsonObject other : list) {
                    other.addProperty("default", other == bill);
                }
            }
            return bill;
        });

        // ---- checkout ----

        route("GET", "/mobile/order/generateOrder/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            String uid = r.var("uid");
            List<JsonObject> lines = cartLines(cart(uid), true);
            JsonObject preview = new JsonObject();
            JsonObject receiver = defaultOf(receivers(uid));
            if (receiver == null) {
                preview.add("receiver", null);
            } else {
                JsonObject shown = new JsonObject();
                shown.addProperty("id", Backend.str(receiver, "id"));
                shown.addProperty("name", Backend.str(receiver, "name"));
                shown.addProperty("mobile", Backend.str(receiver, "mobile"));
                shown.addProperty("address", addressText(receiver));
                preview.add("receiver", shown);
            }
            preview.add("list", Backend.array(lines));
            putAmounts(preview, lines, "total");
            preview.add("bill", defaultOf(bills(uid)));
            return preview;
        });

        route("GET", "/mobile/order/checkStock/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            List<JsonObject> lines;
            String orderId = r.param("orderId");
            if (orderId == null) {
                lines = cartLines(cart(r.var("uid")), true);
            } else {
                JsonObject order = order(orderId);
                if (order == null || !r.var("uid").equals(Backend.str(order, "userId"))) {
                    return Backend.fail("订单不存在");
                }
                lines = new ArrayList<>();
                for (JsonElement line : order.getAsJsonArray("commodities")) {
                    lines.add(line.getAsJsonObject());
                }
            }
            JsonArray stock = new JsonArray();
            for (JsonObject line : lines) {
                JsonObject spec = spec(goods.get(Backend.str(line, "commId")), Backend.str(line, "specId"));
                JsonObject entry = new JsonObject();
                entry.addProperty("commId", Backend.str(line, "commId"));
                entry.addProperty("specId", Backend.str(line, "specId"));
                entry.addProperty("stock", spec.get("count").getAsInt());
                // an unpaid order already holds its pieces
                int needed = orderId == null ? line.get("count").getAsInt() : 0;
                entry.addProperty("isEnough", spec.get("count").getAsInt() >= needed);
                stock.add(entry);
            }
            return stock;
        });

        route("POST", "/mobile/order/ordering/{uid}", r -> {
            if (!mine(r)) {
                return denied();
            }
            String uid = r.var("uid");
            int payWay = r.intParam("payWay", -1);
            if (payWay != 0 && payWay != 1) {
                return Backend.fail("请选择支付方式");
            }
            if (r.param("name", "").isEmpty() || r.param("mobile", "").isEmpty() || r.param("address", "").isEmpty()) {
                return Backend.fail("请先添加收货人信息");
            }
            // the lines in stock are ordered; the others stay in the cart
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonObject line : cartLines(cart(uid), true)) {
                if (line.get("specCount").getAsInt() >= line.get("count").getAsInt()) {
                    ordered.add(line);
                }
            }
            if (ordered.isEmpty()) {
                return Backend.fail("库存不足");
            }
            JsonObject order = new JsonObject();
            putAmounts(order, ordered, "totalPrice");
            int timeCoin = order.get("timeCoin").getAsInt();
            if (timeCoin > coinsOf(uid)) {
                return Backend.fail("时币不足");
            }
            if (timeCoin > 0) {
                Backend.get().addCoins(uid, "consume", "ORDER", "兑换商品", timeCoin);
            }
            for (JsonObject line : ordered) {
                JsonObject spec = spec(goods.get(Backend.str(line, "commId")), Backend.str(line, "specId"));
                spec.addProperty("count", spec.get("count").getAsInt() - line.get("count").getAsInt());
                cart(uid).remove(line(cart(uid), Backend.str(line, "commId"), Backend.str(line, "specId")));
                line.remove("selected");
                line.remove("specCount");
                line.addProperty("evaluated", false);
            }
            String now = now();
            order.addProperty("objectId", "d" + (7100 + nextId++));
            order.addProperty("number", now.substring(0, 10).replace("-", "") + (100000 + nextId));
            order.addProperty("userId", uid);
            order.addProperty("ouId", "");
            JsonObject receiver = new JsonObject();
            receiver.addProperty("name", r.param("name"));
            receiver.addProperty("mobile", r.param("mobile"));
            receiver.addProperty("address", r.param("address"));
            order.add("receiver", receiver);
            order.add("commodities", Backend.array(ordered));
            order.addProperty("payWay", payWay);
            order.addProperty("status", 0);
            if ("1".equals(r.param("billNeeds"))) {
                JsonObject bill = new JsonObject();
                for (String key : new String[]{"billType", "billContent", "billTitle", "billTaxNo", "billAddress", "billPhone", "billBank", "billAccount"}) {
                    bill.addProperty(key, r.param(key, ""));
                }
                order.add("bill", bill);
            }
            order.addProperty("createdAt", now);
            order.addProperty("updatedAt", now);
            JsonObject prepay = prepay(order);
            order.add("prepayInfo", payWay == 0 ? prepay : null);
            orders.add(order);
            return prepay;
        });

        // the payment service confirms a trade only once it is paid; the stand-in's never are
        route("PUT", "/mobile/order/verfiyForAlipay", r -> {
            b.uid(r);
            String result = r.param("pay_result", "");
            for (JsonObject order : orders) {
                if (result.contains("\"" + Backend.str(order, "number") + "\"") && order.get("status").getAsInt() != 0
                        && order.get("status").getAsInt() != 4) {
                    return new JsonObject();
                }
            }
            return Backend.fail("支付未完成");
        });
    }

    // ---- helpers shared with the order module ----

    /** A route of this store; requests come on several threads, so one at a time works on the state. */
    void route(String method, String path, Backend.Handler handler) {
        b.route(method, path, r -> {
            synchronized (this) {
                return handler.handle(r);
            }
        });
    }

    boolean mine(Request r) {
        return b.uid(r).equals(r.var("uid"));
    }

    static Backend.Reply denied() {
        return Backend.fail("无权访问");
    }

    int coinsOf(String uid) {
        return Backend.get().coinBalance(uid);
    }

    List<JsonObject> cart(String uid) {
        return listOf(carts, uid);
    }

    JsonObject order(String id) {
        return byKey(orders, "objectId", id);
    }

    static JsonObject spec(JsonObject good, String specId) {
        return good == null ? null : byKey(good.getAsJsonArray("specifications"), "id", specId);
    }

    static JsonObject line(List<JsonObject> cart, String commId, String specId) {
        for (JsonObject line : cart) {
            if (commId.equals(Backend.str(line, "commId")) && specId.equals(Backend.str(line, "specId"))) {
                return line;
            }
        }
        return null;
    }

    /** A cart or order line as the screens read it, filled from the good and its specification. */
    JsonObject cartLine(JsonObject line) {
        JsonObject g = goods.get(Backend.str(line, "commId"));
        JsonObject spec = spec(g, Backend.str(line, "specId"));
        JsonObject shown = new JsonObject();
        shown.addProperty("commId", Backend.str(g, "objectId"));
        shown.addProperty("commName", Backend.str(g, "name"));
        shown.addProperty("commImage", g.getAsJsonArray("images").get(0).getAsString());
        shown.addProperty("specId", Backend.str(spec, "id"));
        shown.addProperty("specName", Backend.str(spec, "name"));
        shown.addProperty("specCount", spec.get("count").getAsInt());
        shown.addProperty("count", line.get("count").getAsInt());
        shown.addProperty("timeCoin", line.get("timeCoin").getAsInt());
        shown.addProperty("price", g.get("presentPrice").getAsDouble());
        shown.addProperty("selected", line.get("selected").getAsBoolean());
        return shown;
    }

    /** Adds a line to a user's cart, or more pieces to the line of the same good and specification. */
    boolean addLine(String uid, String commId, String specId, int count, int timeCoin) {
        JsonObject spec = spec(goods.get(commId), specId);
        List<JsonObject> cart = cart(uid);
        JsonObject line = line(cart, commId, specId);
        int inCart = line == null ? 0 : line.get("count").getAsInt();
        if (spec == null || inCart + count > spec.get("count").getAsInt()) {
            return false;
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("commId", commId);
            line.addProperty("specId", specId);
            cart.add(line);
        }
        line.addProperty("count", inCart + count);
        line.addProperty("timeCoin", timeCoin);
        line.addProperty("selected", true);
        return true;
    }

    /** Gives an unpaid order's coins and pieces back. */
    void release(JsonObject order) {
        String uid = Backend.str(order, "userId");
        if (order.get("timeCoin").getAsInt() > 0) {
            Backend.get().addCoins(uid, "incentives", "ORDER_CANCEL", "取消订单返还", order.get("timeCoin").getAsInt());
        }
        for (JsonElement e : order.getAsJsonArray("commodities")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject spec = spec(goods.get(Backend.str(line, "commId")), Backend.str(line, "specId"));
            spec.addProperty("count", spec.get("count").getAsInt() + line.get("count").getAsInt());
        }
    }

    /** What the app hands to WeChat Pay or Alipay for an order, signed with the merchant's key. */
    JsonObject prepay(JsonObject order) {
        String number = Backend.str(order, "number");
        JsonObject pay = new JsonObject();
        if (order.get("payWay").getAsInt() == 0) {
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", "YOUR_WECHAT_APP_ID");
            fields.put("partnerid", "1900000109");
            // The prepay id is built here from the order number and a random number, and the app
            // id and partner id are fixed. With WeChat Pay the prepay id comes back from a unified
            // order request, and this code sends no such request.
            fields.put("prepayid", "wx" + number + b.random.nextInt(1000));
            fields.put("package", "Sign=WXPay");
            fields.put("noncestr", UserRoutes.md5(number + b.random.nextInt()).substring(0, 16));
            fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                pay.addProperty(e.getKey(), e.getValue());
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            pay.addProperty("sign", UserRoutes.md5(signed + "key=stand-in-merchant-key").toUpperCase(Locale.ROOT));
        } else {
            JsonObject content = new JsonObject();
            content.addProperty("out_trade_no", number);
            content.addProperty("total_amount", String.format(Locale.ROOT, "%.2f", order.get("payment").getAsDouble()));
            content.addProperty("subject", "时币商城订单" + number);
            String text = "app_id=2021000000000000&biz_content=" + encode(content.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + encode(now().substring(0, 19).replace('T', ' '))
                    + "&version=1.0";
            // The order string is signed with an MD5 of the text plus a fixed key and carries no
            // sign_type field. Alipay's app payment instead uses an RSA or RSA2 signature whose
            // kind is named by sign_type.
            pay.addProperty("orderString", text + "&sign=" + UserRoutes.md5(text + "stand-in-merchant-key"));
            pay.addProperty("trade_no", number);
        }
        return pay;
    }

    void putAmounts(JsonObject target, List<JsonObject> lines, String totalKey) {
        double total = 0;
        int timeCoin = 0;
        for (JsonObject line : lines) {
            total += line.get("price").getAsDouble() * line.get("count").getAsInt();
            timeCoin += line.get("timeCoin").getAsInt() * line.get("count").getAsInt();
        }
        target.addProperty(totalKey, round(total));
        target.addProperty("timeCoin", timeCoin);
        target.addProperty("payment", round(Math.max(0, total - timeCoin)));
    }

    private List<JsonObject> cartLines(List<JsonObject> cart, boolean selectedOnly) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : cart) {
            if (!selectedOnly || line.get("selected").getAsBoolean()) {
                lines.add(cartLine(line));
            }
        }
        return lines;
    }

    private JsonObject summary(String uid) {
        JsonObject data = new JsonObject();
        data.addProperty("count", cart(uid).size());
        return data;
    }

    private JsonObject good(JsonObject g) {
        JsonObject shown = g.deepCopy();
        shown.remove("hot");
        return shown;
    }

    private String fillReceiver(JsonObject receiver, Request r) {
        String name = r.param("name", "").trim();
        String mobile = r.param("mobile", "").trim();
        String detail = r.param("detail", "").trim();
        String province = r.param("province", "");
        String city = r.param("city", "");
        String district = r.param("district", "");
        if (name.isEmpty() || detail.isEmpty()) {
            return "收货人信息不完整";
        }
        if (!mobile.matches("1[3-9]\\d{9}")) {
            return "手机号码格式不正确";
        }
        if (!regions.containsKey(province) || !regions.containsKey(city) || !regions.containsKey(district)) {
            return "所在地区有误";
        }
        receiver.addProperty("name", name);
        receiver.addProperty("mobile", mobile);
        receiver.addProperty("default", r.intParam("default", 0) == 1);
        JsonObject address = new JsonObject();
        address.addProperty("province", province);
        address.addProperty("city", city);
        address.addProperty("district", district);
        address.addProperty("provinceTitle", regions.get(province));
        address.addProperty("cityTitle", regions.get(city));
        address.addProperty("districtTitle", regions.get(district));
        address.addProperty("detail", detail);
        receiver.add("address", address);
        return null;
    }

    private static void keepOneDefault(List<JsonObject> list, JsonObject chosen) {
        if (chosen.get("default").getAsBoolean()) {
            for (JsonObject other : list) {
                other.addProperty("default", other == chosen);
            }
        }
    }

    /** The default entry, or the first one when none is marked. */
    private static JsonObject defaultOf(List<JsonObject> list) {
        for (JsonObject item : list) {
            if (item.get("default").getAsBoolean()) {
                return item;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }

    private static String addressText(JsonObject receiver) {
        JsonObject a = receiver.getAsJsonObject("address");
        return Backend.str(a, "provinceTitle") + Backend.str(a, "cityTitle") + Backend.str(a, "districtTitle")
                + Backend.str(a, "detail");
    }

    private List<JsonObject> receivers(String uid) {
        return listOf(receivers, uid);
    }

    private List<JsonObject> bills(String uid) {
        return listOf(bills, uid);
    }

    private static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String uid) {
        List<JsonObject> list = map.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            map.put(uid, list);
        }
        return list;
    }

    private static void seedLists(JsonObject byUid, Map<String, List<JsonObject>> into) {
        for (Map.Entry<String, JsonElement> e : byUid.entrySet()) {
            List<JsonObject> list = listOf(into, e.getKey());
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                list.add(item.getAsJsonObject());
            }
        }
    }

    static JsonObject byKey(Iterable<?> items, String key, String value) {
        for (Object item : items) {
            JsonObject o = (JsonObject) (item instanceof JsonElement ? ((JsonElement) item).getAsJsonObject() : item);
            if (value.equals(Backend.str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray toJson(List<String> strings) {
        JsonArray array = new JsonArray();
        for (String s : strings) {
            array.add(s);
        }
        return array;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The time now as the backend writes it (UTC, ISO 8601). */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small plain picture, so the goods and banners have images to show. */
    static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, (x / 30 + y / 30) % 2 == 0 ? color.getRGB() : color.brighter().getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
