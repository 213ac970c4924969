/*
 * Shows one web page in the in-app CustomWebView, with a back button and a right-hand link to the
 * CashRule.aspx page. The static start method signs the url and passes it with the title through
 * Intent extras. onCreate reads both, sets the title and hands the url to CustomWebView.loadUrl,
 * and onDestroy tears the inner WebView down. By then the url already carries "&v=", so
 * CustomWebView's own signing step leaves it unchanged.
 */
package com.rentenia.bmhshuihulu.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.config.AppConfig;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;

public class BankWebViewActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomWebView webView;

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, BankWebViewActivity.class);

        String u=""+UserManager.getInstance().getUserId();
        String s= DensityUtil.getTimestamp();

        // v is the lower-cased DensityUtil.hash of "userId-timestamp-SIGN_KEY", which ties the
        // signature to the u and s values sent beside it.
        String v=DensityUtil.hash(u+"-"+s+"-"+AppConfig.SIGN_KEY).toLowerCase().toString();

        // Sign the app's own pages with user id, timestamp and hash unless the url is already signed
        if(url.indexOf("&v=")==-1 && UrlHandler.isOwnHost(url)){
            if(url.indexOf("?")==-1){
                url=url+"?";
            }else {
                url=url+"&";
            }
            url=url+"u="+u+"&s="+s+"&v="+v;
        }
        intent.putExtra(
                "url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.tvRight:
                WebViewActivity.launch(this,
                        ApiClient.getInstance().getBaseUrl() + "/RecordLog/CashRule.aspx", "提现规则");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.web_view_activity1);

        findViewById(R.id.tvBack).setOnClickListener(this);
        findViewById(R.id.tvRight).setOnClickListener(this);

        webView = (CustomWebView) findViewById(R.id.webView);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent()
                .getStringExtra("title"));

        String url = getIntent().getStringExtra("url");
        LogUtil.log("url:" + url);
        webView.loadUrl(url);
        findViewById(R.id.tvRight).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The inner WebView is cleared and destroyed after super.onDestroy, so it is not kept
        // alive past the activity.
        webView.webView.clearFormData();

        webView.webView.clearView();
        webView.webView.removeAllViews();
        webView.webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Back closes the activity outright instead of walking the page history; other
                // keys return false and are left unhandled here.
                case KeyEvent.KEYCODE_BACK:

                    finish();
                    return true;
            }
        }
        return false;
    }
}
