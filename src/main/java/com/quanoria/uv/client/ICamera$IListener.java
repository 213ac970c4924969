package com.quanoria.uv.client;

import com.quanoria.uv.stream.MediaData;

public interface ICamera$IListener {

    void onVideoData(MediaData mediaData);

}
