/*
 * An Android bound service that owns the chat connection and turns incoming frames into queued
 * messages. onBind hands out a ChatServiceBinder, whose connect fills in userInfo, host, port and
 * connection and starts receiveThread on receiveRunnable, which calls receiveMessages. That loop
 * reads one frame at a time, handles it by its leading 4-byte code and appends a pair of code and
 * text to messageQueue or chatQueue, and the binder's poll methods remove entries from the front.
 * The receive thread and the binder's callers share the queues, the last-message fields and
 * connection.
 */
package com.rentenia.bmhshuihulu.showing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rentenia.bmhshuihulu.showing.tools.UserInfo;
import com.rentenia.bmhshuihulu.showing.tools.UserInfoProvider;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class ServiceChat extends Service {

    /**
     * Replaced by each binder connect and null before the first one, so receiveMessages and the
     * send calls need connect first.
     */
    ChatConnection connection = null;
    Thread receiveThread = null;
    String tag = "ChatService";

    /**
     * Holds the value passed to connect; it feeds the handshake and the heartbeat's room field,
     * not the dialed port.
     */
    int port;
    String host = null;

    // 接收消息线程
    Runnable receiveRunnable = new ReceiveMsgRunnable(this);

    /**
     * Element 0 is the message code as text and element 1 is the text. Each frame read takes a
     * new array, as the queues hold each one until it is polled.
     */
    String[] lastMessage = new String[]{"0", "0"};
    String[] lastChatMessage = new String[]{"0", "0"};

    /**
     * Entries are String[2] pairs of code and text, added by receiveMessages and removed by the
     * binder's pollMessage and clearQueues.
     */
    List<Object> messageQueue = new ArrayList<Object>();
    /**
     * Only gets 20002 bodies that contain ":201," and the quoted user id.
     */
    List<Object> chatQueue = new ArrayList<Object>();

    @Override
    public void onCreate() {
        LogUtil.info(tag, "ChatService onCreate()");
    }

    // 绑定接口 binder
    ChatServiceBase binder = new ChatServiceBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets this same binder, so all clients share one connection and one pair of
        // queues.
        return binder;
    }

    /**
     * 用户信息的获取器
     */
    public UserInfoProvider userInfoProvider = new UserInfoProvider(this);
    /**
     * 用户信息实体类
     */
    UserInfo userInfo = null;

    /**
     * 接收消息 <br/>
     * Code = 20002 时依次读取 房间id、用户id、时间、长度 和 文本消息 <br/>
     */
    public final void receiveMessages() {
        // Runs on the receive thread until the socket is set to null by disconnect, or the server
        // closes or drops it (connected turns false).
        if (connection.connected) {
            try {
                LogUtil.debug("ReceiveMsg进来");
                while (connection.socket != null) {
                    // Every header field is a 4-byte int decoded by DensityUtil.bytesToInt, and
                    // this one buffer is reused for each field. A field or body may come in
                    // pieces, so each is read whole (readFully).
                    byte[] buffer = new byte[4];
                    try {
                        if (connection.input != null) {
                            // A -1 from read means the peer closed or disconnect shut input; the
                            // loop then stops with connected false.
                            int got = connection.input.read(buffer, 0, 4);
                            if (got < 0) { connection.connected = false; break; }
                            connection.input.readFully(buffer, got, 4 - got);
                            int code = DensityUtil.bytesToInt(buffer);
                            LogUtil.debug("ReceiveMsg Code:" + code);
                            lastMessage = new String[]{"0", "0"};
                            lastChatMessage = new String[]{"0", "0"};
                            // For 30001, one more int is read and only logged, and the queued text
                            // is empty.
                            if (code == 30001) {
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("房间" + DensityUtil.bytesToInt(buffer));
                                lastMessage[1] = "";
                                lastMessage[0] = String.valueOf(code);
                                messageQueue.add(lastMessage);
                            }
                            // 20002 文字
                            else if (code == 20002) {
                                // For 20002, the room id, user id and time ints are read and only
                                // logged, and the fourth int is the body length.
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("房间id" + DensityUtil.bytesToInt(buffer));
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("用户id:" + DensityUtil.bytesToInt(buffer));
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("时间:" + DensityUtil.bytesToInt(buffer));
                                connection.input.readFully(buffer, 0, 4);
                                int headLen = DensityUtil.bytesToInt(buffer);
                                LogUtil.debug("长度:" + headLen);
                                // Only bodies up to 1024 bytes are read; a longer one is skipped.
                                // trim() also removes the zero padding left after a shorter body.
                                byte[] body = new byte[1024];
                                if (headLen <= 1024) {
                                    connection.input.readFully(body, 0, headLen);
                                    String messageBody = new String(body, "UTF-8");
                                    messageBody = messageBody.trim();
                                    LogUtil.debug("收到消息" + messageBody);

                                    // 含 ":201," 的消息只保留与当前用户相关的
                                    if (messageBody != null && messageBody.indexOf(":201,") >= 0) {
                                        if (messageBody.indexOf("\"" + userInfo.getUserId() + "\",") >= 0) {
                                            if (lastChatMessage == null)
                                                lastChatMessage = new String[]{"0", "0"};
                                            lastChatMessage[0] = String.valueOf(code);
                                            lastChatMessage[1] = messageBody;
                                            chatQueue.add(lastChatMessage);
                                        }
                                    } else {
                                        lastMessage[1] = messageBody;
                                        lastMessage[0] = String.valueOf(code);
                                        messageQueue.add(lastMessage);
                                    }
                                } else {
                                    connection.input.skipBytes(headLen);
                                }
                            }
                            // 禁言
                            else if (code == 30005) {
                                // For 30005, the queued text is fixed; the four ints and the body
                                // after the code are read only to log them and move past them in
                                // the stream.
                                lastMessage[1] = "禁言成功！";
                                lastMessage[0] = String.valueOf(code);
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("ReceiveMsg:" + DensityUtil.bytesToInt(buffer));
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("ReceiveMsg:" + DensityUtil.bytesToInt(buffer));
                                connection.input.readFully(buffer, 0, 4);
                                LogUtil.debug("ReceiveMsg:" + DensityUtil.bytesToInt(buffer));
                                connection.input.readFully(buffer, 0, 4);
                                int headLen = DensityUtil.bytesToInt(buffer);
                                LogUtil.debug("ReceiveMsg:" + headLen);
                                byte[] body = new byte[1024];
                                if (headLen <= 1024) {
                                    connection.input.readFully(body, 0, headLen);
                                    String messageBody = new String(body, "UTF-8");
                                    messageBody = messageBody.trim();
                                    LogUtil.info("接收的到消息:" + messageBody);
                                } else {
                                    connection.input.skipBytes(headLen);
                                }
                                messageQueue.add(lastMessage);
                            }
                            // 踢人
                            else if (code == 30007) {
                                // For 30007, 30011 and 30002, nothing is read after the code and
                                // only the fixed text is queued; any other code also reads nothing
                                // more, so the next 4 bytes are taken as a new code.
                                lastMessage[1] = "踢人成功！";
                                lastMessage[0] = String.valueOf(code);
                                messageQueue.add(lastMessage);
                            }
                            // 踢出房间
                            else if (code == 30011) {
                                lastMessage[1] = "你已经被踢出房间！";
                                lastMessage[0] = String.valueOf(code);
                                messageQueue.add(lastMessage);
                            }
                            // 被禁言
                            else if (code == 30002) {
                                lastMessage[1] = "你已经被禁言！";
                                lastMessage[0] = String.valueOf(code);
                                messageQueue.add(lastMessage);
                            }
                        }
                        // Each handled frame is followed by a 100 ms pause, so at most about ten
                        // frames are handled per second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        // A NullPointerException, as when disconnect nulls input during a read, is
                        // printed and the loop checks socket again.
                        e.printStackTrace();
                    }

                }
            } catch (SocketException e) {
                // Both exception paths end the loop with connected false; an EOFException from
                // readFully partway through a frame takes the IOException path.
                connection.connected = false;
                LogUtil.info("exit!");
            } catch (IOException e) {
                connection.connected = false;
                e.printStackTrace();
            }
        }
    }
}
