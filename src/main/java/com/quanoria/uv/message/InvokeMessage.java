/*
 * An invocation carrying an id, a method name, connection info and parameters in public fields. An
 * invokeId of 0 marks a notification without an id: toString then prints "Notify" and hashCode
 * falls back to the method name. equals delegates to MessageComparisons, which compares
 * connectionInfo and parameters deeply.
 */
package com.quanoria.uv.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Invoke message.
 */
public final class InvokeMessage implements Serializable
{
    /**
     * Invoke ID.
     */
    public int invokeId;
    /**
     * Method name.
     */
    public String methodName;
    /**
     * Connection information.
     */
    public Object connectionInfo;
    /**
     * Parameters.
     */
    public Object parameters;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves methodName null. Both hashCode and equality call methods on methodName, so it must be
     * set before the message is compared or hashed.
     */
    public InvokeMessage() {
    }

    /**
     * @param invokeId invoke ID
     * @param methodName method name
     * @param connectionInfo connection information
     * @param parameters parameters
     */
    public InvokeMessage(final int invokeId, final String methodName, final Object connectionInfo,
                         final Object parameters) {
        this.invokeId = invokeId;
        this.methodName = methodName;
        this.connectionInfo = connectionInfo;
        this.parameters = parameters;
    }

    /**
     * @param methodName method name
     * @param connectionInfo connection information
     * @param parameters parameters
     */
    public InvokeMessage(final String methodName, final Object connectionInfo,
                         final Object parameters) {
        // An id of 0 makes this message a notification in toString and hashCode.
        this.invokeId = 0;

        this.methodName = methodName;
        this.connectionInfo = connectionInfo;
        this.parameters = parameters;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean equal = false;

        if (obj != null) {
            if (obj == this) {
                equal = true;
            } else if (obj instanceof InvokeMessage) {
                // Both objects must have a non-null methodName here.
                equal = MessageComparisons.areInvokeMessagesEqual(this, (InvokeMessage) obj);
            }
        }

        return equal;
    }

    @Override
    public final int hashCode() {
        // For example, invokeId 5 hashes to 5 whatever the method name, while invokeId 0 hashes to
        // the method name's hash.
        return (this.invokeId == 0) ? this.methodName.hashCode() : this.invokeId;
    }

    @Override
    public final String toString() {
        // The conditional covers only the prefix, giving "Notify [" or, for id 5, "Invoke [5,",
        // followed by the method name, connection info and parameters.
        return ((this.invokeId == 0) ? "Notify [" : "Invoke [" + this.invokeId + ",")
               + this.methodName + "," + this.connectionInfo + ","
               + ((this.parameters instanceof Object[]) ? Arrays.toString((Object[]) this.parameters)
                                                        : this.parameters) + "]";
    }
    
}
