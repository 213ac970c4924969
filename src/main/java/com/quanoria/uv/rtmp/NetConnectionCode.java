/*
 * Holds status code strings in the NetConnection namespace for call and connect outcomes.
 */
package com.quanoria.uv.rtmp;

public final class NetConnectionCode {
	/**
	 * Call failure codes come first.
	 */
	public final static String CALL_FAILED = "NetConnection.Call.Failed";

	public final static String CALL_BAD_VERSION = "NetConnection.Call.BadVersion";
	/**
	 * Connect codes follow; callers must compare the exact dotted string.
	 */
	public final static String CONNECT_APP_SHUTDOWN = "NetConnection.Connect.AppShutdown";
	public final static String CONNECT_CLOSED = "NetConnection.Connect.Closed";
	public final static String CONNECT_FAILED = "NetConnection.Connect.Failed";
	public final static String CONNECT_REJECTED = "NetConnection.Connect.Rejected";
	public final static String CONNECT_SUCCESS = "NetConnection.Connect.Success";
	public final static String CONNECT_INVALID_APP = "NetConnection.Connect.InvalidApp";

	/**
	 * Only constants are defined; the private constructor blocks instances.
	 */
	private NetConnectionCode() {
	}
}
