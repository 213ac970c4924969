package com.rentenia.bmhshuihulu.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.chat.ChatMessageManager;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.shop.CreateOrderActivity;
import com.rentenia.bmhshuihulu.shop.GoodsEntity;
import com.rentenia.bmhshuihulu.shop.ShoppingCartActivity;
import com.rentenia.bmhshuihulu.shop.ShoppingCartDao;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.yueba.guanggao.AdvertisementEntity;
import com.rentenia.tools.AdJumper;
import com.rentenia.tools.GsonHelper;
import com.rentenia.tools.LogUtil;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class UrlHandler {

    /** Whether the url is on the app's own backend (the api_base_url setting), the one host that gets the user's signature. */
    static boolean isOwnHost(String url) {
        // Compares hosts only, ignoring case, so scheme, port and path do not matter: http and
        // https urls on the base host both match. A url without a host gives a null host, and
        // equalsIgnoreCase(null) is false, so it never matches.
        return url != null && Uri.parse(ApiClient.getInstance().getBaseUrl()).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    public static boolean handleUrl(WebView webView, Activity activity, String url) {
        LogUtil.debug("filter:" + url);

        if (url.startsWith("app://")) {
            // getUrl is null before any page has loaded, so urls handled from
            // WebViewActivity.onCreate pass this check. A blocked url still returns true, so the
            // link is not loaded as a page either.
            if (webView.getUrl() != null && !isOwnHost(webView.getUrl()))
                return true; // only the app's own pages open apps (the app named may be this one)
            AdvertisementEntity ent = new AdvertisementEntity();
            ent.setJumpType(2);
            String cmd = url.replace("app://", "");
            String[] argtokens = cmd.split("&");
            for (int i = 0; i < argtokens.length; i++) {
                String argtoken = argtokens[i];
                // Limit -1 keeps empty values, so "title=" yields ["title", ""]. A listed name
                // with no '=' leaves only pair[0], and pair[1] then throws
                // ArrayIndexOutOfBoundsException; unknown names are ignored.
                String[] pair = argtoken.split("=", -1);
                if (pair[0].equals("packet")) {
                    ent.setPacket(pair[1]);
                } else if (pair[0].equals("downloadUrl")) {
                    ent.setDownloadUrl(pair[1]);
                } else if (pair[0].equals("activity")) {
                    ent.setActivity(pair[1]);
                } else if (pair[0].equals("title")) {
                    // Only title is URL-decoded; packet, downloadUrl and activity are used exactly
                    // as written.
                    try {
                        ent.setTitle(URLDecoder.decode(pair[1], "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (pair[0].equals("apptype")) {
                    // A non-numeric apptype throws NumberFormatException out of handleUrl.
                    ent.setApptype(Integer.parseInt(pair[1]));
                }
            }
            AdJumper.jump(ent, activity);
            return true;
        } else if (url.startsWith("activity://")) {
            if (webView.getUrl() != null && !isOwnHost(webView.getUrl()))
                return true; // only the app's own pages (or the app, before a page is shown) open its screens
            String cmd = url.replace("activity://", "");
            String[] argtokens = cmd.split("&");
            Intent intent = new Intent();
            // Passing the activity as the package context resolves the class inside this app's
            // package.
            intent.setClassName(activity, argtokens[0]);
            for (int i = 1; i < argtokens.length; i++) {
                String argtoken = argtokens[i];
                String[] pair = argtoken.split("=", -1);
                String name = pair[0];
                // The value is split again on '>' into its type and its raw text; only String
                // values are URL-decoded.
                pair = pair[1].split(">", -1);
                if (pair[0].equals("String")) {
                    try {
                        intent.putExtra(name, URLDecoder.decode(pair[1], "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (pair[0].equals("int")) {
                    intent.putExtra(name, Integer.parseInt(pair[1]));
                } else if (pair[0].equals("boolean")) {
                    // Only the exact text "true" gives true; any other value gives false.
                    intent.putExtra(name, pair[1].equals("true"));
                } else if (pair[0].equals("long")) {
                    intent.putExtra(name, Long.parseLong(pair[1]));
                } else if (pair[0].equals("float")) {
                    intent.putExtra(name, Float.parseFloat(pair[1]));
                } else if (pair[0].equals("double")) {
                    intent.putExtra(name, Double.parseDouble(pair[1]));
                }
            }

            activity.startActivity(intent);
            return true;
        } else if (url.startsWith("shoppingCart://".toLowerCase()) || url.startsWith("shoppingCart://")) {
            String cmd = url.replace("shoppingCart://", "").replace("shoppingcart://", "");
            Log.d("shop-car", cmd);
            String[] argtokens = cmd.split("&");
            Log.d("shop-carlength", "" + argtokens.length);
            for (int i = 0; i < argtokens.length; i++) {
                String argtoken = argtokens[i];
                // Split without a limit, so a bare "view" token yields just ["view"] and still
                // matches the view check below.
                String[] pair = argtoken.split("=");
                if (pair[0].equals("goods")) {
                    try {
                        // 加入购物车
                        ShoppingCartDao.saveEntity(GsonHelper.getInstance().fromJson(URLDecoder.decode(pair[1], "UTF-8"), GoodsEntity.class));
                        ConfirmDialog.showToast("添加购物车成功！");
                    } catch (JsonSyntaxException | UnsupportedEncodingException e1) {
                    }
                }
                if ("view".equals(pair[0])) {
                    ShoppingCartActivity.start(activity);
                }
            }
            // After every shoppingCart command, even one that added nothing, the page's
            // shoppingCartNum function receives the current item count.
            webView.loadUrl("javascript:shoppingCartNum(" + ShoppingCartDao.countItems() + ");");
            return true;

        } else if (url.startsWith("shoppingBuy://".toLowerCase()) || url.startsWith("shoppingBuy://")) {
            String cmd = url.replace("shoppingBuy://".toLowerCase(), "").replace("shoppingBuy://", "");
            String[] argtokens = cmd.split("&");
            for (int i = 0; i < argtokens.length; i++) {
                String argtoken = argtokens[i];
                String[] pair = argtoken.split("=");
                if (pair[0].equals("goods")) {
                    try {
                        GoodsEntity ent = GsonHelper.getInstance().fromJson(URLDecoder.decode(pair[1], "UTF-8"), GoodsEntity.class);
                        // The order line is itemId:skuId:1:ext; with the quantity fixed at 1 and
                        // an empty ext when it is null. For example, item 12, sku 3 and no ext
                        // give "12:3:1:;".
                        CreateOrderActivity.start(activity, ent.getPrice(),
                                ent.getItemId() + ":" + ent.getSkuId() + ":1:"
                                        + (ent.getExt() == null ? "" : ent.getExt()) + ";",
                                CreateOrderActivity.describeGoods(ent));
                    } catch (JsonSyntaxException | UnsupportedEncodingException e) {
                    }
                }
                if ("view".equals(pair[0]))
                    ShoppingCartActivity.start(activity);
            }
            return true;
        } else if (url.startsWith("sendMsg://") || url.startsWith("sendMsg://".toLowerCase())) {
            if (webView.getUrl() != null && !isOwnHost(webView.getUrl()))
                return true; // only the app's own pages send messages in the user's name
            String cmd = url.replace("sendMsg://", "").replace("sendMsg://".toLowerCase(), "");
            String[] argtokens = cmd.split("&");
            // Defaults are user 0, an empty message and recode "false", so a url without
            // recode=true goes to sendLocalMessage; the message is URL-decoded in both branches.
            int userid = 0;
            String msg = "";
            String recode = "false";
            for (int i = 0; i < argtokens.length; i++) {
                String argtoken = argtokens[i];
                String[] pair = argtoken.split("=", -1);
                if (pair[0].equals("userId")) {
                    userid = Integer.parseInt(pair[1]);
                } else if (pair[0].equals("msg")) {
                    msg = pair[1];
                } else if (pair[0].equals("recode")) {
                    recode = pair[1];
                }
            }
            try {
                if ("true".equals(recode)) {
                    ChatMessageManager.getInstance().sendMessage(
                            userid,
                            URLDecoder.decode(msg, "UTF-8"));
                } else {
                    ChatMessageManager.getInstance().sendLocalMessage(
                            userid,
                            URLDecoder.decode(msg, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("upload://img")) {
            // The callback later runs the page's upload_callback in this same WebView with the
            // uploaded image url.
            UploadImgActivity.start(BaseActivity.currentActivity, new WebViewUploadCallback(webView));
            return true;
        } else if (url.indexOf("jump=true") >= 0 && url.indexOf("noTitle=true") == -1) {
            Log.d("jump1", url);
            WebViewActivity.launch(BaseActivity.currentActivity, url.replace("jump=true", "jump=false"), "");
            return true;
        } else if (url.indexOf("jump=true") >= 0 && url.indexOf("noTitle=true") >= 0) {
            Log.d("jump2", url);
            WebViewActivity.launch(BaseActivity.currentActivity, url.replace("jump=true", "jump=false"), "图文详情");
            return true;
        } else if (url.startsWith("get://shoppingCartNum")) {
            webView.loadUrl("javascript:shoppingCartNum(" + ShoppingCartDao.countItems() + ");");
            return true;
        } else if (url.startsWith("close://me")) {
            // Finishes whichever activity is current, which need not be the one hosting this
            // WebView.
            BaseActivity.currentActivity.finish();
            return true;
        } else if (url.startsWith("webview://clearHistory")) {
            webView.clearHistory();
            return true;
        } else if (url.startsWith("tel:")) { // 拨打电话
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_DIAL, uri);
            activity.startActivity(it);
            return true;
        }
        // Anything else, including ordinary web links, is left for the caller to load.
        return false;
    }
}
