/*
 * Package-private empty interface; it declares no methods to implement.
 */
package com.rentenia.bmhshuihulu.mall;

interface MallMarker {
}
