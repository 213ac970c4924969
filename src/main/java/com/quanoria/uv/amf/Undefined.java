/*
 * Marker for the AMF undefined value, distinct from null; the decoders return INSTANCE for type 6.
 */
package com.quanoria.uv.amf;

/**
 * Represents AMF undefined datatype.
 */
public final class Undefined {
    /**
     * Singleton instance.
     */
    public static final Undefined INSTANCE = new Undefined();

    /**
     * The private constructor keeps INSTANCE as the only instance created by this code.
     */
    private Undefined() {
    }

    /**
     * Any Undefined equals any other, which is consistent with the constant hash of 0.
     */
    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof Undefined) {
                equal = true;
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "undefined"; // keep lower case
    }
    
}
