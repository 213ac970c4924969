package com.quanoria.uv.stream;

/**
 * Plays media streams and reports their events to registered listeners.
 */
public interface IMediaStreamController {
    
    public abstract void addListener(IMediaStreamController$IListener listener);
    
    /**
     * Plays the given media stream.
     */
    public abstract void play(IMediaStream mediaStream, long maxDuration);
    
    public abstract void release();
    
    public abstract void removeListener(IMediaStreamController$IListener listener);
    
}
