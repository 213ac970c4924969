/*
 * Runnable that passes one held piece of media data to the owner's controller as audio data.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.MediaData;

final class AudioDataTask implements Runnable {

    final DelayedListener owner;
    final MediaData       data;

    AudioDataTask(final DelayedListener owner, final MediaData data) {
        this.owner = owner;
        this.data = data;
    }

    // Runnable

    @Override
    public final void run() {
        // Elapsed time is read when the task runs, not when it is built.
        this.owner.controller.fireOnAudioData(this.owner.controller.elapsedTime(), data);
    }
}
