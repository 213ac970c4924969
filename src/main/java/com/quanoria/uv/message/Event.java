/*
 * A shared-object event holding a type code, a key and a value in public mutable fields. equals
 * and hashCode compare only the key, whereas MessageComparisons.areEventsEqual also compares the
 * type and the value.
 */
package com.quanoria.uv.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Shared object event.
 */
public final class Event implements Serializable
{
    /**
     * Event type.
     */
    public int type;
    /**
     * Event key.
     */
    public String key;
    /**
     * Event value.
     */
    public Object value;
    
    private static final long serialVersionUID = 1L;

    /**
     * Leaves type at 0 and key and value at null.
     */
    public Event() {
    }

    /**
     * @param type event type
     */
    public Event(final int type) {
        this.type = type;
        this.key = null;
        this.value = null;
    }

    /**
     * @param type event type
     * @param key event key
     * @param value event value
     */
    public Event(final int type, final String key, final Object value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    /**
     * Events with the same key are equal whatever their type or value, and an event with a null
     * key equals only itself.
     */
    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof Event) {
                final Event event = (Event) obj;

                equal = (this.key != null) && this.key.equals(event.key);
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashing only the key keeps hashCode consistent with equals.
        return (this.key == null) ? 0 : this.key.hashCode();
    }

    @Override
    public final String toString() {
        // Object[] values are expanded by Arrays.toString, so their elements are printed instead
        // of the array identity.
        return "SharedObjectMessage.Event [" + this.type + "," + this.key + ","
               + ((this.value instanceof Object[]) ? Arrays.toString((Object[]) this.value)
                                                   : this.value)
               + "]";
    }
    
}
