/*
 * Handles the server's reply to an image upload started by UploadImgActivity. In both outcomes the
 * loading dialog is dismissed and the activity finishes. On success, the JSON field fileurl is
 * joined to the api base url and handed to UploadImgActivity.pendingListener, if one is set.
 */
package com.rentenia.bmhshuihulu.web;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadImgCallBack extends AjaxCallBack<String> {
    final UploadImgActivity activity;

    UploadImgCallBack(UploadImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable t, String strMsg) {
        super.onFailure(t, strMsg);
        LoadingDialog.dismiss();
        ConfirmDialog.showToast("加载失败，请检查网络！");
        activity.finish();
    }

    @Override
    public final void onSuccess(String result) {
        super.onSuccess(result);
        LoadingDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // For example, base url B and fileurl "/a.jpg" give B + "/y/a.jpg".
            String imgUrl = ApiClient.getInstance().getBaseUrl() + "/y" +
                    jsonObject.getString("fileurl");
            if (UploadImgActivity.pendingListener != null) {
                UploadImgActivity.pendingListener.onUploaded(imgUrl);
            }
        } catch (JSONException e) {
            // A reply that is not JSON or lacks fileurl is only logged; the listener is not
            // called, but the activity still finishes below.
            e.printStackTrace();
            LogUtil.error(e.getMessage());
        }
        activity.finish();
    }
}
