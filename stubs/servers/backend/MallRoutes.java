/*
 * Part of the backend replacement: recommendations, apps, products, areas, orders and the app's
 * version. An Alipay order waits as pending until it is paid; the server signs it with a private
 * key made for this server only, which stays here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class MallRoutes {

	/** Order states as queryOrder answers them. */
	static final int PENDING = 1, PAID = 3, FAILED = 4;

	private final Backend b;
	final JsonObject orders = new JsonObject();
	private final PrivateKey privateKey;

	MallRoutes(Backend backend) {
		b = backend;
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(1024);
			KeyPair pair = gen.generateKeyPair();
			privateKey = pair.getPrivate();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		b.route("requestRecommendList", r -> ForumRoutes.recommend(b, r.getInt("typeId")));
		b.route("requestAppList", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject a : Backend.list(b.array("apps")))
				if (a.get("Type").getAsInt() == r.getInt("type"))
					rows.add(a);
			return Backend.page(rows, r.getInt("page"), 10, "");
		});
		b.route("requestProductList", r -> {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject p : Backend.list(b.array("products")))
				if (r.getInt("typeId") <= 0 || p.get("TypeId").getAsInt() == r.getInt("typeId"))
					rows.add(p);
			return Backend.page(rows, r.getInt("page"), Math.max(r.getInt("pageSize"), 1), "");
		});
		// A product as the product page reads it, its comments, and the best sellers of its type.
		b.route("loadProductDetail", r -> {
			JsonObject p = product(r.getInt("productId"));
			if (p == null)
				return Backend.reply("NotFound", "商品不存在");
			List<JsonObject> same = new ArrayList<JsonObject>();
			for (JsonObject o : Backend.list(b.array("products")))
				if (o.get("TypeId").equals(p.get("TypeId")) && o != p)
					same.add(o);
			same.sort((x, y) -> y.get("BuyNum").getAsInt() - x.get("BuyNum").getAsInt());
			JsonArray ranks = new JsonArray();
			for (JsonObject o : same.subList(0, Math.min(5, same.size()))) {
				JsonObject rank = new JsonObject();
				rank.add("ItemId", o.get("ProductId"));
				rank.add("Pic", o.get("ProductImg"));
				rank.addProperty("Price", o.get("ProductPrice").getAsString());
				rank.add("Title", o.get("Title"));
				ranks.add(rank);
			}
			JsonObject detail = new JsonObject();
			detail.addProperty("ItemId", p.get("ProductId").getAsString());
			detail.add("ImgUrl", p.get("ProductImg"));
			detail.add("SalePrice", p.get("ProductPrice"));
			for (String key : new String[] { "Title", "OldPrice", "BuyNum", "Properties", "ImgsList", "ImgDesc", "ItemSku" })
				detail.add(key, p.get(key));
			JsonObject msg = new JsonObject();
			msg.add("Detail", detail);
			msg.add("Comments", p.get("Comments"));
			msg.add("Ranks", ranks);
			return Backend.ok(msg);
		});
		b.route("getAreaList", r -> {
			JsonArray areas = new JsonArray();
			for (JsonObject province : Backend.list(b.array("provinces"))) {
				if (r.getInt("areaType") == 2)
					areas.add(area(province));
				else if (r.getInt("areaType") == 3 && province.get("ID").getAsInt() == r.getInt("ownerCityId"))
					for (JsonObject city : Backend.list(province.getAsJsonArray("Cities")))
						areas.add(area(city));
			}
			JsonObject msg = new JsonObject();
			msg.addProperty("AreaType", r.getInt("areaType"));
			msg.add("AreaInfo", areas);
			return Backend.ok(msg);
		});
		b.route("createOrder", this::createOrder);
		b.route("queryOrder", r -> orders.has(r.get("tradeNo"))
				? Backend.ok(orders.getAsJsonObject(r.get("tradeNo")).get("State"))
				: Backend.reply("NotFound", "订单不存在"));
		b.route("checkVersion", r -> {
			JsonObject v = b.data.getAsJsonObject("version").deepCopy();
			v.addProperty("Update", !v.get("Version").getAsString().equals(r.get("version")));
			return Backend.ok(v);
		});
		new ShopRoutes(b, this); // the shop's pages and charges, which share these orders
	}

	private static JsonObject area(JsonObject a) {
		JsonObject v = new JsonObject();
		v.add("ID", a.get("ID"));
		v.add("Name", a.get("Name"));
		return v;
	}

	JsonObject product(int id) {
		for (JsonObject p : Backend.list(b.array("products")))
			if (p.get("ProductId").getAsInt() == id)
				return p;
		return null;
	}

	/** The order text with its signature (SHA1withRSA, Base64, URL-encoded), as the payment client takes it. */
	String signed(String content) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return content + "&sign=\"" + URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()),
					StandardCharsets.UTF_8) + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Checks the receiver and the lines ("itemId:skuId:num:ext;"), prices them from the products,
	 * and stores the order. Alipay ("3") gets the signed order text and the trade number; the other
	 * method gets the trade number.
	 */
	private Object createOrder(Backend.Request r) {
		if (r.get("name").trim().isEmpty() || !r.get("mobile").matches("1\\d{10}") || r.get("address").trim().isEmpty())
			return Backend.reply("Refused", "收货信息不完整");
		double total = 0;
		JsonArray lines = new JsonArray();
		for (String item : r.get("items").split(";")) {
			if (item.isEmpty())
				continue;
			String[] f = item.split(":");
			JsonObject p = f.length >= 3 ? product(Integer.parseInt(f[0])) : null;
			if (p == null)
				return Backend.reply("Refused", "商品不存在");
			double price = p.get("ProductPrice").getAsDouble();
			for (JsonObject sku : Backend.list(p.getAsJsonArray("ItemSku")))
				if (sku.get("id").getAsString().equals(f[1]))
					price = sku.get("Price").getAsDouble();
			total += price * Integer.parseInt(f[2]);
			lines.add(item);
		}
		if (lines.size() == 0)
			return Backend.reply("Refused", "没有商品");
		String tradeNo = String.valueOf(System.currentTimeMillis()) + orders.size();
		JsonObject order = new JsonObject();
		for (String key : new String[] { "userId", "name", "mobile", "address", "message", "payMethod" })
			order.addProperty(key, r.get(key));
		order.addProperty("provinceId", r.getInt("provinceId"));
		order.addProperty("cityId", r.getInt("cityId"));
		order.add("items", lines);
		order.addProperty("total", total);
		order.addProperty("State", PENDING);
		orders.add(tradeNo, order);
		if (!"3".equals(r.get("payMethod")))
			return Backend.ok(tradeNo);
		String content = "partner=\"aibajiaoyou\"&out_trade_no=\"" + tradeNo + "\"&subject=\"商城订单\"&total_fee=\""
				+ String.format("%.2f", total) + "\"";
		return Backend.ok("<content>" + signed(content) + "</content><tradeNo>" + tradeNo + "</tradeNo>");
	}
}
