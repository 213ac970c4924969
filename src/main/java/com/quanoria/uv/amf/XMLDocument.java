/*
 * Wraps an XML document as its text. Equality, hash and toString all use that text, so two
 * documents are equal only when their strings match character for character. It can be built from
 * the text directly or from a DOM Document serialised by a default JAXP Transformer.
 */
package com.quanoria.uv.amf;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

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
        // Only null is rejected; an empty string is accepted.
        if (content == null) {
            throw new IllegalArgumentException("Parameter 'content' is null");
        }

        this.content = content;
    }

    /**
     * @param document DOM document, serialized as XML text
     * @throws IOException if the document cannot be serialized
     */
    public XMLDocument(final Document document) throws IOException {
        final StringWriter content = new StringWriter();
        try {
            // newTransformer() without a stylesheet performs an identity transform, writing the
            // DOM tree unchanged as XML text into the StringWriter.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(content));
        } catch (final TransformerException e) {
            // Transformer failures, including configuration failures, surface as IOException with
            // the original as cause.
            throw new IOException(e);
        }
        this.content = content.toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof XMLDocument) {
                final XMLDocument xml = (XMLDocument) obj;
                // The comparison is purely textual, so documents that differ only in whitespace or
                // attribute order are unequal.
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
