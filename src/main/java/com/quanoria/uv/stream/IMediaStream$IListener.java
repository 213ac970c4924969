package com.quanoria.uv.stream;

public interface IMediaStream$IListener extends IMediaStreamAcceptor {

        @Override
        public abstract void onAudioData(MediaData md);

        /**
         * In FlvFileMediaStream the timeout argument carries the stream time of the last tag read.
         */
        public abstract void onTimeout(long timeout, long sinceLastMediaData);
        
        public abstract void onException(long timeout, Exception exception);
        
        public abstract void onEnd(long timeout);

        @Override
        public abstract void onNotify(Object notify);

        @Override
        public abstract void onVideoData(MediaData md);

        }
