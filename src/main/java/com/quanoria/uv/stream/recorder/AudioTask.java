/*
 * Queues one audio packet on its FlvRecorder and runs through the recorder's dispatch. A non-empty
 * packet sets the shared first time and the audio track time if they are unset, advances the track
 * time with adjustTimestamp, appends a type-8 tag and calls flush(1, 1). Empty packets are
 * ignored.
 */
package com.quanoria.uv.stream.recorder;

import com.quanoria.uv.stream.MediaData;

final class AudioTask implements Runnable {
    
    final FlvRecorder recorder;
    final MediaData data;
    
    AudioTask(FlvRecorder recorder, MediaData data) {
        this.recorder = recorder;
        this.data = data;
    }
    
    @Override
    public final void run() {
        if (this.data.size() > 0) {
            if (this.recorder.firstTime < 0) {
                this.recorder.firstTime = this.data.rtime;
                this.recorder.audioTime = -this.data.rtime;
            } else if (this.recorder.audioTime < 0) {
                this.recorder.audioTime = -this.recorder.firstTime;
            }
            this.recorder.audioTime = FlvRecorder.adjustTimestamp(this.recorder.audioTime, this.data);
            this.recorder.audioQueue.add(new QueuedTag(this.recorder, 8, this.recorder.audioBase + this.recorder.audioTime, this.data));
            this.recorder.flush(1, 1);
        }
    }
    
}
