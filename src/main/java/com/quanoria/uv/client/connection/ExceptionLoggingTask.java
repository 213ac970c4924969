/*
 * Wraps a Runnable so that any Exception it throws is logged through the connection's logger at
 * level 2 with the given tag instead of reaching the caller or executor thread.
 */
package com.quanoria.uv.client.connection;

final class ExceptionLoggingTask implements Runnable {

    final NetConnectionImpl connection;

    final String tag;

    final Runnable task;

    ExceptionLoggingTask(NetConnectionImpl connection, Runnable task, String tag) {
        this.connection = connection;
        this.task = task;
        this.tag  = tag;
    }

    @Override
    public final void run() {
        // Only Exception is caught, so an Error thrown by the task still propagates.
        try {
            task.run();
        } catch (Exception e) {
            connection.logger.log(2, "Exception during task execution", e, tag);
        }
    }

}
