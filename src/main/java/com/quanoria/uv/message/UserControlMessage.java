/*
 * A user control message with an event type code, up to three int values and an attachment that
 * plays no part in equality. The type constants chain by increments: STREAM_BEGIN 0, STREAM_EOF 1,
 * STREAM_DRY 2, SET_BUFFER_LENGTH 3 and STREAM_IS_RECORDED 4. PING_REQUEST then steps by 2 to 6
 * and PING_RESPONSE is 7. SWF_VERIFICATION_REQUEST is 0x1a, i.e. 26, with its response at 27, and
 * BUFFER_EMPTY is 31 with BUFFER_FULL at 32.
 */
package com.quanoria.uv.message;

import java.io.Serializable;

/**
 * User control message.
 */
public final class UserControlMessage implements Serializable
{
    /**
     * Stream begin event.
     */
    public static final short STREAM_BEGIN = 0;
    /**
     * Stream EOF event.
     */
    public static final short STREAM_EOF = STREAM_BEGIN + 1;
    /**
     * Stream dry event.
     */
    public static final short STREAM_DRY = STREAM_EOF + 1;
    /**
     * Set buffer length event.
     */
    public static final short SET_BUFFER_LENGTH = STREAM_DRY + 1;
    /**
     * Stream is recorded event.
     */
    public static final short STREAM_IS_RECORDED = SET_BUFFER_LENGTH + 1;
    /**
     * Ping request event.
     */
    public static final short PING_REQUEST = STREAM_IS_RECORDED + 2;
    /**
     * Ping response event.
     */
    public static final short PING_RESPONSE = PING_REQUEST + 1;
    /**
     * Swf verification request event.
     */
    public static final short SWF_VERIFICATION_REQUEST = 0x1a;
    /**
     * Swf verification response event.
     */
    public static final short SWF_VERIFICATION_RESPONSE = SWF_VERIFICATION_REQUEST + 1;
    /**
     * Buffer empty event.
     */
    public static final short BUFFER_EMPTY = 31;
    /**
     * Buffer full event.
     */
    public static final short BUFFER_FULL = BUFFER_EMPTY + 1;
    
    private static final long serialVersionUID = 1L;
    /**
     * Event type.
     */
    public final int eventType;
    /**
     * First value.
     */
    public final int firstValue;
    /**
     * Second value.
     */
    public final int secondValue;
    /**
     * Third value.
     */
    public final int thirdValue;
    /**
     * Message attachment.
     */
    public Object attachment;

    /**
     * @param eventType event type
     * @param firstValue first value
     */
    public UserControlMessage(final int eventType, final int firstValue) {
        // Unused second and third values are set to -1.
        this(eventType, firstValue, -1, -1);
    }

    /**
     * @param eventType event type
     * @param firstValue first value
     * @param secondValue second value
     */
    public UserControlMessage(final int eventType, final int firstValue, final int secondValue) {
        // An unused third value is set to -1.
        this(eventType, firstValue, secondValue, -1);
    }

    /**
     * @param eventType event type
     * @param firstValue first value
     * @param secondValue second value
     * @param thirdValue third value
     */
    public UserControlMessage(final int eventType, final int firstValue, final int secondValue,
                              final int thirdValue) {
        // The four values are final; only attachment can change after construction.
        this.eventType = eventType;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    /**
     * Equality compares the type and all three values, including any -1 fillers, and ignores
     * attachment.
     */
    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof UserControlMessage) {
                final UserControlMessage other = (UserControlMessage) obj;

                equal = (this.eventType == other.eventType)
                        && (this.firstValue == other.firstValue)
                        && (this.secondValue == other.secondValue)
                        && (this.thirdValue == other.thirdValue);
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // The hash is a plain sum, so (6, 100) hashes to 6 + 100 - 1 - 1 = 104. Sums wrap on int
        // overflow, and different messages such as (3, 1, 2) and (3, 2, 1) share a hash while
        // equals still tells them apart.
        return this.eventType + this.firstValue + this.secondValue + this.thirdValue;
    }

    @Override
    public final String toString() {
        // attachment is left out of the text.
        return "UserControlMessage [" + this.eventType + "," + this.firstValue + ","
                + this.secondValue + "," + this.thirdValue + "]";
    }
    
}
