package com.quanoria.uv.chunk;

import com.quanoria.uv.message.InvokeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility functions to simplify work with message objects and their data.
 * 
 */
public final class ObjectUtil {
	/**
	 * Shared, zero-length instance, returned for null input so callers get no null.
	 */
	public final static Object[] EMPTY_ARRAY = new Object[0];

	private ObjectUtil() {
	}

	/**
	 * Unwraps first elements until a Boolean appears. For example {{true, 1}} gives true, while
	 * null, an empty array or {"x"} give null.
	 */
	public final static Boolean toBoolean(final Object object) {
		final Boolean result;
		Object obj = object;

		for (;;) {
			if (obj instanceof Boolean) {
				result = (Boolean) obj;
				break;
			}
			if (!(obj instanceof Object[])) {
				result = null;
				break;
			}
			final Object[] args = (Object[]) obj;
			if (args.length <= 0) {
				result = null;
				break;
			}
			obj = args[0];
		}

		return result;
	}

	/**
	 * Returns the message's connection info, or its parameters when there is
	 * no connection info, as a map.
	 */
	public final static Map<String, Object> asResultMap(
			final InvokeMessage message) {
		// Reads message directly, so message must not be null.
		final Object value = message.connectionInfo == null ? message.parameters
				: message.connectionInfo;
		return toMap(value);
	}

	/**
	 * Concatenates specified arguments into a single (unified) array of values;
	 * arrays if specified are considered as argument lists to be added one by
	 * one to the result list
	 */
	public final static Object[] concat(final Object a, final Object b) {
		final Object[] result;

		if (a == null) {
			result = toArray(b);
		} else if (b == null) {
			result = toArray(a);
		} else {
			final List<Object> list = new ArrayList<Object>(16);
			if (a instanceof Object[]) {
				for (final Object o : (Object[]) a) {
					list.add(o);
				}
			} else {
				list.add(a);
			}
			if (b instanceof Object[]) {
				for (final Object o : (Object[]) b) {
					list.add(o);
				}
			} else {
				list.add(b);
			}
			result = list.toArray();
		}

		return result;
	}

	/**
	 * Same unwrapping as toBoolean, for Integer.
	 */
	public final static Integer toInteger(final Object object) {
		final Integer result;
		Object obj = object;

		for (;;) {
			if (obj instanceof Integer) {
				result = (Integer) obj;
				break;
			}
			if (!(obj instanceof Object[])) {
				result = null;
				break;
			}
			final Object[] args = (Object[]) obj;
			if (args.length <= 0) {
				result = null;
				break;
			}
			obj = args[0];
		}

		return result;
	}

	/**
	 * Same unwrapping as toBoolean, for String.
	 */
	public final static String toText(final Object object) {
		final String result;
		Object obj = object;

		for (;;) {
			if (obj instanceof String) {
				result = (String) obj;
				break;
			}
			if (!(obj instanceof Object[])) {
				result = null;
				break;
			}
			final Object[] args = (Object[]) obj;
			if (args.length <= 0) {
				result = null;
				break;
			}
			obj = args[0];
		}

		return result;
	}

	/**
	 * Tries to extract a map or encapsulate a single value to map object.
	 */
	public final static Map<String, Object> toMap(final Object object) {
		Map<String, Object> map;

		if (object instanceof Map<?, ?>) {
			// Unchecked cast; keys are not checked to be strings.
			map = (Map<String, Object>) object;
		} else {
			map = new HashMap<String, Object>(4);
			// Null input still gives a one-entry map whose "result" value is null.
			map.put("result", object);
		}

		return map;
	}

	public final static Object[] toArray(final Object object) {
		final Object[] result;

		if (object == null) {
			result = EMPTY_ARRAY;
		} else if (object instanceof Object[]) {
			// The argument itself is returned, not a copy. A String[] also passes here, and
			// storing a non-String into it throws ArrayStoreException.
			result = (Object[]) object;
		} else {
			result = new Object[] { object };
		}

		return result;
	}
}
