/*
 * Holds fixed strings: command and handler names in the first group, then property keys and level
 * values for status objects.
 */
package com.quanoria.uv.rtmp;

public final class Command {
	/* constants */

	public final static String RESULT = "_result";
	/**
	 * Names are compared as exact, case-sensitive strings, so the leading underscore and at-sign
	 * are part of each value.
	 */
	public final static String ERROR = "_error";
	public final static String ON_STATUS = "onStatus";
	public final static String ON_METADATA = "onMetaData";
	public final static String ON_PLAY_STATUS = "onPlayStatus";
	public final static String ON_CUE_POINT = "onCuePoint";
	public final static String SET_DATA_FRAME = "@setDataFrame";

	/**
	 * Keys and level values used when building or reading status maps.
	 */
	public final static String CODE = "code";
	public final static String LEVEL = "level";
	public final static String STATUS = "status";
	public final static String LEVEL_WARNING = "warning";
	public final static String LEVEL_ERROR = "error";
	public final static String DESCRIPTION = "description";
	public final static String DETAILS = "details";
	public final static String CLIENT_ID = "clientid";

	/**
	 * Only constants are defined; instances cannot be created.
	 */
	private Command() {
	}
}
