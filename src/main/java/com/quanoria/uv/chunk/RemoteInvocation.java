/*
 * Pairs an invocation message with the responder for its result, as stored in and removed from
 * InvocationTable, which matches entries by invoke id.
 */
package com.quanoria.uv.chunk;

import com.quanoria.uv.Responder;
import com.quanoria.uv.message.InvokeMessage;

public final class RemoteInvocation {

    public final InvokeMessage invocation;

    public final Responder responder;

    public RemoteInvocation(InvokeMessage invocation, Responder responder) {
        this.invocation = invocation;
        this.responder = responder;
    }

    /**
     * Equality and hash code use only the invocation message, so two entries for the same message
     * with different responders are equal; null gives false.
     */
    @Override
    public final boolean equals(Object o) {
        boolean equals = false;
        if (o != null) {
            if (o == this)
                equals = true;
            else if (o instanceof RemoteInvocation)
                equals = invocation.equals(((RemoteInvocation) o).invocation);
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        return invocation.hashCode();
    }

    @Override
    public final String toString() {
        return "RemoteInvocation [" +
                invocation +
                "," +
                responder +
                "]";
    }

}
