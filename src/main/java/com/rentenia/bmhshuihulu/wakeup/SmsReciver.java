/*
 * Reacts to an incoming-SMS broadcast by waking the chat manager first, then rebuilding the
 * message text from the raw PDUs in the intent's "pdus" extra into a ChatEntity stamped with the
 * receive time.
 */
package com.rentenia.bmhshuihulu.wakeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.rentenia.bmhshuihulu.chat.ChatManager;
import com.rentenia.bmhshuihulu.chat.entity.ChatEntity;
import com.rentenia.tools.LogUtil;

public class SmsReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        LogUtil.log("接收到短信广播，唤醒水葫芦。 ");
        ChatManager.getInstance().wakeUp();

        Bundle myBundle = intent.getExtras();

        Object[] messages = (Object[]) myBundle.get("pdus");

        ChatEntity chatMsg=new ChatEntity();
        chatMsg.setAddTime(System.currentTimeMillis());
        // A long SMS arrives as several PDUs; each body is appended in array order so the parts
        // join into one text.
        for(int i = 0; i< messages.length; i++){
            SmsMessage singleMsg=SmsMessage.createFromPdu((byte[]) messages[i]);
            chatMsg.setMsg(chatMsg.getMsg()+singleMsg.getMessageBody());

        }
    }
}
