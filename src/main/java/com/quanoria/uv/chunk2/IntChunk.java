/*
 * Sends one 32-bit integer as a four-byte body and sets the header's body length to 4.
 */
package com.quanoria.uv.chunk2;

import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.IOException;
import java.io.OutputStream;

public final class IntChunk extends ChunkWriter {

    public final int intValue;

    public IntChunk(final Header header, final int intValue) {
        super(header);

        this.intValue = intValue;

        this.header.bodyLength = 4;
    }

    @Override
    public final int getSize() {
        return 4;
    }

    @Override
    public final int write(final OutputStream out, final int pos, final int max) throws IOException {
        // Writes big-endian, most significant byte first: 0x01020304 goes out as 01 02 03 04. pos
        // and max are not used.
        out.write(this.intValue >>> 24 & 0xff);
        out.write(this.intValue >>> 16 & 0xff);
        out.write(this.intValue >>> 8 & 0xff);
        out.write(this.intValue >>> 0 & 0xff);

        return getSize();
    }
}
