/*
 * Writes Java values in AMF3 through static methods. writeRootValue and writeValueWithMarker lead
 * to writeValue, which picks an encoding from the ClassObjectTypes code or, failing that, from
 * instanceof checks, and calls a type-specific writer; containers recurse back into writeValue for
 * their elements. All writers share the AmfEncoder reference tables for a whole encode: type 5 for
 * complex values, 6 for strings, 7 for class traits. A value seen for the first time is added to
 * its table before its content is written and is sent inline with the low header bit set. A repeat
 * is sent as index << 1.
 */
package com.quanoria.uv.amf3;

import com.quanoria.io.ByteArray;
import com.quanoria.io.ByteCodec;
import com.quanoria.uv.amf.AmfEncoder;
import com.quanoria.uv.amf.AmfValues;
import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.ClassObjectTypes;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.XMLDocument;

import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * AMF3 encoder.
 */
public final class Amf3Encoder {

	/**
	 * Private constructor.
	 */
	private Amf3Encoder() {
	}

	// Empty string

	public static void writeEmptyString(final DataOutput output) throws IOException {
		// 0x01 is U29 value 0 with the inline bit set, meaning an inline string of length 0. It is
		// never added to a table.
		output.write(0x01);
	}

	// Variable length unsigned 29-bit integer

	public static void writeU29(final DataOutput output, final int value) throws IOException {
		// Seven bits per byte, high bit marking that another byte follows. For example, 300
		// (0x12C) is written as 0x82 then 0x2C.
		if (value >= 0) {
			if (value <= 0x7F) {
				output.write((byte) (value & 0x7F));
				return;
			}
			if (value <= 0x3FFF) {
				output.write((byte) (((value >> 7) & 0x7F) | 0x80));
				output.write((byte) (value & 0x7F));
				return;
			}
			if (value <= 0x001FFFFF) {
				output.write((byte) (((value >> 14) & 0x7F) | 0x80));
				output.write((byte) (((value >> 7) & 0x7F) | 0x80));
				output.write((byte) (value & 0x7F));
				return;
			}
		}

		// Values above 0x1FFFFF and negative values take four bytes: three 7-bit groups, then a
		// full 8-bit byte. Only the low 29 bits survive, so -1 becomes FF FF FF FF.
		output.write((byte) (((value >> 22) & 0xFF) | 0x80));
		output.write((byte) (((value >> 15) & 0x7F) | 0x80));
		output.write((byte) (((value >> 8) & 0x7F) | 0x80));
		output.write((byte) (value & 0xFF));
	}

	// ByteArray

	public static void writeByteArray(final DataOutput output, final ByteArray byteArray, final AmfEncoder refTables) throws IOException {
		// Byte arrays share table 5 with objects, arrays and dates, so reference indices count
		// across all complex values.
		final int referenceIndex = refTables.indexOf(5, byteArray);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, byteArray);
			// Header is byte count << 1 with the inline bit: 5 bytes gives 11.
			writeU29(output, (byteArray.length << 1) | 1);
			output.write(byteArray.array, byteArray.offset, byteArray.length);
		}
	}

	// XMLDocument

	public static void writeXml(final DataOutput output, final XMLDocument value, final AmfEncoder refTables) throws IOException {
		final String xml = value.content;
		// Empty XML uses the 0x01 empty-string form and takes no table slot.
		if ("".equals(xml)) {
			writeEmptyString(output);
		} else {
			final int referenceIndex = refTables.indexOf(5, xml);
			if (referenceIndex >= 0) {
				writeU29(output, referenceIndex << 1);
			} else {
				refTables.add(5, xml);
				// The length counts UTF-8 bytes, not Java chars.
				writeU29(output, (ByteCodec.utf8Length(xml) << 1) | 1);
				ByteCodec.writeUtf8(output, xml);
			}
		}
	}

	// Array

	public static void writeArray(final DataOutput output, final Array array, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		final int referenceIndex = refTables.indexOf(5, array);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, array);
			// Dense count << 1 with the inline bit: 3 list elements gives 7, and a null list gives
			// 1.
			writeU29(output, ((array.list == null) ? 0 : array.list.size() << 1) | 1);
			if (array.map != null) {
				// Associative entries come first as key/value pairs.
				for (final Map.Entry<String, Object> entry : array.map.entrySet()) {
					writeString(output, entry.getKey(), refTables);
					writeValue(output, entry.getValue(), amf0, true, refTables, objectCreator);
				}
			}
			// The empty string ends the associative section and is always written, even with no
			// map.
			writeEmptyString(output);
			if (array.list != null)
				for (final Object o : array.list)
					writeValue(output, o, amf0, true, refTables, objectCreator);
		}
	}

	// ArrayCollection

	public static void writeArrayCollection(final DataOutput output, final ArrayCollection arrayCollection, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator)
			throws IOException {
		final int referenceIndex = refTables.indexOf(5, arrayCollection);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, arrayCollection);
			// 15 sets the low three bits: inline object, inline traits and externalizable. The
			// class name and the body follow.
			writeU29(output, 15);
			writeString(output, ArrayCollection.CLASS_NAME, refTables);
			// The amf0 argument is not used here. The source list is written with its own type
			// marker and no 0x11.
			writeValueWithMarker(output, arrayCollection.array, false, refTables, objectCreator);
		}
	}

	// ObjectProxy

	public static void writeObjectProxy(final DataOutput output, final ObjectProxy objectProxy, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator)
			throws IOException {
		final int referenceIndex = refTables.indexOf(5, objectProxy);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, objectProxy);
			writeU29(output, 15);
			writeString(output, ObjectProxy.CLASS_NAME, refTables);
			writeValueWithMarker(output, objectProxy.object, false, refTables, objectCreator);
		}
	}

	// Number

	public static void writeNumber(final DataOutput output, final Number number) throws IOException {
		// Always an 8-byte big-endian IEEE double, as DataOutput defines it.
		output.writeDouble(number.doubleValue());
	}

	// String

	public static void writeString(final DataOutput output, final String string, final AmfEncoder refTables) throws IOException {
		if ("".equals(string)) {
			writeEmptyString(output);
		} else {
			// Strings use table 6. With DefaultReferenceTables enabled, that is a hash table, so
			// equal strings reuse one reference.
			final int referenceIndex = refTables.indexOf(6, string);
			if (referenceIndex >= 0) {
				writeU29(output, referenceIndex << 1);
			} else {
				refTables.add(6, string);
				writeU29(output, (ByteCodec.utf8Length(string) << 1) | 1);
				ByteCodec.writeUtf8(output, string);
			}
		}
	}

	// Collection

	public static void writeCollection(final DataOutput output, final Collection<Object> array, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator)
			throws IOException {
		final int referenceIndex = refTables.indexOf(5, array);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, array);
			// Written as a dense-only array: count header, empty string for no associative keys,
			// then the elements.
			writeU29(output, (array.size() << 1) | 1);
			writeEmptyString(output);
			for (final Object o : array)
				writeValue(output, o, amf0, true, refTables, objectCreator);
		}
	}

	// Date

	public static void writeDate(final DataOutput output, final Date date, final AmfEncoder refTables) throws IOException {
		final int referenceIndex = refTables.indexOf(5, date);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, date);
			// 1 is only the inline bit. The milliseconds since the epoch follow as a double.
			writeU29(output, 1);
			output.writeDouble(date.getTime());
		}
	}

	// Map

	public static void writeMap(final DataOutput output, final Map<String, Object> map, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		final int referenceIndex = refTables.indexOf(5, map);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, map);
			// A map is sent as an array with dense count 0. Its entries form the associative part,
			// so every key must be a String or the cast fails in writeString.
			writeU29(output, 1);
			for (final Map.Entry<String, Object> entry : map.entrySet()) {
				writeString(output, entry.getKey(), refTables);
				writeValue(output, entry.getValue(), amf0, true, refTables, objectCreator);
			}
			writeEmptyString(output);
		}
	}

	// Object array

	public static void writeObjectArray(final DataOutput output, final Object[] array, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		final int referenceIndex = refTables.indexOf(5, array);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, array);
			writeU29(output, (array.length << 1) | 1);
			writeEmptyString(output);
			for (final Object o : array)
				writeValue(output, o, amf0, true, refTables, objectCreator);
		}
	}

	public static boolean writeRootValue(final DataOutput output, final Object value, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		// Root values get the 0x11 marker first.
		return writeValueWithMarker(output, value, true, refTables, objectCreator);
	}

	/**
	 * Writes the 0x11 marker if {@code amf0} is set, then encodes {@code value} with its type marker.
	 * 
	 * @param output
	 *          output
	 * @param value
	 *          value
	 * @param amf0
	 *          is AMF0?
	 * @param refTables
	 *          reference tables
	 * @param objectCreator
	 *          object creator
	 * @return always {@code true}
	 * @throws IOException
	 *           thrown by {@code output}
	 */

	public static boolean writeValueWithMarker(final DataOutput output, final Object value, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		// 0x11 is the AMF0 marker that switches the following value to AMF3.
		if (amf0)
			output.write(0x11);
		return writeValue(output, value, amf0, true, refTables, objectCreator);
	}

	/**
	 * Encodes {@code value} in AMF3.
	 * 
	 * @param output
	 *          output
	 * @param value
	 *          value
	 * @param amf0
	 *          is AMF0?
	 * @param wroteTypeMarker
	 *          {@code true} to write the type marker before the value; {@code false} otherwise
	 * @param refTables
	 *          reference tables
	 * @param objectCreator
	 *          object creator
	 * @return always {@code true}
	 * @throws IOException
	 *           thrown by {@code output}
	 */

	public static boolean writeValue(final DataOutput output, final Object value, final boolean amf0, final boolean wroteTypeMarker, final AmfEncoder refTables, final IObjectCreator objectCreator)
			throws IOException {
		// Null is only the 0x01 marker, so with wroteTypeMarker false nothing at all is written.
		if (value == null) {
			if (wroteTypeMarker)
				output.write(0x01);
		} else {
			// A null code means the class has no ClassObjectTypes entry. The checks below go in
			// order Object[], Collection, Map, Date, DOM Document, and anything else is written as
			// an object.
			final Integer type = ClassObjectTypes.typeOf(value.getClass());
			if (type == null) {
				if (value instanceof Object[]) {
					if (wroteTypeMarker)
						output.write(0x09);
					writeObjectArray(output, (Object[]) value, amf0, refTables, objectCreator);
				} else if (value instanceof Collection<?>) {
					if (wroteTypeMarker)
						output.write(0x09);
					writeCollection(output, (Collection<Object>) value, amf0, refTables, objectCreator);
				} else if (value instanceof Map<?, ?>) {
					if (wroteTypeMarker)
						output.write(0x09);
					writeMap(output, (Map<String, Object>) value, amf0, refTables, objectCreator);
				} else if (value instanceof Date) {
					if (wroteTypeMarker)
						output.write(0x08);
					writeDate(output, (Date) value, refTables);
				} else if (value instanceof Document) {
					if (wroteTypeMarker)
						output.write(0x0B);
					writeXml(output, new XMLDocument((Document) value), refTables);
				} else {
					if (wroteTypeMarker)
						output.write(0x0A);
					writeObject(output, value, amf0, refTables, objectCreator);
				}
			} else {
				switch (type.intValue()) {
				case 1: // Boolean
					// The boolean is carried by the marker itself (0x02 false, 0x03 true) and has
					// no payload, so it is written even when wroteTypeMarker is false.
					output.write(((Boolean) value).booleanValue() ? 0x03 : 0x02);
					break;
				case 2:
				case 3:
				case 4:
				case 5: {
					final Number number = (Number) value;
					// A magnitude above 0x0FFFFFFF is written as a double, anything else as a U29
					// integer. 300 gives 0x04 then 82 2C, and 0x10000000 gives 0x05 and eight
					// bytes.
					if (Math.abs(number.longValue()) > 0x0FFFFFFF) {
						if (wroteTypeMarker)
							output.write(0x05);
						writeNumber(output, number);
					} else {
						if (wroteTypeMarker)
							output.write(0x04);
						writeU29(output, number.intValue());
					}
					break;
				}
				case 6: // String
					if (wroteTypeMarker)
						output.write(0x06);
					writeString(output, (String) value, refTables);
					break;
				case 7: // Number written as double
					if (wroteTypeMarker)
						output.write(0x05);
					writeNumber(output, (Number) value);
					break;
				case 11: // boolean[]
					// Primitive arrays are converted by AmfValues and encoded again, always with a
					// type marker because true is passed.
					writeValue(output, AmfValues.toBooleans((boolean[]) value), amf0, true, refTables, objectCreator);
					break;
				case 12: // byte[]
					if (wroteTypeMarker)
						output.write(0x0C);
					// Each call wraps the byte[] in a new ByteArray before writing.
					writeByteArray(output, new ByteArray((byte[]) value), refTables);
					break;
				case 13: // short[]
					writeValue(output, AmfValues.toShorts((short[]) value), amf0, true, refTables, objectCreator);
					break;
				case 14: // int[]
					writeValue(output, AmfValues.toIntegers((int[]) value), amf0, true, refTables, objectCreator);
					break;
				case 15: // long[]
					writeValue(output, AmfValues.toLongs((long[]) value), amf0, true, refTables, objectCreator);
					break;
				case 16: // float[]
					writeValue(output, AmfValues.toFloats((float[]) value), amf0, true, refTables, objectCreator);
					break;
				case 17: // double[]
					writeValue(output, AmfValues.toDoubles((double[]) value), amf0, true, refTables, objectCreator);
					break;
				case 20: // marker only
					// Writes only the 0x00 marker, with no payload.
					if (wroteTypeMarker)
						output.write(0x00);
					break;
				case 21: // ByteArray
					if (wroteTypeMarker)
						output.write(0x0C);
					writeByteArray(output, (ByteArray) value, refTables);
					break;
				case 100: // XMLDocument
					if (wroteTypeMarker)
						output.write(0x0B);
					writeXml(output, (XMLDocument) value, refTables);
					break;
				case 101: // Array
					if (wroteTypeMarker)
						output.write(0x09);
					writeArray(output, (Array) value, amf0, refTables, objectCreator);
					break;
				case 200: // ArrayCollection
					if (wroteTypeMarker)
						output.write(0x0A);
					writeArrayCollection(output, (ArrayCollection) value, amf0, refTables, objectCreator);
					break;
				case 201: // ObjectProxy
					if (wroteTypeMarker)
						output.write(0x0A);
					writeObjectProxy(output, (ObjectProxy) value, amf0, refTables, objectCreator);
					break;
				// Unlisted codes write nothing at all.
				default:
					break;
				}
			}
		}
		return true;
	}

	// Object

	public static void writeObject(final DataOutput output, final Object value, final boolean amf0, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		// Objects share table 5 with arrays, dates and byte arrays. A repeat is written as index
		// << 1.
		final int referenceIndex = refTables.indexOf(5, value);
		if (referenceIndex >= 0) {
			writeU29(output, referenceIndex << 1);
		} else {
			refTables.add(5, value);
			ClassObject classObject, trait;
			// For an Externalizable, output must also be an OutputStream, because the body is
			// written through an AmfOutput over it.
			if (value instanceof Externalizable) {
				// 0x07 marks an inline object with inline traits that is externalizable.
				writeU29(output, 0x07);
				final String className = objectCreator.getClassName((Externalizable) value);
				// Records a trait entry under the class name, so later trait indices include this
				// class.
				refTables.add(7, new ClassObject(className));
				writeString(output, className, refTables);
				((Externalizable) value).writeExternal(new AmfOutput((OutputStream) output, refTables, objectCreator));
			} else {
				if (value instanceof ClassObject) {
					classObject = (ClassObject) value;
				} else {
					classObject = objectCreator.toClassObject(value);
				}

				// Traits are looked up by class name in table 7, so the second object of a class
				// reuses them.
				final int traitsRefIndex = refTables.indexOf(7, classObject);
				if (traitsRefIndex < 0) {
					// Header is member count << 4 | 0x03: inline object, inline traits, not
					// externalizable, not dynamic. Three properties give 0x33.
					writeU29(output, (classObject.propertyValues.size() << 4) | 0x03);
					refTables.add(7, classObject);
					writeString(output, classObject.className, refTables);
					for (final String fieldName : classObject.propertyValues.keySet())
						writeString(output, fieldName, refTables);
					trait = classObject;
				} else {
					// Reuses the traits sent first, header index << 2 | 1. Trait index 2 gives 9.
					trait = (ClassObject) refTables.get(7, traitsRefIndex);
					writeU29(output, (traitsRefIndex << 2) | 0x01);
				}

				// Values follow the stored trait's key order, so they line up with the names
				// already sent.
				for (final String fieldName : trait.propertyValues.keySet()) {
					// A name missing from this object's map yields null, written as the 0x01
					// marker. Keys that are not in the trait are not written.
					final Object fieldValue = classObject.propertyValues.get(fieldName);
					writeValueWithMarker(output, fieldValue, false, refTables, objectCreator);
				}
			}
		}
	}

	// 0x11 marker followed by the AMF3 value

	public static boolean writeAmf3Object(final DataOutput output, final Object value, final AmfEncoder refTables, final IObjectCreator objectCreator) throws IOException {
		// Same bytes as writeValueWithMarker with amf0 true: 0x11, then the marked AMF3 value.
		output.write(0x11);
		return writeValueWithMarker(output, value, false, refTables, objectCreator);
	}
}
