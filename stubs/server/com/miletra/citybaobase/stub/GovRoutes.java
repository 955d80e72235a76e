// Stand-in backend, paths of government affairs: departments, personal and industry topics, their
// affairs and each affair's guide (stubs/data/gov-*.json), the yellow pages, and the government articles' pages
// (the items of stubs/data/news/<newsType>.json, whose lists SharedRoutes answers).
package com.miletra.citybaobase.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.reply;

class GovRoutes {

	static final String[] NEWS_TYPES = {"10", "13", "14", "15"};

	void register(BackendServer server) {
		server.route("/web/gov/getDeptList", call -> list(server, "gov-departments.json", call, "deptName",
				dept -> true));
		server.route("/web/gov/getTopicList", call -> list(server, "gov-topics.json", call, "topicName",
				topic -> topic.get("topicType").getAsInt() == call.integer("topicType", 0)));
		server.route("/web/gov/getAffairListByDept", call -> list(server, "gov-affairs.json", call, "affairName",
				affair -> affair.get("deptId").getAsString().equals(call.str("deptId"))));
		server.route("/web/gov/getAffairListByTopic", call -> list(server, "gov-affairs.json", call, "affairName",
				affair -> affair.getAsJsonArray("topicIds").contains(new JsonPrimitive(call.str("topicId")))));
		server.route("/web/gov/getAffairDetail", call -> {
			for (JsonElement affair : server.data("gov-affairs.json").getAsJsonArray()) {
				if (affair.getAsJsonObject().get("pkid").getAsString().equals(call.str("affairId"))) {
					JsonObject guide = new JsonObject();
					for (String key : new String[] {"handleObject", "handleCondition", "handleResources", "handleFlow",
							"handleAddress"}) {
						guide.add(key, affair.getAsJsonObject().get(key));
					}
					return ok(aes(guide));
				}
			}
			return reply(1, "没有这个事项", "");
		});
		server.route("/web/gov/getYellowPage", call -> ok(aes(server.data("gov-yellowpage.json"))));
		try {
			for (String newsType : NEWS_TYPES) {
				for (JsonElement item : server.data("news/" + newsType + ".json").getAsJsonArray()) {
					JsonObject news = item.getAsJsonObject();
					server.route("/web/gov/article/" + news.get("pkid").getAsString() + ".html", call ->
							"<html><head><meta charset=\"utf-8\"><title>" + news.get("main_title").getAsString()
									+ "</title></head><body><h3>" + news.get("main_title").getAsString() + "</h3><p>"
									+ news.get("create_time").getAsString() + "</p><p>" + news.get("content").getAsString()
									+ "</p></body></html>");
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The page that pageIndex asks for of the file's rows that the filter keeps and whose name holds keyWords. */
	private static String list(BackendServer server, String file, BackendServer.Call call, String nameKey,
			Predicate<JsonObject> filter) throws IOException {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement item : server.data(file).getAsJsonArray()) {
			JsonObject row = item.getAsJsonObject();
			if (filter.test(row) && row.get(nameKey).getAsString().contains(call.str("keyWords"))) {
				JsonObject shown = new JsonObject();
				shown.add("pkid", row.get("pkid"));
				shown.add(nameKey, row.get(nameKey));
				rows.add(shown);
			}
		}
		return ok(aes(BackendServer.page(rows, call.integer("pageIndex", 1), SharedRoutes.PAGE_SIZE)));
	}
}
