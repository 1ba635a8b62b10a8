/*
 * Part of the backend stand-in (stubs/server): messages with read state.
 * Seeded from data/news.json: each message belongs to one user ("uid"), carries its read flag ("status": true = read)
 * and its content (msgType, title, content, goto, ouId, staffId). Lists are newest first.
 * Also the user's approval records (resignation applications), which the messages' "Leave" target looks up.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewsRoutes implements Backend.Module {
    private final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<JsonObject>());

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("news.json").getAsJsonObject();
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            messages.add(m.getAsJsonObject());
        }

        b.route("GET", "/mobile/message/getMessage/{uid}", r -> {
            String uid = own(b, r);
            if (uid == null) {
                return Backend.fail("无权查看");
            }
            List<JsonObject> list = messagesOf(uid, false);
            JsonObject data = new JsonObject();
            data.add("list", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 20)));
            data.addProperty("totalCount", list.size());
            data.addProperty("unreadCount", messagesOf(uid, true).size());
            return data;
        });

        b.route("GET", "/mobile/message/getUnreadMessage/{uid}", r -> {
            String uid = own(b, r);
            if (uid == null) {
                return Backend.fail("无权查看");
            }
            List<JsonObject> list = messagesOf(uid, true);
            JsonObject data = new JsonObject();
            data.add("list", Backend.array(list));
            data.addProperty("count", list.size());
            return data;
        });

        b.route("POST", "/mobile/message/confirmed/{id}", r -> {
            String uid = b.uid(r);
            synchronized (messages) {
                for (JsonObject m : messages) {
                    if (r.var("id").equals(Backend.str(m, "objectId")) && uid.equals(Backend.str(m, "uid"))) {
                        m.addProperty("status", true);
                        return null;
                    }
                }
            }
            return Backend.fail("消息不存在");
        });

        b.route("PUT", "/mobile/message/markRead/{uid}", r -> {
            String uid = own(b, r);
            if (uid == null) {
                return Backend.fail("无权操作");
            }
            synchronized (messages) {
                for (JsonObject m : messages) {
                    if (uid.equals(Backend.str(m, "uid"))) {
                        m.addProperty("status", true);
                    }
                }
            }
            return null;
        });
    }

    /** The session's uid when it is the uid of the path, else null. */
    private static String own(Backend b, Request r) {
        String uid = b.uid(r);
        return uid.equals(r.var("uid")) ? uid : null;
    }

    private List<JsonObject> messagesOf(String uid, boolean unreadOnly) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (messages) {
            for (JsonObject m : messages) {
                if (uid.equals(Backend.str(m, "uid")) && !(unreadOnly && m.get("status").getAsBoolean())) {
                    list.add(m);
                }
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> Backend.str(m, "createdAt")).reversed());
        return list;
    }
}
