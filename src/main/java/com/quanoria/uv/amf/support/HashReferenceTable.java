/*
 * Keeps two hash maps in step, object to index and index to object, so lookups go by equals and
 * hashCode. Equal objects therefore share one index. add assigns sequential indices starting at 0,
 * and clear empties both maps and resets the counter.
 */
package com.quanoria.uv.amf.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Reference table backed by hash maps in both directions.
 */
public final class HashReferenceTable implements ReferenceTable {

	private Map<Object, Integer /* index */> indexByObject = null;
	private Map<Integer /* index */, Object> objectByIndex = null;

	private int nextIndex = 0;

	/**
	 * Creates a new {@code HashReferenceTable} instance.
	 */
	public HashReferenceTable() {
		this.indexByObject = new HashMap<Object, Integer>(32);
		this.objectByIndex = new HashMap<Integer, Object>(32);
	}

	// Interface :: ReferenceTable

	/**
	 * {@inheritDoc}
	 */
	public final int store(final int index, final Object o) {
		if (index >= 0) {
			// Storing an equal object again moves indexByObject to the new index. The old index
			// still returns it from objectByIndex.
			this.indexByObject.put(o, index);
			this.objectByIndex.put(index, o);
		}
		return index;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int indexOf(final Object o) {
		final Integer index = this.indexByObject.get(o);
		// -1 means the object was never stored.
		return ((index == null) ? -1 : index);
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object get(final int index) {
		return this.objectByIndex.get(index);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void clear() {
		this.nextIndex = 0;
		this.indexByObject.clear();
		this.objectByIndex.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	public final int add(final Object o) {
		return this.store(this.nextIndex++, o);
	}
}
