package com.quanoria.uv.invoker;

/**
 * Simple stub that implements {@link IMethodInvoker$ICallback}.
 */
public class IMethodInvoker$CallbackAdapter implements IMethodInvoker$ICallback {

    @Override
    public void onException(Exception e) {
        // Stub
    }

    @Override
    public void onResult(Object result) {
        // Stub
    }

}
