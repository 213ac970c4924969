/*
 * Copies each page title into the activity's tvTitle header. One exact title also sets
 * WebViewActivity.mode to 1, which changes where back navigation leads, and finishes
 * ChatActivity.instance.
 */
package com.rentenia.bmhshuihulu.web;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.chat.activity.ChatActivity;

final class TitleChromeClient extends WebChromeClient {
    final WebViewActivity activity;

    TitleChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        Log.d("tiles---1111s", title);
        if (title.equals("交友秘籍")) {
            WebViewActivity.mode = 1;
            ChatActivity.instance.finish();
        }

        if (title.equals("附近的人")){
        }
        // Looked up on every title rather than cached.
        TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        super.onReceivedTitle(view, title);
    }
}
