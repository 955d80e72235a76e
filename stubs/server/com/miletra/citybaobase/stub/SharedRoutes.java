// Stand-in backend, paths that several areas share: the news lists of every kind (/web/appnews/*, from
// stubs/data/news/<newsType>.json) and the per-user notice counts of each module (/web/userNotice/*).
package com.miletra.citybaobase.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class SharedRoutes {

	static final int PAGE_SIZE = 10;

	private final Map<String, List<JsonObject>> news = new ConcurrentHashMap<>();
	private final Map<Accounts.User, Map<String, Integer>> notices = new ConcurrentHashMap<>();

	void register(BackendServer server) {
		server.route("/web/appnews/getnewslist", call -> {
			List<JsonObject> list = news(server, call.str("newsType"));
			return ok(aes(BackendServer.page(list, call.integer("pageIndex", 1), PAGE_SIZE)));
		});
		server.route("/web/appnews/getnewsDetail", call -> {
			for (List<JsonObject> list : news.values()) {
				for (JsonObject item : list) {
					if (item.get("pkid").getAsString().equals(call.str("newsId"))) {
						item.addProperty("view_num", String.valueOf(item.get("view_num").getAsInt() + 1));
					}
				}
			}
			return ok("");
		});
		server.route("/web/userNotice/getUserNoticeCount", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			int num = 0;
			for (int count : counts(call.user()).values()) {
				num += count;
			}
			JsonObject data = new JsonObject();
			data.addProperty("num", num);
			return ok(aes(data));
		});
		server.route("/web/userNotice/getUserNoticeList", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonArray list = new JsonArray();
			for (JsonElement module : server.data("notice-modules.json").getAsJsonArray()) {
				Integer num = counts(call.user()).get(module.getAsJsonObject().get("moduleId").getAsString());
				if (num != null && num > 0) {
					JsonObject notice = module.getAsJsonObject().deepCopy();
					notice.addProperty("num", num);
					list.add(notice);
				}
			}
			return ok(aes(list));
		});
		server.route("/web/userNotice/updateUserNotice", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			counts(call.user()).remove(call.str("moduleId"));
			return ok("");
		});
	}

	/** Something new for the user in a module: its notice count goes up. */
	void notify(Accounts.User user, String moduleId) {
		counts(user).merge(moduleId, 1, Integer::sum);
	}

	private Map<String, Integer> counts(Accounts.User user) {
		return notices.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
	}

	private synchronized List<JsonObject> news(BackendServer server, String newsType) throws Exception {
		List<JsonObject> list = news.get(newsType);
		if (list == null) {
			list = new ArrayList<>();
			for (JsonElement item : server.data("news/" + newsType + ".json").getAsJsonArray()) {
				list.add(item.getAsJsonObject());
			}
			news.put(newsType, list);
		}
		return list;
	}
}
