/*
 * Records the type code of a value the decoders do not recognise; the value's payload is not kept.
 */
package com.quanoria.uv.amf;

/**
 * Container for unknown AMF type.
 */
public final class UnknownType {
    /**
     * Type code.
     */
    public final int type;

    /**
     * @param type type code
     */
    public UnknownType(final int type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return "UnknownType [" + this.type + "]";
    }
    
}
