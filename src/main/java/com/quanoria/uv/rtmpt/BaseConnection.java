package com.quanoria.uv.rtmpt;

import com.quanoria.uv.connection.BandwidthStats;
import com.quanoria.uv.connection.ProtocolConnection;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Base connection.
 */
public abstract class BaseConnection implements ProtocolConnection {

    /**
     * One-byte body for command requests that carry no payload.
     */
    protected static final byte[]  ZERO_BYTES     = { 0x00 };

    protected static final long    DEFAULT_TIMEOUT = 30 * 1000; // ms, 30 seconds

    private final String           protocol;

    private final Map<String, Object> parameters;

    /**
     * Package-visible so the monitor streams can update it directly; it must be non-null before
     * they are used.
     */
    TrafficCounter                 counter         = null;

    /**
     * Creates new instance of base RTMPT connection object.
     */
    public BaseConnection() {
        this("rtmp", null);
    }

    /**
     * Creates new instance of base RTMPT connection object.
     *
     * @param protocol protocol
     * @param parameters parameters map
     */
    public BaseConnection(final String protocol, final Map<String, Object> parameters) {
        this(protocol, parameters, new TrafficCounter());
    }

    /**
     * Creates new instance of base RTMPT connection object.
     *
     * @param protocol protocol
     * @param parameters parameters map
     * @param counter traffic counter
     */
    public BaseConnection(final String protocol, final Map<String, Object> parameters, final TrafficCounter counter) {
        this.protocol = protocol;
        // A null map becomes an empty mutable map, so getParameters never returns null.
        this.parameters = (parameters == null) ? new HashMap<String, Object>(4) : parameters;
        this.counter = counter;
    }

    /**
     * Updates read statistics.
     *
     * @param packetSize packet size
     */
    protected final void onBytesRead(final int packetSize) {
        this.counter.addReadPackets(packetSize);
    }

    /**
     * Updates write statistics.
     *
     * @param packetSize packet size
     */
    protected final void onBytesWritten(final int packetSize) {
        this.counter.addWrittenPackets(packetSize);
    }

    // ProtocolConnection implementation

    @Override
    public final String getProtocol() {
        return this.protocol;
    }

    @Override
    public Map<String, Object> getParameters() {
        return this.parameters;
    }

    @Override
    public BandwidthStats getStats() {
        return this.counter;
    }

    // protected

    /**
     * Returns i/o timeout in milliseconds.
     *
     * @return i/o timeout
     */
    protected final int getIOTimeout() {
        // Falls back to 50 ms when IOTimeout is absent or not an Integer; the resulting unboxing
        // or cast exception is swallowed.
        int timeout = 50;
        try {
            timeout = (Integer) this.getParameters().get("IOTimeout");
        } catch (final Exception e) {
            // ok
        }

        return timeout;
    }

    /**
     * Returns proxy.
     *
     * @return proxy
     */
    protected final Proxy getProxy() {
        final Object o = this.getParameters().get("proxy");
        // Anything other than a Proxy instance means a direct connection.
        return ((o == null) || !(o instanceof Proxy)) ? Proxy.NO_PROXY : (Proxy) o;
    }

    protected final boolean isRtmptFcsIdentEnabled() {
        final Object o = this.getParameters().get("enableRtmptFcsIdent");
        // Only a Boolean true enables it; a missing value or a value of another type reads as
        // false.
        return (o == null) || !(o instanceof Boolean) ? false : ((Boolean) o).booleanValue();
    }

    @Override
    public String toString() {
        return this.getProtocol() + "://" + this.getApp() + ":" + this.getState();
    }
}
