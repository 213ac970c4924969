/*
 * Reads an FLV file one tag per retrieve call. The constructor opens the file and consumes the FLV
 * header. retrieve stores the listener where FlvTagHandler reads it, then has Flv.readTag pass the
 * next tag to that handler, which turns it into a listener callback. The handler also updates the
 * time fields kept here, and those fields supply each tag's rtime and the time reported on end or
 * error.
 */
package com.quanoria.uv.stream.support;

import com.quanoria.uv.fformat.Flv;
import com.quanoria.uv.stream.IMediaStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FlvFileMediaStream extends FileMediaStream implements IMediaStream {

    private InputStream input = null;

    /**
     * Timestamp of the last tag read; onEnd and onException report it.
     */
    long  currentTime   = 0;
    
    /**
     * Timestamp of the previous audio tag, and below it the video one. FlvTagHandler subtracts it
     * to get rtime, so a track's first tag gets its full timestamp as rtime.
     */
    long  lastAudioTime = 0;
    
    long  lastVideoTime = 0;
    
    private FlvTagHandler tagHandler = null;
    
    /**
     * Set by each retrieve before reading, because FlvTagHandler delivers through it.
     */
    IMediaStream.IListener listener = null;
    
    
    /**
     * @throws IOException
     */
    public FlvFileMediaStream(File file) throws IOException {
        super(file);
        this.input = new FileInputStream(file);
        this.tagHandler = new FlvTagHandler(this);
        // The header is consumed here, so the first retrieve starts at a tag.
        Flv.readHeader(this.input);
    }

    public FlvFileMediaStream(String path) throws IOException {
        this(new File(path));
    }
    
    @Override
    public final void release() {
        try {
            // A close failure is ignored, and the superclass release still runs.
            if (null != this.input) {
                this.input.close();
                this.input = null;
            }
        } catch (IOException e) {}        
        super.release();
    }

    
    @Override
    public final boolean retrieve(IMediaStream.IListener listener) {
        if (null != this.input) {
            this.listener = listener;
            try {
                // True means one tag was processed. False means onEnd or onException has been
                // called, or the stream was already released; in the released case no callback
                // fires.
                if (Flv.readTag(this.input, this.tagHandler)) {
                    return true;
                }
                listener.onEnd(this.currentTime);
            } catch (Exception e) {
                listener.onException(this.currentTime, e);
            }
        }
        return false;
    }
    
}
