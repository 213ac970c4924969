/*
 * Decodes AMF-0 values from a raw InputStream, mirroring Amf0DataDecoder type for type. Multi-byte
 * numbers are read through ByteCodec and single bytes with InputStream.read. readValue reads the
 * type byte, throwing EOFException at the end of the stream, and readValueOfType dispatches to
 * per-type readers that recurse through readValue for nested values. Objects, arrays and class
 * objects are registered in the AmfEncoder table with flags 0 before their contents are read, and
 * type 7 references resolve against that table. Type 17 continues with the AMF-3 stream decoder on
 * the same stream, encoder and creator.
 */
package com.quanoria.uv.amf;

import com.quanoria.io.ByteCodec;
import com.quanoria.uv.amf3.Amf3StreamDecoder;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class decodes AMF-0.
 */
public final class Amf0StreamDecoder {

    private Amf0StreamDecoder() {
    }

    /**
     * Reads {@link ClassObject} instance.
     *
     * @param in input stream
     * @param classObject class object instance
     * @param encoder AMF encoder
     * @param objectCreator user object creator
     * @return read class object instance
     * @throws IOException in case of I/O error
     */
    public static ClassObject readClassObject(final InputStream in, final ClassObject classObject,
                                              final AmfEncoder encoder, final IObjectCreator objectCreator) throws IOException {
        // A fresh map replaces propertyValues and is filled until an empty key; the end-marker
        // byte after the key is consumed as well.
        classObject.propertyValues = readObjectProperties(in, new LinkedHashMap<String, Object>(), encoder, objectCreator);

        return classObject;
    }

    /**
     * Reads AMF reference.
     *
     * @param in input stream
     * @param table AMF reference table
     * @return read reference instance
     * @throws IOException in case of I/O error
     */
    public static Reference readReference(final InputStream in, final AmfEncoder table)
            throws IOException {
        // The value read by ByteCodec.readUnsignedShort becomes the reference id. The Reference is
        // built with flags 0, so it resolves through encoder.get(0, id).
        final int index = ByteCodec.readUnsignedShort(in);

        return new Reference(index, table);
    }

    /**
     * Reads boolean value.
     *
     * @param in input stream
     * @return read boolean value
     * @throws IOException in case of I/O error
     */
    public static Boolean readBoolean(final InputStream in) throws IOException {
        // read returns 0 to 255, or -1 at the end of the stream. Only 1 gives TRUE, so an
        // exhausted stream reads as FALSE without an exception.
        return (in.read() == 0x01) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Reads object of specified type.
     *
     * @param in input stream
     * @param type object type
     * @param encoder AMF encoder
     * @param objectCreator user object creator
     * @return instance read
     */
    public static Object readValueOfType(final InputStream in, final int type,
                                         final AmfEncoder encoder, final IObjectCreator objectCreator)
            throws IOException {
        // Types 4, 5 and 13 leave this null and consume no further bytes.
        Object value = null;

        switch (type) {
        case 0: // number
            value = readNumber(in);
            break;
        case 1: // boolean
            value = readBoolean(in);
            break;
        case 2: // string
            value = readString(in, false);
            break;
        case 3: { // object
            final Map<String, Object> map = new LinkedHashMap<String, Object>(16);
            // The map is registered before its properties are read and is then filled in place, so
            // the table entry is the finished map once reading returns.
            encoder.add(0, map);
            value = readObjectProperties(in, map, encoder, objectCreator);
        }
        break;
        case 4: // movie clip
        case 5: // null
        case 13: // unsupported
            break;
        case 6: // undefined
            value = Undefined.INSTANCE;
            break;
        case 7: // reference
            // A reference resolves at once against the table and is never added to it.
            final Reference ref = readReference(in, encoder);
            value = ref.resolve();
            break;
        case 8: { // associative array
            final Map<String, Object> map = new LinkedHashMap<String, Object>(16);
            encoder.add(0, map);
            // The count read inside readAssociativeArray is skipped; the entries end at an empty
            // key.
            value = readAssociativeArray(in, map, encoder, objectCreator);
        }
        break;
        case 10: { // strict array
            final List<Object> list = new ArrayList<Object>(16);
            // In this switch, strings, numbers, booleans and dates never take a table slot; only
            // containers and class objects do.
            encoder.add(0, list);
            value = readStrictArray(in, list, encoder, objectCreator);
        }
        break;
        case 11: // date
            value = readDate(in);
            break;
        case 12: // long string
            value = readString(in, true);
            break;
        case 14: { // record set
            ClassObject classObject = new ClassObject("ResultSet");
            // The slot number is kept so that store can replace the placeholder after conversion.
            int referenceNumber = encoder.add(0, classObject);
            // readClassObject swaps in a new property map on this same instance, so the table
            // still points at the returned object.
            classObject = readClassObject(in, classObject, encoder, objectCreator);
            value = classObject;
            if (objectCreator != null) {
                value = objectCreator.toObject(classObject);
            }
            // Overwriting the slot makes later references resolve to the converted object instead
            // of the ClassObject.
            encoder.store(0, referenceNumber, value);
        }
        break;
        case 15: // XML document
            // XML text is read with a four-byte length, like a long string.
            value = new XMLDocument(readString(in, true));
            break;
        case 16: { // typed object
            ClassObject classObject = new ClassObject();
            int referenceNumber = encoder.add(0, classObject);
            // The class name is read first, then the properties go into the map the no-argument
            // constructor created.
            classObject = readTypedObject(in, classObject, encoder, objectCreator);
            value = classObject;
            if (objectCreator != null) {
                value = objectCreator.toObject(classObject);
            }
            encoder.store(0, referenceNumber, value);
        }
        break;
        case 17: // AMF-3 value
            // The AMF-3 stream decoder continues from the current stream position and uses the
            // same encoder table.
            value = Amf3StreamDecoder.readValue(in, encoder, objectCreator);
            break;
        default:
            // No payload bytes are consumed for an unknown type; the next read starts right after
            // the type byte.
            value = new UnknownType(type);
            break;
        }

        return value;
    }

    /**
     * Returns object read based on value type.
     *
     * @param encoder AMF encoder
     * @param in input stream
     * @param objectCreator user object creator (can be {@code null})
     * @return object read
     * @throws IOException in the case of I/O exception
     */
    public static Object readValue(final InputStream in, final AmfEncoder encoder,
                                   final IObjectCreator objectCreator) throws IOException {
        final int type = in.read();
        // Type codes arrive as 0 to 255 here. The -1 that marks the end of the stream is turned
        // into EOFException instead of becoming an UnknownType.
        if (type < 0) {
            throw new EOFException();
        }
        return readValueOfType(in, type, encoder, objectCreator);
    }

    /**
     * Reads string from input stream.
     *
     * @param in input stream
     * @param longString indicates whether long or short string should be read
     * @return string read
     * @throws IOException in case of I/O exception
     */
    public static String readString(final InputStream in, final boolean longString) throws IOException {
        int length = 0;

        // Long strings use a four-byte length from ByteCodec.readInt. Short strings combine two
        // bytes high byte first, so 0x01, 0x02 gives 258.
        if (longString) {
            length = ByteCodec.readInt(in);
        } else {
            // short string
            length = (in.read() << 8) + (in.read() << 0);
        }

        String value = "";
        try {
            // A zero length yields "" without reading. Any exception from ByteCodec.readString is
            // swallowed and also yields "", which ends the loop in readObjectProperties.
            value = (length == 0) ? "" : ByteCodec.readString(in, length);
        } catch (Exception e) {
            // unreadable string data yields an empty string
        }

        return value;
    }

    /**
     * Reads strict array.
     *
     * @param in input stream
     * @param array array
     * @param encoder AMF encoder
     * @param objectCreator user object creator
     * @return array read
     * @throws IOException in case of I/O exception
     */
    public static List<Object> readStrictArray(final InputStream in, final List<Object> array,
                                               final AmfEncoder encoder, final IObjectCreator objectCreator)
            throws IOException {
        // A zero or negative count reads no elements.
        final int length = ByteCodec.readInt(in);

        for (int i = 0; i < length; i++) {
            // Each element has its own type byte and may be a nested container.
            final Object object = readValue(in, encoder, objectCreator);
            array.add(object);
        }

        return array;
    }

    /**
     * Reads associative array (hash).
     *
     * @param in input stream
     * @param array output array
     * @param encoder AMF encoder
     * @param objectCreator user object creator
     * @return deserialized object
     * @throws IOException in case of I/O error
     */
    public static Map<String, Object> readAssociativeArray(final InputStream in,
                                                           final Map<String, Object> array, final AmfEncoder encoder,
                                                           final IObjectCreator objectCreator) throws IOException {
        // The count is read only to move past it; the entries are terminated by an empty key.
        ByteCodec.readInt(in); // array length, ignored

        return readObjectProperties(in, array, encoder, objectCreator);
    }

    /**
     * Reads typed object.
     *
     * @param in input stream
     * @param classObject class object
     * @param encoder AMF encoder
     * @param objectCreator user object creator
     * @return class object read
     * @throws IOException in case of I/O error
     */
    public static ClassObject readTypedObject(final InputStream in,
                                              final ClassObject classObject, final AmfEncoder encoder,
                                              final IObjectCreator objectCreator) throws IOException {

        // The short string replaces the "Unknown Class" default from the no-argument ClassObject
        // constructor.
        classObject.className = readShortString(in);
        // Properties land in classObject.propertyValues in place, so the returned map is not
        // needed.
        readObjectProperties(in, classObject.propertyValues, encoder, objectCreator);

        return classObject;
    }

    /**
     * Returns object read of one of Double and Integer types depending on
     * precision.
     *
     * @param in input stream
     * @return object read of one of <code>Double</code> and <code>Integer</code> types
     * @throws IOException in case of I/O exception
     */
    public static Number readNumber(final InputStream in) throws IOException {
        // The eight bytes from ByteCodec.readLong are taken as IEEE 754 double bits, then narrowed
        // as in Amf0DataDecoder.readNumber. For example, 3.0 gives Integer 3, 2.5 gives Double,
        // and 2147483647.0 gives Long because the range check excludes both bounds.
        final double d = Double.longBitsToDouble(ByteCodec.readLong(in));
        Number n = null;

        if (d != Math.round(d)) {
            n = Double.valueOf(d);
        } else if ((d > Integer.MIN_VALUE) && (d < Integer.MAX_VALUE)) {
            n = Integer.valueOf((int) d);
        } else {
            n = Long.valueOf((long) d);
        }

        return n;
    }

    /**
     * Reads object properties from {@code in}.
     *
     * @param in input stream
     * @param map object to hold the result
     * @param encoder AMF encoder
     * @param objectCreator user object creator
     * @return object representing read properties
     * @throws IOException in case of I/O error
     */
    public static Map<String, Object> readObjectProperties(final InputStream in,
                                                           final Map<String, Object> map, final AmfEncoder encoder,
                                                           final IObjectCreator objectCreator)
            throws IOException {

        while (true) {
            // An empty key ends the loop, so a property with an empty name cannot be decoded.
            final String key = readShortString(in);
            if (key.length() == 0) {
                break;
            }
            final Object value = readValue(in, encoder, objectCreator);
            // A repeated key keeps only the last value.
            map.put(key, value);
        }

        // The byte after the empty key is read without checking it.
        in.read(); // consume object end marker

        return map;
    }

    /**
     * Reads date.
     *
     * @param in input stream
     * @return date read
     * @throws IOException in case of I/O exception
     */
    public static Date readDate(final InputStream in) throws IOException {
        // The double bits are turned into milliseconds since the epoch, truncated toward zero by
        // the cast.
        final long ms = (long) Double.longBitsToDouble(ByteCodec.readLong(in));
        // The two time-zone bytes are passed over and play no part in the Date.
        in.skip(2L); // time zone, ignored

        return new Date(ms);
    }

    /**
     * Reads short string value from input stream.
     *
     * @param in input stream
     * @return string value read
     * @throws IOException in case of I/O error
     */
    public static String readShortString(final InputStream in) throws IOException {
        return readString(in, false);
    }
    
}
