package com.quanoria.uv.invoker;

public interface IMethodInvoker$ICallback {

    void onException(Exception e);

    void onResult(Object result);

}
