/*
 * Holds fixed status code strings in the Application namespace.
 */
package com.quanoria.uv.rtmp;

/**
 * Only constants are defined; the private constructor blocks instances.
 */
public final class ApplicationCode {
	public final static String SCRIPT_ERROR = "Application.Script.Error";
	public final static String SCRIPT_WARNING = "Application.Script.Warning";
	public final static String LOW_MEMORY = "Application.Resource.LowMemory";
	public final static String SHUTDOWN = "Application.Shutdown";
	public final static String GC = "Application.GC";

	private ApplicationCode() {
	}
}
