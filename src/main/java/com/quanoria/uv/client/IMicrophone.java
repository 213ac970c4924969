package com.quanoria.uv.client;

/**
 * Source of audio data to publish.
 */
public interface IMicrophone {

    void addListener(IMicrophone$IListener listener);

    void removeListener(IMicrophone$IListener listener);

}
