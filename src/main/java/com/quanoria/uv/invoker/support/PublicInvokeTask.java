/*
 * Runs one call for PublicMethodInvoker: it looks the name up in the invoker's prebuilt table,
 * calls that method on target, and sends the result or exception to the callback.
 */
package com.quanoria.uv.invoker.support;

import com.quanoria.uv.invoker.IMethodInvoker;

import java.util.Arrays;

@SuppressWarnings("nls")
final class PublicInvokeTask implements Runnable {

    final PublicMethodInvoker invoker;

    final String methodName;

    final Object target;

    final IMethodInvoker.ICallback callback;

    final Object[] args;

    PublicInvokeTask(PublicMethodInvoker invoker, String methodName, Object target, IMethodInvoker.ICallback callback, Object[] args) {
        this.invoker    = invoker;
        this.methodName = methodName;
        this.target     = target;
        this.callback   = callback;
        this.args       = args;
    }

    @Override
    public final void run() {
        final ReflectedMethod method = invoker.methods.get(methodName);

        // A missing name produces a NoSuchMethodException whose text names the target's simple
        // class name and the received arguments, for example [1, abc].
        if (method == null) {
            final String simpleName = target.getClass().getSimpleName();
            callback.onException(
                new NoSuchMethodException(
                    "Method '" + methodName + "' is not found in the " + simpleName + " class. "
                        + "Please define method '" + methodName + "' in the " + simpleName +
                        " class that accepts parameters " + Arrays.toString(args)
                )
            );
        } else {
            try {
                // args is passed as the whole varargs array, so each element is one argument; a
                // wrong count or type fails inside reflection and reaches onException.
                final Object result = method.call(target, args);
                // A null callback is tolerated here, and the result or exception is then dropped.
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

}
