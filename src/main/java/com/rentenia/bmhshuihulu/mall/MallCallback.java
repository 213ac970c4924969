/*
 * Declares no methods, so it only marks the types that implement it.
 */
package com.rentenia.bmhshuihulu.mall;

public interface MallCallback {
}
