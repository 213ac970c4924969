/*
 * Runs one reflective call for MethodInvoker: it collects the public methods of the target's class
 * that have the requested name and chooses how to invoke based on how many were found. Every
 * failure, from a missing method to an exception inside the called method, is caught and passed to
 * onException, and the return value goes to onResult; a null callback just drops both.
 */
package com.quanoria.uv.invoker.support;

import com.quanoria.uv.invoker.IMethodInvoker;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("nls")
final class ReflectiveInvokeTask implements Runnable {

    final MethodInvoker invoker;

    final Object target;

    final String methodName;

    /**
     * The name as received, before '|' was replaced, used only in the not-found message.
     */
    final String originalName;

    final Object[] args;

    final IMethodInvoker.ICallback callback;

    ReflectiveInvokeTask(MethodInvoker invoker, Object target, String methodName, String originalName, Object[] args, IMethodInvoker.ICallback callback) {
        this.invoker      = invoker;
        this.target       = target;
        this.methodName   = methodName;
        this.originalName = originalName;
        this.args         = args;
        this.callback     = callback;
    }

    @Override
    public final void run() {
        try {
            final Class clazz = target.getClass();

            final List<Method> matchedMethods = MethodInvoker.findMethodsByName(clazz.getMethods(), methodName);
            // Zero candidates is an error, a single candidate is invoked without any signature
            // check, and several are resolved by comparing argument types.
            switch (matchedMethods.size()) {
                case 0:
                    {
                        final String simpleName = clazz.getSimpleName();
                        // The message names the class as its simple name plus classSuffix, for
                        // example Foo.client() with the default suffix.
                        throw new NoSuchMethodException(
                            "Method '" + originalName + "' is not found in the " + simpleName + invoker.classSuffix + " class. "
                                + "Please define method '" + methodName + "' in the " + simpleName + invoker.classSuffix +
                                " class that accepts parameters " + Arrays.toString(args)
                        );
                    }

                case 1:
                    {
                        final Method m    = matchedMethods.get(0);
                        final Class<?>[]  types = m.getParameterTypes();
                        // A lone Object[] parameter receives the whole argument list as one array,
                        // so m(Object[] a) called with (1, "x") gets a = [1, "x"]; otherwise the
                        // arguments are spread out, and a count mismatch fails in Method.invoke.
                        final boolean isEverythingInSingleArray = (types.length == 1 && types[0] == Object[].class);
                        final Object result = (isEverythingInSingleArray ? m.invoke(target, new Object[]{args}) : m.invoke(target, args));
                        if (callback != null) {
                            callback.onResult(result);
                        }
                        break;
                    }

                default:
                    {
                        Method m = null;

                        for (Method method : matchedMethods) {
                            final Class<?>[] types = method.getParameterTypes();

                            // Only methods with exactly as many parameters as arguments are
                            // considered, and the first compatible one in getMethods order wins,
                            // an order Java does not specify.
                            if (types.length == args.length) {
                                boolean isCompatibleArgList = true;

                                for (int i = 0; i < args.length; i++) {
                                    final Object arg = args[i];
                                    // A null argument matches any parameter type here; if it lands
                                    // on a primitive parameter, the invoke call itself fails.
                                    if (arg == null) {
                                        continue;
                                    }

                                    // Parameters are compared in boxed form: for f(int, String)
                                    // called with (5, "x"), int becomes Number so Integer passes,
                                    // and String accepts String.
                                    if (!invoker.toBoxedType(types[i]).isAssignableFrom(arg.getClass())) {
                                        isCompatibleArgList = false;
                                        break;
                                    }
                                }

                                if (isCompatibleArgList) {
                                    m = method;
                                    break;
                                }
                            }
                        }
                        // No overload fit the argument types, so the call is reported as a
                        // signature mismatch.
                        if (m == null) {
                            throw new NoSuchMethodException(
                                "Method '" + methodName + "' has different signature in the " + target.getClass()
                            );
                        }
                        final Object result = m.invoke(target, args);
                        if (callback != null) {
                            callback.onResult(result);
                        }
                        break;
                    }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

}
