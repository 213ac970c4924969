package com.rentenia.bmhshuihulu.user;

import android.os.Handler;
import android.os.Message;

import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.widgets.ConfirmDialog;
import com.rentenia.bmhshuihulu.widgets.LoadingDialog;

/**
 * Handles the rose gift result. Only messages with arg1 == 1 take effect.
 */
final class RoseGiftHandler extends Handler {
    final PhotoViewerActivity activity;
    RoseGiftHandler(PhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (1 == msg.arg1) {

            // Deducts the gift's price from the local balance, as the backend does.
            UserManager.getInstance().getUser().setAccountMoney(UserManager.getInstance().getAccountMoney() - 10);
            LoadingDialog.dismiss();
            ChatManager.getInstance().recordGift("rose");
            // Requires the static userInfo to be loaded, since the gift goes to that user as a
            // chat message.
            ChatManager.getInstance().sendMessage(UserPageActivity.userInfo.getUserID(), "[gift:rose]");
            if (UserPageActivity.current != null) {
                UserPageActivity.current.refresh();
            }
            ConfirmDialog.showToast("你送了TA一支玫瑰");
        }
    }
}
