/*
 * Single-method callback interface; invoke takes no arguments and returns nothing.
 */
package com.rentenia.bmhshuihulu.yueba;

/**
 * 回调接口
 */
public interface ActionCallback {
    void invoke();
}
