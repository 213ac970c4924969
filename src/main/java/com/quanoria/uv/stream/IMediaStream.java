package com.quanoria.uv.stream;

/**
 * Pull-based media source: callers invoke retrieve repeatedly, then release it.
 */
public interface IMediaStream {
    
    Object getSource();
    
    /**
     * Release this media stream.
     */
    void release();
    
    /**
     * Retrieves one tag.
     */
    boolean retrieve(IMediaStream$IListener listener);
    
}
