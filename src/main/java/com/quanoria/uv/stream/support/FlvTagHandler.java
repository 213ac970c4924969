package com.quanoria.uv.stream.support;

import com.quanoria.io.ByteArray;
import com.quanoria.io.LimitedInputStream;
import com.quanoria.uv.amf.support.DefaultReferenceTables;
import com.quanoria.uv.chunk.AmfCodec;
import com.quanoria.uv.fformat.Flv;

import java.io.IOException;
import java.io.InputStream;

final class FlvTagHandler extends Flv.TagProcessorAdapter {
    
    final FlvFileMediaStream stream;
  
    
    public FlvTagHandler(FlvFileMediaStream stream) {
        super();
        this.stream = stream;
    }
    
    
    /**
     * An out-of-range size raises IOException, which FlvFileMediaStream.retrieve passes on through
     * onException.
     */
    private static ByteArray allocatePayload(int dataSize) throws IOException {
        // FLV tag DataSize is an unsigned 24-bit field
        if (dataSize < 0 || dataSize > 0xFFFFFF) {
            throw new IOException("Invalid FLV tag data size: " + dataSize);
        }
        return new ByteArray(dataSize);
    }
    
    @Override
    public final void onTag(int type, int dataSize, long timestamp, InputStream inputStream) throws IOException {
        // Set before parsing, so an error in this tag is reported with this tag's timestamp.
        this.stream.currentTime = timestamp;        
        switch (type) {
            case 8: {                   
                final ByteArray payload = allocatePayload(dataSize);
                // rtime is the gap since the previous audio tag. For example, previous 1000 and
                // this tag 1040 give 40.
                final MediaDataByteArray mediaData = new MediaDataByteArray((int) (timestamp - this.stream.lastAudioTime), timestamp, payload);
                inputStream.read(payload.array, payload.offset, payload.length);   
                this.stream.lastAudioTime = timestamp;
                // The listener was stored by retrieve just before Flv.readTag called this handler.
                this.stream.listener.onAudioData(mediaData);
                break;
            }
            case 9: {                   
                final ByteArray payload = allocatePayload(dataSize);
                final MediaDataByteArray mediaData = new MediaDataByteArray((int) (timestamp - this.stream.lastVideoTime), timestamp, payload);
                inputStream.read(payload.array, payload.offset, payload.length);
                this.stream.lastVideoTime = timestamp;
                this.stream.listener.onVideoData(mediaData);
                break;
            }
            case 18: {
                // Decoding is bounded to this tag's body, so it cannot read into the next tag.
                final LimitedInputStream body = new LimitedInputStream(inputStream, dataSize);
                Object notify = null;
                // A decoding error, or an exception thrown by onNotify, is swallowed; reading
                // continues with the next tag.
                try {
                    notify = AmfCodec.decode(body, new DefaultReferenceTables(), null);
                    this.stream.listener.onNotify(notify);
                } catch (Exception e) {}
                // Whatever the decoder left unread is skipped, so the next read starts at the
                // following tag.
                final int available = body.available();
                if (available > 0) {
                    inputStream.skip(available);
                }
                break;
            }
            default: {
                // Tag types other than 8, 9 and 18 are skipped whole.
                final LimitedInputStream body = new LimitedInputStream(inputStream, dataSize);
                if (body.available() > 0) {
                    inputStream.skip(body.available());
                }
                break;
            }
        }
    }
    
}
