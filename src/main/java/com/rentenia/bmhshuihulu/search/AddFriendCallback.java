/*
 * Handles the add-friend reply for the user held in SearchUserResultActivity.userInfo. On a
 * "Success" code it opens that user's page, points ChatManager at the user's name and avatar,
 * sends a greeting message, swaps the add button for the already-friend row and refreshes
 * contacts. The server message is toasted and the loading dialog closed whatever the code.
 */
package com.rentenia.bmhshuihulu.search;

import android.view.View;

import com.rentenia.aibajiaoyou.R;
import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.contacts.ContactsManager;
import com.rentenia.bmhshuihulu.net.entity.BaseEntity2;
import com.rentenia.bmhshuihulu.user.UserPageActivity;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;
import com.rentenia.tools.GsonHelper;
import com.rentenia.tools.LogUtil;

import net.tsz.afinal.http.AjaxCallBack;

final class AddFriendCallback extends AjaxCallBack<String>
  {
    final SearchUserResultActivity activity;

    AddFriendCallback(SearchUserResultActivity act)
    {
      this.activity = act;
    }

    public final void onFailure(Throwable t, String strMsg)
    {
      LoadingDialog.dismiss();
      ConfirmDialog.showToast("添加好友失败，请重试");
    }

    public final void onSuccess(String t)
    {
      super.onSuccess(t);
      LogUtil.debug("add friend" + t);
      BaseEntity2 entity = GsonHelper.getGson().fromJson(t, BaseEntity2.class);
      if ("Success".equals(entity.getCode()))
      {
        UserPageActivity.launch(this.activity, SearchUserResultActivity.userInfo.getUserID());
        // The chat target's avatar and name are set before sendMessage is called.
        ChatManager.getInstance().targetHeadImgUrl = SearchUserResultActivity.userInfo.getHeadImgURL();
        ChatManager.getInstance().targetUserName = SearchUserResultActivity.userInfo.getUserName();
        ChatManager.getInstance().sendMessage(SearchUserResultActivity.userInfo.getUserID(), "我加你为好友了，聊聊吧");
        this.activity.findViewById(R.id.rlAreadyFriend).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.bAddFriend).setVisibility(View.GONE);
        ContactsManager.getInstance().refresh();
      }
      // Outside the if, so success replies also show msg, with double quotes removed.
      ConfirmDialog.showToast(entity.getMsg().toString().replace("\"", ""));
      LoadingDialog.dismiss();
    }
  }
