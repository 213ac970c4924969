/*
 * Base for microphones that fan out audio frames: subclasses call fireOnAudioData, and every
 * registered listener receives the same MediaData.
 */
package com.quanoria.uv.client.microphone;

import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.stream.MediaData;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractMicrophone implements IMicrophone {

    /**
     * Copy-on-write set: duplicate listeners are kept once, and iteration works on a snapshot, so
     * registration may change during delivery.
     */
    private Collection<IMicrophone.IListener> listeners;

    public AbstractMicrophone() {
        listeners = new CopyOnWriteArraySet<IMicrophone.IListener>();
    }

    @Override
    public final void addListener(IMicrophone.IListener listener) {
        listeners.add(listener);
    }

    protected final void fireOnAudioData(MediaData mediaData) {
        // Exceptions from a listener are not caught here, so a throwing listener stops delivery of
        // that frame to the listeners after it.
        for (IMicrophone.IListener listener : listeners) {
            listener.onAudioData(mediaData);
        }
    }

    @Override
    public final void removeListener(IMicrophone.IListener listener) {
        listeners.remove(listener);
    }

}
