/*
 * Empty interface; SlidingPlayImageView holds one as its click listener.
 */
package com.rentenia.bmhshuihulu.mall;

public interface MallActionListener {
}
