/*
 * Handles the login reply for the QQ registration screen and first closes the text loading dialog
 * in every case; a network failure only shows a toast. A non-empty body is read as JSON. Code
 * "Success" saves the user decoded from the msg field and tells the activity login finished. Any
 * other code shows msg as a toast.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆接口回调
 *
 */
final class LoginCallback extends AjaxCallBack<String> {

    /** The activity. */
    final RegisterQq2Activity activity;

    /**
     * Instantiates a new login callback.
     *
     * @param registerQq2Activity
     *            the register qq2 activity
     */
    LoginCallback(final RegisterQq2Activity registerQq2Activity) {
        activity = registerQq2Activity;
    }

    @Override
    public final void onFailure(final Throwable t, final String strMsg) {
        TextLoadingDialog.dismiss();
        ConfirmDialog.showToast("加载失败，请检查网络！");
    }

    @Override
    public final void onSuccess(final String info) {
        LogUtil.log("提交数据格式" + info);
        TextLoadingDialog.dismiss();
        // An empty body still calls onLoginFinished, but no user is saved.
        if (TextUtils.isEmpty(info)) {
            activity.onLoginFinished();
            return;
        }
        try {
            JSONObject object = new JSONObject(info);
            if (object.getString("code").equals("Success")) {
                ConfirmDialog.showToast("登录成功！");
                UserManager.getInstance().saveUser(new Gson().fromJson(object.getString("msg"), User.class));
                activity.onLoginFinished();
            } else {
                ConfirmDialog.showToast(object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
