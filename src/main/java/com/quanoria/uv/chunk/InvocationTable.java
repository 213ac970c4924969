package com.quanoria.uv.chunk;

import com.quanoria.uv.message.InvokeMessage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Invocation table
 */
public final class InvocationTable {

    /**
     * Null marks a free slot. The array only grows, doubling when full, and clear() keeps its
     * current length.
     */
    private RemoteInvocation[] slots = null;

    private AtomicInteger idCounter = null;

    /**
     * Last ID handed out by {@link #nextId()}
     */
    private volatile int lastId = -1;

    /**
     * Constructs invocation table.
     * 
     * @param capacity
     *            capacity of the table
     */
    public InvocationTable(int capacity) {
        // Ids start at 1 unless a starting id is given.
        this(capacity, 1);
    }

    /**
     * Constructs invocation table.
     * 
     * @param capacity
     *            capacity of the table
     * 
     * @param startingId
     *            ID of the first invocation
     */
    public InvocationTable(int capacity, int startingId) {
        this.slots = new RemoteInvocation[capacity];
        this.idCounter = new AtomicInteger(startingId);
    }

    /**
     * Returns the last ID handed out.
     * 
     * @return the last ID handed out
     */
    public final int getLastId() {
        return lastId;
    }

    /**
     * Unregisters and returns invocation. Returns null if the specified
     * invocation is not registered.
     * 
     * @param im
     *            invocation message
     * 
     * @return invocation or null if this table did not contain the specified
     *         invocation
     */
    public final synchronized RemoteInvocation remove(InvokeMessage im) {
        RemoteInvocation invocation = null;
        for (int i = 0; i < slots.length; i++) {
            RemoteInvocation candidate = slots[i];
            // Matches by invokeId, not by equals. Only the first matching slot is freed.
            if (candidate != null && candidate.invocation.invokeId == im.invokeId) {
                invocation = candidate;
                slots[i] = null;
                break;
            }
        }
        return invocation;
    }

    /**
     * Registers invocation in the first free slot, doubling the table when it
     * is full.
     * 
     * @param invocation
     *            invocation
     */
    public final synchronized void add(RemoteInvocation invocation) {
        int i = 0;
        for (; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = invocation;
                break;
            }
        }

        // The loop ran off the end, so every slot was taken. i equals the old length, which is the
        // first new slot. For example, 4 full slots grow to 8 and the entry goes to index 4.
        if (i == slots.length) {
            final RemoteInvocation[] grown = new RemoteInvocation[slots.length * 2];
            System.arraycopy(slots, 0, grown, 0, slots.length);
            slots = grown;
            slots[i] = invocation;
        }
    }

    /**
     * Returns next unique ID.
     * 
     * @return next unique ID
     */
    public final int nextId() {
        // The atomic counter gives concurrent callers distinct ids without the table lock. lastId
        // only records the most recent one handed out.
        return (lastId = idCounter.getAndIncrement());
    }

    /**
     * Clears this table. The table will be empty after this invocation returns.
     */
    public final synchronized void clear() {
        slots = new RemoteInvocation[slots.length];
    }
}
