/*
 * Carries a byte stream through HTTP POST requests. setHandler builds the headers and opens a
 * session with open and idle commands, keeping the session id. send posts each outgoing buffer to
 * a numbered send path, and close schedules a ReadTask at a fixed rate on the scheduler. Every
 * request goes through sendWithRetry, which retries for up to thirty seconds. send, idle and close
 * are synchronized and share the sequence counter, so paths are numbered in call order. flush
 * cancels polling, sends close, closes the transport and drops the references to it and the
 * scheduler.
 */
package com.quanoria.uv.rtmpt;

import com.quanoria.crypto.Rc4Cipher;
import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.connection.ProtocolConnection;
import com.quanoria.uv.connection.ResponseHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Transparent wrapper around HTTP requests.
 * <p>
 * Uses background thread that is pulling new data from the server.
 */
public final class RtmptConnection extends BaseConnection implements ProtocolConnection {

    BaseTransportLayer      transport      = null;

    private EncryptingOutputStream encryptingOutput;

    private ScheduledExecutorService scheduler;

    private ScheduledFuture<?> pollFuture;

    private ReadTask        readTask       = null;

    private String          sessionId      = null;

    /**
     * sequence numbers the send, idle and close paths. pollDelay is added to the current time
     * after each request to give nextPollTime, and readPollCount updates it from each poll reply.
     */
    private int             sequence       = 0, pollDelay = 100;

    /**
     * waiting is set after each successful request and cleared when readResponse returns a
     * response or connect completes.
     */
    long                    nextPollTime   = 0;

    boolean                 waiting        = false;

    /**
     * sendBuffer is reused for bodies shorter than 15360 bytes. readBuffer holds header lines
     * while responses are parsed.
     */
    private byte[]          sendBuffer     = new byte[1024 * 16], headers = null, readBuffer = new byte[1024];

    public RtmptConnection(final ScheduledExecutorService scheduler, final Map<String, Object> parameters, final boolean secure, final ProtocolConnection connection, final TrafficCounter counter) {
        super(secure ? "rtmps" : "rtmpt", parameters, counter);
        this.transport = new DelegatingTransportLayer(this, connection);
        this.scheduler = scheduler;
        this.encryptingOutput = new EncryptingOutputStream(this);
    }

    public RtmptConnection(final ScheduledExecutorService scheduler, final Map<String, Object> parameters, final boolean secure, final String host, final int port) {
        super(secure ? "rtmps" : "rtmpt", parameters);
        this.transport = new ReconnectingSocketLayer(this, secure, host, port);
        this.scheduler = scheduler;
        this.encryptingOutput = new EncryptingOutputStream(this);
    }

    /**
     * Reads a response's headers, then takes the first body byte as the code for the next poll
     * delay and returns the body bytes still unread. For example, a Content-Length of 5 reads one
     * byte and returns 4. A length of zero or less reads nothing more and returns 0.
     */
    int readPollCount(final InputStream in) throws IOException {
        int count = Http.readContentLength(in, this.readBuffer);
        if (count <= 0) {
            count = 0;
        } else {
            this.pollDelay = RtmptConstants.getPollDelay(in.read());
            count--;
        }

        return count;
    }

    private String readResponse(final byte[] buf, final long timeout) throws IOException {
        // Checks the transport every 20 ms until bytes are available or the timeout passes,
        // fetching its input stream again on each pass.
        for (final long startTime = System.currentTimeMillis(); (System.currentTimeMillis() - startTime) < timeout;) {
            final InputStream in = this.transport.getInputStream();

            if (in.available() > 0) {
                final int count = Http.readContentLength(in, this.readBuffer);
                // Body bytes beyond buf.length are skipped below, so the next response starts at
                // its header. The body may come in several reads.
                final int len = Math.max(0, Math.min(count, buf.length));
                // readFully throws EOFException if the stream ends before len bytes arrive.
                new DataInputStream(in).readFully(buf, 0, len);
                for (long rest = (long) count - len; rest > 0;) {
                    final long skipped = in.skip(rest);
                    if (skipped <= 0) {
                        break;
                    }
                    rest -= skipped;
                }
                this.waiting = false;
                // The body is decoded with the platform charset and trimmed of surrounding
                // whitespace before it is returned.
                return new String(buf, 0, len).trim();
            }

            try {
                Thread.sleep(20);
            } catch (final Exception e) {
                //
            }
        }

        throw new IOException("Connection timeout expired!");
    }

    private void writeChunk(final OutputStream out, final String url, final byte[] buf, final int pos, final int count) throws IOException {
        // The buffer must hold the body plus a 1024-byte margin for the request line and headers.
        // A 20000-byte body allocates a 21024-byte buffer, while a 100-byte body reuses
        // sendBuffer.
        final byte[] buffer = (count < (this.sendBuffer.length - 1024)) ? this.sendBuffer : new byte[count + 1024];

        final ByteArrayOutputStream bout = new ByteArrayOutputStream(buffer);
        Http.writeRequest(bout, url, this.headers, count);
        bout.write(buf, pos, count);
        bout.flush();

        out.write(buffer, 0, bout.getWritten());
        out.flush();

        // next poll time
        this.nextPollTime = System.currentTimeMillis() + this.pollDelay;
    }

    private void sendCommand(final String url) throws IOException {
        this.sendWithRetry(url, ZERO_BYTES, 0, ZERO_BYTES.length);
    }

    private void sendWithRetry(final String url, final byte[] buf, final int pos, final int count) throws IOException {
        // Loops until a write succeeds. After each failure it waits 250 ms and reconnects if the
        // transport is a ReconnectingSocketLayer. It gives up once DEFAULT_TIMEOUT (30 s) has
        // passed since the first attempt.
        for (final long startTime = System.currentTimeMillis();;) {
            try {
                this.writeChunk(this.transport.getOutputStream(), this.transport.resolveUrl(url), buf, pos, count);
                this.waiting = true;
                return;
            } catch (final Exception e) {
                // exception occured, try to reconnect
                try {
                    Thread.sleep(250);
                } catch (final Exception se) {
                    //
                }

                if (this.transport instanceof ReconnectingSocketLayer) {
                    ((ReconnectingSocketLayer) this.transport).reconnect();
                }

                // check timeout
                if ((System.currentTimeMillis() - startTime) >= BaseConnection.DEFAULT_TIMEOUT) {
                    throw new IOException("Reconnection timeout is expired");
                }
            }
        }
    }

    final synchronized void send(final byte[] buf, final int pos, final int count) throws IOException {
        // Takes the next sequence number under the connection lock, so concurrent sends get
        // distinct, increasing paths.
        this.sendWithRetry(RtmptConstants.buildPath("send", this.sessionId, this.sequence++), buf, pos, count);
    }

    private void sendIdent(final int count) throws IOException {
        this.sendCommand("/fcs/ident" + count);
    }

    private String connect() throws IOException {
        // Sets pollDelay to the delay for code 1 and schedules the next poll that far from now.
        this.nextPollTime = System.currentTimeMillis() + (this.pollDelay = RtmptConstants.getPollDelay(1));

        try {
            final byte[] buffer = new byte[4096];

            // The ident exchange runs only when the enableRtmptFcsIdent parameter is true, and it
            // comes before open. Its reply body is read and discarded.
            if (this.isRtmptFcsIdentEnabled()) {
                this.sendIdent(2);
                this.readResponse(buffer, BaseConnection.DEFAULT_TIMEOUT);
            }

            this.sendOpen();
            // The open reply body, trimmed, becomes the session id placed in every later path.
            this.sessionId = this.readResponse(buffer, BaseConnection.DEFAULT_TIMEOUT);

            this.sendIdle();
            this.readResponse(buffer, BaseConnection.DEFAULT_TIMEOUT);

            this.waiting = false;

            return this.sessionId;
        } catch (final IOException e) {
            // Any I/O failure, including the 30 s response timeout, is replaced by a message
            // naming the host and port. The cause is dropped.
            throw new IOException("Failed to connect to the '" + this.transport.getHost() + ":" + this.transport.getPort() + "'");
        }
    }

    private void sendOpen() throws IOException {
        this.sendCommand("/open/1");
    }

    final synchronized void sendIdle() throws IOException {
        this.sendCommand(RtmptConstants.buildPath("idle", this.sessionId, this.sequence++));
    }

    private synchronized void sendClose() throws IOException {
        this.sendCommand(RtmptConstants.buildPath("close", this.sessionId, this.sequence++));
    }

    /**
     * Returns URL to which this connection was connected.
     *
     * @return URL
     */
    @Override
    public final String getUrl() {
        return this.transport.getLocalHost();
    }

    /**
     * Opens the session and plugs in response handler to process producer thread results.
     *
     * @param handler handler
     */
    @Override
    public final void setHandler(final ResponseHandler handler) throws IOException {
        // Headers are built once, from the transport's host and port as returned by getApp and
        // getState, and every later request reuses them. They must exist before connect sends its
        // first command.
        this.headers = Http.buildHeaders(this.getApp(), this.getState(), "Shockwave Flash");
        this.connect();

        // The read task is only created here. close is what schedules it.
        this.readTask = new ReadTask(this, handler);
    }

    /*
     * ProtocolConnection implementation
     */

    @Override
    public final int getPort() {
        return this.transport.getLocalPort();
    }

    @Override
    public final String getApp() {
        return this.transport.getHost();
    }

    @Override
    public final int getState() {
        return this.transport.getPort();
    }

    @Override
    public final void close() {
        // When the parameters mark encryption as in use, the input and output ciphers are handed
        // to the read task and the output stream. This happens before scheduling, so both are set
        // before the first poll runs.
        if (this.getParameters().get("__use_encryption__") != null) {
            this.readTask.setEncryptor((Rc4Cipher) this.getParameters().get("__encryption_in__"));
            this.encryptingOutput.setEncryptor((Rc4Cipher) this.getParameters().get("__encryption_out__"));
        }

        // Starts at once and repeats at the IOTimeout parameter, or every 50 ms when that
        // parameter is missing or not an Integer.
        this.pollFuture = this.scheduler.scheduleAtFixedRate(this.readTask, 0, this.getIOTimeout(), TimeUnit.MILLISECONDS);
    }

    @Override
    public final InputStream getInputStream() {
        // Each call returns a new PollingInputStream over this connection.
        return new PollingInputStream(this);
    }

    @Override
    public final OutputStream getOutputStream() {
        return this.encryptingOutput;
    }

    /**
     * Stops polling, notifies server that connection is being closed and closes the transport.
     */
    @Override
    public final void flush() {
        if (this.pollFuture != null) {
            // cancel(false) lets a poll that is already running finish.
            this.pollFuture.cancel(false);
        }

        try {
            // The close command goes through sendWithRetry, so this can block for up to 30 s when
            // requests keep failing. Its failure is ignored.
            this.sendClose();
        } catch (final IOException e) {
            // ignore
        }

        if (this.transport != null) {
            this.transport.close();
        }

        this.transport = null;
        this.pollFuture = null;
        this.scheduler = null;
    }
}
