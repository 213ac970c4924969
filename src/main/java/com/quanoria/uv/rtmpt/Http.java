package com.quanoria.uv.rtmpt;

import com.quanoria.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility class for transfering raw HTTP data.
 */
public final class Http {

    private Http() {}

    /**
     * Returns content length.
     *
     * @param in input stream
     * @param buf buffer where to put decoded lines
     * @return content length
     * @throws IOException if an I/O error occurs
     */
    public static int readContentLength(final InputStream in, final byte[] buf) throws IOException {
        // The first line carries no headers and is discarded.
        ByteCodec.readLine(in, buf); // drop http method

        int count = 0;

        int lineLen;
        // Headers end at the first empty line (length 0), leaving the stream at the start of the
        // body.
        for (; (lineLen = ByteCodec.readLine(in, buf)) > 0;) {

            // example: Content-Length: 42
            if ((buf[0] == 'C') && (buf[8] == 'L') && (buf[9] == 'e')) {
                // ++i starts at index 15, just past "Content-Length:". Non-digits such as spaces
                // are skipped, so "Content-Length: 42" gives 42.
                for (int i = 14; ++i < lineLen;) {
                    final int b = buf[i] - 0x30;
                    if ((b >= 0) && (b <= 9)) {
                        count = count * 10 + b;
                    }
                }
            }
        }

        // 0 when no matching header was seen.
        return count;
    }

    /**
     * Writes HTTP request.
     *
     * @param out output stream
     * @param url URL to write
     * @param headers HTTP headers
     * @param count request content length
     * @throws IOException if an I/O error occurs
     */
    public static void writeRequest(final OutputStream out, final String url, final byte[] headers, final int count) throws IOException {
        out.write(RtmptConstants.POST_BYTES);
        out.write(RtmptConstants.SPACE); // BLANK
        // getBytes encodes the URL in the platform default charset.
        out.write(url.getBytes());
        out.write(RtmptConstants.SPACE); // BLANK
        out.write(RtmptConstants.HTTP_VERSION_BYTES);
        out.write(RtmptConstants.DEFAULT_BYTES);

        // Headers from buildHeaders end with "Content-Length: ", so the count written next
        // completes that header.
        out.write(headers);
        out.write(String.valueOf(count).getBytes());
        out.write(RtmptConstants.DEFAULT_BYTES);
        out.write(RtmptConstants.DEFAULT_BYTES);
    }

    /**
     * Creates HTTP headers.
     *
     * @param host host name
     * @param port port number
     * @param userAgent the user agent
     * @return byte array that contains HTTP headers
     */
    public static byte[] buildHeaders(final String host, final int port, final String userAgent) {
        return buildHeaders(host, port, "application/x-fcs", userAgent);
    }

    /**
     * Creates HTTP headers.
     *
     * @param host host name
     * @param port port number
     * @param contentType content type
     * @param userAgent the user agent
     * @return byte array that contains HTTP headers
     */
    public static byte[] buildHeaders(final String host, final int port, final String contentType, final String userAgent) {
        final StringBuffer sb = new StringBuffer(256);

        // Ends at "Content-Length: " with no value; writeRequest appends the length.
        sb.append("Content-Type: ").append(contentType).append("\r\nUser-Agent: ").append(userAgent).append("\r\nHost: ").append(host)
                .append(':').append(port).append("\r\nConnection: Keep-Alive\r\nCache-Control: no-cache\r\nContent-Length: ");

        return sb.toString().getBytes();
    }
}
