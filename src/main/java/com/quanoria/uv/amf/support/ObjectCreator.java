/*
 * Converts between application objects and the ClassObject form (class name plus property map) by
 * reflection over the classes registered in the constructor. toClassObject turns ArrayCollection
 * and ObjectProxy into their Flex class names, and any other object into its public, non-final,
 * non-static, non-transient fields. toObject reverses this: it builds a registered class through
 * its no-arg constructor and sets its public fields. getExternalizable creates registered
 * Externalizable classes by name. Reflection failures are swallowed, leaving null or the original
 * ClassObject.
 */
package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf3.ArrayCollection;
import com.quanoria.uv.amf3.ObjectProxy;

import java.io.Externalizable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ObjectCreator implements IObjectCreator {

	/**
	 * Keyed by Class.getName, so incoming class names must match the fully qualified binary name
	 * exactly.
	 */
	private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

	/**
	 * @param classes
	 *          the application classes that typed objects and externalizables are read as, by their
	 *          class names; an object of any other name stays a {@link ClassObject}
	 */
	public ObjectCreator(final Class<?>... classes) {
		// Two classes with the same name keep only the later one.
		for (final Class<?> aClass : classes)
			this.classes.put(aClass.getName(), aClass);
	}

	public final String getClassName(final Externalizable object) {
		return object.getClass().getName();
	}

	public final Externalizable getExternalizable(final String className) {
		try {
			final Class<?> aClass = this.classes.get(className);
			// An unregistered name, a class that is not Externalizable, or a failed newInstance
			// all end in null.
			if (aClass != null && Externalizable.class.isAssignableFrom(aClass))
				return (Externalizable) aClass.newInstance();
		} catch (final Exception ex) {
			// ignore
		}
		return null;
	}

	public final ClassObject toClassObject(final Object object) {
		final ClassObject result;
		if (object instanceof ArrayCollection) {
			result = new ClassObject(ArrayCollection.CLASS_NAME);
			// The list goes under the single property "source", the same key toObject reads back.
			result.propertyValues.put("source", ((ArrayCollection) object).array);
		} else if (object instanceof ObjectProxy) {
			// The proxy's own map becomes the property values directly.
			result = new ClassObject(ObjectProxy.CLASS_NAME, ((ObjectProxy) object).object);
		} else {
			final Class<?> aClass = object.getClass();
			final String name = aClass.getName();
			final Map<String, Object> vo = new HashMap<String, Object>(16);
			// getFields yields public fields only, inherited ones included.
			for (final Field field : aClass.getFields()) {
				final int modifiers = field.getModifiers();
				if (Modifier.isFinal(modifiers))
					continue;
				if (Modifier.isStatic(modifiers))
					continue;
				if (Modifier.isTransient(modifiers))
					continue;
				try {
					// A field whose read throws is left out of the property map.
					vo.put(field.getName(), field.get(object));
				} catch (final Exception ex) {
					// ignore
				}
			}
			result = new ClassObject(name, vo);
		}
		return result;
	}

	public final Object toObject(final ClassObject classObject) {
		Object result = classObject;
		try {
			if (ArrayCollection.CLASS_NAME.equals(classObject.className)) {
				// A null source gives an empty ArrayCollection. A non-List source throws inside
				// the try, and the ClassObject is returned unchanged.
				result = new ArrayCollection((List<Object>) classObject.propertyValues.get("source"));
			} else if (ObjectProxy.CLASS_NAME.equals(classObject.className)) {
				result = new ObjectProxy(classObject.propertyValues);
			} else if (this.classes.containsKey(classObject.className)) {
				final Class<?> aClass = this.classes.get(classObject.className);
				// Needs an accessible no-arg constructor. Otherwise the exception is swallowed and
				// the ClassObject is returned.
				final Object aInstance = aClass.newInstance();
				// a property with no public field of that name is left out
				for (final Field field : aClass.getFields())
					if (classObject.propertyValues.containsKey(field.getName()))
						field.set(aInstance, classObject.propertyValues.get(field.getName()));
				// Assigned only after every field is set, so any failure returns the original
				// ClassObject, not a half-filled instance.
				result = aInstance;
			}
		} catch (final Exception ex) {
			// ignore
		}
		return result;
	}
}
