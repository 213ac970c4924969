package com.quanoria.uv.stream;

/**
 * No-op implementation of every callback, so subclasses override only the events they need.
 */
public class IMediaStream$ListenerAdapter implements IMediaStream$IListener 
    {
            
            @Override
            public void onAudioData(MediaData md) {}
            
            @Override
            public void onEnd(long timeout) {}
            
            @Override
            public void onException(long timeout, Exception exception) {}
            
            @Override
            public void onNotify(Object notify) {}
            
            @Override
            public void onTimeout(long timeout, long sinceLastMediaData) {}
            
            @Override
            public void onVideoData(MediaData md) {}
            
            /**
             * release comes from IMediaStreamAcceptor and does nothing here.
             */
            @Override
            public void release() {}
            
        }
