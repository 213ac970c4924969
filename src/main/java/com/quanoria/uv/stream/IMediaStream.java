/*
 * Describes a pull-based media source: a caller invokes retrieve repeatedly, and each call reports
 * what it read to the given listener through the audio, video, notify, end or exception callbacks.
 * IListener adds stream-level end, timeout and exception events to the plain acceptor callbacks.
 * ListenerAdapter lets implementers such as DelayedListener override only the events they handle.
 */
package com.quanoria.uv.stream;

public interface IMediaStream {
    
    Object getSource();
    
    /**
     * Release this media stream.
     */
    void release();
    
    /**
     * Retrieves one tag.
     */
    boolean retrieve(IListener listener);

    interface IListener extends IMediaStreamAcceptor {

        @Override
        public abstract void onAudioData(MediaData md);

        public abstract void onTimeout(long timeout, long sinceLastMediaData);

        public abstract void onException(long timeout, Exception exception);

        public abstract void onEnd(long timeout);

        @Override
        public abstract void onNotify(Object notify);

        @Override
        public abstract void onVideoData(MediaData md);

    }

    class ListenerAdapter implements IListener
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

        @Override
        public void release() {}

    }

}
