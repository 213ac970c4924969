/*
 * Full-screen in-app browser with a title bar, a back button and a hidden button for opening the
 * page in the system browser. Callers start it through launch or the start helpers, passing url
 * and title extras. onCreate first offers the url to UrlHandler and finishes at once if it was an
 * app command; otherwise it loads the url with user parameters added. The static mode, set by
 * callers and by TitleChromeClient, decides where the back button and back key lead: 1 to a chat
 * screen, 2 to MainActivity. It is reset to 0 on destroy, and the back key walks WebView history
 * before leaving.
 */
package com.rentenia.bmhshuihulu.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.MainActivity;
import com.rentenia.bmhshuihulu.WelcomeActivity;
import com.rentenia.bmhshuihulu.chat.activity.ChatActivity;
import com.rentenia.bmhshuihulu.config.AppConfig;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.SiteConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewActivity extends BaseActivity implements OnClickListener {
    /**
     * Shared by every instance; onDestroy of any instance resets it to 0.
     */
    public static int mode = 0;
    public int pageType = 0;

    private CustomWebView webView;
    private TextView backView;
    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms closes a
     * screen started with home=true.
     */
    private long lastBackPressTime;
    /**
     * Taken from the isNeedAll extra; when the back key closes the screen, it sends the user to
     * WelcomeActivity instead of MainActivity.
     */
    private boolean needAll = false;

    /**
     * The url is passed as given; onCreate adds the user parameters.
     */
    static public void launch(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void startWithTid(Context ct, String url, String title) {
        mode = 0;
        Intent intent = new Intent(ct, WebViewActivity.class);
        // The url gets its parameters here and again in onCreate; the second pass leaves it
        // unchanged because it already contains &v=.
        intent.putExtra("url", appendUserParams(url));
        intent.putExtra("title", title);
        intent.putExtra("tid", "1");
        ct.startActivity(intent);
    }

    /**
     * Most recently created instance, set at the end of onCreate; closeInstance finishes it and
     * ignores any exception.
     */
    private static WebViewActivity instance;

    public static void closeInstance() {
        try {
            if (null != instance) {
                instance.finish();
            }
        } catch (Exception e) {
        }
    }

    public static void startWithoutTid(Context ct, String url, String title) {
        Intent intent = new Intent(ct, WebViewActivity.class);
        intent.putExtra("url", appendUserParams(url));
        intent.putExtra("title", title);
        ct.startActivity(intent);
    }

    // Appends the user id, key and signature parameters to the app's own pages unless the url is already signed
    static private String appendUserParams(String url) {
        // Builds u from the user id, s from random digits and v from the lower-cased hash of u, s
        // and SIGN_KEY joined by '-'. For example, user 42 with s "123" hashes "42-123-" followed
        // by the key. Own-host urls then get '?' or '&', depending on whether they already have a
        // query, followed by u, s, v and the URL-encoded site; other urls come back unchanged.
        String u = "" + UserManager.getInstance().getUserId();
        String s = DensityUtil.randomDigits();
        String v = DensityUtil.hash(u + "-" + s + "-" + AppConfig.SIGN_KEY)
                .toLowerCase().toString();

        if (url.indexOf("&v=") == -1 && UrlHandler.isOwnHost(url)) {
            if (url.indexOf("?") == -1) {
                url += "?";
            } else {
                url += "&";
            }
            try {
                url += "u=" + u + "&s=" + s + "&v=" + v + "&site="
                        + URLEncoder.encode(SiteConfig.getInstance().getSite(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // Back button: mode 1 opens the chat screen, mode 2 starts MainActivity and resets mode,
        // and otherwise an open MainActivity is brought forward. In every case this screen then
        // finishes.
        switch (v.getId()) {
            case R.id.tvBack:
                if (mode == 1) {
                    ChatActivity.start(this, -24321,
                            "水葫芦小秘书", "", "", false);
                } else if (mode == 2) {
                    Intent intent = new Intent();
                    intent.setClass(WebViewActivity.this, MainActivity.class);
                    startActivity(intent);
                    mode = 0;
                } else if (MainActivity.isOpened) {
                    Intent intent = new Intent();
                    intent.setClass(WebViewActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // the open one comes forward
                    startActivity(intent);
                }
                this.finish();

                break;
            case R.id.tvRight:
                StatService.onEvent(this, "内置浏览器右上角“...”点击", "OtherBrower",
                        1);
                // 调用系统的浏览器
                Uri uri = Uri.parse(webView.webView.getUrl()); // 指定网址
                Intent it = new Intent(Intent.ACTION_VIEW, uri); // 创建Action为VIEW的intent
                startActivity(it); // 执行intent
                break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        backView = (TextView) findViewById(R.id.tvBack);
        backView.setOnClickListener(this);
        findViewById(R.id.tvRight).setOnClickListener(this);
        webView = (CustomWebView) findViewById(R.id.webView);
        // TitleChromeClient overwrites the title set just below from the intent once a page
        // reports its own title.
        webView.webView.setWebChromeClient(new TitleChromeClient(this));
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(this.getIntent().getStringExtra("title"));
        String url = this.getIntent().getStringExtra("url");
        LogUtil.debug("url:" + url);
        Log.d("sss-1121212112", url);
        // An app-command start url is acted on, and the screen finishes without loading anything.
        // UrlHandler's own-host checks let it through while the WebView shows no page.
        if (UrlHandler.handleUrl(webView.webView, this, url)) {
            finish();
        } else {
            Log.d("ddd-1121212112", url);
            webView.loadUrl(appendUserParams(url));
            if (this.getIntent().getBooleanExtra("noTitle", false)) {
                findViewById(R.id.rlHeader).setVisibility(View.GONE);
            }
            needAll = this.getIntent().getBooleanExtra("isNeedAll", false);
        }
        // Set even when the screen is already finishing because its start url was handled.
        instance = this;
        findViewById(R.id.tvRight).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting mode here returns later screens to the normal back behaviour; the inner
        // WebView is then cleared and destroyed, so webView must not be used after this.
        mode = 0;
        webView.webView.clearFormData();
        webView.webView.clearView();
        webView.webView.removeAllViews();
        webView.webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false so default handling applies.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {

            // These redirects run before the history check. Mode 2 starts MainActivity even if the
            // page then only goes back, while mode 1 opens the chat screen only when no history is
            // left and the screen is about to close.
            if (mode == 2) {
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, MainActivity.class);
                startActivity(intent);
                mode = 0;
            } else if (mode == 1 && !webView.webView.canGoBack()) {
                ChatActivity.start(this, -24321,
                        "水葫芦小秘书", "", "", false);
            }

            if (webView.webView.canGoBack())
                webView.webView.goBack();
            else {
                // Screens started with home=true need two back presses within 2000 ms. For
                // example, presses at 0 ms and 1500 ms close the screen, while presses at 0 ms and
                // 2500 ms just show the toast twice.
                if (getIntent().getBooleanExtra("home", false)) {
                    if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        // 2秒内没有按下返回键，则提示信息
                        ConfirmDialog.showToast("再按一次退出界面！");
                        lastBackPressTime = System.currentTimeMillis();
                    } else
                        finish();
                } else
                    finish();
            }

            // isFinishing reports whether a branch above called finish. Only then is the next
            // screen chosen: WelcomeActivity for isNeedAll, or an open MainActivity brought
            // forward.
            if (!isFinishing()) {
                // the page went back, or the exit toast showed: the screen stays
            } else if (needAll) {
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, WelcomeActivity.class);
                startActivity(intent);
            } else if (MainActivity.isOpened) {
                Intent intent = new Intent();
                intent.setClass(WebViewActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }

            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        // Each time the screen comes to the foreground, the page's onResume javascript function is
        // called before super.onResume.
        webView.webView.loadUrl("javascript:onResume()");

        super.onResume();
    }

}
