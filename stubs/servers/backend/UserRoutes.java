/*
 * Part of the backend replacement: users, sign-in and profile, the people lists, friends, gifts,
 * impressions and reports.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

final class UserRoutes {

	static final int PAGE_SIZE = 10;

	private final Backend b;
	private final JsonArray reports = new JsonArray();

	UserRoutes(Backend backend) {
		b = backend;
		new SettingRoutes(b, this); // the settings screens' routes and pages
		b.data.add("reports", reports);
		b.route("login", this::login);
		b.route("registerByOpenId", this::registerByOpenId);
		b.route("loginByOpenId", r -> {
			JsonObject u = byOpenId(r.get("source") + ":" + r.get("openId"));
			return u == null ? Backend.reply("NotFound", "请先注册") : Backend.ok(appUser(u));
		});
		b.route("checkNickname", r -> {
			String refusal = nicknameRefusal(r.get("nickname"), null);
			return refusal == null ? Backend.ok("") : Backend.reply("Refused", refusal);
		});
		b.route("register", r -> {
			String refusal = refusal(r.get("nickname"), r.get("birthday"), null);
			return refusal == null ? Backend.ok(appUser(newUser(r, null))) : Backend.reply("Refused", refusal);
		});
		b.route("getHelloList", this::helloList);
		b.route("uploadAvatar", this::uploadAvatar);
		b.route("uploadVoice", this::uploadVoice);
		b.route("updateHeadImg", r -> {
			JsonObject u = signedIn(r);
			if (u == null)
				return Backend.reply("NotLoggedIn", "请先登录");
			u.addProperty("HeadImgUrl", r.get("headImgUrl"));
			return Backend.ok(appUser(u));
		});
		b.route("loadAfterRegister", r -> {
			JsonObject u = signedIn(r);
			return u == null ? Backend.reply("NotLoggedIn", "请先登录") : Backend.ok(appUser(u));
		});
		b.route("getRoundUsers", this::roundUsers);
		b.route("getNewPersonList", r -> {
			List<JsonObject> rows = others(r, null);
			rows.sort(Comparator.comparing((JsonObject u) -> u.get("Registered").getAsString()).reversed());
			return Backend.page(views(rows), r.getInt("page"), PAGE_SIZE, "");
		});
		b.route("getTopBanner", this::topBanner);
		b.route("requestFirstGift", r -> {
			JsonObject u = signedIn(r);
			if (u == null)
				return Backend.reply("NotLoggedIn", "请先登录");
			return u.get("BankInfo").getAsBoolean() ? Backend.ok("")
					: Backend.reply("NoBankInfo", "您收到了首次礼物，请填写银行卡信息领取");
		});
		b.page("/InfoEntry/pri/PriAppendInfo.aspx", this::bankInfo);
		b.route("searchUser", this::searchUser);
		b.route("addFriend", this::addFriend);
		b.route("sendGift", this::sendGift);
		b.route("getGiftStat", r -> {
			JsonObject u = byId(r.getInt("targetId"));
			if (u == null)
				return Backend.reply("NotFound", "用户不存在");
			return Backend.ok(counts(u.getAsJsonObject("Impressions"), "KeyId", true));
		});
		b.route("loadUserPage", this::userPage);
		b.route("sendImpression", r -> {
			JsonObject u = byId(r.getInt("targetId"));
			if (signedIn(r) == null)
				return Backend.reply("NotLoggedIn", "请先登录");
			if (u == null || r.getInt("type") < 1 || r.getInt("type") > 12)
				return Backend.reply("Error", "印象添加失败");
			JsonObject imp = u.getAsJsonObject("Impressions");
			String key = String.valueOf(r.getInt("type"));
			imp.addProperty(key, imp.has(key) ? imp.get(key).getAsInt() + 1 : 1);
			return Backend.ok("印象添加成功");
		});
		b.route("reportUser", r -> {
			if (byId(r.getInt("targetId")) == null)
				return Backend.reply("NotFound", "用户不存在");
			JsonObject report = new JsonObject();
			report.addProperty("from", r.getInt("userId"));
			report.addProperty("target", r.getInt("targetId"));
			reports.add(report);
			return Backend.ok("举报成功");
		});
	}

	// ------------------------------------------------------------ lookups and views

	List<JsonObject> users() {
		return Backend.list(b.array("users"));
	}

	JsonObject byId(int id) {
		for (JsonObject u : users())
			if (u.get("UserID").getAsInt() == id)
				return u;
		return null;
	}

	/** The user the request's userId and token name, or null. */
	JsonObject signedIn(Backend.Request r) {
		JsonObject u = byId(r.getInt("userId"));
		return u != null && u.get("Token").getAsString().equals(r.get("token")) ? u : null;
	}

	/** The users but the requester, of the gender when one is given. */
	private List<JsonObject> others(Backend.Request r, String gender) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject u : users())
			if (u.get("UserID").getAsInt() != r.getInt("userId")
					&& (gender == null || u.get("Gender").getAsString().equals(gender)))
				rows.add(u);
		return rows;
	}

	static final String[] PUBLIC = { "UserID", "UserName", "Gender", "Birthday", "HeadImgUrl", "VoiceIntro", "Distance",
			"AreaInfo", "Wealth", "Charm", "ShlVip" };

	/** What others may see of a user. */
	static JsonObject view(JsonObject u) {
		JsonObject v = new JsonObject();
		for (String key : PUBLIC)
			v.add(key, u.get(key));
		return v;
	}

	static List<JsonObject> views(List<JsonObject> users) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject u : users)
			l.add(view(u));
		return l;
	}

	/** The signed-in user as the app keeps it. */
	static JsonObject appUser(JsonObject u) {
		JsonObject v = new JsonObject();
		v.add("userId", u.get("UserID"));
		v.add("token", u.get("Token"));
		v.add("nickname", u.get("UserName"));
		v.add("sex", u.get("Gender"));
		v.add("birthday", u.get("Birthday"));
		v.add("headimgurl", u.get("HeadImgUrl"));
		v.add("myVoiceLength", u.get("MyVoiceLength"));
		v.add("accountMoney", u.get("Coins"));
		v.addProperty("vip", u.get("ShlVip").getAsInt() == 1);
		return v;
	}

	static int age(String birthday) {
		try {
			Calendar born = Calendar.getInstance();
			born.setTime(new SimpleDateFormat("yyyy-M-d").parse(birthday));
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR))
				age--;
			return age;
		} catch (Exception e) {
			return -1;
		}
	}

	// ------------------------------------------------------------ sign-in and profile

	/** Why a nickname is refused, or null when it may be kept. */
	private String nicknameRefusal(String nickname, JsonObject self) {
		if (nickname.trim().isEmpty())
			return "昵称不能为空";
		if (nickname.length() > 10)
			return "昵称不能超过10个字";
		for (JsonObject u : users())
			if (u != self && u.get("UserName").getAsString().equals(nickname))
				return "昵称已被使用";
		return null;
	}

	/** Why a profile is refused, or null when it may be kept. */
	private String refusal(String nickname, String birthday, JsonObject self) {
		String refusal = nicknameRefusal(nickname, self);
		if (refusal != null)
			return refusal;
		int age = age(birthday);
		if (age < 0)
			return "请填写生日";
		if (age < 18)
			return "未满18岁不能注册";
		return null;
	}

	private Object login(Backend.Request r) {
		JsonObject u = signedIn(r);
		if (u == null)
			return Backend.reply("NotLoggedIn", "请先注册");
		String refusal = refusal(r.get("nickname"), r.get("birthday"), u);
		if (refusal != null)
			return Backend.reply("Refused", refusal);
		u.addProperty("UserName", r.get("nickname"));
		u.addProperty("Gender", r.getInt("sex"));
		u.addProperty("Birthday", r.get("birthday"));
		return Backend.ok(appUser(u));
	}

	JsonObject byOpenId(String openId) {
		for (JsonObject u : users())
			if (u.has("OpenId") && u.get("OpenId").getAsString().equals(openId))
				return u;
		return null;
	}

	/**
	 * Registers a QQ or Weibo identity, or signs in the user it already has. QQ names its user in
	 * openId, Weibo (SINALogin) in accessId, the uid.
	 */
	private Object registerByOpenId(Backend.Request r) {
		String openId = r.get("source") + ":" + r.get("SINALogin".equals(r.get("source")) ? "accessId" : "openId");
		JsonObject known = byOpenId(openId);
		if (known != null)
			return Backend.ok(appUser(known));
		String refusal = refusal(r.get("nickname"), r.get("birthday"), null);
		if (refusal != null)
			return Backend.reply("Refused", refusal);
		return Backend.ok(appUser(newUser(r, openId)));
	}

	/** Users of the other sex to greet: the newest in Content, VIP users in UserVipList. */
	private Object helloList(Backend.Request r) {
		JsonObject me = signedIn(r);
		if (me == null)
			return Backend.reply("NotLoggedIn", "请先登录");
		List<JsonObject> rows = others(r, String.valueOf(1 - me.get("Gender").getAsInt()));
		rows.sort(Comparator.comparing((JsonObject u) -> u.get("Registered").getAsString()).reversed());
		JsonArray users = new JsonArray();
		JsonArray vips = new JsonArray();
		for (JsonObject u : rows)
			(u.get("ShlVip").getAsInt() == 1 ? vips : users).add(view(u));
		JsonObject o = new JsonObject();
		o.add("Content", users);
		o.add("UserVipList", vips);
		o.addProperty("Extras", "");
		return o;
	}

	/** A new user from the request's nickname, sex, birthday and head image. */
	JsonObject newUser(Backend.Request r, String openId) {
		int id = 0;
		for (JsonObject u : users())
			id = Math.max(id, u.get("UserID").getAsInt());
		JsonObject u = new JsonObject();
		u.addProperty("UserID", id + 1);
		u.addProperty("UserName", r.get("nickname"));
		u.addProperty("Gender", r.getInt("sex"));
		u.addProperty("Birthday", r.get("birthday"));
		u.addProperty("HeadImgUrl", r.get("headImgUrl"));
		u.addProperty("VoiceIntro", "");
		u.addProperty("MyVoiceLength", 0);
		u.addProperty("Distance", 0);
		u.addProperty("AreaInfo", "");
		u.addProperty("Wealth", 0);
		u.addProperty("Charm", 0);
		u.addProperty("ShlVip", 0);
		u.addProperty("Registered", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		u.addProperty("Coins", 0);
		u.addProperty("Token", UUID.randomUUID().toString());
		u.addProperty("BankInfo", false);
		if (openId != null)
			u.addProperty("OpenId", openId);
		u.add("Photos", new JsonArray());
		u.add("Friends", new JsonArray());
		u.add("Impressions", new JsonObject());
		b.array("users").add(u);
		return u;
	}

	private Object uploadAvatar(Backend.Request r) {
		if (r.file == null || r.file.length == 0)
			return Backend.reply("Error", "没有收到图片");
		String path = "/upload/" + (b.uploads.size() + 1) + ".png";
		b.uploads.put(path, r.file);
		JsonObject o = new JsonObject();
		o.addProperty("fileurl", path);
		return o;
	}

	/** Keeps the signed-in user's voice intro, served under /y, and its length in seconds. */
	private Object uploadVoice(Backend.Request r) {
		JsonObject u = signedIn(r);
		if (u == null)
			return Backend.reply("NotLoggedIn", "请先登录");
		if (r.file == null || r.file.length == 0 || r.getInt("length") <= 0)
			return Backend.reply("Error", "没有收到录音");
		String path = "/upload/" + (b.uploads.size() + 1) + ".amr";
		b.uploads.put(path, r.file);
		u.addProperty("VoiceIntro", b.base + "/y" + path);
		u.addProperty("MyVoiceLength", r.getInt("length"));
		return Backend.ok(appUser(u));
	}

	// ------------------------------------------------------------ people

	/**
	 * The people of a gender, nearest first. Extras is the last user sent; given back, the next page
	 * starts after that user, so people are neither repeated nor skipped while the list changes.
	 */
	private Object roundUsers(Backend.Request r) {
		List<JsonObject> rows = others(r, r.get("gender"));
		rows.sort(Comparator.comparingDouble((JsonObject u) -> u.get("Distance").getAsDouble()));
		int start = (Math.max(r.getInt("page"), 1) - 1) * PAGE_SIZE;
		if (!r.get("extras").isEmpty()) {
			for (int i = 0; i < rows.size(); i++)
				if (rows.get(i).get("UserID").getAsString().equals(r.get("extras")))
					start = i + 1;
		}
		List<JsonObject> page = rows.subList(Math.min(start, rows.size()), Math.min(start + PAGE_SIZE, rows.size()));
		JsonObject o = Backend.page(views(page), 1, PAGE_SIZE,
				page.isEmpty() ? r.get("extras") : page.get(page.size() - 1).get("UserID").getAsString());
		o.addProperty("CurrentPage", Math.max(r.getInt("page"), 1));
		o.addProperty("PageTotal", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		o.addProperty("RowTotal", rows.size());
		return o;
	}

	/** The five most charming women or wealthiest men; Birthday carries the age. */
	private Object topBanner(Backend.Request r) {
		final String key = r.getInt("gender") == 0 ? "Charm" : "Wealth";
		List<JsonObject> rows = others(r, String.valueOf(r.getInt("gender")));
		rows.sort(Comparator.comparingDouble((JsonObject u) -> u.get(key).getAsDouble()).reversed());
		List<JsonObject> top = new ArrayList<JsonObject>();
		for (JsonObject u : rows.subList(0, Math.min(5, rows.size()))) {
			JsonObject v = view(u);
			v.addProperty("Birthday", age(u.get("Birthday").getAsString()));
			top.add(v);
		}
		return Backend.page(top, 1, 5, "");
	}

	/** The key the app signs web addresses with: v = lower(md5(u + "-" + s + "-" + key)). */
	static final String SIGN_KEY = "aibajiaoyou-web";

	static boolean signed(Backend.Request r) throws Exception {
		byte[] md5 = java.security.MessageDigest.getInstance("MD5")
				.digest((r.get("u") + "-" + r.get("s") + "-" + SIGN_KEY).getBytes("UTF-8"));
		return String.format("%032x", new java.math.BigInteger(1, md5)).equals(r.get("v"));
	}

	/** The page where a user who received a first gift gives the bank account it is paid to. */
	private Object bankInfo(Backend.Request r) throws Exception {
		JsonObject u = byId(r.getInt("u"));
		if (u == null || !signed(r))
			return ShopRoutes.html("银行账号", "<p>链接无效，请重新打开。</p>");
		if (!r.get("account").trim().isEmpty() && !r.get("name").trim().isEmpty()) {
			u.addProperty("BankInfo", true);
			u.addProperty("BankAccount", r.get("bank") + " " + r.get("account") + " " + r.get("name"));
			return ShopRoutes.html("银行账号", "<p>提交成功，礼金将转入您的银行账户。</p>");
		}
		return ShopRoutes.html("银行账号", "<form method=\"get\">"
				+ "<input type=\"hidden\" name=\"u\" value=\"" + r.get("u") + "\">"
				+ "<input type=\"hidden\" name=\"s\" value=\"" + r.get("s") + "\">"
				+ "<input type=\"hidden\" name=\"v\" value=\"" + r.get("v") + "\">"
				+ "<p>开户银行 <input name=\"bank\"></p><p>银行账号 <input name=\"account\"></p>"
				+ "<p>开户姓名 <input name=\"name\"></p><p><input type=\"submit\" value=\"提交\"></p></form>");
	}

	private Object searchUser(Backend.Request r) {
		String keyword = r.get("keyword").trim();
		JsonObject me = signedIn(r);
		for (JsonObject u : users()) {
			if (!keyword.isEmpty() && (u.get("UserID").getAsString().equals(keyword)
					|| u.get("UserName").getAsString().equals(keyword))) {
				JsonObject v = view(u);
				v.add("HeadImgURL", v.remove("HeadImgUrl"));
				v.addProperty("IsFriend", me != null && me.getAsJsonArray("Friends").contains(u.get("UserID")));
				return Backend.ok(v);
			}
		}
		return Backend.reply("NotFound", "用户不存在");
	}

	private Object addFriend(Backend.Request r) {
		JsonObject me = signedIn(r);
		JsonObject friend = byId(r.getInt("friendId"));
		if (me == null)
			return Backend.reply("NotLoggedIn", "请先登录");
		if (friend == null || friend == me)
			return Backend.reply("Error", "添加好友失败");
		JsonElement id = friend.get("UserID");
		if (me.getAsJsonArray("Friends").contains(id))
			return Backend.reply("Exists", "TA已经是你的好友");
		me.getAsJsonArray("Friends").add(id);
		friend.getAsJsonArray("Friends").add(me.get("UserID"));
		return Backend.ok("添加好友成功");
	}

	/** [{key: id, "Num": n}] of the {id: n} counts; numeric ids as numbers. */
	static JsonArray counts(JsonObject counts, String key, boolean numeric) {
		JsonArray a = new JsonArray();
		for (String id : counts.keySet()) {
			JsonObject o = new JsonObject();
			if (numeric)
				o.addProperty(key, Integer.parseInt(id));
			else
				o.addProperty(key, id);
			o.add("Num", counts.get(id));
			a.add(o);
		}
		return a;
	}

	/**
	 * A user's page: msg is the text of an object with a {code,msg} reply per part, under the
	 * names the app reads: the profile, the gifts received, the impressions, the photos, the fan
	 * group and the user's posts and replies, newest first, each with TotalNum.
	 */
	private Object userPage(Backend.Request r) {
		JsonObject u = byId(r.getInt("targetId"));
		if (u == null)
			return Backend.reply("NotFound", "用户不存在");
		JsonObject info = view(u);
		info.add("HeadImgURL", info.remove("HeadImgUrl"));
		List<JsonObject> dynamics = new ArrayList<JsonObject>();
		for (JsonObject t : Backend.list(b.array("topics"))) {
			if (t.get("UserID").equals(u.get("UserID")))
				dynamics.add(dynamic(t, t.get("Content"), t.get("Created"), 1));
			for (JsonObject reply : Backend.list(t.getAsJsonArray("Replies")))
				if (reply.get("UserID").equals(u.get("UserID")))
					dynamics.add(dynamic(t, reply.get("Content"), reply.get("Created"), 2));
		}
		dynamics.sort(Comparator.comparing((JsonObject d) -> d.get("Created").getAsString()).reversed());
		JsonArray posts = new JsonArray();
		for (JsonObject d : dynamics) {
			d.addProperty("TotalNum", dynamics.size());
			posts.add(d);
		}
		JsonObject page = new JsonObject();
		page.add("MobileUserInfoInterface", Backend.ok(info));
		page.add("ReceiveGiftInterface",
				Backend.ok(counts(u.has("Gifts") ? u.getAsJsonObject("Gifts") : new JsonObject(), "GiftId", false)));
		page.add("GetTagNumListInterface", Backend.ok(counts(u.getAsJsonObject("Impressions"), "KeyId", true)));
		page.add("GetMobilePhotoByUserIDInterface", Backend.ok(u.getAsJsonArray("Photos")));
		page.add("GetFansIntoInterface",
				u.has("FanGroup") ? Backend.ok(u.get("FanGroup")) : Backend.reply("NotFound", "TA木有建群"));
		page.add("GetUserContentListInterface", posts.size() == 0 ? Backend.ok("") : Backend.ok(posts));
		return Backend.ok(page.toString());
	}

	private static JsonObject dynamic(JsonObject topic, JsonElement content, JsonElement created, int type) {
		JsonObject d = new JsonObject();
		d.add("ImgUrl", topic.get("ImgUrl"));
		d.add("Title", topic.get("Title"));
		d.add("Content", content);
		d.add("Created", created);
		d.addProperty("ContentType", type);
		return d;
	}

	/** Pays the gift's price from the sender's coins to the receiver. */
	private Object sendGift(Backend.Request r) {
		JsonObject me = signedIn(r);
		JsonObject to = byId(r.getInt("toUserId"));
		if (me == null)
			return Backend.reply("NotLoggedIn", "请先登录");
		if (to == null)
			return Backend.reply("NotFound", "用户不存在");
		for (JsonObject gift : Backend.list(b.array("gifts"))) {
			if (gift.get("GiftId").getAsString().equals(r.get("giftId"))) {
				int price = gift.get("Price").getAsInt();
				int coins = me.get("Coins").getAsInt();
				if (coins < price)
					return Backend.reply("NoMoney", "葫芦币余额不足");
				me.addProperty("Coins", coins - price);
				if (!to.has("Gifts"))
					to.add("Gifts", new JsonObject());
				JsonObject gifts = to.getAsJsonObject("Gifts");
				String id = r.get("giftId");
				gifts.addProperty(id, gifts.has(id) ? gifts.get(id).getAsInt() + 1 : 1);
				return Backend.ok(appUser(me));
			}
		}
		return Backend.reply("NotFound", "没有这个礼物");
	}
}
