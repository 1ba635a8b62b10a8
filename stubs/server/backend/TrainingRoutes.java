/*
 * Part of the backend stand-in (stubs/server): training materials and the finished-training state.
 * Materials belong to a store (data/training.json); their files are static files of www/ (the
 * file hosts serve them by path: http://files.example/<fileName>).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TrainingRoutes implements Backend.Module {
    private final List<JsonObject> materials = new ArrayList<>();
    /** staffIds that finished their training. */
    private final Set<String> finished = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void register(Backend b) {
        JsonObject seed = b.data("training.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("materials")) {
            materials.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("finished")) {
            finished.add(e.getAsString());
        }

        b.route("GET", "/mobile/trainingMaterials/lstTrain", r -> {
            b.uid(r);
            String ouId = r.param("ouId", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject material : materials) {
                if (ouId.equals(Backend.str(material, "ouId"))) {
                    list.add(material);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", list.size());
            data.add("results", Backend.page(list, r.intParam("pageNumber", 1), r.intParam("pageSize", 10)));
            return data;
        });

        b.route("GET", "/mobile/staff/checkTrainFinished/{staffId}", r -> {
            if (!ownStaff(b, r)) {
                return Backend.fail("员工不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("finished", finished.contains(r.var("staffId")));
            return data;
        });

        b.route("PUT", "/mobile/staff/finishTrain/{staffId}", r -> {
            if (!ownStaff(b, r)) {
                return Backend.fail("员工不存在");
            }
            finished.add(r.var("staffId"));
            return null;
        });
    }

    /** Whether the path's staff record belongs to the session's user. */
    private static boolean ownStaff(Backend b, Request r) {
        String uid = b.uid(r);
        JsonObject staff = b.staff(r.var("staffId"));
        return staff != null && uid.equals(staff.getAsJsonObject("ownerUser").get("objectId").getAsString());
    }
}
