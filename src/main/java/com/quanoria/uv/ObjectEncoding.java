package com.quanoria.uv;

import java.io.Serializable;

/**
 * Represents AMF0 or AMF3 encoding constants.
 */
public final class ObjectEncoding implements Serializable {

    private static final long serialVersionUID = 1L;

    /** AMF0 */
    public static final ObjectEncoding AMF0 = new ObjectEncoding("AMF0");

    /** AMF3 */
    public static final ObjectEncoding AMF3 = new ObjectEncoding("AMF3");

    private final String name;

    /**
     * The constructor is private, so AMF0 and AMF3 are the only instances this class creates.
     */
    private ObjectEncoding(final String name) {
        this.name = name;
    }

    /**
     * Returns object encoding name.
     *
     * @return object encoding name
     */
    public final String getName() {
        return name;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        // Returns the same text as getName, for example "AMF3".
        return name;
    }

}
