/*
 * Part of the backend replacement: what the settings screens change on the user (the area, the web
 * site's password) and the customer-service page that takes the users' messages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class SettingRoutes {

	private final JsonArray feedback = new JsonArray();

	SettingRoutes(Backend b, UserRoutes users) {
		// The city of the province becomes the user's area, "province city".
		b.route("updateArea", r -> {
			JsonObject u = users.signedIn(r);
			if (u == null)
				return Backend.reply("NotLoggedIn", "请先登录");
			for (JsonObject province : Backend.list(b.array("provinces")))
				for (JsonObject city : Backend.list(province.getAsJsonArray("Cities")))
					if (province.get("ID").getAsInt() == r.getInt("provinceId")
							&& city.get("ID").getAsInt() == r.getInt("cityId")) {
						u.addProperty("AreaInfo", province.get("Name").getAsString() + " " + city.get("Name").getAsString());
						return Backend.ok(UserRoutes.appUser(u));
					}
			return Backend.reply("NotFound", "没有这个地区");
		});
		b.page("/WebPassword.aspx", r -> {
			JsonObject u = users.byId(r.getInt("u"));
			if (u == null || !UserRoutes.signed(r))
				return ShopRoutes.html("网页密码", "<p>链接无效，请重新打开。</p>");
			String pwd = r.get("pwd");
			String notice = "";
			if (!pwd.isEmpty() || !r.get("pwd2").isEmpty()) {
				if (pwd.length() < 6 || pwd.length() > 16)
					notice = "密码须为6到16位";
				else if (!pwd.equals(r.get("pwd2")))
					notice = "两次输入的密码不一致";
				else {
					u.addProperty("WebPassword", pwd);
					return ShopRoutes.html("网页密码", "<p>设置成功，请用ID " + r.get("u") + " 和新密码登录网页版。</p>");
				}
			}
			return ShopRoutes.html("网页密码", "<p>" + notice + "</p><form method=\"get\">" + signedFields(r)
					+ "<p>新密码 <input type=\"password\" name=\"pwd\"></p><p>确认密码 <input type=\"password\" name=\"pwd2\"></p>"
					+ "<p><input type=\"submit\" value=\"保存\"></p></form>");
		});
		b.page("/mechat.htm", r -> {
			if (!r.get("content").trim().isEmpty()) {
				JsonObject message = new JsonObject();
				message.addProperty("from", r.getInt("u"));
				message.addProperty("content", r.get("content").trim());
				feedback.add(message);
				return ShopRoutes.html("联系客服", "<p>留言已收到，客服会尽快回复您。</p>");
			}
			return ShopRoutes.html("联系客服", "<p>客服热线 000-0000-0000</p><form method=\"get\">" + signedFields(r)
					+ "<p><textarea name=\"content\"></textarea></p><p><input type=\"submit\" value=\"留言\"></p></form>");
		});
	}

	/** The signature of the page's address, kept for the form's answer. */
	private static String signedFields(Backend.Request r) {
		String fields = "";
		for (String name : new String[] { "u", "s", "v" })
			fields += "<input type=\"hidden\" name=\"" + name + "\" value=\"" + r.get(name) + "\">";
		return fields;
	}
}
