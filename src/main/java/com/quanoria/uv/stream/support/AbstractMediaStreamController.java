/*
 * Keeps the listener registry for controllers and offers protected fire methods that subclasses
 * call to broadcast each event. Listeners live in a copy-on-write set, so a duplicate add is
 * ignored. Each fire iterates over a snapshot, which lets a listener add or remove listeners
 * during a callback without disturbing the loop in progress. play does nothing here. release only
 * clears the set, so subclasses must fire their final events before calling super.release.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.uv.stream.IMediaStream;
import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * <p>Use this base class to create your own implementations of the media stream
 * controller.
 * @see MediaStreamController
 */
public abstract class AbstractMediaStreamController implements IMediaStreamController {

    /**
     * Copy-on-write set: iteration order is the insertion order, and each add or remove copies the
     * array, which suits rare registration and frequent firing.
     */
    private Collection<IMediaStreamController.IListener> listeners;

    public AbstractMediaStreamController() {
        this.listeners = new CopyOnWriteArraySet<IMediaStreamController.IListener>();
    }

    @Override
    public void addListener(IMediaStreamController.IListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Like every fire method here, it has no try/catch. An exception thrown by one listener
     * propagates to the caller, and the listeners after it are not called.
     */
    protected final void fireOnAudioData(long time, MediaData audioData) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onAudioData(time, audioData);
        }
    }

    protected final void fireOnException(long time, IMediaStream mediaStream, Exception exception) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onException(time, mediaStream, exception);
        }
    }

    protected final void fireOnNotify(long time, Object notify) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onNotify(time, notify);
        }
    }

    protected final void fireOnRelease(long time) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onRelease(time);
        }
    }

    protected final void fireOnStart(long time, IMediaStream mediaStream) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onStart(time, mediaStream);
        }
    }

    protected final void fireOnStop(long time, IMediaStream mediaStream) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onStop(time, mediaStream);
        }
    }

    protected final void fireOnTimeout(long time, IMediaStream mediaStream, long timeoutSinceLastMediaData) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onTimeout(time, mediaStream, timeoutSinceLastMediaData);
        }
    }

    protected final void fireOnVideoData(long time, MediaData videoData) {
        for (IMediaStreamController.IListener listener : this.listeners) {
            listener.onVideoData(time, videoData);
        }
    }

    /**
     * Subclasses override this; the base class ignores both arguments.
     */
    @Override
    public void play(IMediaStream mediaStream, long maxDuration) {
        // do nothing.
    }

    @Override
    public void release() {
        // After this, fire calls reach nobody until listeners are added again.
        this.listeners.clear();
    }

    @Override
    public void removeListener(IMediaStreamController.IListener listener) {
        // Removing a listener that was never added has no effect.
        this.listeners.remove(listener);
    }

}
