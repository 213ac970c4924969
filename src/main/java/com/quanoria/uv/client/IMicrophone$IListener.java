package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

public interface IMicrophone$IListener {

    void onAudioData(MediaData mediaData);

}
