/*
 * String and byte constants for building RTMPT requests over HTTP, plus two helpers: getPollDelay
 * turns the first byte of a response into a poll delay in milliseconds, and buildPath forms
 * session command paths.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.io.ByteCodec;

public final class RtmptConstants
{
	public static final String METHOD_POST = "POST";
	public static final String HTTP_VERSION = "HTTP/1.1";

	public static final String HEADER_SERVER = "Server";
	public static final String HEADER_USER_AGENT = "User-Agent";
	public static final String HEADER_HOST = "Host";
	public static final String HEADER_CACHE_CONTROL = "Cache-Control";
	public static final String HEADER_CONNECTION = "Connection";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";

	public static final String VALUE_NO_CACHE = "no-cache";
	public static final String VALUE_KEEP_ALIVE = "Keep-Alive";
	public static final String VALUE_USER_AGENT = "Shockwave Flash";
	public static final String SERVER_VERSION = "FlashCom/2.0.4";
	public static final String CONTENT_TYPE_AMF = "application/x-amf";
	public static final String CONTENT_TYPE_FCS = "application/x-fcs";

	public static final String PATH_IDENT = "/fcs/ident";

	public static final String OPEN_CMD  = "open";
	public static final String SEND_CMD  = "send";
	public static final String IDLE_CMD  = "idle";
	public static final String CLOSE_CMD = "close";

	public static final byte SPACE = 0x20;

	public static final byte[] POST_BYTES = METHOD_POST.getBytes();
	public static final byte[] HTTP_VERSION_BYTES = HTTP_VERSION.getBytes();
	public static final byte[] DEFAULT_BYTES = ByteCodec.DELIMITER;

	private RtmptConstants()
	{
	}
	
	/**
	 * Explicit cases: 0 and 1 give 20 ms, 3 gives 60, 5 gives 100, 9 gives 180, 17 gives 340, 33
	 * gives 660. Any other value gives seq * 20; for example, 2 gives 40 and -1 gives -20.
	 */
	public static int getPollDelay(int seq)
	{
		switch(seq)
		{
			case 0:
			case 1:
				return 20;
			case 3:
				return 60;
			case 5:
				return 100;
			case 9:
				return 180;
			case 17:
				return 340;
			case 33:
				return 660;
			default:
				return seq * 20;
		}
	}
	
	/**
	 * For example, ("idle", "abc", 3) gives "/idle/abc/3". The session id is inserted as is, so
	 * null becomes "null".
	 */
	public static String buildPath(String cmd, String sessionId, int seq)
	{
		return "/" + cmd + "/" + sessionId + "/" + seq;
	}
}
