/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package com.rentenia.bmhshuihulu.aiba;

public interface Marker
{


}
