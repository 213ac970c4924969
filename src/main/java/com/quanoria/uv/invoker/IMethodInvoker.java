package com.quanoria.uv.invoker;

public interface IMethodInvoker {

    public void invoke(Object target, String method, IMethodInvoker$ICallback callback, Object... args);

}
