/*
 * Part of the backend stand-in (stubs/server): a plain face-compare endpoint for the WeBank request.
 * The WeBank service compares a person's live face with the photo on record for their ID. Here the
 * people on record come from data/face.json, each with the live rate and similarity their face
 * scores; a request names the person (name, ID type and number) and its order number, and the reply
 * is WeBank's own envelope {code, msg, result}, result carrying the scores and a signature over them.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

public class FaceRoutes implements Backend.Module {

    @Override
    public void register(Backend b) {
        JsonElement people = b.data("face.json");

        b.route("POST", "/webank/faceCompare", r -> {
            JsonObject req = JsonParser.parseString(r.bodyText()).getAsJsonObject();
            String orderNo = Backend.str(req, "orderNo");
            String idNo = Backend.str(req, "idNo");
            JsonObject reply = new JsonObject();
            JsonObject person = null;
            for (JsonElement p : people.getAsJsonArray()) {
                if (p.getAsJsonObject().get("idNo").getAsString().equals(idNo)
                        && p.getAsJsonObject().get("idType").getAsString().equals(Backend.str(req, "idType"))) {
                    person = p.getAsJsonObject();
                }
            }
            if (orderNo == null || orderNo.isEmpty() || !orderNo.equals(r.param("Tag_orderNo"))) {
                reply.addProperty("code", "1");
                reply.addProperty("msg", "订单号不一致");
            } else if (person == null) {
                reply.addProperty("code", "1");
                reply.addProperty("msg", "证件号码未登记");
            } else if (!person.get("name").getAsString().equals(Backend.str(req, "name"))) {
                reply.addProperty("code", "1");
                reply.addProperty("msg", "姓名与证件号码不一致");
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("liveRate", person.get("liveRate").getAsString());
                result.addProperty("similarity", person.get("similarity").getAsString());
                result.addProperty("sign", UserRoutes.md5(orderNo + "." + idNo + "." + person.get("similarity").getAsString()));
                result.addProperty("retry", "0");
                reply.addProperty("code", "0");
                reply.addProperty("msg", "请求成功");
                reply.add("result", result);
            }
            return Backend.raw(Backend.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        });
    }
}
