package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.IMediaStream;

final class StreamPump implements Runnable {

    final MediaStreamController controller;
    final IMediaStream          stream;

    StreamPump(final MediaStreamController controller, final IMediaStream stream) {
        this.controller = controller;
        this.stream = stream;
    }

    // Runnable

    @Override
    public final void run() {

        // A pass holds the controller, so a pass of a pump that play has just cancelled never
        // runs alongside the pass of the new one.
        synchronized (this.controller) {
            // Read once, so every sync check in this pass compares against the same instant.
            final long now = System.currentTimeMillis();

            // Retrieves until the listener falls out of sync or retrieve returns false; the sync
            // check runs first.
            while (this.controller.isInSync(this.controller.currentListener, this.controller.duration.get(), this.controller.bufferTime.get(), now) && this.stream.retrieve(this.controller.currentListener))
                ;

            // stop once the listener is done, without an exception and not lagging behind the timeout
            if (this.controller.currentListener.isTaskDone() && !this.controller.currentListener.hasException() && !this.controller.currentListener.isLagging(this.controller.timeout.get())) {
                this.controller.cancelPlay();
                this.controller.fireOnStop(this.controller.elapsedTime(), stream);
            }
        }
    }
}
