/*
 * Replacement of the app's chat server, which can't be had: a TCP server on 127.0.0.1, port 9999
 * (the one showing/ChatConnection dials), speaking ChatConnection's protocol. Every int is 4 bytes,
 * least significant first, as DensityUtil.intToBytes(v, false) writes them.
 * - Handshake, once after connecting: room, user id. That room is the connection's.
 * - Client frame: code, room, user id, 2340, length, then length bytes of body.
 * - A 20002 frame carries a JSON object. Its Code says what it is: 103 (the first frame a client
 *   sends) is answered 30001, room; 201 goes to every connection of the user its ToID names; any
 *   other Code goes to the rest of the connection's room. Each goes out as the frame ServiceChat
 *   reads: 20002, room, sender's id, time (seconds), length, body.
 * - Frames of other codes are read and left unanswered.
 * - A frame it can't parse (another constant than 2340, a length outside 0..1024, the most a client
 *   reads, or a 20002 body that is no JSON object) is refused: that connection is closed, and the
 *   server goes on serving the others.
 *
 * Start by hand: java chat.ChatServer [port] (default 9999), with the test classpath.
 */
package chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ChatServer {

	public static final int DEFAULT_PORT = 9999;
	static final int TEXT = 20002, ENTERED = 30001, MAGIC = 2340, MAX_BODY = 1024;

	private final ServerSocket server;
	private final Set<Client> clients = ConcurrentHashMap.newKeySet();

	private ChatServer(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread accept = new Thread(this::accept, "chat-server");
		accept.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static ChatServer start(int port) throws IOException {
		return new ChatServer(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops listening and closes every connection. */
	public void stop() throws IOException {
		server.close();
		for (Client c : clients)
			c.close();
	}

	public static void main(String[] args) throws IOException {
		ChatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("chat server on 127.0.0.1:" + s.getPort());
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Client c = new Client(server.accept());
				clients.add(c);
				c.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	private final class Client extends Thread {
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		int room;
		int userId;

		Client(Socket socket) throws IOException {
			super("chat-client");
			setDaemon(true);
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		}

		private int readInt() throws IOException {
			return Integer.reverseBytes(in.readInt());
		}

		@Override
		public void run() {
			try {
				room = readInt();
				userId = readInt();
				while (true) {
					int code = readInt();
					readInt(); // the frame's room: the connection's is used
					readInt(); // the frame's user id: the handshake's is used
					int magic = readInt(), length = readInt();
					if (magic != MAGIC || length < 0 || length > MAX_BODY)
						throw new IOException("refused: header " + magic + ", length " + length);
					byte[] body = new byte[length];
					in.readFully(body);
					if (code == TEXT)
						text(body);
				}
			} catch (IOException | RuntimeException e) {
				// refused, or the client left
			} finally {
				close();
			}
		}

		private void text(byte[] body) throws IOException {
			JsonObject o;
			int kind;
			try {
				o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				kind = o.has("Code") ? o.get("Code").getAsInt() : 0;
			} catch (RuntimeException e) {
				throw new IOException("refused: body", e);
			}
			if (kind == 103) {
				send(ints(ENTERED, room));
				return;
			}
			byte[] head = ints(TEXT, room, userId, (int) (System.currentTimeMillis() / 1000), body.length);
			byte[] frame = new byte[head.length + body.length];
			System.arraycopy(head, 0, frame, 0, head.length);
			System.arraycopy(body, 0, frame, head.length, body.length);
			String to = kind == 201 && o.has("ToID") ? o.get("ToID").getAsString() : null;
			for (Client c : clients) {
				if (to != null ? String.valueOf(c.userId).equals(to) : c != this && c.room == room)
					c.send(frame);
			}
		}

		/** One frame in one write. */
		synchronized void send(byte[] frame) {
			try {
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
