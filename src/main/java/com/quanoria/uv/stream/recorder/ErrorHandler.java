/*
 * Callbacks through which FlvRecorder reports write failures and, on close, the recorded file
 * path.
 */
package com.quanoria.uv.stream.recorder;

public interface ErrorHandler {
    
    void onError(Exception exception);
    
    void onMessage(String message);
    
}
