/*
 * Method invoker whose callable set is fixed at construction: the public methods of the given
 * class, minus those declared by Object and those marked @PrivateMethod, are indexed by name. Each
 * invoke runs a PublicInvokeTask against that index, either inline or on the executor.
 */
package com.quanoria.uv.invoker.support;

import com.quanoria.uv.annotation.PrivateMethod;
import com.quanoria.uv.invoker.IMethodInvoker;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class PublicMethodInvoker implements IMethodInvoker {

    private final Executor executor;

    /**
     * Holds one entry per name, so for overloaded methods the one seen last in getMethods order
     * replaces the others, and Java does not define that order.
     */
    final Map<String, ReflectedMethod> methods;

    public PublicMethodInvoker(Class clazz) {
        this(null, clazz);
    }

    public PublicMethodInvoker(Executor executor, Class clazz) {
        this.executor = executor;
        this.methods  = new HashMap<String, ReflectedMethod>(16);

        // getMethods includes inherited public methods, so public methods of superclasses are
        // callable too.
        for (Method method : clazz.getMethods()) {
            // filter out private methods and methods inherited from Object
            if (method.getDeclaringClass() != Object.class && method.getAnnotation(PrivateMethod.class) == null) {
                methods.put(method.getName(), new ReflectedMethod(this, method));
            }
        }
    }

    /**
     * Invokes the named public method on the target.
     *
     * @param target
     *  the destination object for method invocation
     *
     * @param method
     *  the method to call
     *
     * @param callback
     *  the result callback
     *
     * @param args
     *  the arguments
     */
    @Override
    public final void invoke(Object target, String method, IMethodInvoker.ICallback callback, Object... args) {
        // The target is not checked against the indexed class here; an object of another class
        // fails inside the reflective call and is reported to the callback.
        final Runnable task = new PublicInvokeTask(this, method, target, callback, args);

        if (executor == null) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

}
