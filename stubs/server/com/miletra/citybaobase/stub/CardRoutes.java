// Stand-in backend, paths of the citizen card and votes: the cards of stubs/data/cards.json are bound
// to an account with their service password, unbound, reported lost (one's own or another's, with the holder's ID
// number) and given new service passwords; application progress by ID number (card-progress.json); the votes of
// votes.json, each with its page, the votes cast there and each account's own votes.
package com.miletra.citybaobase.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.reply;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class CardRoutes {

	static final String VOTE_MODULE = "1A630A66986B90646F0BC0104A89FBF7";
	static final int PAGE_SIZE = 10;

	private final Map<String, JsonObject> cards = new LinkedHashMap<>();
	private final Map<Accounts.User, String> bound = new HashMap<>();
	private final Map<Accounts.User, List<JsonObject>> losses = new HashMap<>();
	private final Map<String, JsonObject> votes = new LinkedHashMap<>();
	private final Map<String, Map<Accounts.User, String>> ballots = new HashMap<>();
	private final Map<Accounts.User, List<String>> voted = new HashMap<>();
	private final Map<String, Integer> views = new HashMap<>();

	void register(BackendServer server) {
		try {
			for (JsonElement card : server.data("cards.json").getAsJsonArray()) {
				cards.put(card.getAsJsonObject().get("citizenCardNo").getAsString(), card.getAsJsonObject());
			}
			for (JsonElement vote : server.data("votes.json").getAsJsonArray()) {
				votes.put(vote.getAsJsonObject().get("pkid").getAsString(), vote.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		route(server, "/web/citizenCard/isBindCitizenCard", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonObject card = cards.get(bound.get(call.user()));
			return card == null ? reply(40102, "您还未绑定市民卡", "") : ok(aes(cardInfo(card)));
		});
		route(server, "/web/citizenCard/bindCitizenCard", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonObject card = cards.get(call.str("citizenCardNo"));
			if (card == null || !DigestUtils.md5Hex(card.get("password").getAsString()).equals(call.str("citizenPassword"))) {
				return reply(40101, "卡号或服务密码错误", "");
			}
			bound.put(call.user(), call.str("citizenCardNo"));
			return ok(aes(cardInfo(card)));
		});
		route(server, "/web/citizenCard/unBindCitizenCard", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			if (!call.str("citizenCardNo").equals(bound.get(call.user()))) {
				return reply(40102, "您还未绑定此市民卡", "");
			}
			bound.remove(call.user());
			return ok("");
		});
		route(server, "/web/citizenCard/getCitizenCardProgress", call -> {
			for (JsonElement progress : server.data("card-progress.json").getAsJsonArray()) {
				if (progress.getAsJsonObject().get("idCardNo").getAsString().equalsIgnoreCase(call.str("idCardNo"))) {
					return ok(aes(progress));
				}
			}
			return reply(40103, "未查询到您的办卡申请", "");
		});
		route(server, "/web/citizenCard/doLossCitizenCard", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonObject card = cards.get(call.str("citizenCardNo"));
			if (card == null || !card.get("idCardNo").getAsString().equalsIgnoreCase(call.str("idCardNo"))) {
				return reply(40043, "身份证号或卡号错误", "");
			}
			if (card.has("lossTime")) {
				return reply(40104, "该卡已挂失", "");
			}
			JsonObject loss = new JsonObject();
			loss.addProperty("citizenCardNo", call.str("citizenCardNo"));
			loss.addProperty("idCardNo", card.get("idCardNo").getAsString());
			loss.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			card.addProperty("lossTime", loss.get("createTime").getAsString());
			losses.computeIfAbsent(call.user(), u -> new ArrayList<>()).add(0, loss);
			JsonObject data = loss.deepCopy();
			data.addProperty("balance", card.get("balance").getAsString());
			return ok(aes(data));
		});
		route(server, "/web/citizenCard/getLossList", call -> call.user() == null ? tokenInvalid()
				: ok(aes(losses.getOrDefault(call.user(), new ArrayList<>()))));
		route(server, "/web/citizenCard/updateCitizenCardPassword", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonObject card = cards.get(bound.get(call.user()));
			if (card == null) {
				return reply(40102, "您还未绑定市民卡", "");
			}
			if (!card.get("idCardNo").getAsString().equalsIgnoreCase(call.str("idCardNo"))
					|| !card.get("password").getAsString().equals(call.str("oldPassword"))) {
				return reply(40105, "身份证号或原密码错误", "");
			}
			card.addProperty("password", call.str("newPassword"));
			return ok("");
		});
		route(server, "/web/appVote/getVoteList", call -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject vote : votes.values()) {
				list.add(item(vote, call.user()));
			}
			return ok(aes(BackendServer.page(list, call.integer("pageIndex", 1), PAGE_SIZE)));
		});
		route(server, "/web/appVote/getMyVoteList", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			List<JsonObject> list = new ArrayList<>();
			for (String pkid : voted.getOrDefault(call.user(), new ArrayList<>())) {
				list.add(0, item(votes.get(pkid), call.user()));
			}
			return ok(aes(BackendServer.page(list, call.integer("pageIndex", 1), PAGE_SIZE)));
		});
		// What a vote's page sends when the user picks an option.
		route(server, "/web/appVote/doVote", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonObject vote = votes.get(call.str("pkid"));
			if (vote == null || ended(vote)) {
				return reply(40108, "投票已结束", "");
			}
			Map<Accounts.User, String> cast = ballots.computeIfAbsent(call.str("pkid"), p -> new HashMap<>());
			if (cast.containsKey(call.user())) {
				return reply(40109, "您已参与过此投票", "");
			}
			cast.put(call.user(), call.str("option"));
			voted.computeIfAbsent(call.user(), u -> new ArrayList<>()).add(call.str("pkid"));
			server.shared.notify(call.user(), VOTE_MODULE);
			return ok("");
		});
		for (JsonObject vote : votes.values()) {
			String pkid = vote.get("pkid").getAsString();
			route(server, "/web/csb/vote/" + pkid + ".html", call -> {
				views.merge(pkid, 1, Integer::sum);
				return page(vote);
			});
		}
	}

	private void route(BackendServer server, String path, BackendServer.Route route) {
		server.route(path, call -> {
			synchronized (this) {
				return route.answer(call);
			}
		});
	}

	private static JsonObject cardInfo(JsonObject card) {
		JsonObject info = new JsonObject();
		info.addProperty("citizenCardNo", card.get("citizenCardNo").getAsString());
		info.addProperty("balance", card.get("balance").getAsString());
		return info;
	}

	private static boolean ended(JsonObject vote) {
		return vote.get("end_time").getAsString().compareTo(LocalDate.now().toString()) < 0;
	}

	/** A list row: is_voted 0 voted, 1 not yet, 2 voted and ended, 3 ended without this user's vote. */
	private JsonObject item(JsonObject vote, Accounts.User user) {
		String pkid = vote.get("pkid").getAsString();
		Map<Accounts.User, String> cast = ballots.getOrDefault(pkid, new HashMap<>());
		JsonObject item = new JsonObject();
		for (String key : new String[] {"pkid", "title", "url", "start_time", "end_time"}) {
			item.addProperty(key, vote.get(key).getAsString());
		}
		item.addProperty("is_voted", String.valueOf((cast.containsKey(user) ? 0 : 1) + (ended(vote) ? 2 : 0)));
		item.addProperty("view_num", String.valueOf(vote.get("view_num").getAsInt() + views.getOrDefault(pkid, 0)));
		item.addProperty("sum", String.valueOf(vote.get("sum").getAsInt() + cast.size()));
		return item;
	}

	/** The vote's page: its options post to doVote with the userToken the app appends to the URL. */
	private static String page(JsonObject vote) {
		String pkid = vote.get("pkid").getAsString();
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>投票</title></head><body><h3>")
				.append(vote.get("title").getAsString()).append("</h3>");
		for (JsonElement option : vote.getAsJsonArray("options")) {
			html.append("<button onclick=\"cast('").append(option.getAsString()).append("')\">")
					.append(option.getAsString()).append("</button> ");
		}
		return html.append("<p id=\"msg\"></p><button onclick=\"QuameNia.setShareQuestionnaire('").append(pkid)
				.append("')\">分享</button><script>function cast(o){var x=new XMLHttpRequest();")
				.append("x.open('POST','/web/appVote/doVote');x.onload=function(){document.getElementById('msg')")
				.append(".textContent=JSON.parse(x.responseText).errMsg;QuameNia.setUserTittle('');};")
				.append("x.send(JSON.stringify({pkid:'").append(pkid).append("',option:o,")
				.append("userToken:new URLSearchParams(location.search).get('userToken')}));}</script></body></html>")
				.toString();
	}
}
