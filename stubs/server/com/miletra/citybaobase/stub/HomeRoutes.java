// Stand-in backend, paths of the home screen, settings, feedback and about: the weather and the
// adverts (stubs/data/home-weather.json, home-adverts.json), the cars a user binds for the violations page,
// the app's release and its version history (home-app.json), the titles of the 走进大理 pages
// (home-intodali.json) and the feedback users send.
package com.miletra.citybaobase.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.reply;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class HomeRoutes {

	private final Map<Accounts.User, JsonArray> cars = new ConcurrentHashMap<>();
	final List<JsonObject> advice = new ArrayList<>();

	void register(BackendServer server) {
		server.route("/web/query/weather", call -> {
			JsonElement weather = server.data("home-weather.json").getAsJsonObject().get(call.str("cityName"));
			return weather == null ? reply(40020, "暂无该城市的天气", "") : ok(aes(weather));
		});
		server.route("/web/advert/getAdvertList", call -> ok(aes(server.data("home-adverts.json"))));
		// The violations page binds a car with carNo, engineNo and classNo; without a carNo the call asks
		// for the cars bound: 40086 when there is none.
		server.route("/web/query/wzCars", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			JsonArray bound = cars.computeIfAbsent(call.user(), u -> new JsonArray());
			if (!call.str("carNo").isEmpty()) {
				JsonObject car = new JsonObject();
				for (String key : new String[]{"carNo", "engineNo", "classNo"}) {
					car.addProperty(key, call.str(key));
				}
				bound.add(car);
			} else if (bound.size() == 0) {
				return reply(40086, "未绑定车辆", "");
			}
			return ok(bound.toString());
		});
		server.route("/web/app/info", call -> ok(aes(server.data("home-app.json").getAsJsonObject().get("info"))));
		server.route("/web/app/versions", call -> ok(server.data("home-app.json").getAsJsonObject().get("versions").toString()));
		server.route("/intoDali/getTitle", call -> {
			String url = URLDecoder.decode(call.str("url"), "UTF-8");
			for (JsonElement page : server.data("home-intodali.json").getAsJsonArray()) {
				if (page.getAsJsonObject().get("url").getAsString().equals(url)) {
					return ok(page.toString());
				}
			}
			return reply(40004, "没有该页面", "");
		});
		// Feedback: its text or at least one photo, the photos being files uploaded to the storage.
		server.route("/core/advice/add", call -> {
			if (call.user() == null) {
				return tokenInvalid();
			}
			boolean photo = false;
			for (String key : new String[]{"image1", "image2", "image3"}) {
				String image = call.str(key);
				if (!image.isEmpty() && !(image.startsWith(BackendServer.OSS_URL)
						&& server.stored.containsKey(image.substring(BackendServer.OSS_URL.length())))) {
					return reply(40030, "图片不存在", "");
				}
				photo |= !image.isEmpty();
			}
			if (!photo && call.str("adviceContent").trim().isEmpty()) {
				return reply(40031, "反馈内容不能为空", "");
			}
			JsonObject entry = call.json.deepCopy();
			entry.remove("userToken");
			entry.addProperty("userPhone", call.user().get("userPhone"));
			synchronized (advice) {
				advice.add(entry);
			}
			return ok(aes(entry));
		});
	}
}
