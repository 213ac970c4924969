/*
 * Socket-backed transport layer that connects lazily and reconnects whenever a stream is requested
 * while the socket is absent or not connected. The read and write monitor streams are created
 * once, and each new socket's streams are handed to them through setStream, so callers can keep
 * the objects they already got. Plain connections use the owner's proxy; an HTTP proxy is dialled
 * directly, and its absolute URL prefix is kept for resolveUrl. After five failed attempts in a
 * row, the next reconnect gives up with ConnectionLostException.
 */
package com.quanoria.uv.rtmpt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

final class ReconnectingSocketLayer extends BaseTransportLayer
{
	private Socket socket = null;

	private ReadMonitorStream inputStream = null;
	private WriteMonitorStream outputStream = null;

	private String proxyUrl = null;

	private int retryCount = 0;

	private boolean secure;
	private final String host;
	private final int port;

	public ReconnectingSocketLayer(RtmptConnection owner, boolean secure, String host, int port)
	{
		super(owner);

		this.secure = secure;
		this.host = host;
		this.port = port;
		this.inputStream = new ReadMonitorStream(owner, null);
		this.outputStream = new WriteMonitorStream(owner, null);
	}

	/*
	 * BaseTransportLayer
	 */

	@Override
	public final String getLocalHost()
	{
		// These return empty and -1 before the first connect and after close.
		return socket == null ? "" : socket.getLocalAddress().getHostName();
	}

	@Override
	public final String resolveUrl(String relative)
	{
		return proxyUrl != null ? proxyUrl + relative : relative;
	}

	@Override
	public final int getLocalPort()
	{
		return socket == null ? -1 : socket.getLocalPort();
	}

	@Override
	public final String getHost()
	{
		return host;
	}

	@Override
	public final int getPort()
	{
		return port;
	}

	@Override
	public final InputStream getInputStream() throws IOException
	{
		if(socket == null || !socket.isConnected())
			reconnect();

		return inputStream;
	}

	@Override
	public final OutputStream getOutputStream() throws IOException
	{
		if(socket == null || !socket.isConnected())
			reconnect();

		return outputStream;
	}

	@Override
	public final void close()
	{
		if(socket != null)
		{
			// Each close is attempted separately, so one failure does not skip the rest.
			try { inputStream.close(); } catch(Exception e) { }
			try { outputStream.close(); } catch(Exception e) { }
			try { if(socket != null) socket.close(); } catch(Exception e) { }

			inputStream = null;
			outputStream = null;
			socket = null;
		}
	}

	/*
	 * ReconnectingSocketLayer
	 */

	public final void reconnect() throws IOException
	{
		// The count is reset only after a successful connect. Calls that bring it to 1 through 5
		// try to connect; the call that brings it to 6 throws without trying.
		if(++retryCount > 5)
			throw new ConnectionLostException(owner, "Reconnection failure: server connection is lost");

		// An IOException from closing the stale socket propagates and leaves the count raised.
		if(socket != null)
			socket.close();

		if(secure)
		{
			// Secure connections use the default SSL socket factory and do not consult the owner's
			// proxy.
			socket = SSLSocketFactory.getDefault().createSocket(host, port);
		}
        else
        {
            InetSocketAddress address = new InetSocketAddress(host, port);

            Proxy proxy = owner.getProxy();

            // HTTP proxies expect absolute request URIs, so the socket connects straight to the
            // proxy's address with no Proxy object, and resolveUrl adds the target host and port.
            if(proxy.type() == Proxy.Type.HTTP)
            {
                address = (InetSocketAddress) proxy.address();
                proxy = Proxy.NO_PROXY;
                proxyUrl = "http://" + host + ":" + port;
            }

            socket = new Socket(proxy);
            socket.connect(address);
        }

		// The new socket's streams are set on the existing monitor objects, so references handed
		// out earlier keep working.
		inputStream.setStream(socket.getInputStream());
		outputStream.setStream(socket.getOutputStream());

		retryCount = 0;
	}
}
