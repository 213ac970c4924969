/*
 * Drives the loading spinner and error overlay of a CustomWebView and routes link clicks.
 * onPageStarted shows the wrapper's loadingLayout with a spinning image, and onPageFinished hides
 * it. onReceivedError lays a full-size network-settings view over the WebView, and the next link
 * click removes it. Clicks go to UrlHandler first, which consumes the app schemes; any other url
 * is reloaded through the wrapper, with user parameters added unless it looks like a payment
 * callback.
 */
package com.rentenia.bmhshuihulu.web;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.tools.LogUtil;

final class CustomWebViewClient extends WebViewClient {
    /**
     * Wrapper whose loadingLayout and load methods this client uses; the WebView passed into each
     * callback is only used to add and remove errorView.
     */
    final CustomWebView webView;

    CustomWebViewClient(CustomWebView webView) {
        this.webView = webView;
    }

    /**
     * The overlay currently attached, or null; it is kept so that a later error or link click can
     * remove it first, so this client never stacks two overlays.
     */
    private View errorView;

    @Override
    public final void onPageFinished(WebView arg0, String arg1) {
        webView.loadingLayout.setVisibility(View.GONE);
        super.onPageFinished(arg0, arg1);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        webView.loadingLayout.setVisibility(View.VISIBLE);

        // Turns a full circle about the image's centre every 1500 ms with a linear interpolator
        // and no end, so the spinner keeps turning steadily while the layout is shown.
        Animation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1500);
        ((ImageView) webView.loadingLayout.findViewById(R.id.loadingImageView))
                .setAnimation(animation);
        ((ImageView) webView.loadingLayout.findViewById(R.id.loadingImageView))
                .startAnimation(animation);

        super.onPageStarted(view, CustomWebView.appendUserParams(url), favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
        if (null != errorView)
            view.removeView(errorView);
        // Inflated with a null parent, so match-parent layout params are set by hand to make it
        // cover the whole WebView.
        errorView = LayoutInflater.from(webView.getContext()).inflate(
                R.layout.network_set_view, null);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.findViewById(R.id.setBt).setOnClickListener(new NetworkSetClickListener(this));
        errorView.setOnTouchListener(new ErrorViewTouchListener(this));
        view.addView(errorView);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.debug("url:" + url);
        if (null != errorView)
            view.removeView(errorView);
        // UrlHandler returns true for app commands it has already acted on, and those urls must
        // not also be loaded as pages.
        if (UrlHandler.handleUrl(webView.webView,
                BaseActivity.currentActivity, url))
            return true;
        // A url containing any of these three fragments is loaded exactly as given; every other
        // url goes through appendUserParams. Both paths return true, so the wrapper performs the
        // load instead of WebView's default handling.
        if (url.contains("Call_bak_url.aspx") || url.contains("pay/pay.aspx") || url.contains("alipay.com")) // 支付回调
            webView.loadUrl(url);
        else
            webView.loadUrl(CustomWebView.appendUserParams(url));
        return true;
    }

}
