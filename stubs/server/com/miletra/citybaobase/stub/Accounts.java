// Stand-in backend, account paths (/core/user/*, /core/userRemind/*, /sdk/sms/getCode): users register with
// their phone and the MD5 of their password, log in with the signature the app computes, get a token, and
// every per-user call is checked against the tokens issued.
package com.miletra.citybaobase.stub;

import com.google.gson.JsonObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.reply;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class Accounts {

	static final String[] PROFILE_KEYS = {"pkid", "userPhone", "userAccount", "nickName", "realName", "userSex",
			"userType", "userAddr", "idCard", "userRegion", "equipId", "userOpenId", "thirdUnionId", "userQr", "headImg",
			"userSign", "userMail", "appId", "userStatus", "remark", "createTime", "modifyTime"};

	static class User {
		final JsonObject profile = new JsonObject();
		String pwd = "";
		JsonObject remind;

		String get(String key) {
			return profile.get(key).getAsString();
		}
	}

	private final List<User> users = new ArrayList<>();
	private final Map<String, User> tokens = new ConcurrentHashMap<>();
	/** The last code sent to each phone: what its owner reads in the SMS. */
	final Map<String, String> sms = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	void register(BackendServer server) {
		server.route("/core/user/regist", call -> {
			synchronized (this) {
				if (byPhone(call.str("userPhone")) != null) {
					return reply(40042, "手机号码已存在", "");
				}
				User user = create(call.str("appId"));
				user.profile.addProperty("userPhone", call.str("userPhone"));
				user.profile.addProperty("userAccount", call.str("userPhone"));
				user.profile.addProperty("nickName", defaultName(call.str("userPhone")));
				user.pwd = call.str("userPwd");
				return ok(aes("{}"));
			}
		});
		server.route("/core/user/checkPhoneExist", call ->
				byPhone(call.str("userPhone")) != null ? reply(40042, "手机号码已存在", "") : ok(""));
		server.route("/sdk/sms/getCode", call -> {
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(call.str("userPhone"), code);
			return ok(aes(code));
		});
		server.route("/core/user/auth", call -> {
			User user = byPhone(call.str("userAccount"));
			if (user == null) {
				return reply(40076, "用户不存在", "");
			}
			if (!signature(call.str("userAccount"), user.pwd, call.str("timestamp"), call.str("nonce"), call.str("appId"))
					.equals(call.str("signature"))) {
				return reply(40080, "密码错误", "");
			}
			return ok(aes(userInfo(user)));
		});
		server.route("/core/user/shareLogin", call -> {
			User user = byPhone(call.str("otherUserAccount"));
			if (user == null) {
				return reply(40076, "用户不存在", "");
			}
			if (!signature(call.str("otherUserAccount"), user.pwd, call.str("timestamp"), call.str("nonce"),
					call.str("otherAppId")).equals(call.str("signature"))) {
				return reply(40075, "密码错误", "");
			}
			return ok(aes(userInfo(user)));
		});
		server.route("/core/user/thirdLogin", call -> {
			synchronized (this) {
				User user = null;
				for (User each : users) {
					if (each.get("thirdUnionId").equals(call.str("thirdUnionId")) && !call.str("thirdUnionId").isEmpty()) {
						user = each;
					}
				}
				if (user == null) {
					user = create(call.str("appId"));
					user.profile.addProperty("thirdUnionId", call.str("thirdUnionId"));
					user.profile.addProperty("userType", call.str("userType"));
					user.profile.addProperty("nickName", call.str("nickName").isEmpty()
							? defaultName(call.str("thirdUnionId")) : call.str("nickName"));
					user.profile.addProperty("headImg", call.str("headImg"));
					// thirdLogin's caller sends 1 for 男; the profile keeps "0" for 男 as the profile screens read it.
					user.profile.addProperty("userSex", call.integer("userSex", 0) == 1 ? "0" : "1");
				}
				return ok(aes(userInfo(user)));
			}
		});
		server.route("/core/user/resetPwd", call -> {
			User user = byPhone(call.str("userPhone"));
			if (user == null) {
				return reply(40076, "用户不存在", "");
			}
			user.pwd = call.str("newPwd");
			return ok(aes("{}"));
		});
		server.route("/core/user/checkUserPwd", call -> checkPwd(call, "userPwd"));
		server.route("/core/user/checkPwd", call -> checkPwd(call, "userPwd"));
		server.route("/core/user/modifyPwd", call -> {
			String checked = checkPwd(call, "oldPwd");
			if (call.user() != null && checked.equals(ok(""))) {
				call.user().pwd = call.str("newPwd");
				return ok(aes("{}"));
			}
			return checked;
		});
		server.route("/core/user/replacePhone", call -> {
			User user = call.user();
			if (user == null) {
				return tokenInvalid();
			}
			if (!user.pwd.equals(call.str("userPwd"))) {
				return reply(40075, "密码错误", "");
			}
			return setPhone(user, call.str("userPhone"), user.pwd);
		});
		server.route("/core/user/bindPhone", call -> {
			User user = call.user();
			if (user == null) {
				return tokenInvalid();
			}
			return setPhone(user, call.str("userPhone"), call.str("userPwd"));
		});
		server.route("/core/user/modifyUser", call -> {
			User user = call.user();
			if (user == null) {
				return tokenInvalid();
			}
			JsonObject changed = new JsonObject();
			for (String key : new String[]{"nickName", "userSex", "userSign", "userRegion", "userAddr", "headImg"}) {
				if (call.json.has(key)) {
					user.profile.addProperty(key, call.str(key));
				}
				changed.addProperty(key, user.get(key));
			}
			return ok(aes(changed));
		});
		server.route("/core/userRemind/getUserRemind", call -> {
			User user = call.user();
			if (user == null) {
				return tokenInvalid();
			}
			return ok(user.remind == null ? "{}" : aes(user.remind));
		});
		server.route("/core/userRemind/setUserRemind", call -> {
			User user = call.user();
			if (user == null) {
				return tokenInvalid();
			}
			JsonObject remind = new JsonObject();
			for (String key : new String[]{"messRemind", "voiceRemind", "shakeRemind", "messDetail"}) {
				remind.addProperty(key, call.integer(key, 1));
			}
			user.remind = remind;
			return ok(aes("{}"));
		});
	}

	User byToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	synchronized User byPhone(String phone) {
		for (User user : users) {
			if (!phone.isEmpty() && user.get("userPhone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	private User create(String appId) {
		User user = new User();
		for (String key : PROFILE_KEYS) {
			user.profile.addProperty(key, "");
		}
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		user.profile.addProperty("pkid", UUID.randomUUID().toString().replace("-", ""));
		user.profile.addProperty("userSex", "0");
		user.profile.addProperty("userType", "1");
		user.profile.addProperty("userStatus", "1");
		user.profile.addProperty("appId", appId);
		user.profile.addProperty("createTime", now);
		user.profile.addProperty("modifyTime", now);
		users.add(user);
		return user;
	}

	/** The name a new account starts with: 大理用户 and the last four characters of its phone or id. */
	private static String defaultName(String id) {
		return "大理用户" + id.substring(Math.max(0, id.length() - 4));
	}

	private JsonObject userInfo(User user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		JsonObject info = new JsonObject();
		JsonObject profile = user.profile.deepCopy();
		profile.addProperty("userPwd", user.pwd);
		info.add("user", profile);
		info.addProperty("userToken", token);
		return info;
	}

	private static String checkPwd(BackendServer.Call call, String key) {
		User user = call.user();
		if (user == null) {
			return tokenInvalid();
		}
		return user.pwd.equals(call.str(key)) ? ok("") : reply(40075, "密码错误", "");
	}

	private synchronized String setPhone(User user, String phone, String pwd) {
		User holder = byPhone(phone);
		if (holder != null && holder != user) {
			return reply(40042, "手机号码已存在", "");
		}
		user.pwd = pwd;
		user.profile.addProperty("userPhone", phone);
		user.profile.addProperty("userAccount", phone);
		return ok(aes("{}"));
	}

	/** What the app signs a login with: SHA-1 of the sorted account, MD5 password, timestamp, nonce and app id. */
	static String signature(String... parts) {
		List<String> sorted = new ArrayList<>();
		Collections.addAll(sorted, parts);
		Collections.sort(sorted);
		return DigestUtils.shaHex(String.join("", sorted));
	}
}
