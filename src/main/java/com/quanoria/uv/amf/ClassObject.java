/*
 * Holds a decoded typed object as a class name plus a property map. Both fields are public and
 * mutable, which the decoders rely on when they set className and propertyValues after
 * construction. Equality is delegated to AmfValues.deepEquals, and the hash adds the name's hash
 * to the map's.
 */
package com.quanoria.uv.amf;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Typed object identified by its class name.
 */
public final class ClassObject implements Serializable
{
    /**
     * Class name.
     */
    public String className = null;
    /**
     * Property values.
     */
    public Map<String, Object> propertyValues = null;
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs default class object instance.
     */
    public ClassObject() {
        // Decoders overwrite this default name when the stream supplies one.
        this("Unknown Class");
    }

    /**
     * @param className class name
     */
    public ClassObject(final String className) {
        // The fresh map passed here is then copied by the two-argument constructor.
        this(className, new LinkedHashMap<String, Object>(16));
    }

    /**
     * @param className class name
     * @param propertyValues property values
     */
    public ClassObject(final String className, final Map<String, Object> propertyValues) {
        // A null name is rejected, while passing a null map makes the LinkedHashMap copy
        // constructor throw NullPointerException.
        if (className == null) {
            throw new IllegalArgumentException("Parameter 'className' is null");
        }

        this.className = className;
        // The entries are copied in the source map's iteration order, so later changes to the
        // caller's map do not reach this object.
        this.propertyValues = new LinkedHashMap<String, Object>(propertyValues);
    }

    /**
     * @param propertyValues property values
     */
    public ClassObject(final Map<String, Object> propertyValues) {
        // The name is set to "" without any check.
        this.className = "";
        this.propertyValues = new LinkedHashMap<String, Object>(propertyValues);
    }

    /**
     * Equality beyond identity is decided entirely by AmfValues.deepEquals.
     */
    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof ClassObject) {
                final ClassObject co = (ClassObject) obj;

                equal = AmfValues.deepEquals(this, co);
            }
        }

        return equal;
    }

    /**
     * The hash changes whenever properties are added or changed, so a ClassObject placed in a
     * hash-based collection should not be modified afterwards.
     */
    @Override
    public final int hashCode() {
        return className.hashCode() + ((this.propertyValues == null) ? 0 : this.propertyValues.hashCode());
    }

    @Override
    public final String toString() {
        return "ClassObject [" + this.className + "]";
    }
    
}
