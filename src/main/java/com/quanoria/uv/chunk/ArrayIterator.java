package com.quanoria.uv.chunk;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Read-only iterator over the chunks of a chunk list.
 * 
 */
final class ArrayIterator implements Iterator {
	final ChunkList source;
	private int index;

	public ArrayIterator(final ChunkList source) {
		this.source = source;
		this.index = 0;
	}

	/**
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public final boolean hasNext() {
		return this.index < source.size;
	}

	/**
	 * @see java.util.Iterator#next()
	 */
	@Override
	public final Object next() {
		// The bound is checked before index advances, so a failed call leaves index unchanged.
		if (index >= source.size) {
			throw new NoSuchElementException();
		}
		return source.chunks[index++];
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public final void remove() {
		// Read-only; removal always throws.
		throw new UnsupportedOperationException();
	}
}
