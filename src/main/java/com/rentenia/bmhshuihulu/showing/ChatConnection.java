/*
 * Opens a TCP link to the first chat host that answers, announces the user with an 8-byte
 * handshake, then writes framed commands on it. connect tries the hosts split from the
 * constructor's comma list in order, and handshake wraps the socket's streams in input and output
 * and sets connected. sendCommand and sendPacket write a 20-byte header of five 4-byte ints from
 * DensityUtil.intToBytes, then the trimmed content, and do nothing while output is null.
 * ChatServiceBinder and ServiceChat read and clear the public socket, input, output and connected
 * fields directly.
 */
package com.rentenia.bmhshuihulu.showing;

import android.util.Log;

import com.rentenia.bmhshuihulu.showing.tools.UserInfo;
import com.rentenia.tools.DensityUtil;
import com.rentenia.tools.LogUtil;
import com.rentenia.tools.StringUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * 
 * 主要是
 * 连接socket <br/>
 * 主要是进入房间
 */
public final class ChatConnection {
	private String logTag = "MsgLib";

	/**
	 * 服务器地址，由构造参数按逗号拆分
	 */
	private String[] hosts = null;// 服务器地址
	/**
	 * 连接端口 9999
	 */
	private String portText = "9999";// 连接端口
	/**
	 * 握手时发送的端口号
	 */
	private int port = 90444;
	
	// 信息传输端
	/**
	 * DataInputStream 可以直接传输基本类型数据的输入流
	 */
	public DataInputStream input = null;
	/**
	 * DataOutputStream 可以直接传输基本类型数据的输出流
	 */
	DataOutputStream output = null;// 定义发送包变量
	// 定义套接字
	/**
	 * socket链接
	 */
	public Socket socket = null;
	/**
	 * Rebuilt from hosts[i] and portText on each dial attempt, so after connect it names the last
	 * host tried.
	 */
	private InetSocketAddress address = null;

	// 定义连接表示
	/**
	 * 对于是否连接的标示
	 */
	public Boolean connected = false;

	// 定义用户数据

	private UserInfo userInfo = null;

	String pendingE = "";
	String pendingF = "";
	String pendingG = "";
	Pattern pattern = null;

	/**
	 * 创建ChatConnection对象
	 * 
	 * @param h
	 *            服务器地址1、服务器地址2、服务器地址3，以逗号分隔
	 * @param p
	 *            端口
	 * @param u
	 *            用户信息
	 */
	public ChatConnection(String h, int p, UserInfo u) {
		// 连接
		hosts = StringUtil.split(h, ",");
		// This value never picks the port to dial, because connect always uses portText; port is
		// only written as the first int of the handshake.
		port = p;

		// 设置用户信息
		userInfo = u;
	}

	// 通信握手

	/**
	 * 通信握手代码
	 */
	private void handshake() {
		// socket已连接
		connected = true;

		// connected turns true as soon as this runs, before the streams are made, and a failure
		// creating either stream is only printed.
		try {
			output = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			input = new DataInputStream(socket.getInputStream());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// 创建
		byte[] array = new byte[8];

		// 前4字节为端口号
		System.arraycopy(DensityUtil.intToBytes(this.port,false), 0, array, 0, 4);

		// 后4字节为用户id
		byte[] userIdBytes = DensityUtil.intToBytes(Integer.valueOf(""+userInfo.getUserId()),
				false);
		// The user id must be decimal text within int range, or Integer.valueOf throws
		// NumberFormatException, which connect does not catch; the 8 bytes go out as port, then
		// user id.
		System.arraycopy(userIdBytes, 0, array, 4, 4);
		try {
			output.write(array, 0, array.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 心跳
	 * @return 返回String类型的心跳内容
	 */
	public final String buildHeartbeat() {
		// Builds the heartbeat by plain concatenation, with Type 1 and Code 103, sender id and
		// name from userInfo, Random as "0." followed by DensityUtil.randomDigits(), and the time
		// from DensityUtil.currentTime(); ChatServiceBinder.connect sends it through sendCommand
		// with code 20002.
		return "{\"Time\":\""
				+ DensityUtil.currentTime()
				+ "\",\"Type\":1,\"FromID\":\""
				+ userInfo.getUserId()
				+ "\",\"FromName\":\""
				+ userInfo.getUserName()
				+ "\",\"FromNo\":\"0\",\"Random\":0."
				+ DensityUtil.randomDigits()
				+ ",\"ToID\":0,\"ToName\":\"\",\"ToNo\":0,\"Code\":103,\"Content\":0,\"badges\":\"0\",\"source\":\"101\"}";
	}

	/**
	 * 发送指令 <br/>
	 * 
	 * @param content
	 *            指令内容
	 * @param code
	 *            指令代码
	 * @param roomId
	 *            RoomId
	 */
	public final void sendCommand(String content, int code, int roomId) {
		// Header fields are code, roomId, user id, the constant 2340 and the body byte count, at
		// offsets 0, 4, 8, 12 and 16; only those 20 bytes of the 1024-byte buffer are written.
		// Example: content "  hi " trims to "hi", so the count is 2 and 22 bytes go out. A failed
		// header write is printed and the body is still attempted.
		if (output != null) {
			byte[] contentBytes = content.trim().getBytes();
			byte[] array = new byte[1024];
			//表示指令
			System.arraycopy(DensityUtil.intToBytes(code,false), 0, array, 0, 4);
			System.arraycopy(DensityUtil.intToBytes(roomId,false), 0, array, 4, 4);
			byte[] userIdBytes = DensityUtil.intToBytes(
					Integer.parseInt("" + userInfo.getUserId()),
					false);
			System.arraycopy(userIdBytes, 0, array, 8, 4);
			// 固定写入2340
			System.arraycopy(DensityUtil.intToBytes(0x00000924,false), 0, array,
					12, 4);
			int length = contentBytes.length;
			System.arraycopy(DensityUtil.intToBytes(length,false), 0, array, 16,
					4);
			try {
				output.write(array, 0, 20);
			} catch (IOException e) {
				e.printStackTrace();
			}
			LogUtil.debug("发送指令的内容：" + content);
			try {
				output.write(contentBytes, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same 20-byte header as sendCommand, but the count includes a 4-byte bodyPrefix written just
	 * before the body. Example: content "hi" gives a count of 6 and 26 bytes in all, made of the
	 * header, the prefix and 2 content bytes. Each header value is also logged under logTag.
	 */
	public final void sendPacket(String content, int code, int bodyPrefix, int roomId) {
		if (output != null) {
			byte contentBytes[] = content.trim().getBytes();
			byte array[] = new byte[1024];
			System.arraycopy(DensityUtil.intToBytes(code,false), 0, array, 0, 4);
			Log.d(logTag, String.valueOf(code));
			System.arraycopy(DensityUtil.intToBytes(roomId,false), 0, array, 4, 4);
			Log.d(logTag, String.valueOf(roomId));
			byte[] userIdBytes = DensityUtil.intToBytes(
					Integer.parseInt("" + userInfo.getUserId()),
					false);
			System.arraycopy(userIdBytes, 0, array, 8, 4);
			Log.d(logTag, "" + userInfo.getUserId());
			// 固定写入2340
			System.arraycopy(DensityUtil.intToBytes(0x00000924,false), 0, array,
					12, 4);
			Log.d(logTag, String.valueOf(code));
			// 长度包含消息体前的4字节
			int length = contentBytes.length + 4;
			Log.d(logTag, String.valueOf(length));
			System.arraycopy(DensityUtil.intToBytes(length,false), 0, array, 16,
					4);
			Log.d(logTag, String.valueOf(bodyPrefix));
			try {
				output.write(array, 0, 20);
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println(content);
			if (length > 0) {
				try {
					output.write(DensityUtil.intToBytes(bodyPrefix,false), 0, 4);
					output.write(contentBytes, 0, length - 4);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 创建连接
	/**
	 * 创建连接 <br/>
	 * 首先判读第一个，再判断第二个，再判读第三个 <br/>
	 */
	public final void connect() {
		// 创建套接字，执行连接
		for (int i = 0; i < hosts.length && !connected; i++) {
			try {
				// Dials hosts[i] on portText with a 5000 ms timeout, on a new socket (a failed
				// connect closes one), until a host answers. Connection errors are printed, not
				// rethrown, and connected stays false unless handshake ran.
				socket = new Socket();
				address = new InetSocketAddress(hosts[i],
						Integer.parseInt(portText));
				socket.connect(address, 5000);
				// socket.connect either returns connected or throws, so this check passes on each
				// normal return.
				if (socket.isConnected()) {
					handshake();
				}
			} catch (UnknownHostException ue) {
				System.out.println("连接服务器出错！");
				ue.printStackTrace();
			} // 服务器地址无法连接，提示
			catch (SocketTimeoutException te) {
				te.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
