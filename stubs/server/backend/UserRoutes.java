/*
 * Part of the backend stand-in (stubs/server): accounts and sessions. Registration and password
 * reset take an SMS code; an SMS code is only sent to a caller that first fetched a registration
 * token and proves it with regSecret = md5("com.lorvavik.<phone>.<tokenCode>").
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserRoutes implements Backend.Module {
    private final Map<String, String> regTokens = new ConcurrentHashMap<>();

    @Override
    public void register(Backend b) {
        for (JsonElement user : b.data("users.json").getAsJsonArray()) {
            b.users.put(user.getAsJsonObject().get("objectId").getAsString(), user.getAsJsonObject());
        }
        for (JsonElement staff : b.data("staffs.json").getAsJsonArray()) {
            b.staffs.add(staff.getAsJsonObject());
        }
        for (JsonElement store : b.data("stores.json").getAsJsonArray()) {
            b.stores.put(store.getAsJsonObject().get("objectId").getAsString(), store.getAsJsonObject());
        }

        b.route("GET", "/mobile/user/getRegToken/{key}", r -> {
            String tokenCode = UUID.randomUUID().toString().substring(0, 8);
            regTokens.put(r.var("key"), tokenCode);
            return tokenCode;
        });

        b.route("GET", "/mobile/user/smscode", r -> {
            String phone = r.param("username", "");
            String type = r.param("type", "");
            String tokenCode = regTokens.get(r.param("regToken", ""));
            if (tokenCode == null || !md5("com.lorvavik." + phone + "." + tokenCode).equals(r.param("regSecret"))) {
                return Backend.fail("验证失败，请重新获取验证码");
            }
            boolean exists = b.userByPhone(phone) != null;
            if (("register".equals(type) || "update".equals(type)) && exists) {
                return Backend.fail("该手机号已注册");
            }
            if (("forget".equals(type) || "cancel".equals(type)) && !exists) {
                return Backend.fail("该手机号未注册");
            }
            if (!"register".equals(type) && !"update".equals(type) && !"forget".equals(type) && !"cancel".equals(type)) {
                return Backend.fail("验证码类型错误");
            }
            b.sendSms(phone, type);
            return null;
        });

        b.route("POST", "/mobile/user/register", r -> {
            String phone = r.param("username", "");
            if (b.userByPhone(phone) != null) {
                return Backend.fail("该手机号已注册");
            }
            if (!r.param("code", "").equals(b.lastSms(phone, "register"))) {
                return Backend.fail("验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("objectId", "u" + (1000 + b.users.size() + 1) + b.random.nextInt(100));
            user.addProperty("username", phone);
            user.addProperty("password", r.param("password", ""));
            user.addProperty("name", "");
            user.addProperty("avatar", "");
            b.users.put(user.get("objectId").getAsString(), user);
            return null;
        });

        b.route("POST", "/mobile/user/login", r -> {
            JsonObject user = b.userByPhone(r.param("username", ""));
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!user.get("password").getAsString().equals(r.param("password"))) {
                return Backend.fail("密码错误");
            }
            String uid = user.get("objectId").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("uid", uid);
            data.addProperty("sessionToken", b.newSession(uid));
            return data;
        });

        Backend.Handler forgetPassword = r -> {
            String phone = r.param("username", "");
            JsonObject user = b.userByPhone(phone);
            if (user == null) {
                return Backend.fail("该手机号未注册");
            }
            if (!r.param("code", "").equals(b.lastSms(phone, "forget"))) {
                return Backend.fail("验证码错误");
            }
            user.addProperty("password", r.param("password", ""));
            return null;
        };
        b.route("POST", "/mobile/user/forgetPassword", forgetPassword);
        b.route("PUT", "/mobile/user/forgetPassword", forgetPassword);

        b.route("GET", "/mobile/staff/getStaffsByUid", r -> {
            String uid = b.uid(r);
            List<JsonObject> list = b.staffsOf(uid);
            return Backend.array(list);
        });

        // the staff record as the onboarding screens fill it in, with what onboarding computes for it
        b.route("GET", "/mobile/staff/getBasicInfo/{staffId}", r -> {
            b.uid(r);
            JsonObject staff = b.staff(r.var("staffId"));
            return staff == null ? Backend.fail("员工不存在") : OnboardRoutes.basicInfo(b, staff);
        });

        b.route("GET", "/mobile/systemSetting/functions/{ouId}", r -> {
            b.uid(r);
            JsonObject store = b.stores.get(r.var("ouId"));
            return store == null ? Backend.fail("门店不存在") : store.get("functions");
        });
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
