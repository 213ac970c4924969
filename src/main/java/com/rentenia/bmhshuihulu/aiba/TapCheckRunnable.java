package com.rentenia.bmhshuihulu.aiba;

/**
 * The tap check PLA_AbsListView posts once a press is let go. Nothing in the app runs one yet.
 */
abstract class TapCheckRunnable implements Runnable {
}
