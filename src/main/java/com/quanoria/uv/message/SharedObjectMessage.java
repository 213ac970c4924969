/*
 * A shared-object update holding a name, version, persistence flag and ordered list of Events.
 * equals delegates to MessageComparisons, which matches names ignoring case and events in order,
 * while hashCode uses the name alone.
 */
package com.quanoria.uv.message;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Shared object message.
 */
public final class SharedObjectMessage implements Serializable
{
    /**
     * Object name.
     */
    public String name;
    /**
     * Object version.
     */
    public int version;
    /**
     * Object persistence.
     */
    public boolean persistent;
    /**
     * Events.
     */
    public List<Event> events;
    
    private static final long serialVersionUID = 1L;

    /**
     * Leaves events null, while toString needs a non-null events list.
     */
    public SharedObjectMessage() {
    }

    /**
     * @param name object name
     * @param version object version
     * @param persistent object persistence
     */
    public SharedObjectMessage(final String name, final int version, final boolean persistent) {
        // Starts with an empty LinkedList that events can be appended to.
        this(name, version, persistent, new LinkedList<Event>());
    }

    /**
     * @param name object name
     * @param version object version
     * @param persistent object persistence
     * @param events events
     */
    public SharedObjectMessage(final String name, final int version, final boolean persistent,
                               final List<Event> events) {
        this.name = name;
        this.version = version;
        this.persistent = persistent;
        // The list is stored as given, so later changes by the caller show up in this message.
        this.events = events;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof SharedObjectMessage) {
                equal = MessageComparisons.areSharedObjectMessagesEqual(this, (SharedObjectMessage) obj);
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // A null name hashes to 0.
        return (this.name == null) ? 0 : this.name.hashCode();
    }

    @Override
    public final String toString() {
        // The events are copied to an array so that Arrays.toString prints each Event's own
        // toString.
        return "SharedObjectMessage [" + this.name + "," + this.version + "," + this.persistent
               + "," + Arrays.toString(this.events.toArray()) + "]";
    }
    
}
