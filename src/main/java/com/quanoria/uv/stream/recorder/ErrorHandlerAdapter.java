/*
 * No-op ErrorHandler that FlvRecorder installs at construction and whenever setErrorHandler
 * receives null.
 */
package com.quanoria.uv.stream.recorder;

public class ErrorHandlerAdapter implements ErrorHandler {
    
    @Override
    public void onError(Exception exception) {}
    
    @Override
    public void onMessage(String message) {}
}
