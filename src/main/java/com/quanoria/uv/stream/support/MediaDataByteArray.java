/*
 * MediaData over a slice (array, offset, length) of a shared ByteArray. size is the slice length,
 * tag is its first byte read unsigned, read returns a new stream over the slice on each call, and
 * write copies part of the slice to an OutputStream.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteArrayInputStream;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@code MediaData} implementation backed by a {@code ByteArray}.
 * @see MediaData
 */
public final class MediaDataByteArray extends MediaData {
    
    private static final long serialVersionUID = 1L;

    /**
     * Public so VideoTask can read payload bytes directly without opening a stream.
     */
    public final ByteArray payload;

    public MediaDataByteArray(int rtime, long timestamp, ByteArray payload) {
        super(rtime, timestamp);
        this.payload = payload;
    }
    
    public MediaDataByteArray(int rtime, ByteArray payload) {
        super(rtime);
        this.payload = payload;
    }
    
    public MediaDataByteArray(int rtime, byte[] bytes) {
        this(rtime, new ByteArray(bytes));
    }
    
    /**
     * Uses 0 for both rtime and timestamp.
     */
    public MediaDataByteArray(ByteArray payload) {
        this(0, 0, payload);
    }
    
    @Override
    public final InputStream read() {
        // Each call starts again at the slice's first byte.
        return new ByteArrayInputStream(this.payload);
    }
    
    @Override
    public final int size() {
        return this.payload.length;
    }
    
    @Override
    public final int tag() {
        // Reads offset 0 of the slice, not index 0 of the array.
        return this.payload.array[this.payload.offset] & 0xFF;
    }
    
    @Override
    public final int write(OutputStream out, int offset, int length) throws IOException {
        // The length is clamped to what remains after offset. For example, a 100-byte slice
        // written from offset 90 with length 50 writes and returns 10.
        final int nLength = Math.min(this.payload.length - offset, length);
        out.write(this.payload.array, this.payload.offset + offset, nLength);
        return nLength;
    }
    
}
