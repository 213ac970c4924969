/*
 * Wraps a list as a Flex ArrayCollection, turning a null source into an empty ArrayList.
 * ObjectCreator maps it to and from a ClassObject with a "source" property. Amf3Encoder writes it
 * as an externalizable object named CLASS_NAME followed by the list.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Flex ArrayCollection instances are represented by instances of this class.
 */
public final class ArrayCollection {

	public static final String CLASS_NAME = "flex.messaging.io.ArrayCollection";

	public final List<Object> array;

	/**
	 * Constructor.
	 */
	public ArrayCollection() {
		this(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param array
	 *          source
	 */
	public ArrayCollection(final List<Object> array) {
		this.array = (array == null) ? new ArrayList<Object>() : array;
	}

	public final boolean equals(final Object object) {
		if (object == null)
			return false;

		if (object == this)
			return true;

		if (!(object instanceof ArrayCollection))
			return false;

		return AmfValues.deepEquals(this.array, ((ArrayCollection) object).array);
	}

	public final int hashCode() {
		// A constant hash keeps hashCode consistent with the deep equals above.
		return 0;
	}
}
