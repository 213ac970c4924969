package com.quanoria.uv.fformat;

/**
 * FLV file header flags: whether the file has audio and video tags.
 */
public final class Flv$Header {

    public final boolean audio;

    public final boolean video;

    public Flv$Header(boolean audio, boolean video) {
        this.audio = audio;
        this.video = video;
    }

}
