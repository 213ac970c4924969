/*
 * Runs on the controller's scheduler when DelayedListener.onVideoData schedules it, and fires the
 * tag to the controller's listeners stamped with the time elapsed since the first play.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.MediaData;

final class VideoDispatchTask implements Runnable {
    
    final DelayedListener listener;
    final MediaData msg;
    
    VideoDispatchTask(DelayedListener listener, MediaData msg) {
        this.listener = listener;
        this.msg = msg;
    }
    
    @Override
    public final void run() {
        this.listener.controller.fireOnVideoData(this.listener.controller.elapsedTime(), this.msg);
    }
    
}
