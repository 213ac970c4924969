package com.rentenia.tools;

/**
 * Set on a ViewBinder to take over the image fields it binds.
 */
public interface ImageHandler {
}
