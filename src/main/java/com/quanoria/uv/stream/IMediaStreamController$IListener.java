package com.quanoria.uv.stream;

public interface IMediaStreamController$IListener {
        
        /**
         * MediaStreamController fires onStart with a null stream once per session, then once for
         * each new stream.
         */
        public abstract void onStart(long timeout, IMediaStream stream);
        
        public abstract void onStop(long timeout, IMediaStream stream);
        
        public abstract void onTimeout(long timeout, IMediaStream stream, long sinceLastMediaData);
        
        public abstract void onException(long timeout, IMediaStream stream, Exception exception);
        
        public abstract void onRelease(long timeout);
        
        public abstract void onAudioData(long timeout, MediaData audioData);
        
        public abstract void onVideoData(long timeout, MediaData videoData);
        
        public abstract void onNotify(long timeout, Object notify);

        }
