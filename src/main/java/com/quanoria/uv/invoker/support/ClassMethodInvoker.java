/*
 * Method invoker driven by a table instead of reflection: subclasses register an Invoker for each
 * method name. Each invoke call is packaged as a ClassInvokeTask, which looks the name up when it
 * runs, either on the caller's thread or on the given executor.
 */
package com.quanoria.uv.invoker.support;

import com.quanoria.uv.invoker.IMethodInvoker;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class ClassMethodInvoker implements IMethodInvoker {

    private final Executor executor;

    /**
     * Keyed by exact method name; registering a name again replaces the earlier handler.
     */
    final Map<String, Invoker> invokers;

    public ClassMethodInvoker(Executor executor) {
        this.executor = executor;
        this.invokers = new HashMap<String, Invoker>(8);
    }

    protected final void registerMethod(String method, Invoker handler) {
        invokers.put(method, handler);
    }

    @Override
    public void invoke(Object target, String method, IMethodInvoker.ICallback callback, Object... args) {
        final Runnable handler = new ClassInvokeTask(this, method, callback, target, args);

        // With a null executor, the call and its callback both complete before invoke returns.
        if (executor == null) {
            handler.run();
        } else {
            executor.execute(handler);
        }
    }

    /**
     * Handler for one registered method; subclasses override invoke, and the base version returns
     * null as the result.
     */
    public static class Invoker {

        final ClassMethodInvoker invoker;

        public Invoker(ClassMethodInvoker invoker) {
            this.invoker = invoker;
        }

        /**
         * Invokes the method.
         *
         * @param target
         *  the target object
         *
         * @param args
         *  the parameters
         *
         * @return
         *  the invocation result
         */
        public Object invoke(Object target, Object[] args) {
            return null;
        }

    }

}
