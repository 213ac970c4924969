/*
 * Records incoming audio, video and AMF notify messages into an FLV file. Each callback wraps its
 * data in a task, which dispatch runs inline or hands to the configured Executor. The tasks update
 * the shared track times, append QueuedTag entries to the audio or video queue and call flush,
 * which writes tags through writeTag in timestamp order. getOutput creates the file and its header
 * on the first written tag. release queues a CloseTask that drains both queues and closes the
 * file, so release belongs after the last media callback.
 */
package com.quanoria.uv.stream.recorder;

import com.quanoria.io.ByteArrayOutputStream;
import com.quanoria.uv.chunk.AmfCodec;
import com.quanoria.uv.amf.support.DefaultReferenceTables;
import com.quanoria.uv.fformat.Flv;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.stream.IMediaStreamAcceptor;
import com.quanoria.uv.stream.MediaData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Media stream recorder in the {@code FLV} file format.
 */
public final class FlvRecorder implements IMediaStreamAcceptor {
    
    /**
     * Stays -1 until the first non-empty audio or video packet, then holds that packet's rtime;
     * each track starts its time at the negation of this value.
     */
    long           firstTime    = -1;
    
    /**
     * Audio track time, and below it the video one: -1 until that track's first non-empty packet.
     * A queued tag's timestamp is the base plus this value.
     */
    long           audioTime    = -1;
    
    long           videoTime    = -1;
    
    /**
     * getOutput creates it on the first written tag, and CloseTask sets it back to null after
     * closing.
     */
    OutputStream   output       = null;
    
    /**
     * When null, dispatch runs each task on the calling thread.
     */
    Executor       executor     = null;

    ErrorHandler   errorHandler = null;
    
    /**
     * Per-track tags waiting for flush, oldest first; NotifyTask also appends script tags to the
     * longer of the two.
     */
    LinkedList<QueuedTag> audioQueue  = null;
    LinkedList<QueuedTag> videoQueue  = null;
    
    final String   path;
    
    /**
     * Passed to FileOutputStream; getOutput writes a fresh FLV header every time it opens the
     * file, whether or not it appends.
     */
    private final boolean  append;
    
    /**
     * A positive value wraps the file stream in a BufferedOutputStream of that size; zero or less
     * writes unbuffered.
     */
    private final int      bufferSize;
    
    /**
     * Offset added to the audio track time in each tag timestamp; it is fixed at 0, as is
     * videoBase.
     */
    final long     audioBase     = 0;

    final long     videoBase     = 0;

    public FlvRecorder(File path, int bufferSize) {
        this(path.getAbsolutePath(), false, bufferSize);
    }
    
    public FlvRecorder(File path, boolean append, int bufferSize) {
        this(path.getAbsolutePath(), append, bufferSize);
    }
    
    public FlvRecorder(String path, int bufferSize) {
        this(path, false, bufferSize);
    }
    
    /**
     * Opens nothing; the file is created only when the first tag is written.
     */
    public FlvRecorder(String path, boolean append, int bufferSize) {
        this.path = path;
        this.append = append;
        this.bufferSize = bufferSize;
        this.errorHandler = new ErrorHandlerAdapter();
        if (this.append) {}
        this.audioQueue = new LinkedList<QueuedTag>();
        this.videoQueue = new LinkedList<QueuedTag>();
    }
    
    private QueuedTag pollQueue(LinkedList<QueuedTag> queue) {
        return queue.isEmpty() ? null : queue.removeFirst();
    }
    
    /**
     * Writes queued audio and video tags to the output in timestamp order.
     */
    final void flush(int audioThreshold, int videoThreshold) {
        // The thresholds are how many tags to leave on each queue: the tasks pass 1, and CloseTask
        // passes 0 to drain.
        int audios = this.audioQueue.size();
        int videos = this.videoQueue.size();
        // Only video is waiting. A zero threshold drains it. Otherwise nothing is written until 8
        // are queued, and then the older half goes out: for example, 9 queued writes 4 and keeps 5
        // to interleave with audio that arrives later.
        if (audios == 0) {
            int limit = 0;
            if (videoThreshold == 0) {
                limit = videos;
            } else if (videos >= 8) {
                limit = videos / 2;
            }
            for (int i = 0; i < limit; i++) {
                this.writeTag(this.pollQueue(this.videoQueue));
            }
        } else if (videos == 0) {
            // Only audio is waiting: same rule as video, but the older half goes out once 16 are
            // queued.
            int limit = 0;
            if (audioThreshold == 0) {
                limit = audios;
            } else if (audios >= 16) {
                limit = audios / 2;
            }
            for (int i = 0; i < limit; i++) {
                this.writeTag(this.pollQueue(this.audioQueue));
            }
        } else {
            // Both queues hold tags, so the earlier head goes out first, with video winning ties.
            // Example: audio [10, 30] and video [20] under (0, 0) writes 10, then 20, then stops
            // because video is empty. This is why CloseTask calls flush twice: the second call
            // drains 30 through the single-queue branch.
            while (this.audioQueue.size() > audioThreshold && this.videoQueue.size() > videoThreshold) {
                long atime = this.audioQueue.getFirst().timestamp;
                long vtime = this.videoQueue.getFirst().timestamp;
                this.writeTag(vtime <= atime ? this.pollQueue(this.videoQueue) : this.pollQueue(this.audioQueue));
            }
        }
    }
    
    /**
     * Appends one tag: header, body and trailer. Types other than 8, 9 and 18 write nothing. Any
     * exception goes to errorHandler, and since the tag has already left its queue, it is lost.
     */
    private void writeTag(final QueuedTag tag) {
        try {
            final OutputStream stream = this.getOutput();
            switch (tag.type) {
                case 8:
                case 9: {
                    final MediaData md = (MediaData)tag.body;
                    final int dataSize = md.size();
                    Flv.writeTagHeader(stream, tag.type, tag.timestamp, dataSize);
                    md.write(stream, 0, dataSize);
                    Flv.writeTagTrailer(stream, dataSize);
                    break;
                }
                case 18: {
                    final InvokeMessage invoke = (InvokeMessage)tag.body;
                    // The AMF encoding is built in this fixed 16 KiB array, and getWritten gives
                    // its length for the tag header.
                    final byte[] bytes = new byte[16 << 10];
                    final ByteArrayOutputStream out = new ByteArrayOutputStream(bytes);
                    AmfCodec.encode(out, invoke, new DefaultReferenceTables(), null);
                    final int dataSize = out.getWritten();
                    Flv.writeTagHeader(stream, tag.type, tag.timestamp, dataSize);
                    stream.write(bytes, 0, dataSize);
                    Flv.writeTagTrailer(stream, dataSize);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            this.errorHandler.onError(e);
        }
    }
    
    /**
     * The tasks change the queues and track times without further locking, so they rely on running
     * one at a time in submission order, either inline or on an executor that keeps that order.
     */
    private synchronized void dispatch(Runnable runnable) {
        if (this.executor == null) {
            runnable.run();
        } else {
            this.executor.execute(runnable);
        }
    }
    
    /**
     * An absolute timestamp wins. Otherwise the packet's rtime is taken as a delta unless it
     * already exceeds the track time. For example, track 1000 with rtime 40 gives 1040, and track
     * 1000 with rtime 1500 gives 1500.
     */
    static long adjustTimestamp(long timestamp, MediaData data) {
        return data.hasAbsoluteTimestamp() ? data.timestamp : data.rtime > timestamp ? data.rtime : data.rtime + timestamp;
    }
    
    /**
     * Called for every tag write, so the file is opened at most once between closes; the stream is
     * flushed and closed only by CloseTask.
     */
    public final OutputStream getOutput() throws IOException {
        if (this.output == null) {
            this.output = new FileOutputStream(this.path, this.append);
            if (this.bufferSize > 0) {
                this.output = new BufferedOutputStream(this.output, this.bufferSize);
            }
            // The header is written before any tag, so the first tag follows it directly.
            Flv.writeHeader(this.output, new Flv.Header(true, true));
        }
        return this.output;
    }
    
    /**
     * Null is replaced by a no-op adapter, so the tasks can call the handler without a null check.
     */
    public final void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = (errorHandler == null) ? new ErrorHandlerAdapter() : errorHandler;
    }
    
    public final void setExecutor(Executor executor) {
        this.executor = executor;
    }
    
    @Override
    public final void onAudioData(MediaData md) {
        this.dispatch(new AudioTask(this, md));
    }
    
    @Override
    public final void onNotify(Object notify) {
        // Other notify objects are dropped, because writeTag casts every type-18 body to
        // InvokeMessage.
        if (notify instanceof InvokeMessage) {
            this.dispatch(new NotifyTask(this, notify));
        }
    }
    
    @Override
    public final void onVideoData(MediaData md) {
        this.dispatch(new VideoTask(this, md));
    }
    
    @Override
    public final void release() {
        // CloseTask writes the tags still queued (opening the file if none was written yet), then
        // closes it.
        this.dispatch(new CloseTask(this));
    }

}
