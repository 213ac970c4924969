/*
 * Structural equality checks for message types. Scalar fields are compared directly and nested AMF
 * values through AmfValues.deepEquals; InvokeMessage and SharedObjectMessage delegate their equals
 * here.
 */
package com.quanoria.uv.message;

import com.quanoria.uv.amf.AmfValues;

/**
 * Messages comparison helper class.
 */
public final class MessageComparisons {

    private MessageComparisons() {
    }

    /**
     * Determines if specified invoked messages are equal.
     *
     * @param x first invoke message
     * @param y second invoke message
     * @return {@code true} if messages are equal; {@code false} otherwise
     */
    public static boolean areInvokeMessagesEqual(final InvokeMessage x, final InvokeMessage y) {
        // The cheap id and name checks short-circuit before the deep comparisons, and x.methodName
        // must not be null.
        return (x.invokeId == y.invokeId)
               && x.methodName.equals(y.methodName)
               && AmfValues.deepEquals(x.connectionInfo, y.connectionInfo)
               && AmfValues.deepEquals(x.parameters, y.parameters);
    }

    /**
     * Determines if specified events are equal.
     *
     * @param x first event
     * @param y second event
     * @return {@code true} if events are equal; {@code false} otherwise
     */
    public static boolean areEventsEqual(final Event x, final Event y) {
        // Unlike Event.equals, the type and the value take part here as well as the key.
        return (x.type == y.type)
               && AmfValues.deepEquals(x.key, y.key)
               && AmfValues.deepEquals(x.value, y.value);
    }

    /**
     * Determines if specified shared object messages are equal.
     *
     * @param x first shared object message
     * @param y second shared object message
     * @return {@code true} if messages are equal; {@code false} otherwise
     */
    public static boolean areSharedObjectMessagesEqual(final SharedObjectMessage x,
                                                       final SharedObjectMessage y) {
        // Names match ignoring case, while version, persistence flag and event count must match
        // exactly before the events are walked.
        boolean equal = x.name.equalsIgnoreCase(y.name)
                        && (x.version == y.version)
                        && (x.persistent == y.persistent)
                        && (x.events.size() == y.events.size());

        if (equal) {
            // Events are compared position by position, so the same events in a different order
            // are unequal.
            for (int i = 0, n = x.events.size(); i < n; i++) {
                if (!areEventsEqual(x.events.get(i), y.events.get(i))) {
                    equal = false;
                    break;
                }
            }
        }

        return equal;
    }
    
}
