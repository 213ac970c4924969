package com.rentenia.bmhshuihulu.aiba;

/**
 * Marker interface without members.
 */
public interface ListMarker
{
}
