/*
 * Serialises Java values as AMF0-style bytes onto a DataOutput. writeValue is the dispatcher: it
 * optionally writes a one-byte type marker and then calls the matching write routine for the body.
 * Container routines call writeValue again for each element, so nested values are written
 * recursively. An optional AmfEncoder records objects already written so that repeats go out as
 * references, and an optional IObjectCreator converts objects with no direct encoding into
 * ClassObjects.
 */
package com.quanoria.uv.amf;

import com.quanoria.io.ByteArray;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * AMF value writer.
 */
public final class AmfWriter {
	/**
	 * These are the marker bytes that writeValue and writeEcmaArray put ahead of each value body.
	 */
	static final int NUMBER_MARKER		=  0;
	static final int BOOLEAN_MARKER		=  1;
	static final int STRING_MARKER		=  2;
	static final int OBJECT_MARKER		=  3;
	static final int NULL_MARKER		=  5;
	static final int UNDEFINED_MARKER	=  6;
	static final int REFERENCE_MARKER	=  7;
	static final int ECMA_ARRAY_MARKER	=  8;
	static final int OBJECT_END_MARKER	=  9;
	static final int ARRAY_MARKER		= 10;
	static final int DATE_MARKER		= 11;
	static final int LONG_STRING_MARKER	= 12;
	static final int XML_MARKER		= 15;
	static final int CLASS_OBJECT_MARKER= 16;

    private AmfWriter() {}

	/**
	 * Writes the milliseconds as an 8-byte double followed by a 16-bit timezone field; writeValue
	 * always passes 0 for the timezone.
	 */
	public static void writeDate(final DataOutput out, final long ms, final short tz) throws IOException {
		out.writeDouble(ms);
		out.writeShort(tz);
	}

	/**
	 * Writes the class name as a short string, then the properties in map form, including its end
	 * terminator.
	 */
	public static void writeClassObject(final DataOutput out, final ClassObject co, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		writeString(out, co.className);
		writeMap(out, co.propertyValues, encoder, classMap);
	}

	/**
	 * XML content always uses the long-string form with a 32-bit length, whatever its size.
	 */
	public static void writeXml(final DataOutput out, final XMLDocument document) throws IOException {
		writeLongString(out, document.content);
	}

	/**
	 * The reference id is written as a 16-bit value.
	 */
	public static void writeReference(final DataOutput out, final Reference reference) throws IOException {
		out.writeShort(reference.referenceId);
	}

	/**
	 * Writes a single byte, 1 for true and 0 for false.
	 */
	public static void writeBoolean(final DataOutput out, final Boolean value) throws IOException {
		out.write(value.booleanValue() ? 1 : 0);
	}

	/**
	 * Every Number subtype is widened to an 8-byte double.
	 */
	public static void writeNumber(final DataOutput out, final Number value) throws IOException {
		out.writeDouble(value.doubleValue());
	}

	public static void writeString(final DataOutput out, final String value) throws IOException {
		// A 2-byte length prefix, then the standard UTF-8 bytes (not DataOutput's modified UTF-8).
		out.writeShort(com.quanoria.io.ByteCodec.utf8Length(value));
		com.quanoria.io.ByteCodec.writeUtf8(out, value);
	}

	/**
	 * Writes a 32-bit element count, then each element with its own marker, in the collection's
	 * iteration order.
	 */
	public static void writeCollection(final DataOutput out, final Collection<Object> value, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		out.writeInt(value.size());
		for(final Object obj : value) {
			writeValue(out, obj, encoder, classMap);
		}
	}

	public static void writeMap(final DataOutput out, final Map<String, Object> value, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		// No count is written; a reader finds the end only through the terminator. An empty-string
		// key produces the same two zero bytes that begin the terminator.
		for(final Map.Entry<String, Object> e : value.entrySet()) {
			writeString(out, e.getKey());
			writeValue(out, e.getValue(), encoder, classMap);
		}
		// 00 00 09
		out.write(0);
		out.write(0);
		out.write(OBJECT_END_MARKER);
	}

	/**
	 * Uses the same layout as writeCollection, with a 32-bit length and then each element carrying
	 * a marker.
	 */
	public static void writeArray(final DataOutput out, final Object[] value, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		out.writeInt(value.length);
		for(final Object obj : value) {
			writeValue(out, obj, encoder, classMap);
		}
	}

	public static boolean writeValue(final DataOutput out, final Object value, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		return writeValue(out, value, true, encoder, classMap);
	}

	/**
	 * When writeMarker is false only the body is written, so a null or undefined value then writes
	 * nothing at all.
	 */
	public static boolean writeValue(final DataOutput out, final Object value, final boolean writeMarker, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		if(value == null) {
			if(writeMarker) {
				out.write(NULL_MARKER);
			}
		} else {
			// A null type code sends the value through the instanceof chain below; a non-null code
			// selects a case in the switch.
			final Integer valueType = ClassObjectTypes.typeOf(value.getClass()); 
			if(valueType == null) {
				if(value instanceof Date) {
					if(writeMarker) {
						out.write(DATE_MARKER);
					}
					writeDate(out, ((Date)value).getTime(), (short)0);
				} else if(value instanceof Reference) {
					if(writeMarker) {
						out.write(REFERENCE_MARKER);
					}
					writeReference(out, (Reference)value);
				} else {
					// An index of 0 or more means the encoder already holds this object, so only a
					// reference to that index is written.
					final int index = ((encoder == null) ? -1 : encoder.indexOf(4, value));
					if(index >= 0) {
						if(writeMarker) {
							out.write(REFERENCE_MARKER);
						}
						writeReference(out, new Reference(index));
					} else {
						// Registering before the contents means that a later occurrence of the
						// same object inside them can be found by the lookup above. An XML
						// document takes no reference index in AMF0.
						if(encoder != null && !(value instanceof Document)) {
							encoder.add(4, value); // register the object before its contents are written
						}
						if(value instanceof Object[]) {
							if(writeMarker) {
								out.write(ARRAY_MARKER);
							}
							writeArray(out, (Object[])value, encoder, classMap);
						} else if(value instanceof Collection) {
							if(writeMarker) {
								out.write(ARRAY_MARKER);
							}
							writeCollection(out, (Collection<Object>)value, encoder, classMap);
						} else if(value instanceof Map) {
							if(writeMarker) {
								out.write(OBJECT_MARKER);
							}
							writeMap(out, (Map<String, Object>)value, encoder, classMap);
						} else if(value instanceof ClassObject) {
							if(writeMarker) {
								out.write(CLASS_OBJECT_MARKER);
							}
							writeClassObject(out, (ClassObject)value, encoder, classMap);
						} else if(value instanceof Document) {
							if(writeMarker) {
								out.write(XML_MARKER);
							}
							writeXml(out, new XMLDocument((Document)value));
						} else {
							if(classMap != null) {
								final ClassObject co = classMap.toClassObject(value);
								if(writeMarker) {
									out.write(CLASS_OBJECT_MARKER);
								}
								writeClassObject(out, co, encoder, classMap);
							}
						}
					}
				}
			} else {
				// Codes 2, 3, 4, 5 and 7 are cast to Number and written as doubles.
				switch(valueType.intValue()) {
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
					if(writeMarker) {
						out.write(NUMBER_MARKER);
					}
					writeNumber(out, (Number)value);
					break;
				case 6:
					// Strings longer than 65535 bytes in UTF-8 use the long form with a 32-bit length.
					if(com.quanoria.io.ByteCodec.utf8Length((String)value) > 65535) {
						if(writeMarker) {
							out.write(LONG_STRING_MARKER);
						}
						writeLongString(out, (String)value);
					} else {
						if(writeMarker) {
							out.write(STRING_MARKER);
						}
						writeString(out, (String)value);
					}
					break;
				case 1:
					if(writeMarker) {
						out.write(BOOLEAN_MARKER);
					}
					writeBoolean(out, (Boolean)value);
					break;
				// Undefined has a marker but no body.
				case 20:
					if(writeMarker) {
						out.write(UNDEFINED_MARKER);
					}
					break;
				case 100:     // XMLDocument
					if(writeMarker) {
						out.write(XML_MARKER);
					}
					writeXml(out, (XMLDocument)value);
					break;
				// Primitive arrays are boxed and passed back through writeValue with a marker, so
				// they are written as ARRAY_MARKER, a count and marked elements. The boxed copy
				// also goes through the encoder registration above.
				case 11: // boolean[]
					writeValue(out, AmfValues.toBooleans((boolean[])value), true, encoder, classMap);
					break;
				case 12: // byte[]
					writeValue(out, AmfValues.toBytes((byte[])value), true, encoder, classMap);
					break;
				case 13: // short[]
					writeValue(out, AmfValues.toShorts((short[])value), true, encoder, classMap);
					break;
				case 14: // int[]
					writeValue(out, AmfValues.toIntegers((int[])value), true, encoder, classMap);
					break;
				case 15: // long[]
					writeValue(out, AmfValues.toLongs((long[])value), true, encoder, classMap);
					break;
				case 16: // float[]
					writeValue(out, AmfValues.toFloats((float[])value), true, encoder, classMap);
					break;
				case 17: // double[]
					writeValue(out, AmfValues.toDoubles((double[])value), true, encoder, classMap);
					break;
				case 21: // ByteArray
					writeValue(out, AmfValues.toBytes((ByteArray)value), true, encoder, classMap);
					break;
				// These codes are written only through the IObjectCreator conversion; with a null
				// classMap nothing is written.
				case 101:
				case 200:
				case 201:
					if(classMap != null) {
						final ClassObject co = classMap.toClassObject(value);
						if(writeMarker) {
							out.write(CLASS_OBJECT_MARKER);
						}
						writeClassObject(out, co, encoder, classMap);
					}
					break;
				default:
					break;
				}
			}
		}
		// Returns true on every path that completes without an exception.
		return true;
	}

	/**
	 * Used by writeValue for strings longer than 65535 UTF-8 bytes and by writeXml for all XML
	 * content.
	 */
	public static void writeLongString(final DataOutput out, final String value) throws IOException {
		// The prefix is the byte count of the UTF-8 form that follows.
		out.writeInt(com.quanoria.io.ByteCodec.utf8Length(value));
		com.quanoria.io.ByteCodec.writeUtf8(out, value);
	}

	/**
	 * Unlike the other routines, this one writes its own marker. For {"a":1,"b":2} it writes
	 * marker 8, count 2, both entries, an extra "length" entry holding 3, and then 00 00 09.
	 */
	public static void writeEcmaArray(final DataOutput out, final Map<String, Object> value, final AmfEncoder encoder, final IObjectCreator classMap) throws IOException {
		out.write(ECMA_ARRAY_MARKER);
		out.writeInt(value.size());
		for(final Map.Entry<String, Object> e : value.entrySet()) {
			writeString(out, e.getKey());
			writeValue(out, e.getValue(), encoder, classMap);
		}
		// An empty map gets no "length" entry; only the count 0 and the terminator follow the
		// marker.
		if(value.size() > 0) {
			writeString(out, "length");
			writeValue(out, Integer.valueOf(value.size() + 1), encoder, classMap);
		}
		// 00 00 09
		out.write(0);
		out.write(0);
		out.write(OBJECT_END_MARKER);
	}
}
