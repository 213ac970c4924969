/*
 * Compares AMF value graphs for deep, structural equality and boxes primitive arrays into object
 * arrays. deepEquals settles identical references and a null first argument, then hands the pair
 * to deepEqualsTracked with a fresh IdentityList. deepEqualsTracked walks both graphs together,
 * recursing into elements and recording each container pair in the tracker so that cyclic graphs
 * end. Primitive arrays, byte[] and ByteArray values are boxed through the to* helpers, so they
 * can match an Object[] or List holding equal numbers. AmfWriter uses the same to* helpers to send
 * primitive arrays out as ordinary arrays.
 */
package com.quanoria.uv.amf;

import com.quanoria.io.ByteArray;

import java.util.List;
import java.util.Map;

/**
 * Common routines for use with AMF encoders and/or decoders.
 */
public final class AmfValues {
    /**
     * The class holds only static methods, so no instance is created.
     */
    private AmfValues() { }

    /**
     * Determines whether {@code x1} and {@code x2} are deeply equal to each
     * other. Arrays, lists, maps and class objects are compared element by
     * element, numbers by their double values, primitive arrays and byte
     * arrays by their boxed contents. Other objects are compared using their
     * equals method. If {@code x1} is {@code null}, this method returns
     * {@code true} if and only if both values are null.
     *
     * @param x1
     *            an object.
     * @param x2
     *            another object.
     * @return {@code true} if the given objects are deeply equal; {@code false}
     *         otherwise.
     */
    @SuppressWarnings("unchecked")
    public static boolean deepEquals(final Object x1, final Object x2) {
        // Starts as true so that the same reference, including two nulls, is equal without further
        // work.
        boolean isEqual = true;

        if (x1 != x2) {
            // A null x1 with a non-null x2 is unequal; a null x2 with a non-null x1 falls through
            // to the tracked comparison, where no branch matches null.
            if (x1 == null) {
                if (x1 != x2) {
                    isEqual = false;
                }
            } else {
                // Each top-level call gets its own tracker, so pairs recorded by an earlier
                // comparison cannot make later values look equal.
                isEqual = deepEqualsTracked(x1, x2, new IdentityList());
            }
        }

        return isEqual;
    } // deepEquals(Object, Object)

    /*
     * keeps track of the already visited objects.
     */
    @SuppressWarnings("unchecked")
    private static boolean deepEqualsTracked(
        final Object x1, final Object x2, final IdentityList<Object> tracker) {

        // Starts as false, so every early return taken before a full match reports the values as
        // unequal.
        boolean isEqual = false;

        Object xx1 = x1;
        Object xx2 = x2;
        // The loop repeats only when a branch swaps in a replacement value with continue
        // (ClassObject unwrapping and the byte conversions); every other branch returns.
        while (xx1 != xx2) {
            if (xx1 == null) {
                if (xx1 == xx2) {
                    isEqual = true;
                }
                return isEqual;
            } else {
                // A pair of values already under comparison is taken as equal. This stops endless
                // recursion on cyclic graphs such as a list that contains itself.
                if (tracker.containsPair(xx1, xx2)) {
                    isEqual = true;
                    return isEqual;
                }
            }

            // Numbers are compared as doubles regardless of boxed type, so Integer 1 equals Double
            // 1.0 and NaN equals NaN, while 0.0 and -0.0 differ under Double.compare. Longs above
            // 2^53 can lose precision, so 9007199254740993L equals 9007199254740992L.
            if (xx1 instanceof Number) {
                if (xx2 instanceof Number) {
                    isEqual = Double.compare(
                        ((Number) xx1).doubleValue(),
                        ((Number) xx2).doubleValue()) == 0;
                }
                return isEqual;
            }

            // An Object[] matches another Object[] or a List of the same length, compared element
            // by element in index order.
            if (xx1 instanceof Object[]) {
                Object[] array1 = (Object[]) xx1;
                if (xx2 instanceof Object[]) {
                    Object[] array2 = (Object[]) xx2;
                    if (array1.length == array2.length) {
                        // Both containers are marked as a pair before their elements are visited, so
                        // a cycle back to the same pair is caught by the tracker check.
                        tracker.add(xx1);
                        tracker.add(xx2);
                        for (int i = 0; i < array1.length; i++) {
                            if (!deepEqualsTracked(
                                        array1[i], array2[i], tracker)) {
                                // isEqual is still false here, so the first differing element ends
                                // the whole comparison.
                                return isEqual;
                            }
                        } // for i
                        isEqual = true;
                    }
                } else {
                    if (xx2 instanceof List) {
                        final List<Object> list2 = (List<Object>) xx2;
                        if (array1.length == list2.size()) {
                            tracker.add(xx1);
                            tracker.add(xx2);
                            for (int i = 0; i < array1.length; i++) {
                                if (!deepEqualsTracked(
                                            array1[i], list2.get(i), tracker)) {
                                    return isEqual;
                                }
                            } // for i
                            isEqual = true;
                        }
                    }
                }
                return isEqual;
            }

            if (xx1 instanceof List) {
                final List<Object> list1 = (List<Object>) xx1;
                if (xx2 instanceof Object[]) {
                    // A List against an Object[] is swapped, so the array branch does the work;
                    // this goes through deepEquals and starts a new tracker.
                    isEqual = deepEquals(xx2, xx1);
                } else {
                    if (xx2 instanceof List) {
                        List<Object> list2 = (List<Object>) xx2;
                        if (list1.size() == list2.size()) {
                            tracker.add(xx1);
                            tracker.add(xx2);
                            for (int i = 0, n = list1.size(); i < n; i++) {
                                if (!deepEqualsTracked(
                                            list1.get(i), list2.get(i), tracker)) {
                                    return isEqual;
                                }
                            } // for i
                            isEqual = true;
                        }
                    }
                }
                return isEqual;
            }

            // Maps must have the same size and the same key set before any value is compared.
            if (xx1 instanceof Map) {
                final Map<String, Object> map1 = (Map<String, Object>) xx1;
                if (xx2 instanceof Map) {
                    final Map<String, Object> map2 = (Map<String, Object>) xx2;
                    if (map1.size() == map2.size()) {
                        tracker.add(xx1);
                        tracker.add(xx2);
                        // Keys are checked before values because map2.get returns null for a
                        // missing key, which would otherwise match a null value stored in map1.
                        for (final Object key1 : map1.keySet()) {
                            if (!map2.containsKey(key1)) {
                                return isEqual;
                            }
                        }
                        for (final Map.Entry<String, Object> e1 : map1.entrySet()) {
                            final String key1 = e1.getKey();
                            if (!deepEqualsTracked(
                                        e1.getValue(), map2.get(key1), tracker)) {
                                return isEqual;
                            }
                        }
                        isEqual = true;
                    }
                }
                return isEqual;
            }

            // Two ClassObjects match only when their class names are equal. Their property maps
            // then become the next pair, so the loop continues into the Map branch.
            if (xx1 instanceof ClassObject) {
                final ClassObject co1 = (ClassObject) xx1;
                if (xx2 instanceof ClassObject) {
                    final ClassObject co2 = (ClassObject) xx2;
                    if (co1.className.equals(co2.className)) {
                        tracker.add(xx1);
                        tracker.add(xx2);
                        xx1 = co1.propertyValues;
                        xx2 = co2.propertyValues;
                    } else {
                        // different class name
                        return isEqual;
                    }
                } else {
                    // not a class object
                    return isEqual;
                }
                continue;
            }

            // A ByteArray compares against another ByteArray or a byte[], which is wrapped.
            // Against an Object[] or List it is boxed to Byte[] and retried through the array
            // branch, so bytes {1, 2} equal a List of Integers [1, 2].
            if (xx1 instanceof ByteArray) {
                final ByteArray bytes1 = (ByteArray) xx1;
                final ByteArray bytes2;
                if (xx2 instanceof byte[]) {
                    bytes2 = new ByteArray((byte[]) xx2);
                } else {
                    if (xx2 instanceof ByteArray) {
                        bytes2 = (ByteArray) xx2;
                    } else {
                        if (xx2 instanceof Object[] || xx2 instanceof List) {
                            // compare the boxed bytes against the array or list
                            xx1 = toBytes((ByteArray) xx1);
                            continue;
                        } else {
                            // not array or list
                            return isEqual;
                        }
                    }
                }

                // Only the window from offset to offset plus length of each ByteArray is compared,
                // not the whole backing array.
                if (bytes1.length == bytes2.length) {
                    for (int i = 0, n = bytes1.length; i < n; i++) {
                        if (bytes1.array[bytes1.offset + i] != bytes2.array[bytes2.offset + i]) {
                            return isEqual;
                        }
                    }
                    tracker.add(xx1);
                    tracker.add(xx2);
                    isEqual = true;
                }
                return isEqual;
            }

            // Boolean arrays are boxed and compared through deepEquals; their Boolean elements
            // reach the final equals call.
            if (xx1 instanceof boolean[]) {
                if (xx2 instanceof boolean[]) {
                    isEqual = deepEquals(
                        toBooleans((boolean[]) xx1), toBooleans((boolean[]) xx2));
                    // tracking is ignored since no references are possible
                } else if (xx2 instanceof Object[] || xx2 instanceof List) {
                    isEqual = deepEquals(toBooleans((boolean[]) xx1), xx2); // tracking is ignored
                } // leave not equal otherwise
                return isEqual;
            }

            // A byte[] is wrapped as a ByteArray and the loop retries, so it takes the ByteArray
            // branch above.
            if (xx1 instanceof byte[]) {
                // compare as a ByteArray
                xx1 = new ByteArray((byte[]) xx1);
                continue;
            }

            // Each primitive array type matches only the same primitive type, an Object[] or a
            // List, so a float[] never equals a double[] even with equal values.
            if (xx1 instanceof double[]) {
                if (xx2 instanceof double[]) {
                    isEqual = deepEquals(
                        toDoubles((double[]) xx1), toDoubles((double[]) xx2));
                } else if (xx2 instanceof Object[] || xx2 instanceof List) {
                    isEqual = deepEquals(toDoubles((double[]) xx1), xx2);
                } // leave not equal otherwise
                return isEqual;
            }

            if (xx1 instanceof float[]) {
                if (xx2 instanceof float[]) {
                    isEqual = deepEquals(
                        toFloats((float[]) xx1), toFloats((float[]) xx2));
                } else if (xx2 instanceof Object[] || xx2 instanceof List) {
                    isEqual = deepEquals(toFloats((float[]) xx1), xx2);
                } // leave not equal otherwise
                return isEqual;
            }

            if (xx1 instanceof int[]) {
                if (xx2 instanceof int[]) {
                    isEqual = deepEquals(
                        toIntegers((int[]) xx1),
                            toIntegers((int[]) xx2));
                } else if (xx2 instanceof Object[] || xx2 instanceof List) {
                    isEqual = deepEquals(toIntegers((int[]) xx1), xx2);
                } // leave not equal otherwise
                return isEqual;
            }

            if (xx1 instanceof short[]) {
                if (xx2 instanceof short[]) {
                    isEqual = deepEquals(
                        toShorts((short[]) xx1),
                            toShorts((short[]) xx2));
                } else if (xx2 instanceof Object[] || xx2 instanceof List) {
                    isEqual = deepEquals(toShorts((short[]) xx1), xx2);
                } // leave not equal otherwise
                return isEqual;
            }

            if (xx1 instanceof long[]) {
                if (xx2 instanceof long[]) {
                    isEqual = deepEquals(
                        toLongs((long[]) xx1), toLongs((long[]) xx2));
                } else if (xx2 instanceof Object[] || xx2 instanceof List) {
                    isEqual = deepEquals(toLongs((long[]) xx1), xx2);
                } // leave not equal otherwise
                return isEqual;
            }

            // Any other type, such as a String, Boolean or Date, falls back to its own equals
            // method.
            isEqual = xx1.equals(xx2);
            return isEqual;
        } // while

        // Reached only when the loop stops because the two current values have become the same
        // reference, for example two ClassObjects sharing one property map.
        isEqual = true;
        return isEqual;
    } // deepEqualsTracked(Object, Object, IdentityList)

    /*
     * arrays-to-objects conversion routines
     */

    public static Boolean[] toBooleans(final boolean[] values) {
        // Each helper allocates a new boxed array of the input's length and copies the elements in
        // order; an empty input gives an empty array.
        final Boolean[] obj = new Boolean[values.length];
        for (int i = 0; i < obj.length; i++) {
            // Uses the shared Boolean constants rather than allocating new Boolean objects.
            obj[i] = values[i] ? Boolean.TRUE : Boolean.FALSE;
        }
        return obj;
    } // toBooleans(boolean[])

    public static Byte[] toBytes(final ByteArray values) {
        // Reads only the window from offset to offset plus length of the backing array.
        final Byte[] obj = new Byte[values.length];
        for (int i = 0; i < obj.length; i++) {
            obj[i] = values.array[values.offset + i];
        }
        return obj;
    } // toBytes(ByteArray)

    public static Byte[] toBytes(byte[] values) {
        // Copies every byte of the plain array by autoboxing.
        Byte[] obj = new Byte[values.length];
        for (int i = 0; i < obj.length; i++) {
            obj[i] = values[i];
        }
        return obj;
    } // toBytes(byte[])

    public static Double[] toDoubles(final double[] values) {
        // Copies each double by autoboxing into a new Double array.
        final Double[] obj = new Double[values.length];
        for (int i = 0; i < values.length; i++) {
            obj[i] = values[i];
        }
        return obj;
    } // toDoubles(double[])

    public static Float[] toFloats(final float[] values) {
        final Float[] obj = new Float[values.length];
        for (int i = 0; i < values.length; i++) {
            obj[i] = values[i];
        }
        return obj;
    } // toFloats(float[])

    public static Integer[] toIntegers(final int[] values) {
        // The int, long, short and float helpers follow the same copy pattern through autoboxing.
        final Integer[] obj = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            obj[i] = values[i];
        }
        return obj;
    } // toIntegers(int[])

    public static Long[] toLongs(final long[] values) {
        final Long[] obj = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            obj[i] = values[i];
        }
        return obj;
    } // toLongs(long[])

    public static Short[] toShorts(final short[] values) {
        final Short[] obj = new Short[values.length];
        for (int i = 0; i < values.length; i++) {
            obj[i] = values[i];
        }
        return obj;
    } // toShorts(short[])

} // AmfValues
