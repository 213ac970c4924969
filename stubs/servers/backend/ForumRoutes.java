/*
 * Part of the backend replacement: the forum's menus, topics and ads, the topics and replies the app
 * posts, and the photo wall.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ForumRoutes {

	private final Backend b;

	ForumRoutes(Backend backend) {
		b = backend;
		b.route("fetchTopicMenus", r -> "andr.topic.menus".equals(r.get("key")) ? b.array("menus")
				: Backend.reply("NotFound", "没有这个设置"));
		b.route("fetchTopicList", r -> recommend(b, r.getInt("pageId")));
		b.route("fetchPage", this::fetchPage);
		b.route("loadTopicDetail", r -> {
			for (JsonObject t : Backend.list(b.array("topics")))
				if (t.get("TopicId").getAsInt() == r.getInt("topicId"))
					return Backend.ok(t);
			return Backend.reply("NotFound", "帖子不存在");
		});
		b.route("fetchCatalogs", r -> b.array("categories"));
		b.route("postTopic", this::postTopic);
		b.route("postReview", this::postReview);
		b.route("getGirls", this::getGirls);
		b.route("requestGirlAds", r -> Backend.page(Backend.list(b.array("girlAds")), 1, 10, ""));
		b.route("likePhoto", this::likePhoto);
	}

	/** The entries recommended under a type, all on one page. */
	static JsonObject recommend(Backend b, int typeId) {
		JsonElement items = b.data.getAsJsonObject("recommend").get(String.valueOf(typeId));
		List<JsonObject> rows = items == null ? new ArrayList<JsonObject>() : Backend.list(items.getAsJsonArray());
		return Backend.page(rows, 1, Math.max(rows.size(), 1), "");
	}

	/** A category's topics: pinned first, then by the latest reply. */
	private Object fetchPage(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject t : Backend.list(b.array("topics")))
			if (t.get("CatId").getAsInt() == r.getInt("cid"))
				rows.add(t);
		rows.sort(Comparator.comparing((JsonObject t) -> t.get("IsTop").getAsString())
				.thenComparing(t -> t.get("LastReviewTime").getAsString()).reversed());
		List<JsonObject> view = new ArrayList<JsonObject>();
		for (JsonObject t : rows) {
			JsonObject v = new JsonObject();
			for (String key : new String[] { "TopicId", "Title", "ImgUrl", "Content", "LastReviewTime", "IsTop", "IsHot" })
				v.add(key, t.get(key));
			v.addProperty("Reviews", t.getAsJsonArray("Replies").size());
			view.add(v);
		}
		return Backend.page(view, r.getInt("page"), Math.max(r.getInt("pageSize"), 1), "");
	}

	/** The user the request's userId and token name, or null. */
	private JsonObject signedIn(Backend.Request r) {
		for (JsonObject u : Backend.list(b.array("users")))
			if (u.get("UserID").getAsInt() == r.getInt("userId") && u.get("Token").getAsString().equals(r.get("token")))
				return u;
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A new topic of the signed-in user in a category, its first image its picture in the list. */
	private Object postTopic(Backend.Request r) {
		JsonObject me = signedIn(r);
		if (me == null)
			return Backend.reply("NotLoggedIn", "请先登录");
		boolean known = false;
		for (JsonObject c : Backend.list(b.array("categories")))
			known |= c.get("CatId").getAsInt() == r.getInt("catId");
		if (!known)
			return Backend.reply("NotFound", "请选择板块");
		if (r.get("title").trim().isEmpty())
			return Backend.reply("Empty", "请输入标题");
		JsonArray topics = b.array("topics");
		int id = 0;
		for (JsonObject t : Backend.list(topics))
			id = Math.max(id, t.get("TopicId").getAsInt());
		JsonArray images = new JsonArray();
		for (String url : r.get("images").split(","))
			if (!url.isEmpty())
				images.add(url);
		JsonObject t = new JsonObject();
		t.addProperty("TopicId", id + 1);
		t.addProperty("CatId", r.getInt("catId"));
		t.addProperty("Title", r.get("title"));
		t.addProperty("Content", r.get("content"));
		t.addProperty("ImgUrl", images.size() > 0 ? images.get(0).getAsString() : "");
		t.add("Images", images);
		t.add("UserID", me.get("UserID"));
		t.add("UserName", me.get("UserName"));
		t.addProperty("Created", now());
		t.addProperty("LastReviewTime", now());
		t.addProperty("IsTop", "0");
		t.addProperty("IsHot", "0");
		t.add("Replies", new JsonArray());
		topics.add(t);
		return Backend.ok(t.get("TopicId"));
	}

	/** A reply of the signed-in user to a topic, or to one of its replies (reviewId); the topic moves up. */
	private Object postReview(Backend.Request r) {
		JsonObject me = signedIn(r);
		if (me == null)
			return Backend.reply("NotLoggedIn", "请先登录");
		if (r.get("content").trim().isEmpty())
			return Backend.reply("Empty", "请输入回复内容");
		for (JsonObject t : Backend.list(b.array("topics"))) {
			if (t.get("TopicId").getAsInt() != r.getInt("topicId"))
				continue;
			JsonArray replies = t.getAsJsonArray("Replies");
			int id = t.get("TopicId").getAsInt() * 100;
			for (JsonObject reply : Backend.list(replies))
				id = Math.max(id, reply.get("ReviewId").getAsInt() + 1);
			JsonObject reply = new JsonObject();
			reply.addProperty("ReviewId", id);
			reply.add("UserID", me.get("UserID"));
			reply.add("UserName", me.get("UserName"));
			reply.addProperty("Content", r.get("content"));
			reply.addProperty("Created", now());
			if (r.getInt("reviewId") != 0)
				reply.addProperty("ReplyTo", r.getInt("reviewId"));
			replies.add(reply);
			t.addProperty("LastReviewTime", now());
			return Backend.ok(reply.get("ReviewId"));
		}
		return Backend.reply("NotFound", "帖子不存在");
	}

	/** The wall photos of the women, each with its owner, newest users first. */
	private Object getGirls(Backend.Request r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : Backend.list(b.array("users"))) {
			if (u.get("Gender").getAsInt() != 0)
				continue;
			for (JsonObject p : Backend.list(u.getAsJsonArray("Photos"))) {
				JsonObject v = new JsonObject();
				v.add("UserId", u.get("UserID"));
				v.add("UserName", u.get("UserName"));
				v.add("Avatar", u.get("HeadImgUrl"));
				v.add("AreaInfo", u.get("AreaInfo"));
				v.add("Birthday", u.get("Birthday"));
				v.addProperty("Gender", u.get("Gender").getAsString());
				for (String key : new String[] { "PhotoId", "Url", "BigUrl", "Width", "Height", "ClickRate" })
					v.add(key, p.get(key));
				v.addProperty("IsClick", p.getAsJsonArray("Likers").contains(new JsonPrimitive(r.getInt("userId"))) ? 1 : 0);
				rows.add(v);
			}
		}
		return Backend.page(rows, r.getInt("page"), Math.max(r.getInt("pageSize"), 1), "");
	}

	/** A like counts once a user; taking it back removes it. */
	private Object likePhoto(Backend.Request r) {
		for (JsonObject u : Backend.list(b.array("users"))) {
			for (JsonObject p : Backend.list(u.getAsJsonArray("Photos"))) {
				if (!p.get("PhotoId").getAsString().equals(r.get("photoId")))
					continue;
				JsonArray likers = p.getAsJsonArray("Likers");
				JsonPrimitive me = new JsonPrimitive(r.getInt("userId"));
				boolean like = Boolean.parseBoolean(r.get("like"));
				if (r.getInt("userId") <= 0)
					return Backend.reply("NotLoggedIn", "请先登录");
				if (like == likers.contains(me))
					return Backend.reply("Repeat", like ? "已经赞过了" : "还没有赞过");
				if (like)
					likers.add(me);
				else
					likers.remove(me);
				p.addProperty("ClickRate", p.get("ClickRate").getAsInt() + (like ? 1 : -1));
				return Backend.ok(p.get("ClickRate"));
			}
		}
		return Backend.reply("NotFound", "照片不存在");
	}
}
