// Stand-in backend, paths of the activities; news comments are the circle's /web/comment/* paths.
package com.miletra.citybaobase.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.miletra.citybaobase.stub.BackendServer.gson;

class NewsRoutes {

	static final int PAGE_SIZE = 10;

	void register(BackendServer server) {
		// Activities (赶集) of one type, from stubs/data/activities-<activityType>.json; their own envelope:
		// flag 0 and the page as a plain array.
		server.route("/web/appactivity/getActivityList", call -> {
			List<JsonElement> all = new ArrayList<>();
			for (JsonElement activity : server.data("activities-" + call.str("activityType") + ".json").getAsJsonArray()) {
				all.add(activity);
			}
			JsonObject envelope = new JsonObject();
			envelope.addProperty("flag", 0);
			envelope.add("data", gson.toJsonTree(BackendServer.page(all, call.integer("pageIndex", 1), PAGE_SIZE)));
			return envelope.toString();
		});
	}
}
