package com.rentenia.tools;

/**
 * Told of the fields a ViewBinder binds.
 */
public interface ItemListener {
}
