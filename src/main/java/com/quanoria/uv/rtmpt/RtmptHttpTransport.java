/*
 * Runs an RTMPT session over HTTP POSTs. setHandler performs the handshake (an optional ident
 * post, /open/1 for the session id, then one idle) and builds the poll task. close installs RC4
 * ciphers when the encryption parameters are set and schedules the poll task. flush stops polling
 * and posts the close command. sendData, idleConnection and closeConnection each take the next
 * sequence number under the object lock. Each successful post moves nextPollTime forward by
 * pollDelay, which the read side updates from the first byte of each response.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;
import com.quanoria.uv.connection.ProtocolConnection;
import com.quanoria.uv.connection.ResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * HTTP-tunnelled transport: each outgoing chunk and each poll is a separate POST, and responses
 * are read from the queued connections in the order they were posted.
 */
public final class RtmptHttpTransport extends BaseConnection implements
		ProtocolConnection
{
	/**
	 * Connections whose responses are read next, oldest first.
	 */
	final Queue<HttpURLConnection> connections = new ConcurrentLinkedQueue<HttpURLConnection>();

	/**
	 * Created once and returned by every getOutputStream call, so its encryptor applies to all
	 * writers.
	 */
	private RtmptOutputStream outputStream = null;

	private ScheduledExecutorService scheduler = null;
	private ScheduledFuture<?> pollFuture = null;

	/**
	 * Created by setHandler; close and flush rely on it, so setHandler must come first.
	 */
	private RtmptPollTask pollTask = null;

	/**
	 * One zero byte is the body of command requests; the close response is read into it.
	 */
	private final byte[] sharedBuffer = new byte[1024];

	private String sessionId = null;
	private int sequence = 0;

	/**
	 * Milliseconds added to each post time to get nextPollTime. It is package-visible so the poll
	 * task and input stream can set it.
	 */
	int pollDelay = 100;
	long nextPollTime = 0L;

	private final String scheme;
	private final String host;
	private final int port;

	public RtmptHttpTransport(ScheduledExecutorService scheduler, Map<String, Object> parameters, boolean secure, String host, int port)
	{
		super(secure ? "rtmps" : "rtmpt", parameters);

		// The scheme is https for the secure variant and is used in the URL of every post.
		this.scheme = secure ? "https" : "http";
		this.host = host;
		this.port = port;
		this.scheduler = scheduler;
		this.outputStream = new RtmptOutputStream(this);
	}

	/**
	 * Waits up to timeout ms for the whole body to be available, checking every 20 ms. It then
	 * reads the body and returns it decoded with the default charset and trimmed. The connection
	 * is disconnected on every exit, including a timeout.
	 */
	private String readResponse(HttpURLConnection connection, byte[] buffer, long timeout) throws IOException
	{
		long startTime = System.currentTimeMillis();
		int contentLength = connection.getContentLength();
		InputStream stream = new ReadMonitorStream(this, connection.getInputStream());

        try {
            while(System.currentTimeMillis() - startTime < timeout)
            {
                if(stream.available() >= contentLength)
                {
                    if(contentLength > buffer.length)
                    {
                        // Bodies larger than the buffer are read in buffer-sized pieces; for
                        // example, 1500 bytes with a 1024-byte buffer are read as 1024 then 476.
                        ByteArrayOutputStream data = new ByteArrayOutputStream(buffer.length);
                        int remaining = contentLength;

                        while(remaining > 0)
                        {
                            int count = stream.read(buffer, 0, Math.min(buffer.length, remaining));

                            if(count < 0)
                                break;

                            data.write(buffer, 0, count);
                            remaining -= count;
                        }

                        return new String(data.toByteArray()).trim();
                    }

                    stream.read(buffer, 0, contentLength);
                    return new String(buffer, 0, contentLength).trim();
                } else {
                    try { Thread.sleep(20); } catch(Exception e) {};
                }
            }

            throw new IOException("Connection timeout expired!");
        } finally {
            connection.disconnect();
        }
	}

	/*
	 * Support methods.
	 */

	private HttpURLConnection postPath(String path) throws IOException
	{
		// The command body is one byte, taken from sharedBuffer through postWithRetry.
		return postWithRetry(path, sharedBuffer, 0, 1);
	}

	private HttpURLConnection postWithRetry(String path, byte [] data, int off, int length) throws IOException
    {
        long startTime = System.currentTimeMillis();

        while(true)
        {
            HttpURLConnection httpUrlConnection = (HttpURLConnection) new URL(scheme, getApp(), getState(), path).openConnection(getProxy());

            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setDoOutput(true);

            try
            {
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setRequestProperty("Content-Type", "application/x-fcs");
                httpUrlConnection.setRequestProperty("User-Agent", "Shockwave Flash");
                httpUrlConnection.setRequestProperty("Host", getApp() + ":" + getState());
                httpUrlConnection.setRequestProperty("Cache-Control", "no-cache");
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");

                OutputStream stream = new WriteMonitorStream(this, httpUrlConnection.getOutputStream());
                stream.write(data, off, length);
                stream.flush();

                // Each successful post pushes back the next idle poll, so steady sends keep the
                // poll task from adding idle requests.
                nextPollTime = System.currentTimeMillis() + pollDelay;
                return httpUrlConnection;
            } catch(Exception e) {
                // reconnection failed, try again
                httpUrlConnection.disconnect();

                try { Thread.sleep(500); } catch(Exception f) { }
            }

            // The deadline is checked only after a failed attempt; a success returns at once.
            if(System.currentTimeMillis() - startTime >= BaseConnection.DEFAULT_TIMEOUT)
                throw new IOException("Reconnection timeout is expired");
        }
    }

	/**
	 * Synchronized so each send gets its own sequence number and is posted in that order,
	 * including retries. The connection is returned unread for the caller to queue.
	 */
	synchronized HttpURLConnection sendData(byte [] data, int off, int length) throws IOException
    {
        return postWithRetry(RtmptConstants.buildPath(RtmptConstants.SEND_CMD, sessionId, sequence++),
                data, off, length);
    }

	private HttpURLConnection identConnection(int value) throws IOException
	{
		// The value is appended with no separator; for example, 2 gives "/fcs/ident2".
		return postPath(RtmptConstants.PATH_IDENT + value);
	}

	private String handshake() throws IOException
	{
        // pollDelay starts at getPollDelay(1), which is 20 ms.
        nextPollTime = System.currentTimeMillis() +
                (pollDelay = RtmptConstants.getPollDelay(1));
        byte [] buffer = new byte[4096];

        try {
            if(isRtmptFcsIdentEnabled())
            {
                readResponse(identConnection(2), buffer, BaseConnection.DEFAULT_TIMEOUT); // ignore response
            }

            // Each step's response is read fully before the next post. Only the open response is
            // kept, trimmed, as the session id.
            sessionId = readResponse(openSession(), buffer, BaseConnection.DEFAULT_TIMEOUT);
            // If nothing else has posted, this idle takes sequence 0, so the first send uses 1.
            readResponse(idleConnection(), buffer, BaseConnection.DEFAULT_TIMEOUT); // ignore response

            return sessionId;
        } catch(IOException e) {
            // Any step's failure is rethrown with the host and port added to its message.
            throw new IOException("Failed to connect to the '" + getApp() + ":" + getState() + "' (" + e.getMessage() + ")");
        }
	}

	private HttpURLConnection openSession() throws IOException
	{
		// Open uses a fixed path and does not advance the sequence counter.
		return postPath("/open/1");
	}

	final synchronized HttpURLConnection idleConnection() throws IOException
	{
		return postPath(RtmptConstants.buildPath(RtmptConstants.IDLE_CMD, sessionId, sequence++));
	}

	private synchronized HttpURLConnection closeConnection() throws IOException
    {
        return postPath(RtmptConstants.buildPath(RtmptConstants.CLOSE_CMD, sessionId, sequence++));
    }

	/*
	 * ProtocolConnection
	 */

	@Override
	public final String getUrl()
	{
		return "localhost";
	}

	@Override
	public final void setHandler(ResponseHandler listener) throws IOException
	{
		// Blocks until the session id arrives or a step times out.
		this.sessionId = handshake();
		this.pollTask = new RtmptPollTask(this, listener);
	}

	public final void setConnection(HttpURLConnection currentConnection)
	{
		// Responses are read from this queue in FIFO order by the poll task or an input stream.
		connections.add(currentConnection);
	}

	@Override
	public final int getPort()
	{
		return -1;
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
		if(getParameters().get("__use_encryption__") != null)
		{
			// The ciphers are set before the poll task is scheduled, so its first run already
			// decrypts.
			pollTask.setEncryptor((Rc4Cipher) getParameters().get("__encryption_in__"));
			outputStream.setEncryptor((Rc4Cipher) getParameters().get("__encryption_out__"));
		}

		// Runs the poll task at once, then every getIOTimeout() milliseconds.
		pollFuture = scheduler.scheduleAtFixedRate(pollTask, 0, getIOTimeout(), TimeUnit.MILLISECONDS);
	}

	@Override
	public final InputStream getInputStream()
	{
		// Each call returns a new stream with its own current body and poll clock; all of them
		// share the connection queue.
		return new RtmptInputStream(this);
	}

	@Override
	public final OutputStream getOutputStream()
	{
		return outputStream;
	}

	@Override
	public final void flush()
	{
		// cancel(false) lets a poll that is already running finish.
		if(pollFuture != null)
			pollFuture.cancel(false);

		// The close command's reply is read into sharedBuffer, and any error is ignored.
		try { readResponse(closeConnection(), sharedBuffer, BaseConnection.DEFAULT_TIMEOUT); } catch(IOException e) {}

		connections.clear();
		// After this, close cannot run again until setHandler builds a new poll task.
		pollTask = null;
	}
}
