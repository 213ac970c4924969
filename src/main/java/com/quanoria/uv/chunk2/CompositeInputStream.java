/*
 * Reads the children of a CompositeChunk as one stream. When the current child stream reports
 * nothing available, the next child's stream is opened. remaining counts down the bytes left
 * across all children and is what available reports. index only moves forward, so children are
 * read strictly in order and each stream instance is read once.
 */
package com.quanoria.uv.chunk2;

import java.io.IOException;
import java.io.InputStream;

final class CompositeInputStream extends InputStream {

    final CompositeChunk chunk;

    private InputStream  current   = null;

    private int          index     = 0;

    private int          remaining = 0;

    /**
     * remaining caps the total bytes; at zero, both reads return -1.
     */
    public CompositeInputStream(final CompositeChunk chunk, final int remaining) {
        this.chunk = chunk;
        this.remaining = remaining;
    }

    @Override
    public final int available() {
        return this.remaining;
    }

    @Override
    public final int read() throws IOException {
        if (this.remaining != 0) {
            // A child stream that reports zero available is treated as used up and the next child
            // is opened. The recursive call then reads from it, or moves on again if that child is
            // empty too.
            if ((this.current == null) || (this.current.available() == 0)) {
                this.current = this.chunk.chunks[this.index++].openInputStream();
                return read(); // guard against empty input streams
            }

            final int b = this.current.read();
            this.remaining--;
            return b;
        }

        return -1;
    }

    @Override
    public final int read(final byte[] buffer, int pos, final int max) throws IOException {
        if (this.remaining != 0) {
            int rem = 0;
            int len = Math.min(this.remaining, max);

            // Keeps reading until len bytes have been read, opening the next child when the
            // current one is drained. The loop stops after reading from the last array slot, so a
            // call can return fewer bytes than asked.
            for (int read; len > 0; len -= read) {

                if ((this.current == null) || (this.current.available() == 0)) {
                    this.current = this.chunk.chunks[this.index++].openInputStream();
                }

                read = this.current.read(buffer, pos, len);

                rem += read;
                pos += read;

                this.remaining -= read;

                if (this.index >= this.chunk.chunks.length) {
                    break;
                }
            }

            return rem;
        }

        return -1;
    }

    @Override
    public final long skip(final long count) throws IOException {
        long skipped = 0;
        if ((count > 0) && (this.remaining != 0)) {

            // Skips up to the smaller of count and remaining. Each child stream is asked to skip
            // what is still owed, and the loop moves to the next child once the current one
            // reports nothing available.
            while (skipped < Math.min(count, this.remaining)) {
                if ((this.current == null) || (this.current.available() == 0)) {
                    this.current = this.chunk.chunks[this.index++].openInputStream();
                }

                skipped += this.current.skip(Math.min(this.remaining, count - skipped));

                if (this.index >= this.chunk.chunks.length) {
                    break;
                }
            }

            // remaining drops by the total actually skipped, so available stays in step with the
            // bytes left.
            this.remaining -= skipped;
        }

        return skipped;
    }
}
