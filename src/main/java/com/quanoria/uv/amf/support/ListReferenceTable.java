/*
 * Stores objects in a list of fixed-size arrays. Index i lives in block i / blockSize at slot i %
 * blockSize, and blocks are appended on demand. indexOf compares by identity and stops at the
 * first empty slot, so it relies on slots being filled contiguously from 0, as add does. clear
 * drops every block and resets the counter.
 */
package com.quanoria.uv.amf.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Reference table that keeps objects in fixed-size blocks, looked up by identity.
 */
public final class ListReferenceTable implements ReferenceTable {

	private List<Object[]> blocks = null;

	private int nextIndex = 0;

	private final int blockSize;

	/**
	 * Creates a new {@code ListReferenceTable} instance.
	 */
	public ListReferenceTable() {
		this(16);
	}

	/**
	 * Creates a new {@code ListReferenceTable} instance.
	 * 
	 * @param blockSize
	 *          number of slots per block
	 */
	public ListReferenceTable(final int blockSize) {
		this.blockSize = blockSize;
		this.blocks = new ArrayList<Object[]>(8);
	}

	// Interface :: ReferenceTable

	/**
	 * {@inheritDoc}
	 */
	public final int store(final int index, final Object o) {
		if (index >= 0) {
			// With blockSize 16, index 37 goes to block 2, slot 5, and blocks 0 to 2 are created
			// first if missing.
			final int blockIndex = index / this.blockSize;
			while (blockIndex >= this.blocks.size())
				this.blocks.add(new Object[this.blockSize]);
			this.blocks.get(blockIndex)[index % this.blockSize] = o;
		}
		return index;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int indexOf(final Object o) {
		Object o2;
		for (int i = 0, size = this.blocks.size(); i < size; i++) {
			final Object[] block = this.blocks.get(i);
			for (int j = 0, length = block.length; j < length; j++) {
				// An empty slot marks the end of the filled range, so anything stored after a gap
				// is not found.
				if ((o2 = block[j]) == null)
					return -1;
				// Identity comparison: equal but distinct objects get separate indices. Index is
				// block number times blockSize plus slot.
				if (o2 == o)
					return this.blockSize * i + j;
			}
		}
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object get(final int index) {
		final int blockIndex = index / this.blockSize;
		// An index beyond the last allocated block yields null rather than an exception.
		if (blockIndex >= 0 && blockIndex < this.blocks.size()) {
			final Object[] block = this.blocks.get(blockIndex);
			return block == null ? null : block[index % this.blockSize];
		} else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void clear() {
		this.nextIndex = 0;
		this.blocks.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	public final int add(final Object o) {
		return this.store(this.nextIndex++, o);
	}
}
