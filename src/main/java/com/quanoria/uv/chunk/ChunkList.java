package com.quanoria.uv.chunk;

import com.quanoria.uv.rtmp.ChunkWriter;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * List of encoded chunks.
 *
 */
public final class ChunkList extends AbstractList
{
    /** encoded array of chunks */
    ChunkWriter[] chunks;

    /** actual size of the encoded chunks */
    int size;

    /**
     * Constructs an empty list of chunks.
     */
    public ChunkList()
    {
        this(16);
    }

    /**
     * Constructs an empty list of chunks with the specified initial capacity.
     *
     * @param initialCapacity
     *            the initial capacity of the list
     */
    public ChunkList(final int initialCapacity)
    {
        this.chunks = new ChunkWriter[initialCapacity];
        this.size = 0;
    }

    /**
     * Returns the chunk writer reference at specified index.
     *
     * @param i
     *            array index
     * @return chunk reference
     */
    public final ChunkWriter getChunk(final int i)
    {
        return this.chunks[i];
    }

    /**
     * Adds a chunk to the current list.
     *
     * @param chunk
     *            chunk to be added to the list
     * @return true
     */
    public final boolean addChunk(final ChunkWriter chunk)
    {
        if (this.size >= this.chunks.length)
        {
            final ChunkWriter[] old = this.chunks;
            this.chunks = new ChunkWriter[old.length * 2];
            System.arraycopy(old, 0, this.chunks, 0, old.length);
        }

        this.chunks[this.size++] = chunk;
        return true;
    }

    /**
     * Adds a chunk to the current list at the end of the list.
     *
     * @param chunk
     *            chunk to be added to the list
     * @return true
     */
    @Override
    public final boolean add(final Object chunk)
    {
        return this.addChunk((ChunkWriter) chunk);
    }

    /**
     * Removes all of the elements from this list.
     */
    @Override
    public final void clear()
    {
        this.size = 0;
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param index
     *            index of the element to return
     * @return the element at the specified position in this list
     */
    @Override
    public final Object get(final int index)
    {
        return this.getChunk(index);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence
     */
    @Override
    public final Iterator<ChunkWriter> iterator()
    {
        return new ArrayIterator(this);
    }

    /**
     * Returns the number of elements in this list.
     *
     * @return the number of elements in this list
     */
    @Override
    public final int size()
    {
        return this.size;
    }
}
