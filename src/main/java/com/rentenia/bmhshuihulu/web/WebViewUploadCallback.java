/*
 * Hands an uploaded image url back to the page by calling its javascript upload_callback function
 * with the url as a double-quoted string argument.
 */
package com.rentenia.bmhshuihulu.web;

import android.webkit.WebView;

final class WebViewUploadCallback implements UploadCallback {
  final WebView webView;
  WebViewUploadCallback(WebView webView) {
    this.webView = webView;
  }

  @Override
  public final void onUploaded(final String url) {
    webView.loadUrl("javascript:upload_callback(\"" + url + "\")");
  }
}
