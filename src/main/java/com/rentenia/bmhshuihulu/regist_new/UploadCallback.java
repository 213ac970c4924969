/*
 * Handles the reply to the avatar upload started by RegisterWeibo. The fileurl from the JSON reply
 * is joined to the API base URL, stored as the screen's headImageUrl and shown in its photo view.
 * On the login path it then asks the server to update the head image and leaves the loading dialog
 * open for that request; otherwise it closes the dialog.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.ImageLoader2;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadCallback extends AjaxCallBack<String> {

    /**
     * The weibo.
     */
    final RegisterWeibo weibo;

    UploadCallback(RegisterWeibo weibo) {
        this.weibo = weibo;
    }

    @Override
    public final void onFailure(final Throwable t, final String strMsg) {
        super.onFailure(t, strMsg);
        LoadingDialog.dismiss();// 关闭提交对话框
        ConfirmDialog.showToast("加载失败，请检查网络！");
    }

    @Override
    public final void onSuccess(final String str) {
        super.onSuccess(str);
        try {
            JSONObject json = new JSONObject(str);
            // For base URL B and fileurl "/a.png" the stored address is B + "/y/a.png".
            String file = ApiClient.getInstance().getBaseUrl() + "/y"
                    + json.getString("fileurl");
            weibo.headImageUrl = file;
            ImageLoader2.displayImage(weibo.photoView, file);

            if (weibo.action.equals("login")) {
                // 更新头像
                LogUtil.log("头像修改头像前页面" + file);
                ApiClient.getInstance().updateHeadImg(file,
                        new WeiboUpdateHeadCallback(weibo, file));
            } else {
                LoadingDialog.dismiss();// 关闭提交对话框
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logError(e.getMessage());
            LoadingDialog.dismiss();// 关闭提交对话框
            ConfirmDialog.showToast("加载失败，请检查网络！");
        }
    }
}
