/*
 * Part of the backend replacement: the web pages the app opens (a product's page with its cart and
 * buy links, the order results, the withdrawal rules, the smiley store) and charge orders for coins
 * and VIP. A charge is kept with the mall's orders and waits as pending, as an unpaid order does:
 * nothing here takes a payment.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ShopRoutes {

	/** Smiley packs: name, title, free ("1") or for VIP only ("0"). */
	static final String[][] SMILEYS = { { "mengou", "萌狗", "1" }, { "lanmao", "懒猫", "1" }, { "viptu", "VIP兔", "0" } };

	ShopRoutes(Backend b, MallRoutes mall) {
		b.route("createCharge", r -> {
			boolean coin = r.get("kind").equals("coin");
			if (!coin && !r.get("kind").equals("vip") || r.getInt("amount") <= 0)
				return Backend.reply("Refused", "充值金额不正确");
			String tradeNo = "C" + System.currentTimeMillis() + mall.orders.size();
			JsonObject order = new JsonObject();
			order.addProperty("userId", r.get("userId"));
			order.addProperty("kind", r.get("kind"));
			order.addProperty("total", r.getInt("amount"));
			order.addProperty("State", MallRoutes.PENDING);
			mall.orders.add(tradeNo, order);
			String content = "partner=\"aibajiaoyou\"&out_trade_no=\"" + tradeNo + "\"&subject=\""
					+ (coin ? "葫芦币充值" : "开通VIP") + "\"&total_fee=\"" + r.getInt("amount") + ".00\"";
			return Backend.ok("<content>" + mall.signed(content) + "</content><tradeNo>" + tradeNo + "</tradeNo>");
		});

		// A product: each SKU can be put in the cart or bought at once; the cart's count shows. The
		// product and the other products of its type open in the app's own screens too.
		b.page("/Mall/ProductDetail.aspx", r -> {
			JsonObject p = mall.product(r.getInt("id"));
			if (p == null)
				return html("商品不存在", "<p>商品不存在</p>");
			StringBuilder body = new StringBuilder("<div>" + p.get("Properties").getAsString() + "</div>");
			for (JsonObject sku : Backend.list(p.getAsJsonArray("ItemSku"))) {
				JsonObject goods = new JsonObject();
				goods.add("itemId", p.get("ProductId"));
				goods.add("title", p.get("Title"));
				goods.add("pic", p.get("ProductImg"));
				goods.addProperty("skuId", sku.get("id").getAsString());
				goods.add("skuName", sku.get("SukName"));
				goods.add("price", sku.get("Price"));
				goods.addProperty("num", 1);
				String json = URLEncoder.encode(goods.toString(), StandardCharsets.UTF_8);
				body.append("<p>").append(sku.get("SukName").getAsString()).append(" ￥").append(sku.get("Price"))
						.append(" <a href=\"shoppingCart://goods=").append(json).append("\">加入购物车</a>")
						.append(" <a href=\"shoppingBuy://goods=").append(json).append("\">立即购买</a></p>");
			}
			body.append("<p><a href=\"activity://com.rentenia.bmhshuihulu.mall.proprietary.ProductDetatilActivity&proid=String>shl%7C")
					.append(p.get("ProductId")).append("\">商品详情</a> <a href=\"activity://com.rentenia.bmhshuihulu.mall.NewProActivity")
					.append("&proid=int>").append(p.get("TypeId")).append("&title=String>")
					.append(URLEncoder.encode("同类商品", StandardCharsets.UTF_8)).append("\">同类商品</a></p>");
			body.append("<p><a href=\"shoppingCart://view\">购物车(<span id=\"num\">0</span>)</a></p>")
					.append("<script>function shoppingCartNum(n){document.getElementById('num').innerHTML=n;}")
					.append("window.onload=function(){location.href='get://shoppingCartNum';};</script>");
			return html(p.get("Title").getAsString(), body.toString());
		});

		// The orders placed with the buyer's mobile numbers (comma separated).
		b.page("/BaoHuAi/Mall/Order_Success.aspx", r -> {
			List<String> mobiles = Arrays.asList(r.get("Mobile").split(","));
			StringBuilder body = new StringBuilder("<p>订单提交成功，我们会尽快为您发货。</p>");
			for (Map.Entry<String, JsonElement> e : mall.orders.entrySet()) {
				JsonObject o = e.getValue().getAsJsonObject();
				if (o.has("mobile") && mobiles.contains(o.get("mobile").getAsString()))
					body.append("<p>订单号 ").append(e.getKey()).append("：").append(o.getAsJsonArray("items").size())
							.append(" 种商品，合计 ￥")
							.append(String.format("%.2f", o.get("total").getAsDouble())).append("，收货人 ")
							.append(o.get("name").getAsString()).append("</p>");
			}
			return html("订单提交成功", body.toString());
		});
		// The smiley store: each pack's page names the pack, its file and whether it is free; the
		// app shows the download (or, for a VIP pack and a user without VIP, the VIP) button.
		b.page("/Emotion/Index.aspx", r -> {
			StringBuilder body = new StringBuilder();
			for (String[] pack : SMILEYS)
				body.append("<p><a href=\"").append(pack[2].equals("1") ? "Emotion.aspx" : "VipEmotion.aspx")
						.append("?name=").append(pack[0]).append("&url=")
						.append(URLEncoder.encode(b.getBase() + "/img/smiley_" + pack[0] + ".png", StandardCharsets.UTF_8))
						.append("&free=").append(pack[2]).append("\">").append(pack[1]).append("</a></p>");
			return html("表情商店", body.toString());
		});
		Backend.Route pack = r -> {
			String title = r.get("name");
			for (String[] p : SMILEYS)
				title = p[0].equals(r.get("name")) ? p[1] : title;
			return html(title, "<p><img src=\"" + r.get("url") + "\"></p>");
		};
		b.page("/Emotion/Emotion.aspx", pack);
		b.page("/Emotion/VipEmotion.aspx", pack);
		b.page("/BaoHuAi/Mall/order_success.htm", r -> html("订单提交成功", "<p>订单支付成功，我们会尽快为您发货。</p>"));
		b.page("/RecordLog/CashRule.aspx", r -> html("提现规则",
				"<p>1. 收到的礼物可以提现，每次提现不少于100元。</p><p>2. 提现前请先填写银行卡信息。</p><p>3. 提现申请3个工作日内到账。</p>"));
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}
}
