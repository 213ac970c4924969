/*
 * Holds status code strings in the NetStream namespace as dotted names grouped by operation: play,
 * publish, record, seek, pause, clear and data. Nothing in this class computes or validates them,
 * so callers compare against or send the literal values.
 */
package com.quanoria.uv.rtmp;

public final class NetStreamCode {
	/**
	 * The play group is split: these two come first, and the rest of the play codes appear further
	 * down.
	 */
	public final static String PLAY_FILE_STRUCTURE_INVALID = "NetStream.Play.FileStructureInvalid";
	public final static String PLAY_NO_SUPPORTED_TRACK = "NetStream.Play.NoSupportedTrackFound";
	public final static String INVALID_ARG = "NetStream.InvalidArg";
	/**
	 * Codes for clear, publish, unpublish and the general failure.
	 */
	public final static String CLEAR_SUCCESS = "NetStream.Clear.Success";
	public final static String CLEAR_FAILED = "NetStream.Clear.Failed";
	public final static String PUBLISH_START = "NetStream.Publish.Start";
	public final static String PUBLISH_BAD_NAME = "NetStream.Publish.BadName";
	public final static String FAILED = "NetStream.Failed";
	public final static String UNPUBLISH_SUCCESS = "NetStream.Unpublish.Success";
	/**
	 * Record codes run from start through failure.
	 */
	public final static String RECORD_START = "NetStream.Record.Start";
	public final static String RECORD_NO_ACCESS = "NetStream.Record.NoAccess";
	public final static String RECORD_STOP = "NetStream.Record.Stop";
	public final static String RECORD_FAILED = "NetStream.Record.Failed";
	/**
	 * The remaining play codes, covering bandwidth, lifecycle, notify, switch and completion.
	 */
	public final static String PLAY_INSUFFICIENT_BW = "NetStream.Play.InsufficientBW";
	public final static String PLAY_START = "NetStream.Play.Start";
	public final static String PLAY_STREAM_NOT_FOUND = "NetStream.Play.StreamNotFound";
	public final static String PLAY_STOP = "NetStream.Play.Stop";
	public final static String PLAY_FAILED = "NetStream.Play.Failed";
	public final static String PLAY_RESET = "NetStream.Play.Reset";
	public final static String PLAY_PUBLISH_NOTIFY = "NetStream.Play.PublishNotify";
	public final static String PLAY_UNPUBLISH_NOTIFY = "NetStream.Play.UnpublishNotify";
	public final static String PLAY_SWITCH = "NetStream.Play.Switch";
	public final static String PLAY_COMPLETE = "NetStream.Play.Complete";
	/**
	 * Seek, pause and unpause notifications and the seek failure, followed by the data start code.
	 */
	public final static String SEEK_NOTIFY = "NetStream.Seek.Notify";
	public final static String SEEK_FAILED = "NetStream.Seek.Failed";
	public final static String PAUSE_NOTIFY = "NetStream.Pause.Notify";
	public final static String UNPAUSE_NOTIFY = "NetStream.Unpause.Notify";
	public final static String DATA_START = "NetStream.Data.Start";

	/**
	 * Only constants are defined; instances cannot be created.
	 */
	private NetStreamCode() {
	}
}
