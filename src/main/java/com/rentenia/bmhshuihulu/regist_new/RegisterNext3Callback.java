/*
 * Handles the reply to the step-three registration request by decoding it into a SimpleEntity. A
 * "Success" code opens RegisterNext2Activity and finishes the current screen, while any other code
 * shows the server message as a toast. Each path, failures included, closes the loading dialog.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.net.entity.SimpleEntity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.GsonHelper;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class RegisterNext3Callback extends AjaxCallBack<String>
  {
    final RegisterNext3Activity activity;

    RegisterNext3Callback(RegisterNext3Activity act)
    {
      this.activity = act;
    }

    public final void onFailure(Throwable t, String strMsg)
    {
      super.onFailure(t, strMsg);
      LoadingDialog.dismiss();
    }

    public final void onSuccess(String json)
    {
      LogUtil.debug(json);
      try
      {
        SimpleEntity entity = GsonHelper.getGson().fromJson(json, SimpleEntity.class);
        if ("Success".equals(entity.getCode())) {
          RegisterNext2Activity.start(this.activity);
          this.activity.finish();
          LoadingDialog.dismiss();
          return;
        }
        // msg's text form can carry double quotes, so all of them are stripped before the toast.
        ConfirmDialog.showToast(entity.getMsg().toString().replace("\"", ""));
        LoadingDialog.dismiss();
        return;
      }
      catch (Exception e)
      {
        // Parse errors, or a null entity or msg, end here with no message to the user.
        e.printStackTrace();
        LoadingDialog.dismiss();
      }
    }
  }
