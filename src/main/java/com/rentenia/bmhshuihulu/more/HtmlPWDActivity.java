/*
 * Reuses the web view layout, hides its right header button and sets its own title. It then loads
 * WebPassword.aspx under the backend's base URL through CustomWebView. The header's back finishes
 * the screen rather than going back within the page.
 */
package com.rentenia.bmhshuihulu.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.BaseActivity;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.web.CustomWebView;

/**
 * The backend's page where the signed-in user sets the password of the web site; the page's
 * address is signed with the user (CustomWebView).
 */
public class HtmlPWDActivity extends BaseActivity {

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, HtmlPWDActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_activity);
		findViewById(R.id.tvBack).setOnClickListener(new BackClickListener(this));
		// Hidden and given no listener, so the shared layout's right button cannot be tapped here.
		findViewById(R.id.tvRight).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tvTitle)).setText("网页密码");
		((CustomWebView) findViewById(R.id.webView)).loadUrl(ApiClient.getInstance().getBaseUrl()
				+ "/WebPassword.aspx");
	}
}
