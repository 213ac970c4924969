/*
 * Adapter that takes video callbacks from a media stream controller and hands each frame to its
 * camera; the timestamp is dropped and only the MediaData is forwarded.
 */
package com.quanoria.uv.client.camera;

import com.quanoria.uv.stream.IMediaStreamController;
import com.quanoria.uv.stream.MediaData;

final class VideoDataListener
        extends IMediaStreamController.ListenerAdapter
        implements IMediaStreamController.IListener {

    final MediaStreamCamera camera;

    public VideoDataListener(MediaStreamCamera camera) {
        this.camera = camera;
    }

    @Override
    public final void onVideoData(long timestamp, MediaData mediaData) {
        camera.fireOnVideoData(mediaData);
    }

}
