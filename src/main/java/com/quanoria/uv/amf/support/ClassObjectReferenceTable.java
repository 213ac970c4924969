/*
 * Gives each ClassObject an index keyed by its class name, so two ClassObject instances with the
 * same className share one index. Any other kind of object is ignored by store and indexOf. add
 * hands out sequential indices through store. get finds the name that holds an index, then returns
 * the class object stored under that name. clear resets both maps and the counter together, so
 * indices restart at 0.
 */
package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.ClassObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A {@code ClassObjectReferenceTable} stores class objects.
 */
public final class ClassObjectReferenceTable implements ReferenceTable {

	/**
	 * One index per class name. A later store of the same name overwrites the earlier index and
	 * class object.
	 */
	private Map<String /* className */, Integer /* index */> indexByClassName = null;

	private Map<String /* className */, ClassObject /* classObject */> classObjectByName = null;

	private int nextIndex = 0;

	/**
	 * Constructor.
	 */
	public ClassObjectReferenceTable() {
		this(16);
	}

	/**
	 * Constructor.
	 * 
	 * @param capacity
	 *          the initial capacity
	 */
	public ClassObjectReferenceTable(final int capacity) {
		this.indexByClassName = new HashMap<String, Integer>(capacity);
		this.classObjectByName = new HashMap<String, ClassObject>(capacity);
	}

	// Interface :: ReferenceTable

	/**
	 * {@inheritDoc}
	 * 
	 * @param index
	 *          the index to store the object at
	 * @param o
	 *          the object to store
	 */
	public final int store(final int index, final Object o) {
		// A negative index or a non-ClassObject changes nothing, but the index is still returned.
		// Through add, such a call still uses up a counter value.
		if (index >= 0 && o instanceof ClassObject) {
			final ClassObject classObject = (ClassObject) o;
			this.indexByClassName.put(classObject.className, index);
			this.classObjectByName.put(classObject.className, classObject);
		}
		return index;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int indexOf(final Object o) {
		if (o instanceof ClassObject) {
			final ClassObject classObject = (ClassObject) o;
			final Integer index = this.indexByClassName.get(classObject.className);
			return index == null ? -1 : index;
		} else {
			return -1;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final Object get(final int index) {
		// Linear scan over all names, so lookup time grows with the number of stored classes.
		for (final Map.Entry<String, Integer> entry : this.indexByClassName.entrySet())
			if (index == entry.getValue())
				return this.classObjectByName.get(entry.getKey());
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void clear() {
		this.nextIndex = 0;
		this.indexByClassName.clear();
		this.classObjectByName.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	public final int add(final Object o) {
		// Post-increment: the first add stores at 0, the next at 1.
		return this.store(this.nextIndex++, o);
	}
}
