/*
 * Entry on an FlvRecorder queue. It holds the FLV tag type (8 audio, 9 video, 18 script), the
 * final timestamp and the body: MediaData for media tags, InvokeMessage for script tags.
 */
package com.quanoria.uv.stream.recorder;

final class QueuedTag {
    
    final FlvRecorder recorder;
    
    public final int    type;
    public final long   timestamp;
    public final Object body;
    
    public QueuedTag(final FlvRecorder recorder, final int type, final long timestamp, final Object body) {
        super();
        this.recorder = recorder;
        this.type = type;
        this.timestamp = timestamp;
        this.body = body;
    }
    
}
