/*
 * Calls methods on a target by name through reflection, choosing among overloads at call time.
 * Each invoke becomes a ReflectiveInvokeTask, run inline or on the executor, which uses
 * findMethodsByName to collect candidates and toBoxedType to test argument compatibility.
 * classSuffix serves only to name the target class in not-found messages.
 */
package com.quanoria.uv.invoker.support;

import com.quanoria.uv.invoker.IMethodInvoker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Forwards invocations to target using reflection.
 */
public final class MethodInvoker implements IMethodInvoker {

    /**
     * Appended to the class's simple name in error text; the no-argument constructor uses
     * ".client()".
     */
    final String classSuffix;

    private final Executor executor;

    /**
     * Maps primitive parameter types to a type that an argument object can be tested against:
     * boolean maps to Boolean and the numeric primitives map to Number, so an int parameter
     * accepts an Integer, Long or Double argument during matching.
     */
    private final Map<Class, Class> boxedTypes;

    public MethodInvoker() {
        this(null, ".client()");
    }

    public MethodInvoker(String classSuffix) {
        this(null, classSuffix);
    }

    public MethodInvoker(Executor executor, String classSuffix) {
        this.classSuffix = classSuffix;
        this.executor    = executor;
        this.boxedTypes  = createBoxedTypeMap();
    }

    final Class toBoxedType(Class clazz) {
        final Class boxedType = boxedTypes.get(clazz);
        // Types not in the map, such as all reference types, are returned unchanged.
        return (boxedType == null ? clazz : boxedType);
    }

    private Map<Class, Class> createBoxedTypeMap() {
        final Map<Class, Class> boxedTypeMap = new HashMap<Class, Class>(32);

        boxedTypeMap.put(boolean.class, Boolean.class);

        boxedTypeMap.put(char.class, Number.class);

        for (Class clazz : new Class[]{ byte.class, short.class, int.class, long.class, float.class, double.class }) {
            boxedTypeMap.put(clazz, Number.class);
        }

        return boxedTypeMap;
    }

    static List<Method> findMethodsByName(Method[] methods, String methodName) {
        final List<Method> list = new ArrayList<Method>(methods.length);
        for (Method method : methods) {
            // Methods declared by Object are skipped, so names such as getClass or wait never
            // match, though an override declared in a subclass still does.
            if (method.getDeclaringClass() != Object.class && methodName.equals(method.getName())) {
                list.add(method);
            }
        }
        return list;
    }

    /**
     * Invokes requested method using reflection.
     *
     * @param target
     *  the target
     *
     * @param method
     *  the method
     *
     * @param callback
     *  the result callback
     *
     * @param args
     *  the arguments
     */
    @Override
    public final void invoke(Object target, String method, IMethodInvoker.ICallback callback, Object... args) {
        // A '|' in the name becomes '_', so "a|b" looks up a_b, and the unchanged name is kept for
        // the error message.
        final String newMethod = (method.indexOf('|') < 0 ? method : method.replace('|', '_'));
        final Runnable handler = new ReflectiveInvokeTask(this, target, newMethod, method, args, callback);

        if (executor == null) {
            handler.run();
        } else {
            executor.execute(handler);
        }
    }

}
