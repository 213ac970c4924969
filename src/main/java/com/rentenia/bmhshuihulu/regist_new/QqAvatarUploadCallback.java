/*
 * Handles the server reply to an avatar upload: on success it turns the returned file path into a
 * full URL, stores it on the registration activity and shows it in the photo view. For the "login"
 * action it then sends a head-image update request with that URL. On every other path the loading
 * dialog is closed, and failures also show a network-error toast.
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

final class QqAvatarUploadCallback extends AjaxCallBack<String>
{
final RegisterQq2Activity activity;

QqAvatarUploadCallback(RegisterQq2Activity act)
{
  this.activity = act;
}

public final void onFailure(Throwable t, String strMsg)
{
  super.onFailure(t, strMsg);
  LoadingDialog.dismiss();
  ConfirmDialog.showToast("加载失败，请检查网络！");
}

public final void onSuccess(String t)
{
  super.onSuccess(t);
  try
  {
    // The reply's "fileurl" is a path under the backend's upload folder "/y".
    String headUrl = ApiClient.getInstance().getBaseUrl() + "/y" + new JSONObject(t).getString("fileurl");
    this.activity.headImageUrl = headUrl;
    ImageLoader2.displayImage(this.activity.photoView, headUrl);
    // On the "login" path the loading dialog is not dismissed here, and the update request gets
    // the same URL already stored on the activity.
    if (this.activity.action.equals("login"))
    {
      LogUtil.debug("头像修改头像前页面" + headUrl);
      ApiClient.getInstance().updateHeadImg(headUrl, new UpdateHeadCallback(this.activity,headUrl));
      return;
    }
    LoadingDialog.dismiss();
    return;
  }
  catch (JSONException e)
  {
    // A reply that isn't JSON or lacks "fileurl" ends here, before headImageUrl is assigned, so
    // the stored URL keeps its old value.
    e.printStackTrace();
    LogUtil.error(e.getMessage());
    LoadingDialog.dismiss();
    ConfirmDialog.showToast("加载失败，请检查网络！");
  }
}
}
