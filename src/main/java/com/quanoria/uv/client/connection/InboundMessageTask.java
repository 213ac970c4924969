/*
 * Dispatches one incoming invoke message as a task: type 0 means a connection-level message, and
 * any other value selects a stream. For the connection, _result and _error complete a pending
 * outbound call found in connection.outboundQueue, onStatus goes to the connection listener, and
 * any other name is invoked on target through connection.methodInvoker with a
 * MethodInvocationCallback. Stream messages go to that stream's listener by method name, and names
 * it does not recognize are also invoked on target.
 */
package com.quanoria.uv.client.connection;

import com.quanoria.uv.chunk.ObjectUtil;
import com.quanoria.uv.chunk.RemoteInvocation;
import com.quanoria.uv.message.InvokeMessage;

final class InboundMessageTask implements Runnable {

    final NetConnectionImpl connection;
    final int type;
    final InvokeMessage message;
    final Object target;

    InboundMessageTask(NetConnectionImpl connection, int type, InvokeMessage message, Object target) {
        this.connection = connection;
        this.type    = type;
        this.message = message;
        this.target  = target;
    }

    @Override
    public final void run() {
        // A non-zero type is handed to findStream as the stream key, so zero is reserved for the
        // connection itself.
        if (type == 0) {
            // Only names starting with an underscore are checked against _result and _error; other
            // underscore names fall through to the generic dispatch below.
            if (message.methodName.charAt(0) == '_') {
                if ("_result".equals(message.methodName)) {
                    // remove both looks up and dequeues the pending invocation matched to this
                    // message, so a second reply for the same call finds nothing.
                    final RemoteInvocation invocation = connection.outboundQueue.remove(message);
                    if (invocation == null) {
                        // An unmatched reply with invokeId 0 is dropped silently; any other
                        // unmatched id is logged along with the queue's last id for comparison.
                        if (message.invokeId != 0) {
                            connection.logger.log(
                                2,
                                "Received _result of unknown invocation",
                                null,
                                connection.outboundQueue.getLastId(), message.invokeId, message.connectionInfo, message.parameters
                            );
                        }
                        return;
                    }

                    invocation.responder.onResult(message.parameters);
                    return;
                }

                if ("_error".equals(message.methodName)) {
                    final RemoteInvocation invocation = connection.outboundQueue.remove(message);
                    if (invocation == null) {
                        if (message.invokeId != 0) {
                            connection.logger.log(
                                2,
                                "Received _error of unknown invocation",
                                null,
                                connection.outboundQueue.getLastId(), message.invokeId, message.connectionInfo, message.parameters
                            );
                        }
                        return;
                    }

                    // An error reaches the responder as a status map built from the parameters,
                    // through onStatus rather than onResult.
                    invocation.responder.onStatus(ObjectUtil.toMap(message.parameters));
                    return;
                }
            }

            if ("onStatus".equals(message.methodName)) {
                connection.listener.onStatus(ObjectUtil.asResultMap(message));
            } else {
                // The parameters are expanded to an array so that each one becomes a separate
                // argument of the target method.
                connection.methodInvoker.invoke(
                    target,
                    message.methodName,
                    new MethodInvocationCallback(connection, message),
                    ObjectUtil.toArray(message.parameters)
                );
            }
        } else {
            final NetStreamInfo streamInfo = connection.findStream(type, true, message);

            if ("onStatus".equals(message.methodName)) {
                // The latest status is stored on the stream info before the listener is notified,
                // so later readers of statusInfo see it.
                streamInfo.statusInfo = ObjectUtil.asResultMap(message);
                streamInfo.listener.onStatus(streamInfo.statusInfo);
            } else if ("onMetaData".equals(message.methodName)) {
                streamInfo.listener.onMetaData(ObjectUtil.asResultMap(message));
            } else if ("onPlayStatus".equals(message.methodName)) {
                streamInfo.listener.onPlayStatus(ObjectUtil.asResultMap(message));
            } else if ("onCuePoint".equals(message.methodName)) {
                streamInfo.listener.onCuePoint(ObjectUtil.asResultMap(message));
            } else if ("@setDataFrame".equals(message.methodName)) {
                // For @setDataFrame the data name travels in connectionInfo, which is cast to
                // String, and the parameters become the data map.
                streamInfo.listener.onData((String)message.connectionInfo, ObjectUtil.toMap(message.parameters));
            } else if (!"closeStream".equals(message.methodName)) {
                streamInfo.listener.onData(message.methodName, ObjectUtil.asResultMap(message));

                // Here connectionInfo is placed before the parameters, so the target method
                // receives it as its first argument.
                connection.methodInvoker.invoke(
                    target,
                    message.methodName,
                    new MethodInvocationCallback(connection, message),
                    ObjectUtil.concat(message.connectionInfo, message.parameters)
                );
            }
        }
    }

}
