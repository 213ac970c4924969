/*
 * Part of the backend replacement: what the chat asks for, the signed-in user's friends and the
 * gift list with each gift's picture.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class ChatRoutes {

	ChatRoutes(Backend b) {
		b.route("getFriendList", r -> {
			List<JsonObject> users = Backend.list(b.array("users"));
			for (JsonObject me : users) {
				if (me.get("UserID").getAsInt() == r.getInt("userId") && me.get("Token").getAsString().equals(r.get("token"))) {
					JsonArray friends = new JsonArray();
					for (JsonElement id : me.getAsJsonArray("Friends"))
						for (JsonObject u : users)
							if (u.get("UserID").equals(id))
								friends.add(UserRoutes.view(u));
					return Backend.ok(friends);
				}
			}
			return Backend.reply("NotLoggedIn", "请先登录");
		});
		b.route("getGiftConfig", r -> {
			JsonObject config = new JsonObject();
			JsonArray names = new JsonArray();
			for (JsonObject g : Backend.list(b.array("gifts"))) {
				String name = g.get("Name").getAsString();
				names.add(name);
				JsonObject gift = new JsonObject();
				gift.add("giftId", g.get("GiftId"));
				gift.addProperty("tagImg", b.base + "/img/gift_" + name + ".png");
				gift.add("price", g.get("Price"));
				config.add(name, gift);
			}
			config.add("gifts", names);
			return Backend.ok(config);
		});
	}
}
