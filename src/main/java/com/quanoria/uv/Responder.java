package com.quanoria.uv;

import java.util.Map;

/**
 * Receives the reply to a remote call.
 */
public interface Responder {

    /**
     * The call succeeded (_result).
     */
    void onResult(Object result);

    /**
     * The call failed (_error); info holds level, code and description.
     */
    void onStatus(Map<String, Object> info);

}
