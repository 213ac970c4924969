/*
 * Handles the reply to the say-hello user list request; a network failure closes the loading
 * dialog and calls the screen's failure handler. On success it clears the adapter, parses the body
 * with Gson into a result with two user arrays, and passes up to four ordinary and up to two VIP
 * users to the screen's addUsers. If the screen's shownUsers list then has entries, it is
 * shuffled, given to the adapter and the hello button is enabled. Otherwise, or on any parse
 * error, the failure handler runs.
 */
package com.rentenia.bmhshuihulu.regist_new;

import android.util.Log;

import com.rentenia.bmhshuihulu.net.entity.ResultEntityTwo;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.Collections;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

final class HelloListCallback extends AjaxCallBack<String> {

    final ActSayHello hello;

    HelloListCallback(final ActSayHello hello) {
        this.hello = hello;
    }

    @Override
    public final void onFailure(final Throwable t, final String strMsg) {
        LoadingDialog.dismiss();
        super.onFailure(t, strMsg);
        hello.doGetInfoFailuer();
    }

    @Override
    public final void onSuccess(final String str) {
        LoadingDialog.dismiss();
        Log.d("sdsdsd-t", str);
        try {
            hello.adapter.clearData();
            JSONObject json = new JSONObject(str);
            Gson gson = new Gson();
            ResultEntityTwo et = gson.fromJson(str, ResultEntityTwo.class);
            JsonArray content = et.getContent();
            JsonArray userVipList = et.getUserVipList();
            et.getExtras();
            hello.helloUsers = gson.fromJson(content, new UserListType(this).getType());

            if (hello.helloUsers != null && hello.helloUsers.size() > 0) {
                // Caps the count at four: 7 users give 4, 3 users give 3.
                int num = hello.helloUsers.size() < 4 ? hello.helloUsers.size() : 4;
                hello.addUsers(num, hello.helloUsers);
            }

            hello.vipUsers = gson.fromJson(userVipList, new VipUserListType(this).getType());
            if (hello.vipUsers != null && hello.vipUsers.size() > 0) {
                // Same cap, at two: 5 VIP users give 2, 1 gives 1.
                int num = hello.vipUsers.size() < 2 ? hello.vipUsers.size() : 2;
                hello.addUsers(num, hello.vipUsers);
            }

            if (hello.shownUsers != null && hello.shownUsers.size() > 0) {
                Collections.shuffle(hello.shownUsers);
                hello.adapter.setData(hello.shownUsers);
                hello.adapter.notifyDataSetChanged();
                hello.helloButton.setEnabled(true);
            } else {
                // Having no users to show is handled the same way as a failed request.
                hello.doGetInfoFailuer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            hello.doGetInfoFailuer();
        }
    }
}
