// Stand-in backend, paths of the 最美大理 photo contest: the contests, their status, dates and
// awards come from stubs/data/contests.json; works are what users upload (/elect/upload, at most 9 a
// contest for each user). A contest whose status is 4 (ended) gives its awards to its works in the order
// they were entered: the first awardNum works get the first award, the next ones the second, and so on.
// The join page (take.html) and the vote/result page (vote.html) are plain pages over the same data.
package com.miletra.citybaobase.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.reply;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class ContestRoutes {

	static final String MODULE_ID = "2014521D2D785C53BDC693CE5533E077";
	static final int MAX_WORKS = 9;

	static class Work {
		final String pkid = UUID.randomUUID().toString().replace("-", "");
		String contest, pic, thumb, desc;
		Accounts.User user;
	}

	private final List<Work> works = new ArrayList<>();
	private final Set<String> claimed = ConcurrentHashMap.newKeySet();

	void register(BackendServer server) {
		server.route("/elect/getList", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonObject data = new JsonObject();
			JsonArray past = new JsonArray();
			for (JsonElement contest : server.data("contests.json").getAsJsonArray()) {
				JsonObject item = item(contest.getAsJsonObject(), call.user());
				if (item.get("electStatus").getAsString().equals("4")) {
					past.add(item);
				} else if (!data.has("curElect")) {
					data.add("curElect", item);
				}
			}
			if (!data.has("curElect") && past.size() > 0) {
				data.add("curElect", past.get(0));
			}
			data.add("pastElects", past);
			return ok(data.toString());
		});
		server.route("/elect/getMyList", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonArray list = new JsonArray();
			for (JsonElement contest : server.data("contests.json").getAsJsonArray()) {
				if (!works(contest.getAsJsonObject().get("pkid").getAsString(), call.user()).isEmpty()) {
					list.add(item(contest.getAsJsonObject(), call.user()));
				}
			}
			return ok(list.toString());
		});
		server.route("/elect/getMyDetail", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonArray list = new JsonArray();
			for (JsonElement contest : server.data("contests.json").getAsJsonArray()) {
				String id = contest.getAsJsonObject().get("pkid").getAsString();
				if (call.str("pkid").isEmpty() || call.str("pkid").equals(id)) {
					Map<Work, JsonObject> awards = awards(contest.getAsJsonObject());
					for (Work work : works(id, call.user())) {
						JsonObject item = new JsonObject();
						item.addProperty("pkid", work.pkid);
						item.addProperty("electPic", work.pic);
						item.addProperty("electthumb", work.thumb);
						item.addProperty("electDesc", work.desc);
						JsonObject award = awards.get(work);
						for (String key : new String[] {"awardId", "awardLevel", "awardNum", "awardDesc", "awardRule"}) {
							item.addProperty(key, award == null ? "" : award.get(key).getAsString());
						}
						list.add(item);
					}
				}
			}
			return ok(list.toString());
		});
		server.route("/elect/upload", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			if (contest(server, call.str("electId")) == null) {
				return reply(40404, "没有这个评选", "");
			}
			synchronized (works) {
				if (works(call.str("electId"), call.user()).size() >= MAX_WORKS) {
					return reply(40090, "每次评选最多上传" + MAX_WORKS + "张作品", "");
				}
				Work work = new Work();
				work.contest = call.str("electId");
				work.user = call.user();
				work.pic = call.str("electPic");
				work.thumb = call.str("electThumb");
				work.desc = call.str("electDesc");
				works.add(work);
			}
			server.shared.notify(call.user(), MODULE_ID);
			return ok("");
		});
		server.route("/elect/takePrize", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			for (JsonElement contest : server.data("contests.json").getAsJsonArray()) {
				for (Map.Entry<Work, JsonObject> won : awards(contest.getAsJsonObject()).entrySet()) {
					if (won.getKey().user == call.user() && won.getValue().get("awardId").getAsString().equals(call.str("awardId"))) {
						if (call.str("userName").isEmpty() || call.str("userPhone").isEmpty() || call.str("userAddr").isEmpty()) {
							return reply(40010, "请填写完整的收货信息", "");
						}
						return claimed.add(won.getKey().pkid) ? ok("") : reply(40091, "奖品已领取", "");
					}
				}
			}
			return reply(40092, "没有可领取的奖品", "");
		});
		server.route("/web/dali/elect/take.html", call -> {
			JsonObject current = null;
			for (JsonElement contest : server.data("contests.json").getAsJsonArray()) {
				if (current == null && !contest.getAsJsonObject().get("electStatus").getAsString().equals("4")) {
					current = contest.getAsJsonObject();
				}
			}
			if (current == null) {
				return page("最美大理", "<p>暂无评选</p>");
			}
			return page(current.get("electTitle").getAsString(), "<p>投稿截止：" + current.get("pollEndTime").getAsString()
					+ "</p><button onclick=\"QuameNia.goToJoinProductionPage('" + current.get("pkid").getAsString() + "','"
					+ current.get("pollEndTime").getAsString() + "')\">我要参选</button>");
		});
		server.route("/web/common/vote/vote.html", call -> {
			JsonObject contest = contest(server, call.str("pollId"));
			if (contest == null) {
				return page("最美大理", "<p>没有这个评选</p>");
			}
			Map<Work, JsonObject> awards = awards(contest);
			StringBuilder body = new StringBuilder();
			for (Work work : works(contest.get("pkid").getAsString(), null)) {
				JsonObject award = awards.get(work);
				body.append("<p><img src=\"").append(work.thumb).append("\" height=\"200\"><br>").append(work.desc)
						.append(award == null ? "" : " · " + award.get("awardLevel").getAsString() + "等奖").append("</p>");
			}
			return page(contest.get("electTitle").getAsString(), body.length() == 0 ? "<p>暂无作品</p>" : body.toString());
		});
	}

	/** A contest as the lists show it, with whether the user's works won in it. */
	private JsonObject item(JsonObject contest, Accounts.User user) {
		JsonObject item = new JsonObject();
		for (String key : new String[] {"pkid", "electTitle", "electBanner", "electStatus", "pollEndTime"}) {
			item.add(key, contest.get(key));
		}
		boolean won = false;
		for (Work work : awards(contest).keySet()) {
			won |= work.user == user;
		}
		item.addProperty("isWinAward", won ? "1" : "0");
		return item;
	}

	/** The works of an ended contest that won, with their award, in the order the works were entered. */
	private Map<Work, JsonObject> awards(JsonObject contest) {
		Map<Work, JsonObject> won = new HashMap<>();
		if (!contest.get("electStatus").getAsString().equals("4") || !contest.has("awards")) {
			return won;
		}
		List<Work> entered = works(contest.get("pkid").getAsString(), null);
		int next = 0;
		for (JsonElement award : contest.getAsJsonArray("awards")) {
			for (int i = 0; i < award.getAsJsonObject().get("awardNum").getAsInt() && next < entered.size(); i++) {
				won.put(entered.get(next++), award.getAsJsonObject());
			}
		}
		return won;
	}

	/** The works entered in a contest, by one user or (user null) by all, in the order they came. */
	private List<Work> works(String contest, Accounts.User user) {
		List<Work> list = new ArrayList<>();
		synchronized (works) {
			for (Work work : works) {
				if (work.contest.equals(contest) && (user == null || work.user == user)) {
					list.add(work);
				}
			}
		}
		return list;
	}

	private static JsonObject contest(BackendServer server, String pkid) throws Exception {
		for (JsonElement contest : server.data("contests.json").getAsJsonArray()) {
			if (contest.getAsJsonObject().get("pkid").getAsString().equals(pkid)) {
				return contest.getAsJsonObject();
			}
		}
		return null;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}
}
