/*
 * Runs one call for ClassMethodInvoker: it finds the Invoker registered under the exact method
 * name and reports that Invoker's return value or thrown exception to the callback.
 */
package com.quanoria.uv.invoker.support;

import com.quanoria.uv.invoker.IMethodInvoker;

final class ClassInvokeTask implements Runnable {

    final ClassMethodInvoker invoker;

    final String methodName;

    final IMethodInvoker.ICallback callback;

    final Object target;

    final Object[] args;

    ClassInvokeTask(ClassMethodInvoker invoker, String method, IMethodInvoker.ICallback callback, Object target, Object[] args) {
        this.invoker    = invoker;
        this.methodName = method;
        this.callback   = callback;
        this.target     = target;
        this.args       = args;
    }

    @Override
    public final void run() {
        final ClassMethodInvoker.Invoker handler = invoker.invokers.get(methodName);

        // An unregistered name is reported as a plain Exception rather than a
        // NoSuchMethodException.
        if (handler == null) {
            callback.onException(new Exception("The method doesn't exist!"));
            return;
        }

        try {
            final Object result = handler.invoke(target, args);
            // Once a handler is found, a null callback is tolerated, and the result or exception
            // is then discarded.
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

}
