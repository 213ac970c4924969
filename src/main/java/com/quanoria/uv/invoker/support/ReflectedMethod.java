/*
 * Holds one reflected Method and calls it on a target; reflection errors, and exceptions thrown by
 * the method wrapped in InvocationTargetException, propagate to the caller.
 */
package com.quanoria.uv.invoker.support;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectedMethod {

    final PublicMethodInvoker invoker;

    private final Method method;

    public ReflectedMethod(PublicMethodInvoker invoker, Method method) {
        this.invoker = invoker;
        this.method  = method;
    }

    public final Object call(Object target, Object... args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

}
