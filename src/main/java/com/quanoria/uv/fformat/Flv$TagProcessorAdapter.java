package com.quanoria.uv.fformat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives the tags that {@link Flv#readTag} reads. Bytes of a tag left unread are skipped, so
 * this default ignores every tag.
 */
public class Flv$TagProcessorAdapter {

    /**
     * @param type
     *            8 audio, 9 video, 18 script data
     * @param dataSize
     *            size of the tag body
     * @param timestamp
     *            tag time in ms
     * @param in
     *            stream over the tag body only
     */
    public void onTag(int type, int dataSize, long timestamp, InputStream in) throws IOException {
    }

}
