/*
 * Exposes a slice of a byte array as a chunk body. getSize reports the slice length, write copies
 * a window of the slice measured from offset, and openInputStream reads the whole slice. The array
 * field keeps the caller's array itself, so later changes to it show up in later writes.
 */
package com.quanoria.uv.chunk2;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;
import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArrayChunk extends ChunkWriter {

    public final byte[] array;

    public final int    offset;

    public final int    length;

    public ByteArrayChunk(final Header header, final ByteArray array) {
        this(header, array.array, array.offset, array.length);
    }

    /**
     * @param array byte array packet
     */
    public ByteArrayChunk(final Header header, final byte[] array) {
        this(header, array, 0, array.length);
    }

    public ByteArrayChunk(final Header header, final byte[] array, final int offset, final int length) {
        super(header);

        this.array = array;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final int write(final OutputStream out, final int pos, final int max) throws IOException {
        final int off = this.offset + pos;
        // Caps the count at what is left after pos. For example, a 10-byte slice written with pos
        // 6 and max 10 sends 4 bytes from array index offset+6.
        final int len = Math.min(this.length - pos, max);

        out.write(this.array, off, len);

        return len;
    }

    @Override
    public final InputStream openInputStream() {
        return new ByteArrayInputStream(new ByteArray(this.array, this.offset, this.length));
    }
}
