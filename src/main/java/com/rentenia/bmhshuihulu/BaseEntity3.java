package com.rentenia.bmhshuihulu;

import java.io.Serializable;

/**
 * Base of the live-room records the backend sends.
 */
public class BaseEntity3 implements Serializable {
}
