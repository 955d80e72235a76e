// Stand-in backend, paths of the circle: the feed of posts (users' posts kept in memory, a seed of
// other users' posts from stubs/data/circle-posts.json), likes, publishing and deleting one's own posts, the
// comments and replies under any subject (/web/comment/*, keyed by subjectType and subjectId: 2 for posts, 1 for
// news, whose earlier comments come from stubs/data/news-comments.json), and what each
// user received: a comment on their post or a reply to their comment raises their circle notice.
package com.miletra.citybaobase.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static com.miletra.citybaobase.stub.BackendServer.aes;
import static com.miletra.citybaobase.stub.BackendServer.ok;
import static com.miletra.citybaobase.stub.BackendServer.page;
import static com.miletra.citybaobase.stub.BackendServer.reply;
import static com.miletra.citybaobase.stub.BackendServer.tokenInvalid;

class CircleRoutes {

	static final String MODULE_ID = "4242FEBFDEBFC3C97079B0F8A00AA216";
	static final int PAGE_SIZE = 10;

	/** A post: its fields as the feed gives them, its author (null for the seed), who likes it. */
	private static class Post {
		JsonObject fields;
		Accounts.User owner;
		int seedLikes;
		long seq;
		final Set<Accounts.User> likers = new HashSet<>();
	}

	/** A comment under a subject, with its replies in the order they came and each reply's author. */
	private static class Comment {
		JsonObject fields;
		String subjectType;
		String subjectId;
		Accounts.User author;
		final List<JsonObject> replies = new ArrayList<>();
		final List<Accounts.User> replyAuthors = new ArrayList<>();
	}

	private final List<Post> posts = new ArrayList<>();
	private final Map<String, List<Comment>> comments = new HashMap<>();
	private final Map<String, Comment> commentsById = new HashMap<>();
	private final Map<Accounts.User, List<JsonObject>> received = new HashMap<>();
	private boolean seeded;
	private long seq;

	void register(BackendServer server) {
		server.route("/web/appinter/getInteractList", call -> feed(server, call, false));
		server.route("/web/appinter/getMyinteractList", call -> feed(server, call, true));
		server.route("/web/appinter/interactSupport", call -> like(server, call));
		server.route("/web/appinter/addMyInteract", call -> publish(server, call));
		server.route("/web/appinter/deleteMyInteract", call -> delete(server, call));
		server.route("/web/appinter/getInteractDetail", call -> detail(server, call));
		server.route("/web/appinter/getMyRecivedList", call -> {
			synchronized (this) {
				if (call.user() == null) {
					return tokenInvalid();
				}
				List<JsonObject> mine = received.computeIfAbsent(call.user(), u -> new ArrayList<>());
				return ok(aes(page(mine, call.integer("pageIndex", 1), PAGE_SIZE)));
			}
		});
		server.route("/web/comment/getCommentListWithReply", call -> commentList(server, call));
		server.route("/web/comment/getCommentNum", call -> {
			synchronized (this) {
				seed(server);
				JsonObject data = new JsonObject();
				data.addProperty("commNum", String.valueOf(comments(call.str("subjectType"), call.str("subjectId")).size()));
				return ok(aes(data));
			}
		});
		server.route("/web/comment/addComment", call -> addComment(server, call));
		server.route("/web/comment/getCommentDetailWithReply", call -> {
			synchronized (this) {
				seed(server);
				Comment comment = commentsById.get(call.str("commId"));
				if (comment == null) {
					return reply(1, "评论不存在", "");
				}
				JsonObject data = new JsonObject();
				for (String key : new String[]{"commContent", "commUserNick", "commUserHeadPic", "commTime"}) {
					data.add(key, comment.fields.get(key));
				}
				JsonArray replies = new JsonArray();
				page(comment.replies, call.integer("pageIndex", 1), PAGE_SIZE).forEach(replies::add);
				data.add("replyData", replies);
				return ok(aes(data));
			}
		});
		server.route("/web/comment/addReply", call -> addReply(server, call));
	}

	private synchronized String feed(BackendServer server, BackendServer.Call call, boolean mine) throws Exception {
		seed(server);
		Accounts.User user = call.user();
		if (mine && user == null) {
			return tokenInvalid();
		}
		List<Post> sorted = new ArrayList<>();
		for (Post post : posts) {
			if (!mine || post.owner == user) {
				sorted.add(post);
			}
		}
		sorted.sort((a, b) -> {
			boolean pinA = "置顶".equals(a.fields.get("levelname").getAsString());
			boolean pinB = "置顶".equals(b.fields.get("levelname").getAsString());
			if (pinA != pinB) {
				return pinA ? -1 : 1;
			}
			int byTime = b.fields.get("create_real_time").getAsString().compareTo(a.fields.get("create_real_time").getAsString());
			return byTime != 0 ? byTime : Long.compare(b.seq, a.seq);
		});
		JsonArray list = new JsonArray();
		for (Post post : page(sorted, call.integer("pageIndex", 1), PAGE_SIZE)) {
			list.add(view(post, user));
		}
		return ok(aes(list));
	}

	/** The post as the feed gives it to this user: with the like count, whether they like it, the comment count. */
	private JsonObject view(Post post, Accounts.User user) {
		JsonObject item = post.fields.deepCopy();
		item.addProperty("support_num", String.valueOf(post.seedLikes + post.likers.size()));
		item.addProperty("support_flag", user != null && post.likers.contains(user) ? "1" : "0");
		item.addProperty("comment_num", String.valueOf(comments("2", post.fields.get("pkid").getAsString()).size()));
		return item;
	}

	private synchronized String like(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		Accounts.User user = call.user();
		if (user == null) {
			return tokenInvalid();
		}
		Post post = post(call.str("interactId"));
		if (post == null) {
			return reply(1, "圈子不存在", "");
		}
		if (!post.likers.remove(user)) {
			post.likers.add(user);
		}
		return ok("");
	}

	private synchronized String publish(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		Accounts.User user = call.user();
		if (user == null) {
			return tokenInvalid();
		}
		JsonArray pictures = new JsonArray();
		JsonElement picList = call.json.get("pic_list");
		if (picList != null && picList.isJsonArray()) {
			pictures = picList.getAsJsonArray();
		}
		if (call.str("content").trim().isEmpty() && pictures.size() == 0) {
			return reply(1, "请填写互动内容", "");
		}
		JsonObject fields = new JsonObject();
		fields.addProperty("pkid", UUID.randomUUID().toString().replace("-", ""));
		fields.addProperty("create_id", user.get("pkid"));
		fields.addProperty("createname", user.get("nickName"));
		fields.addProperty("head_pic", user.get("headImg"));
		fields.addProperty("content", call.str("content"));
		fields.addProperty("levelname", "普通");
		fields.addProperty("interact_location", call.str("interact_location"));
		fields.add("pic_path", pictures);
		fields.addProperty("create_real_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		fields.addProperty("region_code", call.str("region_code"));
		fields.addProperty("app_id", call.str("appId"));
		add(fields, user, 0);
		return ok(aes("{}"));
	}

	private synchronized String delete(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		Accounts.User user = call.user();
		if (user == null) {
			return tokenInvalid();
		}
		Post post = post(call.str("interactId"));
		if (post == null || post.owner != user) {
			return reply(1, "只能删除自己发布的圈子", "");
		}
		posts.remove(post);
		return ok("");
	}

	private synchronized String detail(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		Post post = post(call.str("interactId"));
		if (post == null) {
			return reply(1, "圈子不存在", "");
		}
		JsonObject item = view(post, call.user());
		JsonObject data = new JsonObject();
		for (String key : new String[]{"pkid", "content", "interact_location", "support_num", "support_flag", "comment_num",
				"app_id", "create_id", "region_code", "remark", "result"}) {
			data.add(key, item.get(key));
		}
		data.add("create_name", item.get("createname"));
		data.add("create_head_pic", item.get("head_pic"));
		data.add("create_time", item.get("create_real_time"));
		data.add("interact_level", item.get("levelname"));
		JsonArray pictures = new JsonArray();
		for (JsonElement url : item.getAsJsonArray("pic_path")) {
			JsonObject picture = new JsonObject();
			picture.addProperty("pic_path", url.getAsString());
			pictures.add(picture);
		}
		data.add("picList", pictures);
		return ok(aes(data));
	}

	private synchronized String commentList(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		JsonArray list = new JsonArray();
		for (Comment comment : page(comments(call.str("subjectType"), call.str("subjectId")), call.integer("pageIndex", 1), PAGE_SIZE)) {
			JsonObject item = comment.fields.deepCopy();
			JsonArray replies = new JsonArray();
			comment.replies.forEach(replies::add);
			item.addProperty("replyCount", String.valueOf(comment.replies.size()));
			item.add("replyData", replies);
			list.add(item);
		}
		return ok(aes(list));
	}

	private synchronized String addComment(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		Accounts.User user = call.user();
		if (user == null) {
			return tokenInvalid();
		}
		Post post = post(call.str("subjectId"));
		if (call.str("subjectType").equals("2") && post == null) {
			return reply(1, "圈子不存在", "");
		}
		if (call.str("commContent").trim().isEmpty()) {
			return reply(1, "评论内容不能为空", "");
		}
		Comment comment = comment(UUID.randomUUID().toString().replace("-", ""), call.str("subjectType"), call.str("subjectId"),
				user, user.get("pkid"), user.get("nickName"), user.get("headImg"), call.str("commContent"), now());
		comment.fields.addProperty("commTypeAndUrl", call.str("resUrlAndType"));
		if (call.str("subjectType").equals("2") && post.owner != null && post.owner != user) {
			String content = post.fields.get("content").getAsString();
			receive(server, post.owner, comment, user, "1", comment.fields, content, post.fields.get("pkid").getAsString());
		}
		JsonObject data = new JsonObject();
		data.add("commId", comment.fields.get("commId"));
		return ok(aes(data));
	}

	private synchronized String addReply(BackendServer server, BackendServer.Call call) throws Exception {
		seed(server);
		Accounts.User user = call.user();
		if (user == null) {
			return tokenInvalid();
		}
		Comment comment = commentsById.get(call.str("commId"));
		if (comment == null) {
			return reply(1, "评论不存在", "");
		}
		if (call.str("replyContent").trim().isEmpty()) {
			return reply(1, "回复内容不能为空", "");
		}
		String beReplyUserId = call.str("beReplyUserId").isEmpty() ? "0" : call.str("beReplyUserId");
		// The one answered: the author of the reply pId (or of any reply by that user), else the comment's author.
		Accounts.User target = comment.author;
		String answered = comment.fields.get("commContent").getAsString();
		String beReplyUserNick = "";
		for (int i = 0; i < comment.replies.size() && !beReplyUserId.equals("0"); i++) {
			JsonObject each = comment.replies.get(i);
			if (each.get("replyUserId").getAsString().equals(beReplyUserId)) {
				beReplyUserNick = each.get("replyUserNick").getAsString();
				target = comment.replyAuthors.get(i);
				answered = each.get("replyContent").getAsString();
				if (each.get("replyId").getAsString().equals(call.str("pId"))) {
					break;
				}
			}
		}
		if (!beReplyUserId.equals("0") && beReplyUserNick.isEmpty()
				&& comment.fields.get("commUserId").getAsString().equals(beReplyUserId)) {
			beReplyUserNick = comment.fields.get("commUserNick").getAsString();
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("replyId", UUID.randomUUID().toString().replace("-", ""));
		reply.addProperty("replyUserId", user.get("pkid"));
		reply.addProperty("replyUserNick", user.get("nickName"));
		reply.addProperty("beReplyUserId", beReplyUserId);
		reply.addProperty("beReplyUserNick", beReplyUserNick);
		reply.addProperty("pId", call.str("pId").isEmpty() ? "0" : call.str("pId"));
		reply.addProperty("replyContent", call.str("replyContent"));
		reply.addProperty("replyTime", now());
		comment.replies.add(reply);
		comment.replyAuthors.add(user);
		if (comment.subjectType.equals("2") && target != null && target != user) {
			JsonObject what = new JsonObject();
			what.add("commContent", reply.get("replyContent"));
			what.add("commTime", reply.get("replyTime"));
			receive(server, target, comment, user, "2", what, answered, reply.get("replyId").getAsString());
		}
		JsonObject data = new JsonObject();
		data.add("replyId", reply.get("replyId"));
		return ok(aes(data));
	}

	/** Something for the user in "received": srcType 1 a comment on their post, else a reply to their words. */
	private void receive(BackendServer server, Accounts.User to, Comment comment, Accounts.User from, String srcType,
			JsonObject what, String srcContent, String srcId) {
		JsonObject entry = new JsonObject();
		entry.add("commId", comment.fields.get("commId"));
		entry.addProperty("commUserId", from.get("pkid"));
		entry.addProperty("commUserNick", from.get("nickName"));
		entry.addProperty("commUserHeadPic", from.get("headImg"));
		entry.add("commContent", what.get("commContent"));
		entry.addProperty("srcContent", srcContent);
		entry.addProperty("srcType", srcType);
		entry.addProperty("srcId", srcId);
		entry.add("replyTime", what.get("commTime"));
		entry.addProperty("noticeStatus", "0");
		entry.addProperty("subjectId", comment.subjectId);
		received.computeIfAbsent(to, u -> new ArrayList<>()).add(0, entry);
		server.shared.notify(to, MODULE_ID);
	}

	private Post post(String pkid) {
		for (Post post : posts) {
			if (post.fields.get("pkid").getAsString().equals(pkid)) {
				return post;
			}
		}
		return null;
	}

	private List<Comment> comments(String subjectType, String subjectId) {
		return comments.computeIfAbsent(subjectType + ":" + subjectId, k -> new ArrayList<>());
	}

	private Comment comment(String commId, String subjectType, String subjectId, Accounts.User author, String userId, String nick,
			String headPic, String content, String time) {
		Comment comment = new Comment();
		comment.subjectType = subjectType;
		comment.subjectId = subjectId;
		comment.author = author;
		comment.fields = new JsonObject();
		comment.fields.addProperty("commId", commId);
		comment.fields.addProperty("commUserId", userId);
		comment.fields.addProperty("commUserNick", nick);
		comment.fields.addProperty("commUserHeadPic", headPic);
		comment.fields.addProperty("commUserLevel", "");
		comment.fields.addProperty("commContent", content);
		comment.fields.addProperty("commTypeAndUrl", "");
		comment.fields.addProperty("commLevel", "");
		comment.fields.addProperty("supportNum", "0");
		comment.fields.addProperty("commTime", time);
		comments(subjectType, subjectId).add(0, comment);
		commentsById.put(commId, comment);
		return comment;
	}

	private void add(JsonObject fields, Accounts.User owner, int seedLikes) {
		String time = fields.get("create_real_time").getAsString();
		fields.addProperty("create_time", time.substring(0, 16));
		fields.addProperty("interact_level", fields.get("levelname").getAsString());
		for (String key : new String[]{"app_id", "region_code", "modify_id", "modify_time", "remark", "result"}) {
			if (!fields.has(key)) {
				fields.addProperty(key, "");
			}
		}
		Post post = new Post();
		post.fields = fields;
		post.owner = owner;
		post.seedLikes = seedLikes;
		post.seq = ++seq;
		posts.add(post);
	}

	/** Reads the seed posts, with their comments and replies, once. */
	private void seed(BackendServer server) throws Exception {
		if (seeded) {
			return;
		}
		seeded = true;
		for (JsonElement element : server.data("circle-posts.json").getAsJsonArray()) {
			JsonObject fields = element.getAsJsonObject().deepCopy();
			JsonArray seedComments = fields.has("comments") ? fields.remove("comments").getAsJsonArray() : new JsonArray();
			int likes = fields.has("support_num") ? fields.remove("support_num").getAsInt() : 0;
			add(fields, null, likes);
			for (int i = seedComments.size() - 1; i >= 0; i--) {
				JsonObject c = seedComments.get(i).getAsJsonObject();
				Comment comment = comment(c.get("commId").getAsString(), "2", fields.get("pkid").getAsString(), null,
						c.get("commUserId").getAsString(), c.get("commUserNick").getAsString(), "", c.get("commContent").getAsString(),
						c.get("commTime").getAsString());
				for (JsonElement r : c.getAsJsonArray("replies")) {
					JsonObject reply = r.getAsJsonObject().deepCopy();
					reply.addProperty("replyId", UUID.randomUUID().toString().replace("-", ""));
					reply.addProperty("beReplyUserId", "0");
					reply.addProperty("beReplyUserNick", "");
					reply.addProperty("pId", "0");
					comment.replies.add(reply);
					comment.replyAuthors.add(null);
				}
			}
		}
		JsonArray newsComments = server.data("news-comments.json").getAsJsonArray();
		for (int i = newsComments.size() - 1; i >= 0; i--) {
			JsonObject fields = newsComments.get(i).getAsJsonObject().deepCopy();
			Comment comment = comment(fields.get("commId").getAsString(), "1", fields.remove("subjectId").getAsString(), null,
					"", "", "", "", "");
			fields.remove("replyData").getAsJsonArray().forEach(reply -> {
				comment.replies.add(reply.getAsJsonObject());
				comment.replyAuthors.add(null);
			});
			comment.fields = fields;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
