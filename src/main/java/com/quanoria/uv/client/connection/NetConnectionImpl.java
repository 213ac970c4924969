/*
 * Runs the client side of a chunked message connection: connect builds a ChunkProtocolLayer from
 * the client's configuration, opens the transport, sends the handshake and then a "connect" invoke
 * whose reply goes to a ConnectResponder. Stream and shared-object operations resolve a
 * NetStreamInfo or SharedObjectManager and write commands, user-control messages or media through
 * the shared protocol field. Invokes that carry a responder are registered in outboundQueue under
 * an id it hands out, so replies can be paired with them. Status, I/O-error, inbound-invoke and
 * stream-creation work runs on the executor. setExecutor and setLogger must be called before
 * connect, and disconnect swaps in a placeholder protocol layer.
 */
package com.quanoria.uv.client.connection;

import com.quanoria.logger.ILogger;
import com.quanoria.uv.ObjectEncoding;
import com.quanoria.uv.ProtocolLayerInfo;
import com.quanoria.uv.Responder;
import com.quanoria.uv.connection.BandwidthListener;
import com.quanoria.uv.connection.ClientListener;
import com.quanoria.uv.connection.NetStatusEvents;
import com.quanoria.uv.connection.ProtocolChannel;
import com.quanoria.uv.connection.ProtocolConnection;
import com.quanoria.uv.chunk.ChunkProtocolLayer;
import com.quanoria.uv.chunk.InvocationTable;
import com.quanoria.uv.chunk.NullProtocolLayer;
import com.quanoria.uv.chunk.ObjectUtil;
import com.quanoria.uv.chunk.RemoteInvocation;
import com.quanoria.uv.message.InvokeMessage;
import com.quanoria.uv.message.SharedObjectMessage;
import com.quanoria.uv.message.UserControlMessage;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.client.INetConnection;
import com.quanoria.uv.client.INetStream;
import com.quanoria.uv.client.ISharedObject;
import com.quanoria.uv.client.IVideo;
import com.quanoria.uv.client.video.EmptyVideo;
import com.quanoria.uv.invoker.IMethodInvoker;
import com.quanoria.uv.stream.MediaData;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <code>NetConnection</code> component provides a bidirectional connection
 * between a Flash Player client and an application server.
 * 
 * @see INetConnection
 */
@SuppressWarnings("synthetic-access")
public final class NetConnectionImpl extends BaseNetConnection implements
		NetConnectionService {

	/**
	 * Null NetStreamInfo.
	 */
	private static final NetStreamInfo nullStream = new NetStreamInfo(0, 0,
			new NullNetStream(), new NullStreamListener(), new EmptyVideo());

	/**
	 * Null protocol handler.
	 */
	private static final ProtocolChannel nullProtocol = new NullProtocolLayer();

	/**
	 * Null SharedObject manager.
	 */
	private static final SharedObjectManager nullSharedObject = new SharedObjectManager(
			"test", false, new NullStreamListener(), null);

	/**
	 * Protocol event listener that proxies protocol events to this connection.
	 */
	private final ProtocolEventListener protocolListener = new ProtocolEventListener(
			this);

	/**
	 * Runs every asynchronous callback; while null, executeAsync drops tasks without running them,
	 * which is the case after disconnect.
	 */
	private ExecutorService executor = null;

	/**
	 * Must be set through setLogger before connect; the levels used here are 0 for I/O errors, 1
	 * for a missing stream and 2 for a missing shared-object manager.
	 */
	ILogger logger = null;

	/**
	 * Replaced by the shared nullProtocol in disconnect; getProtocolInfo compares against that
	 * instance by identity to tell that the connection is closed.
	 */
	ProtocolChannel protocol = null;

	/**
	 * Hands out invoke ids and holds a RemoteInvocation for each invoke sent with a responder; it
	 * is recreated on each connect and cleared on disconnect.
	 */
	InvocationTable outboundQueue = null;

	AtomicInteger streamCounter = null;

	/**
	 * Copy-on-write, so close and other iterations work over a snapshot while closeStream removes
	 * entries.
	 */
	List<NetStreamInfo> streams = null;

	/**
	 * Copy-on-write, so close can remove managers while iterating without a
	 * ConcurrentModificationException.
	 */
	List<SharedObjectManager> sharedObjects = null;

	/**
	 * Read from the "methodInvoker" configuration key in connect and given to each
	 * SharedObjectManager created by connectSharedObject.
	 */
	IMethodInvoker methodInvoker = null;

	/**
	 * Default of 131072 bytes, overwritten from "windowAcknowledgementSize" on connect.
	 */
	int windowAckSize = 128 * 1024;

	/**
	 * Client whose objectEncoding() picks the encoding for invokes, notifications and
	 * shared-object messages; set to null by disconnect.
	 */
	INetConnection connection = null;

	/**
	 * Connection-level status listener; disconnect reads it before clearing it so the close status
	 * can still be delivered.
	 */
	StreamListener listener = null;

	/**
	 * Protocol layer information.
	 */
	private ProtocolLayerInfo protocolInfo = null;

	/**
	 * Default of 524288 bytes, overwritten from "streamBufSize" on connect; a value of zero or
	 * less means play never allocates readBuffer.
	 */
	private int streamBufferSize = 512 * 1024;

	/**
	 * Allocated on the first play only and passed once to the protocol layer; later plays reuse
	 * it.
	 */
	private byte[] readBuffer = null;

	/**
	 * Constructs <code>NetConnection</code> component.
	 */
	public NetConnectionImpl() {
		super("none", false);
	}

	/**
	 * Configures the chunk layer from configuration keys; booleanValue() is called on the two
	 * Boolean entries, so those keys must be present or a NullPointerException is thrown.
	 */
	private ProtocolChannel createProtocolHandler(
			Map<String, Object> parameters, BandwidthListener listener) {
		final ChunkProtocolLayer handler = new ChunkProtocolLayer(
				(Integer) parameters.get("rcvBufSize"), (Integer) parameters
						.get("sndBufSize"));
		handler.setDefaultTimeout((Integer) parameters.get("handshakeTimeout"));
		handler
				.setIdleTimeout((Integer) parameters.get("inactivityTimeout"));
		handler.setMaxBufferSize((Integer) parameters
				.get("maxRtmpPacketSize"));
		handler.setUseMediaTimestamps(((Boolean) parameters
				.get("enableMediaStreamAbsoluteTimestamp")).booleanValue());
		handler.setZeroClock(((Boolean) parameters
				.get("setFirstMediaFrameRtimeToZero")).booleanValue());
		handler.setObjectCreator((IObjectCreator) parameters
				.get("objectCreator"));
		handler.setStatusListener(listener);
		return handler;
	}

	/**
	 * Linear search by name; a null name or a miss returns the shared nullSharedObject, so callers
	 * never get null, and only a miss is logged.
	 */
	private final SharedObjectManager findSharedObjectManager(final String name) {
		if (name == null) {
			return nullSharedObject;
		}
		for (final SharedObjectManager manager : this.sharedObjects) {
			if (name.equals(manager.getName())) {
				return manager;
			}
		}
		this.logger.log(2, "Failed to retrieve SharedObject manager for",
				null, name);
		return nullSharedObject;
	}

	/**
	 * Returns the first entry with a matching streamId, or the placeholder nullStream (ids 0 and
	 * 0, an empty video) so callers need no null check; warn decides whether a miss is logged
	 * together with message.
	 */
	final NetStreamInfo findStream(final int streamId,
			final boolean warn, final Object message) {
		NetStreamInfo result = null;
		for (final NetStreamInfo info : this.streams) {
			if (info.streamId == streamId) {
				result = info;
				break;
			}
		}
		if (result == null) {
			if (warn) {
				this.logger.log(1, "Failed to retrieve stream for", null,
						streamId, message);
			}
			return nullStream;
		}
		return result;
	}

	/**
	 * Drops the first argument: returns the second one if there are exactly
	 * two, else an array of all arguments but the first.
	 */
	private static Object unwrapArgs(final Object[] args) {
		// Example: [a, b] gives b and [a, b, c] gives [b, c]; a single argument gives an empty
		// array, and an empty array throws NegativeArraySizeException.
		Object result = null;
		if (args.length == 2) {
			result = args[1];
		} else {
			final Object[] array = new Object[args.length - 1];
			for (int i = 0; i < array.length; i++) {
				array[i] = args[i + 1];
			}
			result = array;
		}
		return result;
	}

	void invokeRemote(final int invokeId, final int channel,
			final int id, final String procedureName, final Object parameters,
			final Object arguments, final Responder responder) {
		// Uses the connected client's object encoding.
		this.invokeRemote(invokeId, channel, id, procedureName, parameters,
				arguments, responder, this.connection.objectEncoding());
	}

	private void invokeRemote(final int invokeId, final int channel,
			final int id, final String procedureName, final Object parameters,
			final Object arguments, final Responder responder,
			final ObjectEncoding encoding) {
		try {
			final InvokeMessage message = new InvokeMessage(invokeId,
					procedureName, parameters, arguments);
			// The message is written before the responder is registered, so a failed write leaves
			// no pending entry; a null responder makes the invoke fire-and-forget.
			this.protocol.writeChunkAsyncEncoded(channel, id, message, encoding);
			if (responder != null) {
				this.outboundQueue.add(new RemoteInvocation(message, responder));
			}
		} catch (final IOException e) {
			// Write failures are reported against the connection listener, not a stream listener.
			this.reportIOError(this.listener, "Failed to invoke '"
					+ procedureName + "' with " + parameters + ","
					+ arguments + "!", e);
		}
	}

	/**
	 * Writes synchronously with an InvokeMessage that carries no invoke id, and nothing is
	 * registered for a reply.
	 */
	private void notifyRemote(final int channel, final int streamId,
			final String name, final Object arg1, final Object arg2) {
		try {
			this.protocol.writeChunkEncoded(channel, streamId, new InvokeMessage(
					name, arg1, arg2), this.connection.objectEncoding());
		} catch (final IOException e) {
			this.reportIOError(this.listener, "Failed to notify '" + name
					+ "' with " + arg1 + "," + arg2 + "!", e);
		}
	}

	void invokeOnChannel(final int channel, final int streamId,
			final String name, final Object parameters, final Object arguments,
			final Responder responder) {
		// A fresh id from outboundQueue is what lets a reply be matched to the responder
		// registered in invokeRemote.
		final int id = this.outboundQueue.nextId();
		this.invokeRemote(id, channel, streamId, name, parameters, arguments,
				responder);
	}

	/**
	 * Same as the package-level overload but with an explicit encoding; connect uses it to send
	 * the "connect" command in AMF0 whatever the client's encoding is.
	 */
	private void invokeOnChannel(final int channel, final int streamId,
			final String name, final Object parameters, final Object arguments,
			final Responder responder, final ObjectEncoding encoding) {
		final int id = this.outboundQueue.nextId();
		this.invokeRemote(id, channel, streamId, name, parameters, arguments,
				responder, encoding);
	}

	void dispatchInvoke(final int invokeId, final Object checksum,
			final InvokeMessage message) {
		// Inbound invokes are handled on the executor, not on the calling thread, together with
		// their checksum.
		this.executeAsync("onInvoke", new InboundMessageTask(this, invokeId,
				message, checksum));
	}

	void sendUserControl(final UserControlMessage message) {
		try {
			this.protocol.sendMessage(message);
		} catch (final IOException e) {
			this.reportIOError(this.listener, "Failed to send UserControlMessage",
					e);
		}
	}

	/**
	 * A message for an unknown name goes to the placeholder manager.
	 */
	void dispatchSharedObjectMessage(final SharedObjectMessage message) {
		this.findSharedObjectManager(message.name).handleMessage(message);
	}

	/**
	 * For the placeholder manager the remove has no effect, since it is never in the list.
	 */
	private void closeSharedObjectManager(final SharedObjectManager manager) {
		manager.close();
		this.sharedObjects.remove(manager);
	}

	private void reportIOError(final StreamListener listener,
			final String message, final Exception e) {
		// Logging is synchronous, so the error is recorded even when the executor is null and the
		// async notification is dropped.
		this.logger.log(0, message, e);
		this.executeAsync("onIOError",
				new IoErrorTask(this, listener, message, e));
	}

	private void reportNetStatus(final StreamListener listener,
			final Map<String, Object> info, final boolean closing) {
		// closing is passed to StatusNotifyTask with the status map.
		this.executeAsync("onNetStatus", new StatusNotifyTask(this, closing,
				info));
	}

	private void sendStreamCommand(final NetStreamInfo stream,
			final String command, final Object parameter) {
		// Stream commands use invoke id 0, no responder and null parameters, on the stream's own
		// chunk channel and stream id.
		this.invokeRemote(0, stream.chunkStreamId, stream.streamId, command,
				null, parameter, null);
	}

	private void executeAsync(final String name, final Runnable command) {
		if (this.executor != null) {
			// ExceptionLoggingTask wraps the command and is labelled with name.
			this.executor.execute(new ExceptionLoggingTask(this, command, name));
		}
	}

	/**
	 * @param args
	 *            Arguments.
	 * @param index
	 *            Index of the argument that should be scaled.
	 * @param multiplier
	 *            Multiplier.
	 */
	private static void scaleArg(final Object[] args, final int index,
			final int multiplier) {
		// An Integer stays an int and any other Number becomes a Double: 5 scaled by 1000 gives
		// 5000, 1.5 gives 1500.0. A missing index or a non-number is left as is, and int results
		// past Integer.MAX_VALUE wrap around.
		if (args.length > index) {
			if (args[index] instanceof Integer) {
				args[index] = ((Integer) args[index]).intValue() * multiplier;
			} else if (args[index] instanceof Number) {
				args[index] = ((Number) args[index]).doubleValue() * multiplier;
			}
		}
	}

	boolean sendSharedObject(final SharedObjectMessage message,
			final StreamListener listener) {
		try {
			this.protocol.sendCommandEncoded(message, this.connection
					.objectEncoding());
			return true;
		} catch (final Exception e) {
			this.reportIOError(listener, "Failed to send SharedObject message: "
					+ message, e);
			return false;
		}
	}

	private static Object[] toArgArray(final Object arguments) {
		Object[] result = null;
		if (arguments instanceof Object[]) {
			final Object[] args = (Object[]) arguments;
			// The array is copied first, so scaleArg never changes the caller's array.
			result = new Object[args.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = args[i];
			}
			// Example: ["name", 2, 3.5] becomes ["name", 2000, 3500.0]; index 0 is never scaled.
			scaleArg(result, 1, 1000);
			scaleArg(result, 2, 1000);
		} else {
			// A non-array argument is wrapped unscaled; play always passes its varargs array, so
			// it takes the other branch.
			result = new Object[] { arguments };
		}
		return result;
	}

	/**
	 * Synchronized and guarded by state 5, so a second call does nothing and the close status is
	 * sent at most once.
	 */
	synchronized void disconnect(final Map<String, Object> info) {
		if (this.getState() != 5) {
			final StreamListener listener = this.listener;
			this.setState(5);
			if (this.outboundQueue != null) {
				this.outboundQueue.clear();
			}
			if (this.sharedObjects != null) {
				this.sharedObjects.clear();
			}
			if (this.streams != null) {
				this.streams.clear();
			}
			if (this.protocol != nullProtocol) {
				// The layer info is saved before close so getProtocolInfo can still answer
				// afterwards.
				this.protocolInfo = this.protocol.getLayerInfo();
				this.protocol.addListener((ClientListener) null);
				this.protocol.close();
			}
			this.executor = null;
			this.connection = null;
			this.listener = null;
			this.protocol = nullProtocol;
			if (listener != null) {
				// When no info map is given, a default "NetConnection.Connect.Closed" status is
				// sent to the listener captured before it was cleared.
				listener
						.onStatus(info == null ? NetStatusEvents.createStatusInfo("NetConnection.Connect.Closed",
								"NetConnection.Connect.Closed") : info);
			}
		}
	}

	private final SharedObjectManager getSharedObjectManager(
			final ISharedObject client) {
		// A null client becomes a null name, which resolves to the placeholder manager.
		return this.findSharedObjectManager(client == null ? null : client
				.getName());
	}

	/**
	 * Throws before connect has created any tables or touched the state; methodInvoker is read
	 * from configuration first, so a configuration without it fails here.
	 */
	private final void checkDependencies() {
		if (this.executor == null) {
			throw new IllegalArgumentException("Dispatcher bean is null!");
		}
		if (this.logger == null) {
			throw new IllegalArgumentException("Logger bean is null!");
		}
		if (this.methodInvoker == null) {
			throw new IllegalArgumentException("Method Invoker bean is null!");
		}
	}

	/**
	 * Polls about every millisecond until the stream's info is set; after more than 30000 ms it
	 * returns null and the caller skips the command. Play and publish block their calling thread
	 * while waiting.
	 */
	private NetStreamInfo waitForStream(final INetStream stream) {
		NetStreamInfo result = this.getStreamInfo(stream);
		if (result != null) {
			return result;
		}
		final long creationTime = System.currentTimeMillis();
		while (true) {
			result = this.getStreamInfo(stream);
			// Postpone stream call until stream is created.
			if (result != null) {
				return result;
			}
			try {
				// An interrupt is swallowed and polling continues until the timeout.
				Thread.sleep(1);
			} catch (final Exception ignored) {
				// ignored
			}
			final long currentTime = System.currentTimeMillis();
			if (currentTime - creationTime > 30 * 1000) {
				break;
			}
		}
		return null;
	}

	private final NetStreamInfo getStreamInfo(final INetStream stream) {
		// The stream must be a NetStreamImpl or a ClassCastException is thrown; a null result
		// means the stream has not been created yet.
		return ((NetStreamImpl) stream).getInfo();
	}

	@Override
	public final int getBufferLength(final INetStream stream) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		// Returns 0 for a stream with no info; otherwise the value comes from getChannelInfo.
		return info == null ? 0 : this.protocol.getChannelInfo(info.streamId);
	}

	@Override
	public final Map<String, Object> getSharedObjectData(
			final ISharedObject object) {
		// An unknown object returns the placeholder manager's data map.
		return this.getSharedObjectManager(object).getData();
	}

	@Override
	public final void setChunkSize(final int size) {
		this.protocol.setChunkSize(size);
	}

	public final void setLogger(final ILogger l) {
		this.logger = l;
	}

	@Override
	public final void connect(final INetConnection client,
			final ProtocolConnection protocol, final String ch,
			final String path, final StreamListener listener,
			final Object... extra) {

		this.methodInvoker = (IMethodInvoker) client.configuration().get(
				"methodInvoker");
		// Both values are unboxed into int fields, so missing keys throw NullPointerException.
		this.streamBufferSize = (Integer) client.configuration().get(
				"streamBufSize");
		this.windowAckSize = (Integer) client.configuration().get(
				"windowAcknowledgementSize");

		this.checkDependencies();

		// Fresh tables on every connect, so a reconnect starts with no streams, shared objects or
		// pending invokes.
		this.outboundQueue = new InvocationTable(8);
		this.streamCounter = new AtomicInteger(0);
		this.streams = new CopyOnWriteArrayList<NetStreamInfo>();
		this.sharedObjects = new CopyOnWriteArrayList<SharedObjectManager>();
		this.connection = client;
		this.listener = listener;
		// The state moves 0, then 1 once the transport is up, then 2 after the connect invoke is
		// sent; disconnect sets 5.
		this.setState(0);
		this.protocol = this.createProtocolHandler(client.configuration(),
				new AcknowledgementHandler(this));
		try {
			this.protocol.connect(protocol);
		} catch (final Exception e) {
			// On transport failure the status is posted with closing set to true, and the method
			// returns with state 0 and no protocol listener attached.
			this.reportNetStatus(this.listener, NetStatusEvents.createErrorInfo("NetConnection.Connect.Failed", e.getMessage()), true);
			return;
		}
		// The event listener is attached only after the transport has connected.
		this.protocol.addListener(this.protocolListener);
		try {
			this.setState(1);
			// The handshake has to come before the "connect" invoke on channel 0, which is sent in
			// AMF0 and carries the client's own encoding inside its info map.
			this.protocol.sendConnect(true, client.configuration());
			this
					.invokeOnChannel(0, 0, "connect", NetStatusEvents.createConnectInfo(
							path,
							((Boolean) client.configuration().get("fpad"))
									.booleanValue(), (String) client.configuration()
									.get("pageUrl"), (String) client
									.configuration().get("swfUrl"), ch,
							(String) client.configuration().get("flashVer"),
							(Integer) client.configuration().get("videoCodecs"),
							(Integer) client.configuration().get("audioCodecs"),
							(Integer) client.configuration()
									.get("videoFunction"),
							(Integer) client.configuration().get("capabilities"),
							client.objectEncoding()),
							extra == null ? ObjectUtil.EMPTY_ARRAY : extra,
							new ConnectResponder(this), ObjectEncoding.AMF0);
			this.setState(2);
		} catch (final Exception e) {
			this.reportNetStatus(this.listener, NetStatusEvents.createErrorInfo("NetConnection.Connect.Failed", e.getMessage()), true);
		}
	}

	@Override
	public final void createStream(final INetConnection connection,
			final INetStream stream, final StreamListener listener) {
		// Stream creation runs on the executor; waitForStream in play and publish polls until it
		// completes.
		this.executeAsync("createStream", new CreateStreamResponder(this,
				stream, listener));
	}

	@Override
	public final void connectSharedObject(final INetConnection connection,
			final ISharedObject client, final String ch,
			final StreamListener listener) {
		final SharedObjectManager m = new SharedObjectManager(client, listener,
				new ForwardingListener(this, listener));
		m.setMethodInvoker(this.methodInvoker);
		// The manager is registered before connect() so messages arriving for its name already
		// find it.
		this.sharedObjects.add(m);
		m.connect();
	}

	@Override
	public final void seek(final INetStream stream, final double offset) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		// paused is set true by publish and false by play, so seek, receiveAudio, receiveVideo,
		// pause and resume affect only playing streams.
		if (info != null && !info.paused) {
			this.sendStreamCommand(info, "seek", Double.valueOf(offset));
		}
	}

	@Override
	public final void play(final INetStream stream, final IVideo video,
			final Object... args) {
		final NetStreamInfo info = this.waitForStream(stream);
		if (info != null) {
			info.paused = false;
			info.video = video;
			// The buffer is allocated and passed to the protocol layer only on the first play of
			// this connection.
			if (this.readBuffer == null && this.streamBufferSize > 0) {
				this.readBuffer = new byte[this.streamBufferSize];
				this.protocol.writeBytes(this.readBuffer);
			}
			this.sendStreamCommand(info, "play", toArgArray(args));
			// The buffer length is sent after the play command, using the stream's buffer time
			// with a floor of 100 ms.
			this.sendUserControl(new UserControlMessage(UserControlMessage.SET_BUFFER_LENGTH, info.streamId, info
					.getBufferTime()));
		}
	}

	@Override
	public final void sendAudioData(final INetStream stream,
			final MediaData data) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null) {
			try {
				this.protocol.writeMedia(info.chunkStreamId, info.streamId, data);
			} catch (final IOException e) {
				this.reportIOError(info.listener, "Failed to send AudioData", e);
			}
		}
	}

	@Override
	public final void publish(final INetStream stream, final String name,
			final String parameter) {
		final NetStreamInfo info = this.waitForStream(stream);
		if (info != null) {
			// Marks the stream as publishing; this limits callOnStream to it and makes closeStream
			// send deleteStream.
			info.paused = true;
			info.video = null;
			this.sendUserControl(new UserControlMessage(UserControlMessage.SET_BUFFER_LENGTH, info.streamId, 0));
			this.sendStreamCommand(info, "publish", new Object[] { name, parameter });
		}
	}

	@Override
	public final void callOnStream(final INetStream stream, final String name,
			final Object... args) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		// Only publishing streams accept calls. Arguments map as [] to (null, null), [x] to (null,
		// x), [a, b] to (a, b) and [a, b, c] to (a, [b, c]).
		if (info != null && info.paused) {
			Object arg1 = null, arg2 = null;
			switch (args.length) {
			case 0:
				break;
			case 1:
				arg2 = args[0];
				break;
			default:
				arg1 = args[0];
				arg2 = unwrapArgs(args);
				break;
			}
			this.notifyRemote(info.chunkStreamId, info.streamId, name, arg1, arg2);
		}
	}

	@Override
	public final void receiveAudio(final INetStream stream, final boolean enable) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null && !info.paused) {
			this.sendStreamCommand(info, "receiveAudio", Boolean.valueOf(enable));
		}
	}

	@Override
	public final void putSharedObjectValue(final ISharedObject client,
			final String name, final Object value) {
		// Writes straight into the manager's data map; for an unknown client it writes into the
		// placeholder's map.
		this.getSharedObjectData(client).put(name, value);
	}

	@Override
	public final void callSharedObject(final ISharedObject client,
			final String name, final Object... args) {
		this.getSharedObjectManager(client).send(name, args);
	}

	@Override
	public final void callRemote(final String name, final Responder responder,
			final Object... args) {
		// Without a responder the call is written synchronously with no invoke id; with one it
		// gets an id and is registered for the reply.
		if (responder == null) {
			this.notifyRemote(0, 0, name, null, args);
		} else {
			this.invokeOnChannel(0, 0, name, null, args, responder);
		}
	}

	@Override
	public final void close(final Map<String, Object> info) {
		// Shared objects are closed and streams asked to close before the connection itself is
		// torn down.
		for (final SharedObjectManager manager : this.sharedObjects) {
			this.closeSharedObjectManager(manager);
		}
		for (final NetStreamInfo streamInfo : this.streams) {
			streamInfo.stream.close();
		}
		this.disconnect(info);
	}

	public final void setExecutor(final ExecutorService executor) {
		this.executor = executor;
	}

	@Override
	public final int getVideoBufferLength(final INetStream stream) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		// Returns 0 for an unknown stream; otherwise the value comes from getStreamLength.
		return info == null ? 0 : this.protocol.getStreamLength(info.streamId);
	}

	@Override
	public final void sendVideoData(final INetStream stream,
			final MediaData data) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null) {
			try {
				// Video goes through writeMediaAsync, audio through writeMedia and FLV data
				// through writeMediaBuffered; each reports I/O failures to the stream's own
				// listener.
				this.protocol.writeMediaAsync(info.chunkStreamId, info.streamId,
						data);
			} catch (final IOException e) {
				this.reportIOError(info.listener, "Failed to send VideoData", e);
			}
		}
	}

	@Override
	public final void receiveVideo(final INetStream stream, final boolean enable) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null && !info.paused) {
			this.sendStreamCommand(info, "receiveVideo", Boolean.valueOf(enable));
		}
	}

	@Override
	public final int getSharedObjectVersion(final ISharedObject client) {
		return this.getSharedObjectManager(client).getVersion();
	}

	@Override
	public final int getStreamTime(final INetStream stream) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		// Returns 0 for an unknown stream; otherwise the value is the layer's pending count for
		// that stream id.
		return info == null ? 0 : this.protocol.getPending(info.streamId);
	}

	@Override
	public final void sendFlvData(final INetStream stream, final MediaData data) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null) {
			try {
				this.protocol.writeMediaBuffered(info.chunkStreamId,
						info.streamId, data);
			} catch (final IOException e) {
				this.reportIOError(info.listener, "Failed to send FlvData", e);
			}
		}
	}

	@Override
	public final void closeSharedObject(final ISharedObject client) {
		final SharedObjectManager manager = this
				.getSharedObjectManager(client);
		this.closeSharedObjectManager(manager);
	}

	@Override
	public final ProtocolLayerInfo getProtocolInfo() {
		if (this.protocol == nullProtocol) {
			// After disconnect this returns the snapshot saved there; while connected a new
			// ProtocolLayerInfo is built and cached on each call.
			return this.protocolInfo;
		}
		this.protocolInfo = new ProtocolLayerInfo(this.protocol.getLayerInfo());
		return this.protocolInfo;
	}

	@Override
	public final void pauseStream(final INetStream stream) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null && !info.paused) {
			// Pause and resume send the same "pause" command, differing only in the flag, with the
			// position from the video that play stored.
			this.sendStreamCommand(info, "pause", new Object[] { Boolean.TRUE, info.video.time() });
		}
	}

	@Override
	public final int getPendingCount() {
		return this.protocol.getMessageCount();
	}

	@Override
	public final void resumeStream(final INetStream stream) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		if (info != null && !info.paused) {
			this.sendStreamCommand(info, "pause", new Object[] { Boolean.FALSE, info.video.time() });
		}
	}

	@Override
	public final void closeStream(final INetStream stream) {
		final NetStreamInfo info = this.getStreamInfo(stream);
		// equals is identity, so only the exact registered info passes; it is removed right after
		// the closeStream command is sent.
		if (info != null && this.streams.contains(info)) {
			this.sendStreamCommand(info, "closeStream", null);
			this.streams.remove(info);
			if (info.paused) {
				// A publishing stream is also deleted with a notify carrying its stream id.
				this.callRemote("deleteStream", null, info.streamId);
				// A terminal status is synthesised only when the stream's last status code was not
				// already that code, so listeners do not get it twice.
				if (!"NetStream.Unpublish.Success".equals(info.statusInfo
						.get("code"))) {
					info.listener.onStatus(NetStatusEvents.createStatusInfo("NetStream.Unpublish.Success",
							"Stream is closed."));
				}
			} else if (!"NetStream.Play.Stop".equals(info.statusInfo.get("code"))) {
				info.listener.onStatus(NetStatusEvents.createStatusInfo("NetStream.Play.Stop",
						"Stream is closed."));
			}
		}
	}
}
