/*
 * ProtocolConnection over a plain TCP socket that either adopts an accepted socket or connects to
 * host and port. It wraps the socket streams in read and write monitors. When a handler is given,
 * it schedules a SocketReadTask that passes the input stream to the handler. The call order is
 * setHandler to connect and build streams, then close to add RC4 ciphers when the encryption
 * parameters are present and to start polling, then flush to stop polling and release the socket.
 * getApp and getState return the configured or local host and port; getUrl and getPort return the
 * remote peer, which is known only for an adopted socket.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;
import com.quanoria.io.CipherInputStream;
import com.quanoria.io.CipherOutputStream;
import com.quanoria.uv.connection.ProtocolConnection;
import com.quanoria.uv.connection.ResponseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class RtmpSocketTransport extends BaseConnection implements ProtocolConnection
{
	private String host = null;
	private int port = 0;

	private String remoteHost = null;
	private int remotePort = 0;

	private Socket socket = null;

	/**
	 * Package-visible so SocketReadTask can read it directly. close replaces it with a cipher
	 * stream, and flush sets it to null.
	 */
	InputStream inputStream = null;
	private OutputStream outputStream = null;

	private Runnable reader = null;

	private ScheduledExecutorService scheduler = null;
	private ScheduledFuture<?> pollFuture = null;
	
	public RtmpSocketTransport(ScheduledExecutorService scheduler, String host, int port)
	{
		this.scheduler = scheduler;
		this.host = host;
		this.port = port;
	}

	/**
	 * Adopts an already connected socket: its local address and port become host and port, and its
	 * peer becomes the remote end.
	 */
	public RtmpSocketTransport(ScheduledExecutorService scheduler, Socket socket)
	{
		this(scheduler, socket.getLocalAddress().getHostName(), socket.getLocalPort());
		
		this.socket = socket;

		this.remoteHost = socket.getInetAddress().getHostName();
		this.remotePort = socket.getPort();
	}

    /**
     * Same as the first constructor, but passes "rtmp" and the parameters to the base constructor.
     */
    public RtmpSocketTransport(ScheduledExecutorService scheduler, Map<String, Object> parameters, String host, int port)
    {
        super("rtmp", parameters);

        this.scheduler = scheduler;
        this.host = host;
        this.port = port;
    }

    public RtmpSocketTransport(ScheduledExecutorService scheduler, Map<String, Object> parameters, Socket socket)
    {
        this(scheduler, parameters, socket.getLocalAddress().getHostName(), socket.getLocalPort());

        this.socket = socket;

        this.remoteHost = socket.getInetAddress().getHostName();
        this.remotePort = socket.getPort();
    }

	/*
	 * ProtocolConnection
	 */

	@Override
	public final String getUrl()
	{
		return remoteHost;
	}

	@Override
	public final void setHandler(ResponseHandler listener) throws IOException
	{
		// Connects only when no socket was adopted. Any failure is rethrown as an IOException
		// whose message names only the host and port.
		if(this.socket == null)
		{
			try
			{
				this.socket = new Socket(getProxy());
				this.socket.connect(new InetSocketAddress(host, port));
			} catch(Exception e) {
				throw new IOException("Failed to connect to the '" + host + ":" + port + "'");
			}
		}

		this.inputStream = new ReadMonitorStream(this, this.socket.getInputStream());
		this.outputStream = new WriteMonitorStream(this, this.socket.getOutputStream());

		// Without a listener, close schedules nothing.
		if(listener != null)
		{
			reader = new SocketReadTask(this, listener);
		}
	}

	@Override
	public final int getPort()
	{
		return remotePort;
	}

	@Override
	public final String getApp()
	{
		return host;
	}

	@Override
	public final int getState()
	{
		return port;
	}

	@Override
	public final void close()
	{
		// The presence of __use_encryption__ switches encryption on. The cipher for each direction
		// comes from the parameters and wraps the monitor streams built in setHandler, so
		// setHandler must run first.
		if(getParameters().get("__use_encryption__") != null)
		{
			inputStream = new CipherInputStream(inputStream, (Rc4Cipher)getParameters().get("__encryption_in__"));
			outputStream = new CipherOutputStream(outputStream, (Rc4Cipher)getParameters().get("__encryption_out__"));
		}

		// The reader runs at once, then every getIOTimeout() milliseconds.
		if(reader != null)
			pollFuture = scheduler.scheduleAtFixedRate(reader, 0, getIOTimeout(), TimeUnit.MILLISECONDS);
	}

	@Override
	public final InputStream getInputStream()
	{
		return inputStream;
	}

	@Override
	public final OutputStream getOutputStream()
	{
		return outputStream;
	}

	@Override
	public final void flush()
	{
		// cancel(true) may interrupt a read that is in progress.
		if(pollFuture != null)
			pollFuture.cancel(true);

		pollFuture = null;
		// Dropping the scheduler means this object cannot start polling again after flush.
		scheduler = null;

		try { if(inputStream != null) inputStream.close(); } catch(Exception e) {}
		try { if(outputStream != null) outputStream.close(); } catch(Exception e) {}
		try { if(socket != null) socket.close(); } catch(Exception e) {}

		inputStream = null;
		outputStream = null;
		socket = null;
	}
}
