/*
 * Plays the same role as CustomWebViewClient for ExtSmiliesWebViewActivity, but uses the shared
 * LoadingDialog as its busy indicator and calls back into the activity. When a page finishes, the
 * activity gets the final url through applyUrlParams. Link clicks go to UrlHandler first;
 * otherwise they reload in the same WebView with the activity's user parameters, and the error
 * overlay is removed on the next click.
 */
package com.rentenia.bmhshuihulu.web;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

final class ExtSmiliesWebViewClient extends WebViewClient {
    final ExtSmiliesWebViewActivity activity;

    ExtSmiliesWebViewClient(ExtSmiliesWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Current error overlay, or null; each new error replaces it.
     */
    private View errorView;

    @Override
    public final void onPageFinished(WebView arg0, String url) {
        // Closes the dialog opened in onPageStarted, then hands the loaded url to the activity.
        LoadingDialog.dismiss();
        activity.applyUrlParams(url);
        super.onPageFinished(arg0, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The dialog appears over whichever activity BaseActivity records as current, which is not
        // necessarily this client's activity.
        LoadingDialog.show(BaseActivity.currentActivity);
        super.onPageStarted(view, ExtSmiliesWebViewActivity.appendUserParams(url), favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        if (null != errorView)
            view.removeView(errorView);
        // Inflated with a null parent, so explicit match-parent params are needed for it to cover
        // the WebView; unlike CustomWebViewClient, no touch listener is set.
        errorView = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.network_set_view,
                null);
        errorView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.findViewById(R.id.setBt).setOnClickListener(new ExtNetworkSetClickListener(this));
        view.addView(errorView);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.debug("url:" + url);
        if (null != errorView)
            view.removeView(errorView);
        if (UrlHandler.handleUrl(activity.webView.webView,
                BaseActivity.currentActivity, url))
            return true;
        // There is no payment exception here: every url UrlHandler did not consume is loaded, with
        // user parameters, into the WebView passed in.
        view.loadUrl(ExtSmiliesWebViewActivity.appendUserParams(url));
        return true;
    }
}
