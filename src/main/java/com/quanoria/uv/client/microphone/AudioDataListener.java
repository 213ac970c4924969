/*
 * Adapter that takes audio callbacks from a media stream controller and passes each frame to its
 * microphone, without the timestamp.
 */
package com.quanoria.uv.client.microphone;

import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

final class AudioDataListener
        extends IMediaStreamController.ListenerAdapter
        implements IMediaStreamController.IListener {

    final MediaStreamMicrophone microphone;

    public AudioDataListener(MediaStreamMicrophone microphone) {
        this.microphone = microphone;
    }

    @Override
    public final void onAudioData(long timestamp, MediaData mediaData) {
        microphone.fireOnAudioData(mediaData);
    }

}
