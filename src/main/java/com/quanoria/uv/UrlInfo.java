package com.quanoria.uv;

import java.io.Serializable;

/**
 * Represents URL info parsed from string.
 */
public final class UrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Protocol. */
    public final String protocol;

    /** Host. */
    public final String host;

    /** Port. */
    public final int port;

    /** Application. */
    public final String app;

    /** Application instance. */
    public final String instance;

    /** Scope. */
    public final String scope;

    /** Parameters. */
    public final String parameters;

    /**
     * Constructor of UrlInfo.
     *
     * @param protocol
     *            protocol
     * @param host
     *            host
     * @param port
     *            port
     * @param app
     *            application
     */
    public UrlInfo(final String protocol, final String host, final int port, final String app) {
        // instance, scope and parameters default to null, and port 0 is replaced by 1935 in the
        // full constructor.
        this(protocol, host, port, app, null, null, null);
    }

    /**
     * Constructor of UrlInfo.
     *
     * @param protocol
     *            protocol
     * @param host
     *            host
     * @param port
     *            port
     * @param app
     *            application
     * @param instance
     *            application instance
     * @param scope
     *            scope
     * @param parameters
     *            parameters
     */
    public UrlInfo(final String protocol, final String host, final int port, final String app, final String instance, final String scope, final String parameters) {
        // protocol is the only required part; equals, hashCode and toString use it without a null
        // check.
        if (protocol == null) {
            throw new IllegalArgumentException("Parameter 'protocol' is null");
        }

        this.protocol = protocol;
        // A null host becomes "localhost", so host is never null after construction.
        this.host = host != null ? host : "localhost";
        // A zero or negative port becomes 1935, so port is always positive.
        this.port = port > 0 ? port : 1935;
        // app is never null, while instance, scope and parameters may be.
        this.app = app != null ? app : "";
        this.instance = instance;
        this.scope = scope;
        this.parameters = parameters;
    }

    /**
     * Constructor of UrlInfo.
     *
     * @param protocol
     *            protocol
     * @param host
     *            host
     * @param app
     *            application
     */
    public UrlInfo(final String protocol, final String host, final String app) {
        // Port 0 selects the default 1935.
        this(protocol, host, 0, app);
    }

    /**
     * Parses passed URL and returns UrlInfo object.
     *
     * @param url
     *            URL like 'rtmp://host.example:1935/app/instance/scope?param1=true'
     * @return UrlInfo object
     */
    public static UrlInfo parseUrl(final String url) {
        // 1935 is used when the URL gives no port of its own.
        return parseUrl(url, 1935);
    }

    /**
     * Parses passed URL and returns UrlInfo object.
     *
     * @param url
     *            URL like 'rtmp://host.example:1935/app/instance/scope?param1=true'
     * @param port
     *            port
     * @return UrlInfo object
     */
    public static UrlInfo parseUrl(String url, int port) {
        String parameters = null;
        final int paramsIndex = url.indexOf('?');
        if (paramsIndex >= 0) {
            parameters = url.substring(paramsIndex + 1);
            url = url.substring(0, paramsIndex);
        }
        // protocol
        int i = 0;
        try {
            // With no colon, i is -1 and substring throws, which is reported as the
            // IllegalArgumentException below.
            i = url.indexOf(':');
            final String protocol = url.substring(0, i);
            i++; // skip colon

            String host = null;
            // if there is a DOUBLE slash, then the host is present
            if ((url.charAt(i) == '/') && (url.charAt(i + 1) == '/')) {
                i += 2; // skip double slash
                final int e = url.indexOf(':', i);
                int f = url.indexOf('/', i);
                if (e >= 0) {
                    // host ends at the port colon or at the slash, whichever comes first
                    if (f < 0) {
                        f = e;
                    } else {
                        f = Math.min(e, f);
                    }
                }
                host = url.substring(i, f);
                i = f;
            }

            if (url.charAt(i) == ':') {
                final int e = url.indexOf('/', i + 1);
                final String portValue = url.substring(i + 1, e);
                // A port in the URL overrides the port argument. Non-numeric text throws
                // NumberFormatException, which is reported as a format error.
                port = Integer.parseInt(portValue);
                i = e;
            }
            // path (in fact, the rest of a URI)
            String path = url.substring(i);
            String app = null;
            String instance = null;
            String scope = null;
            // For example, "/live/room/a/b" gives app "live", instance "room" and scope "/a/b";
            // scope keeps its leading slash.
            if (path.startsWith("/")) {
                final int e = path.indexOf('/', 1);
                if (e >= 0) {
                    // url has application and optionally an instance
                    app = path.substring(1, e);
                    int f = path.indexOf('/', e + 1);
                    if (f >= 0) {
                        // url has application, instance and scope
                        instance = path.substring(e + 1, f);
                        scope = path.substring(f);
                    } else {
                        // url only has application and instance
                        instance = path.substring(e + 1);
                    }
                } else {
                    // url only has application
                    app = path.substring(1);
                }
            } else {
                // url has application only without the leading slash
                app = path;
            }

            return new UrlInfo(protocol, host, port, app, instance, scope, parameters);
        } catch (final Exception e) {
            // Any exception thrown while parsing is replaced by this message, and the original
            // exception is not attached as the cause.
            throw new IllegalArgumentException("Parameter url has wrong format. Please use: 'protocol:[//host][:port]/app/[instance[/scope]][?parameters]' format");
        }
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(final Object o) {
        // Every text part is compared case-insensitively and parameters are ignored. instance and
        // scope match when both are null.
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else if (o instanceof UrlInfo) {
                final UrlInfo url = (UrlInfo) o;
                // protocol, host and app are never null after construction, so they are
                // dereferenced directly.
                result = protocol.equalsIgnoreCase(url.protocol) && host.equalsIgnoreCase(url.host) && (port == url.port) && app.equalsIgnoreCase(url.app)
                                && (instance == null ? url.instance == null : instance.equalsIgnoreCase(url.instance)) && (scope == null ? url.scope == null : scope.equalsIgnoreCase(url.scope));
            }
        }
        return result;
    }

    /**
     * Returns string representation of application plus instance plus scope.
     *
     * @return application with instance, scope and parameters
     */
    public final String getApp() {
        // For example, app "live", instance "room", scope "/a" and parameters "x=1" give
        // "live/room/a?x=1". scope is appended only when an instance is present.
        final StringBuffer buffer = new StringBuffer(128);
        buffer.append(app);
        if (instance != null) {
            buffer.append("/").append(instance);
            if (scope != null) {
                buffer.append(scope);
            }
        }
        if (parameters != null) {
            buffer.append("?").append(parameters);
        }
        return buffer.toString();
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // case-insensitive like equals
        int hash = 0;
        // Upper- then lower-casing each character follows the folding that equalsIgnoreCase uses,
        // so protocols that equal each other hash alike. Only protocol and port are hashed, and
        // equals compares both.
        for (int i = 0; i < protocol.length(); i++) {
            hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(protocol.charAt(i)));
        }
        return hash + port;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        final StringBuffer buffer = new StringBuffer(128);
        buffer.append(protocol).append(":");

        if (host != null) {
            buffer.append("//").append(host);
        }
        if (port > 0) {
            buffer.append(":").append(port);
        }
        buffer.append("/").append(app);
        if (instance != null) {
            buffer.append("/").append(instance);
            if (scope != null) {
                buffer.append(scope);
            }
        }
        if (parameters != null) {
            buffer.append("?").append(parameters);
        }
        return buffer.toString();
    }

}
