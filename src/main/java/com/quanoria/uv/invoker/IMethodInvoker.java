/*
 * Contract for calling a method by name on a target object. The outcome is reported through
 * ICallback rather than returned, so implementations may run the call on another thread.
 */
package com.quanoria.uv.invoker;

public interface IMethodInvoker {

    public void invoke(Object target, String method, ICallback callback, Object... args);

    interface ICallback {

        void onException(Exception e);

        void onResult(Object result);

    }

    /**
     * Simple stub that implements {@link ICallback}.
     */
    class CallbackAdapter implements ICallback {

        @Override
        public void onException(Exception e) {
            // Stub
        }

        @Override
        public void onResult(Object result) {
            // Stub
        }

    }

}
