/*
 * Declares no methods; KeyboardListenRelativeLayout holds a field of this type.
 */
package com.rentenia.bmhshuihulu.showing;

public interface KeyboardListener {
}
