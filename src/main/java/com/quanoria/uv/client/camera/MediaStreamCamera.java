/*
 * Camera fed by an IMediaStreamController: one VideoDataListener is attached to the current
 * controller and relays its video frames to this camera's own listeners.
 */
package com.quanoria.uv.client.camera;

import com.quanoria.uv.client.ICamera;
import com.quanoria.uv.stream.IMediaStreamController;

public final class MediaStreamCamera extends AbstractCamera implements ICamera {

    /**
     * Stays null until setController gets a controller, so a camera built with the no-argument
     * constructor receives nothing.
     */
    private IMediaStreamController controller = null;

    private VideoDataListener     listener   = new VideoDataListener(this);

    public MediaStreamCamera() {
    }

    public MediaStreamCamera(IMediaStreamController controller) {
        setController(controller);
    }

    /**
     * Sets the media stream controller that this camera will use to receive media.
     *
     * @param controller
     *  the media stream controller
     */
    public final void setController(IMediaStreamController controller) {
        // Detaching from the old controller first means the single shared listener is never
        // registered on two controllers at once; passing null only detaches.
        if (this.controller != null) {
            this.controller.removeListener(this.listener);
        }

        this.controller = controller;

        if (this.controller != null) {
            this.controller.addListener(listener);
        }
    }

}
