package com.quanoria.uv.client;

/**
 * Source of video data to publish.
 */
public interface ICamera {

    void addListener(ICamera$IListener listener);

    void removeListener(ICamera$IListener listener);

}
