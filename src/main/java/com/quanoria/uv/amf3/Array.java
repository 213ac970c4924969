/*
 * Holds an AMF3 array: an associative part (map) and a dense part (list), either of which may be
 * null. Amf3Encoder writes the map entries first, then the list. equals compares both parts
 * deeply.
 */
package com.quanoria.uv.amf3;

import com.quanoria.uv.amf.AmfValues;

import java.util.List;
import java.util.Map;

/**
 * ActionScript 3.0 array.
 */
public final class Array {

	public final Map<String, Object> map;
	public final List<Object> list;

	/**
	 * Constructor.
	 */
	public Array(final Map<String, Object> map, final List<Object> list) {
		this.map = map;
		this.list = list;
	}

	public final boolean equals(final Object object) {
		if (object == null)
			return false;

		if (object == this)
			return true;

		if (!(object instanceof Array))
			return false;

		return AmfValues.deepEquals(this.map, ((Array) object).map) && AmfValues.deepEquals(this.list, ((Array) object).list);
	}

	public final int hashCode() {
		// A constant hash stays consistent with deepEquals, at the cost of putting every Array in
		// one hash bucket.
		return 0;
	}
}
