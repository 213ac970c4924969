/*
 * Microphone fed by an IMediaStreamController: one AudioDataListener is moved between controllers
 * by setController and relays their audio frames to this microphone's listeners.
 */
package com.quanoria.uv.client.microphone;

import com.quanoria.uv.client.IMicrophone;
import com.quanoria.uv.stream.IMediaStreamController;

public final class MediaStreamMicrophone extends AbstractMicrophone implements IMicrophone {

    private IMediaStreamController   controller;

    private AudioDataListener listener;

    public MediaStreamMicrophone(IMediaStreamController controller) {
        // The listener must exist before setController runs, because setController registers it,
        // and controller starts null so the first call has nothing to detach.
        this.controller = null;
        this.listener   = new AudioDataListener(this);

        setController(controller);
    }

    public final void setController(IMediaStreamController controller) {
        // The old controller is detached first so the shared listener is never on two controllers;
        // passing null only detaches.
        if (this.controller != null) {
            this.controller.removeListener(this.listener);
        }

        this.controller = controller;

        if (this.controller != null) {
            this.controller.addListener(listener);
        }
    }

}
