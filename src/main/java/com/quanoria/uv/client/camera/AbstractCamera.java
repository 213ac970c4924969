/*
 * Base for cameras that fan out video frames: subclasses call fireOnVideoData, and every
 * registered listener receives the same MediaData in turn.
 */
package com.quanoria.uv.client.camera;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.stream.MediaData;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractCamera implements ICamera {

    /**
     * Copy-on-write set: adding a listener twice keeps one entry, and fireOnVideoData iterates a
     * snapshot, so listeners may be added or removed while a frame is being delivered.
     */
    private Collection<ICamera.IListener> listeners;

    public AbstractCamera() {
        listeners = new CopyOnWriteArraySet<ICamera.IListener>();
    }

    @Override
    public void addListener(ICamera.IListener listener) {
        listeners.add(listener);
    }

    protected final void fireOnVideoData(MediaData mediaData) {
        for (ICamera.IListener listener : listeners) {
            listener.onVideoData(mediaData);
        }
    }

    @Override
    public void removeListener(ICamera.IListener listener) {
        listeners.remove(listener);
    }

}
