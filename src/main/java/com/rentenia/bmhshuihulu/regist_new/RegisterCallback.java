/*
 * Handles the registration reply for the QQ registration screen, closing the text loading dialog
 * before anything else. A network failure shows a toast. In a JSON body, code "Success" decodes
 * msg into a User, saves it through UserManager and reports registration finished. Any other code
 * shows msg to the user.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.text.TextUtils;

import com.rentenia.bmhshuihulu.model.User;
import com.rentenia.bmhshuihulu.user.UserManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.TextLoadingDialog;
import com.rentenia.tools.LogUtil;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registry回调
 *
 */
final class RegisterCallback extends AjaxCallBack<String> {

    /** The activity. */
    final RegisterQq2Activity activity;

    /**
     * Instantiates a new registry callback.
     *
     * @param registerQq2Activity
     *            the register qq2 activity
     */
    RegisterCallback(final RegisterQq2Activity registerQq2Activity) {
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
        // An empty reply is treated as finished without storing a user.
        if (TextUtils.isEmpty(info)) {
            activity.onRegisterFinished();
            return;
        }
        try {
            JSONObject object = new JSONObject(info);
            if (object.getString("code").equals("Success")) {
                ConfirmDialog.showToast("注册成功！");
                Gson gson = new Gson();
                User user = gson.fromJson(object.getString("msg"), User.class);
                UserManager.getInstance().saveUser(user);
                activity.onRegisterFinished();
            } else {
                ConfirmDialog.showToast(object.getString("msg"));
            }
        } catch (JSONException e) {
            // A malformed reply or a missing code or msg field is only printed, and
            // onRegisterFinished is not called.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
