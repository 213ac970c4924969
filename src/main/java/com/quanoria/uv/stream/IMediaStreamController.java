/*
 * Defines a player that takes an IMediaStream through play and reports its media and lifecycle
 * events to registered listeners. Each listener callback receives a time first.
 * MediaStreamController's own events pass the milliseconds since its first play call, while the
 * timeouts and exceptions forwarded by DelayedListener carry the time the stream supplied.
 * ListenerAdapter gives every callback an empty body.
 */
package com.quanoria.uv.stream;

public interface IMediaStreamController {
    
    public abstract void addListener(IListener listener);
    
    /**
     * Plays the given media stream.
     */
    public abstract void play(IMediaStream mediaStream, long maxDuration);
    
    /**
     * MediaStreamController fires onStop and onRelease to the listeners before it removes them.
     */
    public abstract void release();
    
    public abstract void removeListener(IListener listener);

    interface IListener {

        public abstract void onStart(long timeout, IMediaStream stream);

        public abstract void onStop(long timeout, IMediaStream stream);

        public abstract void onTimeout(long timeout, IMediaStream stream, long sinceLastMediaData);

        public abstract void onException(long timeout, IMediaStream stream, Exception exception);

        public abstract void onRelease(long timeout);

        public abstract void onAudioData(long timeout, MediaData audioData);

        public abstract void onVideoData(long timeout, MediaData videoData);

        public abstract void onNotify(long timeout, Object notify);

    }

    class ListenerAdapter implements IListener {

        @Override
        public void onAudioData(long timeout, MediaData audioData) {}

        @Override
        public void onException(long timeout, IMediaStream stream, Exception exception) {}

        @Override
        public void onNotify(long timeout, Object notify) {}

        @Override
        public void onRelease(long timeout) {}

        @Override
        public void onStart(long timeout, IMediaStream stream) {}

        @Override
        public void onStop(long timeout, IMediaStream stream) {}

        @Override
        public void onTimeout(long timeout, IMediaStream stream, long sinceLastMediaData) {}

        @Override
        public void onVideoData(long timeout, MediaData videoData) {}

    }

}
