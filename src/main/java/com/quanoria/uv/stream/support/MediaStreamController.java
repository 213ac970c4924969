/*
 * Plays an IMediaStream in real time on a ScheduledExecutorService. play starts an elapsed-time
 * clock and fires onStart. When the stream changes, it attaches a new DelayedListener chained to
 * the old one. It then schedules a StreamPump every 50 ms. The DelayedListener schedules each
 * tag's delivery on the same scheduler, reading the delays and first-frame rtime kept here in
 * atomics. release cancels the pump, shuts down a scheduler that was created here, fires stop and
 * release, and then drops all listeners.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.IMediaStream;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Default implementation.
 * @see AbstractMediaStreamController
 */
public final class MediaStreamController extends AbstractMediaStreamController {
    
    /**
     * Set by every play call; a negative maxDuration is stored as Long.MAX_VALUE.
     */
    AtomicLong duration     = new AtomicLong(0L);
    
    /**
     * Atomics because they are read on scheduler threads. audioDelay and videoDelay are added to
     * each tag's delivery delay in DelayedListener. The constructors overwrite all three initial
     * values.
     */
    AtomicInteger bufferTime   = new AtomicInteger(500);
    AtomicInteger audioDelay   = new AtomicInteger(0);
    AtomicInteger videoDelay   = new AtomicInteger(0);
    
    AtomicInteger timeout      = new AtomicInteger(5000);

    /**
     * Becomes the rtime of each track's first tag after a stream switch.
     */
    AtomicInteger firstFrameRtime = new AtomicInteger(100);
    
    /**
     * Runs both the pump and every delivery task; setScheduler never leaves it null.
     */
    ScheduledExecutorService scheduler = null;
     
    /**
     * True only when setScheduler created the executor, because release shuts down only such a
     * scheduler.
     */
    private boolean           ownsScheduler  = false;
    /**
     * 0 until the first play; release does not reset it.
     */
    private long              startTime      = 0L;
    
    private ScheduledFuture<?> playTask = null;
 
    /**
     * The stream last passed to play and the listener pacing it; each play with a different stream
     * replaces both.
     */
    IMediaStream      currentStream   = null;
    DelayedListener   currentListener = null;
    
    /**
     * Creates a new {@code MediaStreamController} object.
     */
    public MediaStreamController() {
        // 500 ms buffer, 1000 ms delay on each track, and a scheduler created here.
        this(500, 1000, 1000);
    }
    
    /**
     * @param bufferTime
     *            the buffer time, in milliseconds.
     */
    public MediaStreamController(int bufferTime, int audioDelay, int videoDelay) {
        this(bufferTime, audioDelay, videoDelay, null);
    }
    
    /**
     * @param bufferTime
     *            the buffer time, in milliseconds.
     * @param audioDelay
     *            the audio delay, in milliseconds.
     * @param videoDelay
     *            the video delay, in milliseconds.
     * @param sch
     *            the scheduled executor to use, or null so a default will be
     *            created.
     */
    public MediaStreamController(int bufferTime, int audioDelay, int videoDelay, ScheduledExecutorService sch) {
        this.bufferTime.set(bufferTime);
        this.setAudioDelay(audioDelay);
        this.setVideoDelay(videoDelay);
        this.setScheduler(sch);
    }

    /**
     * Milliseconds since the first play, or 0 before it.
     */
    final long elapsedTime() {
        return (this.startTime > 0L) ? System.currentTimeMillis() - this.startTime : 0L;
    }
    
    /**
     * True when both track times are within timeout and the latest due time is less than
     * bufferTime ahead. For example, due 10300, now 10000 and buffer 500 give 300 < 500, so true.
     */
    final boolean isInSync(DelayedListener dl, long timeout, long bufferTime, long currentTime) {
        return dl.getAudioTimestamp() <= timeout && dl.getVideoTimestamp() <= timeout
                && dl.getScheduledTime() - currentTime < bufferTime;

    }
    
    final void cancelPlay() {
        if (null != this.playTask) {
            // Passing false lets a pump run already in progress finish.
            this.playTask.cancel(false);
        }
        this.playTask = null;
    }

    
    
    @Override
    public final synchronized void play(final IMediaStream mediaStream, long maxDuration) {
        
        // Only the first play starts the clock, so elapsed times continue across stream switches.
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis();
        }
        
        this.duration.set(maxDuration < 0 ? Long.MAX_VALUE : maxDuration);
        
        if (null != mediaStream) {
            
            // Fires once, on the first play with a non-null stream, since currentStream is never
            // reset to null.
            if (this.currentStream == null) {
                this.fireOnStart(this.elapsedTime(), null);
            }
            
            // The old pump is cancelled, so one pump reads the stream. A switch chains a new
            // DelayedListener to the previous one, so the new stream's first tags are offset from
            // where the old one ended.
            this.cancelPlay();
            // Playing the same stream again keeps its listener and timing, and only a new pump is
            // scheduled.
            if (this.currentStream != mediaStream) {
                
                this.currentStream = mediaStream;
                this.currentListener = new DelayedListener(this, currentListener);
                this.fireOnStart(this.elapsedTime(), mediaStream);
                
            }
            // The first run is immediate, then one every 50 ms; a run that overruns delays the
            // next rather than overlapping it.
            this.playTask = this.scheduler.scheduleAtFixedRate(new StreamPump(this, mediaStream), 0, 50,
                    TimeUnit.MILLISECONDS);
            
        }
        
    }
    
    
    
    @Override
    public final void release() {
        
        this.cancelPlay();
        
        if (this.ownsScheduler && this.scheduler != null) {
            this.scheduler.shutdown();
        }
        
        // These fire before super.release clears the listeners; in the other order, nobody would
        // receive them.
        this.fireOnStop(this.elapsedTime(), null);
        this.fireOnRelease(this.elapsedTime());
        
        super.release();
        
    }
    
    
    public final void setAudioDelay(int audioDelay) {
        this.audioDelay.set(audioDelay);
    }
    
    
    public final void setFirstMediaFrameRtime(int firstFrameRtime) {
        this.firstFrameRtime.set(firstFrameRtime);
    }
    

    /**
     * Replacing the scheduler leaves any previous one running, and release later shuts down only
     * the current one, and only when it was created here.
     */
    public final void setScheduler(ScheduledExecutorService scheduler) {
        this.scheduler = (scheduler == null) ? Executors.newSingleThreadScheduledExecutor() : scheduler;
        this.ownsScheduler = (scheduler == null);
    }
    
    public final void setTimeout(int timeout) {
        this.timeout.set(timeout);
    }
    
    public final void setVideoDelay(int videoDelay) {
        this.videoDelay.set(videoDelay);
    }
    

}
