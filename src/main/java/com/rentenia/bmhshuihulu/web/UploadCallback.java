/*
 * Receives the full url of an image once its upload has finished.
 */
package com.rentenia.bmhshuihulu.web;

public interface UploadCallback {
    void onUploaded(String url);
}
