/*
 * Video sink that feeds an FlvRecorder: raw FLV chunks are written straight to the recorder's
 * output stream, while audio, video and metadata notifications go to the recorder's own handlers.
 * In synchronous mode everything runs on the caller's thread; otherwise a single-thread executor,
 * shared with the recorder, performs the FLV writes in the order they arrive. release stops that
 * executor.
 */
package com.quanoria.uv.client.video;

import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.stream.MediaData;
import com.quanoria.uv.stream.recorder.FlvRecorder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Accepts FLV data and writes it to the recorder's output stream.
 */
public final class FlvVideo extends AbstractVideo {

    private ExecutorService executor;

    final FlvRecorder stream;

    public FlvVideo(String type) {
        this(type, true);
    }

    public FlvVideo(String type, int bufferSize) {
        this(type, bufferSize, true);
    }

    public FlvVideo(String type, int bufferSize, boolean synchronous) {
        this.executor = null;

        this.stream = new FlvRecorder(type, false, bufferSize);

        // The same executor reference is kept here and given to the recorder, so null means
        // synchronous mode for both.
        this.stream.setExecutor(
            this.executor =
            synchronous ? null : Executors.newSingleThreadExecutor()
        );
    }

    public FlvVideo(String type, boolean synchronous) {
        // All the shorter constructors end here; when no buffer size is given, -1 is passed on to
        // the recorder.
        this(type, -1, synchronous);
    }

    /**
     * synchronized stops concurrent callers from interleaving the check and the submission; with a
     * single worker thread, tasks then run in submission order.
     */
    private synchronized void runTask(Runnable handler) {
        if (executor == null) {
            handler.run();
        } else {
            executor.execute(handler);
        }
    }

    @Override
    public final void onAudioData(MediaData mediaData) {
        stream.onAudioData(mediaData);
    }

    @Override
    public final void onCuePoint(Object arguments) {
        // Cue points, metadata and data frames are wrapped as InvokeMessage notifications named
        // after the event.
        stream.onNotify(new InvokeMessage("onCuePoint", arguments, null));
    }

    /**
     * Writes the specified data to the output stream.
     *
     * @param mediaData
     *  the data to write
     */
    @Override
    public final void onFlvData(MediaData mediaData) {
        runTask(new FlvWriteTask(this, mediaData));
    }

    @Override
    public final void onMetaData(Object arguments) {
        stream.onNotify(new InvokeMessage("onMetaData", arguments, null));
    }

    @Override
    public final void onSetDataFrame(String type, Object arguments) {
        stream.onNotify(new InvokeMessage(type, arguments, null));
    }

    @Override
    public final void onVideoData(MediaData mediaData) {
        stream.onVideoData(mediaData);
    }

    public final void release() {
        stream.release();

        if (executor != null) {
            // A short pause comes before shutdown; shutdown still lets queued writes finish but
            // rejects new ones, and an interrupted sleep is ignored.
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }

            executor.shutdown();
        }
    }

}
