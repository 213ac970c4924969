/*
 * Wraps a WebView in a layout that the web activities reuse. Construction inflates the layout,
 * syncs cookies and turns on JavaScript, plugins and script-opened windows. loadUrl picks layout
 * settings from the url, then loads it with signing and client parameters appended. The inner
 * WebView is public so activities can swap its clients, navigate history and destroy it, and
 * CustomWebViewClient receives this wrapper.
 */
package com.rentenia.bmhshuihulu.web;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.config.AppConfig;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.SiteConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CustomWebView extends RelativeLayout {

    LinearLayout loadingLayout;

    public WebView webView;

    public CustomWebView(Context context) {
        super(context);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {

        // Skipped in the layout editor, where webView then stays null.
        if (!isInEditMode()) {
            addView(LayoutInflater.from(context).inflate(R.layout.custom_web_view, null));
            webView = (WebView) findViewById(R.id.web);

            CookieSyncManager.createInstance(context);

            CookieSyncManager.getInstance().sync();
            loadingLayout = (LinearLayout) findViewById(R.id.llLoading);

            WebSettings webSettings = webView.getSettings();

            webSettings.setBuiltInZoomControls(false);
            webSettings.setJavaScriptEnabled(true);

            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webView.setWebChromeClient(new WebChromeClient());
            new ProgressDialog(context).setMessage(context
                    .getString(R.string.loading));
            // Installed last; an activity that calls setWebViewClient on the inner WebView
            // afterwards replaces it.
            webView.setWebViewClient(new CustomWebViewClient(this));

        }

    }

    public static String appendUserParams(String url) {
        String u=""+UserManager.getInstance().getUserId();
        String s= DensityUtil.getTimestamp();

        String v= DensityUtil.hash(u+"-"+s+"-"+ AppConfig.SIGN_KEY).toLowerCase().toString();

        // Sign the app's own pages and add client info unless the url is already signed
        if(url.indexOf("&v=")==-1 && UrlHandler.isOwnHost(url)){
            if(url.indexOf("?")==-1){
                url=url+"?";
            }else {
                url=url+"&";
            }
            try {
                url=url+"u="+u+"&s="+s+"&v="+v+"&installedSource="+ApiClient.installedSource+"&baidusource=aibajiaoyou&platform=android&site="+URLEncoder.encode(SiteConfig.getInstance().getSite(),"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return url;
    }
    public final void loadUrl(String url) {
        try {
            // A url containing "zoom=true" gets single-column layout; any other url has zoom and
            // wide viewport switched off. These settings stay on the WebView for later loads,
            // since neither branch resets what the other sets.
            if (url.indexOf("zoom=true") >= 0) {
                webView.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            } else {
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setUseWideViewPort(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.log("loadUrl:" + url);

        webView.loadUrl(appendUserParams(url));

    }


}
