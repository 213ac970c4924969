/*
 * Writes one MediaData chunk, from offset 0 to its full size, to the output of the owning
 * FlvVideo's recorder; any exception, including a failed write, is discarded.
 */
package com.quanoria.uv.client.video;

import com.quanoria.uv.stream.MediaData;

import java.io.OutputStream;

final class FlvWriteTask implements Runnable {

    final FlvVideo video;

    final MediaData mediaData;

    FlvWriteTask(FlvVideo video, MediaData mediaData) {
        this.video = video;
        this.mediaData = mediaData;
    }

    @Override
    public final void run() {
        try {
            // The output is fetched when the task runs, not when it is created.
            final OutputStream output = video.stream.getOutput();
            mediaData.write(output, 0, mediaData.size());
        } catch (Exception e) {
        }
    }

}
