/*
 * Pairs a reference id and flags with the AmfEncoder table it belongs to. resolve looks the object
 * up only when called, through table.get(flags, referenceId). The AMF-0 decoders build references
 * with flags 0 and resolve them immediately.
 */
package com.quanoria.uv.amf;

/**
 * Reference to AMF object.
 *
 * @see Amf0StreamDecoder#readReference(java.io.InputStream, AmfEncoder)
 */
public final class Reference {
    /**
     * AMF encoding flags.
     */
    public final int flags;
    /**
     * Index of the AMF object in AMF reference table.
     */
    public final int referenceId;
    /**
     * May be null, in which case resolve returns the empty string.
     */
    private final AmfEncoder table;

    /**
     * @param referenceId index of referenced object in AMF reference table
     */
    public Reference(final int referenceId) {
        // A reference without a table always resolves to "".
        this(referenceId, null);
    }

    /**
     * @param flags AMF encoding flags
     * @param referenceId AMF reference ID
     * @param table AMF reference table
     */
    public Reference(final int flags, final int referenceId, final AmfEncoder table) {
        this.flags = flags;
        this.referenceId = referenceId;
        this.table = table;
    }

    /**
     * @param referenceId index of referenced object in AMF reference table
     * @param table AMF reference table
     */
    public Reference(final int referenceId, final AmfEncoder table) {
        // Flags of 0 match the value the AMF-0 decoders pass to encoder.add.
        this.flags = 0;
        this.referenceId = referenceId;
        this.table = table;
    }

    /**
     * Resolves reference.
     *
     * @return object referenced
     */
    public final Object resolve() {
        // Without a table the result is "" rather than null, so it cannot be told apart by value
        // from a decoded empty string.
        Object object = "";

        if (this.table != null) {
            object = this.table.get(this.flags, this.referenceId);
        }

        return object;
    }

    /**
     * Only referenceId is shown; flags and table are left out.
     */
    @Override
    public final String toString() {
        return "Reference [" + this.referenceId + "]";
    }
    
}
