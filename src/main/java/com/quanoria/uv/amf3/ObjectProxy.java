/*
 * Wraps a property map as a Flex ObjectProxy, turning a null map into an empty LinkedHashMap that
 * keeps insertion order. ObjectCreator uses the map as the ClassObject's properties. Amf3Encoder
 * writes it as an externalizable object named CLASS_NAME followed by the map.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfValues;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flex ObjectProxy instances are represented by instances of this class.
 */
public final class ObjectProxy {

	public static final String CLASS_NAME = "flex.messaging.io.ObjectProxy";

	public final Map<String, Object> object;

	/**
	 * Constructor.
	 */
	public ObjectProxy() {
		this(null);
	}

	/**
	 * Constructor.
	 * 
	 * @param object
	 *          object
	 */
	public ObjectProxy(final Map<String, Object> object) {
		this.object = (object == null) ? new LinkedHashMap<String, Object>() : object;
	}

	public final boolean equals(final Object object) {
		if (object == null)
			return false;

		if (object == this)
			return true;

		if (!(object instanceof ObjectProxy))
			return false;

		return AmfValues.deepEquals(this.object, ((ObjectProxy) object).object);
	}

	public final int hashCode() {
		// A constant hash keeps hashCode consistent with the deep equals above.
		return 0;
	}
}
