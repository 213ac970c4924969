/*
 * Joins child chunk writers into one body whose size is the sum of theirs. add appends each child
 * in order and adds its size to the total. write turns the outer position into a position inside
 * the first child it reaches, then splits max across that child and the ones after it.
 * openInputStream reads the children in the same order through CompositeInputStream.
 */
package com.quanoria.uv.chunk2;

import com.quanoria.uv.rtmp.ChunkWriter;
import com.quanoria.uv.rtmp.Header;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CompositeChunk extends ChunkWriter {

    /**
     * Package-visible so CompositeInputStream can open the children. The first null slot marks the
     * end of the list.
     */
    ChunkWriter[] chunks = null;

    private int   count  = 0;

    private int   size   = 0;

    public CompositeChunk(final Header header, final int max) {
        super(header);

        this.chunks = new ChunkWriter[max];
        this.size = 0;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final int write(final OutputStream out, final int pos, final int max) throws IOException {
        int rem = 0;
        int skip = pos;
        for (final ChunkWriter chunk : this.chunks) {
            if (chunk == null) {
                break;
            }

            // Children that end before pos are passed over; the first one written starts at pos.
            if (skip >= chunk.getSize()) {
                skip -= chunk.getSize();
                continue;
            }

            // For example, take children of sizes 5 and 8 with pos 7 and max 4. The first child is
            // passed over and skip becomes 2, then 4 bytes are written starting at offset 2 of the
            // second child.
            final int len = Math.min(chunk.getSize() - skip, max - rem);
            if (len <= 0) {
                break;
            }

            rem += chunk.write(out, skip, len);
            skip = 0;
        }

        return rem;
    }

    public final void add(final ChunkWriter chunk) {
        // The constructor's max fixes the capacity. Each child's size is added once, at add time,
        // so the total is not updated if a child's size changes later.
        this.chunks[this.count++] = chunk;
        this.size += chunk.getSize();
    }

    @Override
    public final InputStream openInputStream() {
        return new CompositeInputStream(this, this.getSize());
    }
}
