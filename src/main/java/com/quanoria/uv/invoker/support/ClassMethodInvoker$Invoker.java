package com.quanoria.uv.invoker.support;

public class ClassMethodInvoker$Invoker {

    final ClassMethodInvoker invoker;

    public ClassMethodInvoker$Invoker(ClassMethodInvoker invoker) {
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
