/*
 * Handles the user search reply. The loading dialog closes first. A "Success" code decodes "msg"
 * into a SearchUserInfoEntity, stores it in the static SearchUserResultActivity.userInfo and opens
 * that screen. Any other code or any parse error shows a single-button user-not-found dialog wired
 * to RetrySearchListener, while a network failure shows only a toast.
 */
package com.rentenia.bmhshuihulu.search;

import com.rentenia.bmhshuihulu.net.entity.SearchUserInfoEntity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.GsonHelper;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

final class SearchUserCallback extends AjaxCallBack<String>
  {
    final SearchUserActivity activity;

    SearchUserCallback(SearchUserActivity act)
    {
      this.activity = act;
    }

    public final void onFailure(Throwable t, String strMsg)
    {
      LoadingDialog.dismiss();
      ConfirmDialog.showToast("网络加载失败！");
    }

    public final void onSuccess(String t)
    {
      super.onSuccess(t);
      LoadingDialog.dismiss();
      LogUtil.debug("search:" + t);
      try
      {
        JSONObject json = new JSONObject(t);
        if ("Success".equals(json.getString("code")))
        {
          // userInfo must be set before start, because the result screen reads it in onCreate.
          SearchUserResultActivity.userInfo = GsonHelper.getGson().fromJson(json.getString("msg"), SearchUserInfoEntity.class);
          SearchUserResultActivity.start(this.activity);
        }
        else
        {
          LogUtil.debug("alert 用户不存在");
          ConfirmDialog.showSingleButton(this.activity, "提示", "用户不存在 请核实后重新搜索", "确定", new RetrySearchListener(this.activity));
        }
      }
      catch (Exception e)
      {
        // Unparseable replies get the same dialog as an unknown user.
        LogUtil.debug("alert 用户不存在");
        ConfirmDialog.showSingleButton(this.activity, "提示", "用户不存在 请核实后重新搜索", "确定", new RetrySearchListener(this.activity));
      }
    }
  }
