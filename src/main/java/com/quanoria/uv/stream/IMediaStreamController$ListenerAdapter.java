package com.quanoria.uv.stream;

/**
 * Empty implementation of every controller callback, so a subclass overrides only the events it
 * handles and ignores the rest.
 */
public class IMediaStreamController$ListenerAdapter implements IMediaStreamController$IListener {
            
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
