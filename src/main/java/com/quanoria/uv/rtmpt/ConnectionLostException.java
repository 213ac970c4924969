/*
 * IOException subtype marking a lost connection, built from a message.
 */
package com.quanoria.uv.rtmpt;

import java.io.IOException;

final class ConnectionLostException extends IOException
{
	public ConnectionLostException(RtmptConnection owner, String message)
	{
		super(message);
	}
}
