/*
 * Handles the reply to a head-image update for the QQ registration screen; a failure closes the
 * loading dialog and shows a timeout toast. Any successful reply, whatever its body, writes
 * headUrl into the stored user and saves it. The parsed BaseEntity result is never checked.
 */
package com.rentenia.bmhshuihulu.regist_new;

import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.net.entity.BaseEntity;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

final class UpdateHeadCallback extends AjaxCallBack<String> {

    final RegisterQq2Activity activity;
    final String headUrl;

    UpdateHeadCallback(RegisterQq2Activity activity, String headUrl) {
        this.activity = activity;
        this.headUrl = headUrl;
    }

    @Override
    public final void onFailure(final Throwable t, final String strMsg) {
        super.onFailure(t, strMsg);
        LoadingDialog.dismiss();
        ConfirmDialog.showToast("连接超时，请检查网络！");
    }

    @Override
    public final void onSuccess(final String str) {
        LogUtil.log("头像修改结果页面" + str);
        LoadingDialog.dismiss();
        super.onSuccess(str);
        BaseEntity res = new BaseEntity();
        Gson gson = new Gson();
        res = gson.fromJson(str, BaseEntity.class);
        // A stored user must exist, since its avatar is set and saved back without a null check.
        User user = UserManager.getInstance().getUser();
        user.setHeadimgurl(headUrl);
        UserManager.getInstance().saveUser(user);
    }
}
