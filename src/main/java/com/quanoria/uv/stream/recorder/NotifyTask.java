package com.quanoria.uv.stream.recorder;

import java.util.LinkedList;

final class NotifyTask implements Runnable {
    
    final FlvRecorder recorder;
    final Object notify;
    
    NotifyTask(FlvRecorder recorder, Object notify) {
        this.recorder = recorder;
        this.notify = notify;
    }
    
    @Override
    public final void run() {
        // Goes on the longer queue, video on ties, stamped with the later track time, 0 before
        // any media, so flush orders it among the media tags.
        final LinkedList<QueuedTag> queue = (this.recorder.audioQueue.size() > this.recorder.videoQueue.size()) ? this.recorder.audioQueue : this.recorder.videoQueue;
        final long time = Math.max(0L, Math.max(this.recorder.audioBase + this.recorder.audioTime, this.recorder.videoBase + this.recorder.videoTime));
        queue.add(new QueuedTag(this.recorder, 18, time, this.notify));
        this.recorder.flush(1, 1);
    }
    
}
