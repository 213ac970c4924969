package com.quanoria.uv.amf;

/**
 * Container for XML document.
 */
public final class XMLDocument {
    /**
     * Contained XML document.
     */
    public final String content;

    /**
     * @param content content of the XML document
     */
    public XMLDocument(final String content) {
        if (content == null) {
            throw new IllegalArgumentException("Parameter 'content' is null");
        }

        this.content = content;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof XMLDocument) {
                final XMLDocument xml = (XMLDocument) obj;
                equal = this.content.equals(xml.content);
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        return this.content.hashCode();
    }

    @Override
    public final String toString() {
        return this.content;
    }
    
}
