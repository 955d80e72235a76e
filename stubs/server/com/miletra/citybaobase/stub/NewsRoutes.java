// Stand-in backend, paths of local news comments, news videos and activities (issue 10).
package com.miletra.citybaobase.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.gson;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.reply;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class NewsRoutes {

	static final int PAGE_SIZE = 10;
	/** subjectType of a news item's comments; the circle's (2) go to the route registered before this one. */
	static final int NEWS = 1;

	/** Comments of each news item (by subjectId), newest first; seeded from stubs/data/news-comments.json. */
	private final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();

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
		BackendServer.Route circleList = server.routes.get("/web/comment/getCommentListWithReply");
		server.route("/web/comment/getCommentListWithReply", call -> {
			if (call.integer("subjectType", 0) != NEWS && circleList != null) {
				return circleList.answer(call);
			}
			List<JsonObject> list = comments(server, call.str("subjectId"));
			synchronized (list) {
				return ok(aes(BackendServer.page(list, call.integer("pageIndex", 1), PAGE_SIZE)));
			}
		});
		BackendServer.Route circleAdd = server.routes.get("/web/comment/addComment");
		server.route("/web/comment/addComment", call -> {
			if (call.integer("subjectType", 0) != NEWS && circleAdd != null) {
				return circleAdd.answer(call);
			}
			Accounts.User user = call.user();
			if (user == null) {
				return tokenInvalid();
			}
			if (call.str("commContent").trim().isEmpty() || call.str("subjectId").isEmpty()) {
				return reply(40002, "评论内容不能为空", "");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("commId", UUID.randomUUID().toString().replace("-", ""));
			comment.addProperty("commUserId", user.get("pkid"));
			comment.addProperty("commUserNick", user.get("nickName"));
			comment.addProperty("commUserHeadPic", user.get("headImg"));
			comment.addProperty("commUserLevel", "1");
			comment.addProperty("commContent", call.str("commContent"));
			comment.addProperty("commTypeAndUrl", call.str("resUrlAndType"));
			comment.addProperty("commLevel", "1");
			comment.addProperty("commTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			comment.addProperty("supportNum", "0");
			comment.addProperty("replyCount", "0");
			comment.add("replyData", new JsonArray());
			List<JsonObject> list = comments(server, call.str("subjectId"));
			synchronized (list) {
				list.add(0, comment);
			}
			JsonObject data = new JsonObject();
			data.addProperty("commId", comment.get("commId").getAsString());
			return ok(aes(data));
		});
	}

	private synchronized List<JsonObject> comments(BackendServer server, String subjectId) throws Exception {
		if (comments.isEmpty()) {
			for (JsonElement item : server.data("news-comments.json").getAsJsonArray()) {
				JsonObject comment = item.getAsJsonObject();
				comments.computeIfAbsent(comment.get("subjectId").getAsString(), id -> new ArrayList<>()).add(comment);
			}
		}
		return comments.computeIfAbsent(subjectId, id -> new ArrayList<>());
	}
}
