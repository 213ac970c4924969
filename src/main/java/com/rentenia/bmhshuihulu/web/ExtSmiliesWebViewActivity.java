/*
 * Browses emoticon-pack pages in a CustomWebView and offers a bottom bar to download the pack
 * shown, or to open VIP for VIP-only packs. start signs the url and passes it with the title as
 * extras. onCreate swaps in the smiley chrome and web clients, loads the page, and stays
 * registered with SmileyManager until onDestroy. applyUrlParams reads the pack name and download
 * url from the page's query string and sets up the bar, and run() re-applies it to the current
 * page. The back key and back button step through web history before closing.
 */
package com.rentenia.bmhshuihulu.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.chat.SmileyManager;
import com.rentenia.bmhshuihulu.config.AppConfig;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.vip.VipOpenActivity;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;

import java.net.URLDecoder;

public class ExtSmiliesWebViewActivity extends BaseActivity implements
        View.OnClickListener, Runnable {
    CustomWebView webView;

    /**
     * Both are parsed from the page url and reset on each parse; null or empty means the page
     * offers no downloadable pack.
     */
    private String smileyUrl;
    private String smileyName;

    /**
     * Same signing as BankWebViewActivity.start, without the client-info parameters CustomWebView
     * adds; because the result contains "&v=", CustomWebView.loadUrl later leaves it as is.
     */
    public static String appendUserParams(String url) {
        String u = "" + UserManager.getInstance().getUserId();
        String s = DensityUtil.getTimestamp();

        String v = DensityUtil
                .hash(u + "-" + s + "-" + AppConfig.SIGN_KEY)
                .toLowerCase().toString();

        // Sign the app's own pages with user id, timestamp and hash unless the url is already signed
        if (url.indexOf("&v=") == -1 && UrlHandler.isOwnHost(url)) {
            if (url.indexOf("?") == -1) {
                url = url + "?";
            } else {
                url = url + "&";
            }
            url = url + "u=" + u + "&s=" + s + "&v=" + v;
        }
        return url;
    }

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, ExtSmiliesWebViewActivity.class);

        intent.putExtra("url", appendUserParams(url));
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Same as the Activity overload, for callers that hold only a Context.
     */
    public static void start(Context activity, String url, String title) {
        Intent intent = new Intent(activity, ExtSmiliesWebViewActivity.class);
        intent.putExtra("url", appendUserParams(url));
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    static void showTitle(ExtSmiliesWebViewActivity activity, String title) {
        ((TextView) activity.findViewById(R.id.tvTitle)).setText(title);
    }

    /**
     * Lets back navigation walk the web history first; the activity closes only from the first
     * page.
     */
    private void goBackOrFinish() {
        if (webView.webView.canGoBack())
            webView.webView.goBack();
        else
            finish();
    }

    final void applyUrlParams(String url) {
        smileyName = null;
        smileyUrl = null;
        String[] us = url.split("\\?");
        if (us.length > 1) {
            String[] params = us[1].split("&");
            for (String param : params) {
                if (param.startsWith("name")) {
                    smileyName = param.split("=", -1)[1];
                } else if (param.startsWith("url")) {
                    smileyUrl = URLDecoder.decode(param.split("=", -1)[1]);
                } else if (param.startsWith("free")) {
                    param.split("=");
                }
            }
        }

        // The bar shows only when both values were found. On VipEmotion.aspx pages a non-VIP user
        // sees the open-VIP button in place of download; other pages always show download.
        if (TextUtils.isEmpty(smileyName) || TextUtils.isEmpty(smileyUrl))
            findViewById(R.id.llMainTab).setVisibility(View.GONE);
        else {
            findViewById(R.id.llMainTab).setVisibility(View.VISIBLE);
            if (url.contains("VipEmotion.aspx")) {
                if (UserManager.getInstance().isVip()) {
                    findViewById(R.id.dredgeVipBt).setVisibility(View.GONE);
                    findViewById(R.id.bDownload).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.bDownload).setVisibility(View.GONE);
                    findViewById(R.id.dredgeVipBt).setVisibility(View.VISIBLE);
                }
            } else {
                findViewById(R.id.dredgeVipBt).setVisibility(View.GONE);
                findViewById(R.id.bDownload).setVisibility(View.VISIBLE);
            }
        }
        // The download button's label, background and enabled state follow whether SmileyManager
        // already has this pack, so a downloaded pack leaves the button disabled.
        if (SmileyManager.isDownloaded(smileyName)) {
            ((Button) findViewById(R.id.bDownload)).setText("已下载");
            ((Button) findViewById(R.id.bDownload))
                    .setBackgroundResource(R.drawable.smily_invite_black_button);
            ((Button) findViewById(R.id.bDownload)).setEnabled(false);
        } else {
            ((Button) findViewById(R.id.bDownload)).setText("下载表情");
            ((Button) findViewById(R.id.bDownload))
                    .setBackgroundResource(R.drawable.vip_open_bt_normal);
            ((Button) findViewById(R.id.bDownload)).setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                goBackOrFinish();
                break;
            case R.id.dredgeVipBt:
                VipOpenActivity.start(this);
                break;
            // Logs a stat event, then opens the current page in an external viewer chosen by the
            // system; the button is made invisible in onCreate.
            case R.id.tvRight:
                StatService.onEvent(this, "内置浏览器右上角“...”点击", "OtherBrower",
                        1);
                Uri uri = Uri.parse(webView.webView.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.bDownload:
                // Does nothing without a parsed pack. Otherwise it marks the button as downloading
                // before starting the download; applyUrlParams resets the button whenever it runs
                // again.
                if (TextUtils.isEmpty(smileyName)
                        || TextUtils.isEmpty(smileyUrl));
                else {
                    ((Button) findViewById(R.id.bDownload)).setText("正在下载");
                    ((Button) findViewById(R.id.bDownload))
                            .setBackgroundResource(R.drawable.smily_invite_black_button);
                    SmileyManager.download(smileyName, smileyUrl);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.smily_web_view_activity);

        findViewById(R.id.tvBack).setOnClickListener(this);
        findViewById(R.id.tvRight).setOnClickListener(this);
        findViewById(R.id.dredgeVipBt).setOnClickListener(this);
        findViewById(R.id.bDownload).setOnClickListener(this);
        findViewById(R.id.llMainTab).setVisibility(View.GONE);
        webView = (CustomWebView) findViewById(R.id.webView);
        // These replace the clients CustomWebView installed during construction, so page events
        // for this screen go to the smiley-specific handlers.
        webView.webView.setWebChromeClient(new SmileyChromeClient(this));
        webView.webView.setWebViewClient(new ExtSmiliesWebViewClient(this));
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent()
                .getStringExtra("title"));

        String url = getIntent().getStringExtra("url");

        LogUtil.log("url:" + url);

        webView.loadUrl(url);

        findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);

        // Registered as a Runnable and paired with removeListener in onDestroy.
        SmileyManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.webView.clearFormData();

        webView.webView.clearView();
        webView.webView.removeAllViews();
        webView.webView.destroy();

        SmileyManager.removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    goBackOrFinish();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void run() {

        // Re-parses whatever url the web view now shows, so the bar matches the current page and
        // download state.
        applyUrlParams(webView.webView.getUrl());
    }

}
