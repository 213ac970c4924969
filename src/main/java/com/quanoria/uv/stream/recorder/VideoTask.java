/*
 * Queues one video packet on its FlvRecorder, mirroring AudioTask for timing. A non-empty packet
 * sets the shared first time and the video track time if they are unset. It is then filtered by
 * the codec id and frame type taken from its first byte. A kept packet advances the video time, is
 * appended as a type-9 tag and is followed by flush(1, 1). A filtered packet has still set the
 * time fields, but it queues nothing.
 */
package com.quanoria.uv.stream.recorder;

import com.quanoria.uv.rtmp.FlvTagHeader;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.support.MediaDataByteArray;

import java.io.IOException;

final class VideoTask implements Runnable {
    
    final FlvRecorder recorder;
    final MediaData  data;
    
    VideoTask(FlvRecorder recorder, MediaData data) {
        this.recorder = recorder;
        this.data = data;
    }
    
    @Override
    public final void run() {
        if (this.data.size() > 0) {
            if (this.recorder.firstTime < 0) {
                this.recorder.firstTime = this.data.rtime;
                this.recorder.videoTime = -this.data.rtime;
            } else if (this.recorder.videoTime < 0) {
                this.recorder.videoTime = -this.recorder.firstTime;
            }
            // tag() yields the first payload byte as 0 to 255; codec id and frame type are both
            // derived from it.
            final int tag = this.data.tag();
            final int codecId = FlvTagHeader.codecId(tag);
            final int frameType = FlvTagHeader.frameType(tag);
            // Frame types 5 and above are never queued.
            if (frameType < 5) {
                // for codec 7 key frames, skip packets whose second byte is above 1
                if (codecId == 7 && frameType == 1) {
                    byte value = 0;
                    if (this.data instanceof MediaDataByteArray) {
                        final MediaDataByteArray mda = (MediaDataByteArray)this.data;
                        value = mda.payload.array[mda.payload.offset + 1];
                    } else {
                        // For other MediaData, the first two bytes are read from a fresh stream.
                        // If the read fails or stops short, value stays 0 and the packet is kept.
                        final byte[] bytes = new byte[2];
                        try {
                            this.data.read().read(bytes);
                            value = bytes[1];
                        } catch (IOException e) {}
                    }
                    // The byte is compared unsigned, so values 2 to 255 drop the packet.
                    if ((value & 0xFF) > 1) {
                        return;
                    }
                }
                // Only kept packets move the video time forward, so a dropped packet leaves later
                // timestamps unaffected.
                this.recorder.videoTime = FlvRecorder.adjustTimestamp(this.recorder.videoTime, this.data);
                this.recorder.videoQueue.add(new QueuedTag(this.recorder, 9, this.recorder.videoBase + this.recorder.videoTime, this.data));
                this.recorder.flush(1, 1);
            }
        }
    }
    
}
