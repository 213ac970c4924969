/*
 * Default transport layer bound to an RtmptConnection: each accessor returns a placeholder (empty
 * host, port -1, null streams, the URL unchanged) and close does nothing, so subclasses override
 * only what they supply.
 */
package com.quanoria.uv.rtmpt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BaseTransportLayer
{
	final RtmptConnection owner;

	public BaseTransportLayer(RtmptConnection owner)
	{
		this.owner = owner;
	}

	public String getLocalHost()
	{
		return "";
	}

	public String resolveUrl(String relative)
	{
		return relative;
	}

	public int getLocalPort()
	{
		return -1;
	}

	public String getHost()
	{
		return "";
	}

	public int getPort()
	{
		return -1;
	}

	public InputStream getInputStream() throws IOException
	{
		return null;
	}

	public OutputStream getOutputStream() throws IOException
	{
		return null;
	}

	public void close()
	{
	}
}
