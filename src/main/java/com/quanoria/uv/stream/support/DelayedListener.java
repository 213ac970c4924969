/*
 * Paces one stream's tags in real time for a MediaStreamController. For each audio or video tag,
 * it rebuilds the track timestamp from the tags' rtime deltas, starting at 0 on that track's first
 * tag, and writes it into the tag. It then schedules delivery on the controller's scheduler for
 * when the wall clock has advanced by that timestamp plus the track delay since the track's first
 * tag. On a stream switch, the controller chains the new listener to the previous one so the new
 * first tags can be offset. The scheduled time, pending task and exception are exposed through
 * getters.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.IMediaStream;
import com.quanoria.uv.stream.MediaData;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class DelayedListener extends IMediaStream.ListenerAdapter implements IMediaStream.IListener {
    
    final MediaStreamController controller;
    /**
     * Listener of the stream played before this one, or null. Only its final track timestamps are
     * read, when this listener's first tags arrive.
     */
    final private DelayedListener previous;

    /**
     * Wall-clock ms of each track's first tag (0 until it arrives), followed by the track time
     * rebuilt from rtime deltas.
     */
    private long             audioStartTime  = 0L;
    private long             audioTimestamp  = 0L;
    private long             videoStartTime  = 0L;
    private long             videoTimestamp  = 0L;
    /**
     * Due time of the latest scheduled tag of either track, minus that track's delay; isLagging
     * and the controller's isInSync compare against it.
     */
    private long             scheduledTime   = 0L;

    /**
     * Only the most recently scheduled delivery is kept, whichever track it belongs to.
     */
    private ScheduledFuture<?> pendingTask     = null;

    private Exception        exception       = null;

    /**
     * Wall-clock time of the last onTimeout, or 0 if none has arrived.
     */
    private long             lastTimeout     = 0L;
    
    
    public DelayedListener(MediaStreamController controller, DelayedListener previous) {
        super();
        this.controller = controller;
        this.previous   = previous;
    }


    public final long getAudioTimestamp() {
        return this.audioTimestamp;
    }

    /**
     * True when a timeout arrived more than bufferTime after the latest due time. For example, due
     * 10000 with buffer 500 and a timeout at 10600 gives true.
     */
    public final boolean isLagging(long bufferTime) {
        return this.scheduledTime + bufferTime < this.lastTimeout;
    }

    public final long getVideoTimestamp() {
        return this.videoTimestamp;
    }

    public final long getScheduledTime() {
        return this.scheduledTime;
    }

    /**
     * True when nothing has been scheduled yet, or when the latest delivery has run, failed or
     * been cancelled.
     */
    public final boolean isTaskDone() {
        return (null == this.pendingTask) ? true : this.pendingTask.isDone();
    }

    public final boolean hasException() {
        return null != this.exception;
    }


    @Override
    public final void onAudioData(MediaData msg) {
        long t1 = System.currentTimeMillis();
        int audioDelay = this.controller.audioDelay.get();
        
        // The track's first tag fixes its wall-clock start and timestamp 0 whatever its rtime; the
        // rtime itself is rewritten only after a stream switch.
        if (0L == this.audioStartTime) {
            this.audioStartTime = t1;
            this.audioTimestamp = 0;
            if (null != this.previous) {
                // After a switch, the first audio tag's rtime becomes firstFrameRtime plus how far
                // the previous stream's video ran ahead of its audio. For example, 100 + (4200 -
                // 4000) = 300.
                msg.rtime = this.controller.firstFrameRtime.get();
                if (this.previous.videoTimestamp > this.previous.audioTimestamp)
                    msg.rtime += (int) (this.previous.videoTimestamp - this.previous.audioTimestamp);
            }
        } else {
            // Later tags advance the track by their rtime.
            this.audioTimestamp += msg.rtime;
        }
        msg.timestamp = this.audioTimestamp;
        // Delivery is due 1 ms before the track's elapsed wall time reaches delay plus timestamp,
        // and tags already late run at once. For example, delay 1000 and timestamp 2000, arriving
        // 500 ms after start, gives 2499 ms.
        long delay = Math.max(audioDelay + audioStartTime + this.audioTimestamp - t1 - 1L, 0);
        this.pendingTask = this.controller.scheduler.schedule(new AudioDataTask(this, msg), 
                delay, TimeUnit.MILLISECONDS);
        // This equals start + timestamp - 1 unless the delay was clamped to 0. In the example
        // above it is start + 1999.
        this.scheduledTime = t1 + ((int) delay - audioDelay); // ms
    }

    @Override
    public final void onEnd(long timeout) {
    }

    @Override
    public final void onException(long timeout, Exception exception) {
        this.exception = exception;
        // Reports the controller's current stream together with the time the stream supplied.
        this.controller.fireOnException(timeout, this.controller.currentStream, this.exception);
    }

    @Override
    public final void onTimeout(long timeout, long sinceLastMediaData) {
        // Records the arrival time for isLagging.
        this.lastTimeout = System.currentTimeMillis();
        this.controller.fireOnTimeout(timeout, this.controller.currentStream, sinceLastMediaData);
    }

    @Override
    public final void onVideoData(MediaData msg) {
        long t1 = System.currentTimeMillis();
        int videoDelay = this.controller.videoDelay.get();
        
        if (0L == this.videoStartTime) {
            this.videoStartTime = t1;
            this.videoTimestamp = 0;
            if (null != this.previous) {
                // Mirror of the audio case: the first video tag is pushed back by how far the
                // previous stream's audio ran ahead of its video.
                msg.rtime = this.controller.firstFrameRtime.get();
                if (this.previous.videoTimestamp < this.previous.audioTimestamp)
                    msg.rtime += (int) (this.previous.audioTimestamp - this.previous.videoTimestamp);                
            }
        } else {
            this.videoTimestamp += msg.rtime;
        }
        msg.timestamp = this.videoTimestamp;
        long delay = Math.max(videoDelay + videoStartTime + this.videoTimestamp - t1 - 1L, 0); 
        // VideoDispatchTask fires onVideoData when the task runs; the video delay shifts it just
        // as the audio delay does above.
        this.pendingTask = this.controller.scheduler.schedule(new VideoDispatchTask(this, msg), 
                delay, TimeUnit.MILLISECONDS);
        this.scheduledTime = t1 + ((int)delay - videoDelay); // ms
        
    }
    
}
