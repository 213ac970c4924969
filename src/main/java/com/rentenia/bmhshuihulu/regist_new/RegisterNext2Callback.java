/*
 * Handles the registration submit reply. The loading dialog closes before parsing. A "Success"
 * code turns the "msg" field into a User, makes it the current user, opens the greeting screen,
 * finishes the registration screen and fires a follow-up load request. Any other code shows "msg"
 * as a toast, and a reply without valid JSON or a "code" field shows a parse-error toast.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.net.ApiClient;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterNext2Callback extends AjaxCallBack<String>
  {
    final RegisterNext2Activity activity;

    RegisterNext2Callback(RegisterNext2Activity act)
    {
      this.activity = act;
    }

    /**
     * Unlike onSuccess, the base class handler is not called on failure.
     */
    public final void onFailure(Throwable t, String strMsg)
    {
      LoadingDialog.dismiss();
      ConfirmDialog.showToast("加载失败，请检查网络！");
    }

    public final void onSuccess(String t)
    {
      super.onSuccess(t);
      LogUtil.debug("注册 ：" + t);
      LoadingDialog.dismiss();
      try
      {
        JSONObject json = new JSONObject(t);
        if (json.getString("code").equals("Success"))
        {
          Gson gson = new Gson();
          // "msg" is read back as text and parsed a second time by Gson into User.
          User user = gson.fromJson(json.getString("msg"), User.class);
          // The user is stored before the greeting screen starts and before the follow-up request
          // is made.
          UserManager.getInstance().setUser(user);
          ActSayHello.start(this.activity);
          this.activity.finish();
          try {
            ApiClient.getInstance().loadAfterRegister(new PostRegisterCallback(this));
            return;
          }
          catch (Exception e)
          {
            // failures of this follow-up request are ignored
            return;
          }
        }
        ConfirmDialog.showToast(json.getString("msg"));
        return;
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        ConfirmDialog.showToast("数据解析失败！");
      }
    }
  }
