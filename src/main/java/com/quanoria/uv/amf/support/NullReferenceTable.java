package com.quanoria.uv.amf.support;

/**
 * Reference table that stores nothing.
 */
public final class NullReferenceTable implements ReferenceTable {

	// Interface :: ReferenceTable

	/**
	 * {@inheritDoc}
	 */
	public final int store(final int index, final Object o) {
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int indexOf(final Object o) {
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object get(final int index) {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void clear() {
	}

	/**
	 * {@inheritDoc}
	 */
	public final int add(final Object o) {
		return -1;
	}
}
