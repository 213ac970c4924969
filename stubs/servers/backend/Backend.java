/*
 * Replacement of the app's backend, which can't be had: a small HTTP server doing the real work on
 * its own data. It starts from seed.json (users, forum, wall photos, products, areas, apps, ads,
 * live rooms) and keeps what the app sends in memory.
 *
 * Route convention (the one ApiClient speaks): POST /api/{ApiClient method name}, form fields named
 * after the method's parameters plus userId and token of the signed-in user; uploads are multipart
 * with the file in "file". Replies are {"code":"Success","msg":...} (another code names the refusal,
 * msg says why) or the list envelope {"Content":[...],"CurrentPage":n,"PageTotal":n,"RowTotal":n,
 * "Extras":"..."}. GET /img/{name}.png serves a placeholder picture, GET /voice/{name}.wav a short
 * tone, GET /y/{path} an uploaded file, GET /apk/{name}.apk an app's APK. "{base}" in the seed
 * stands for this server's own address.
 *
 * Start by hand: java backend.Backend [port] (default 18080), with the test classpath.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Backend {

	public static final int DEFAULT_PORT = 18080;

	/** A request: its form fields and, for an upload, the file. */
	public static final class Request {
		public final Map<String, String> fields = new HashMap<String, String>();
		public byte[] file;

		public String get(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** Answers one route; the reply is sent as JSON text. */
	public interface Route {
		Object answer(Request request) throws Exception;
	}

	final Gson gson = new Gson();
	final JsonObject data;
	final String base;
	private final HttpServer server;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final Map<String, Route> pages = new ConcurrentHashMap<String, Route>();
	final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	/**
	 * On the JVM that hosts the app, URLConnection.getContent() decodes image/* replies into AWT
	 * images; on Android it hands back the stream, which tools/ImageLoader reads. The host is made
	 * to do as Android does (once a JVM).
	 */
	static {
		try {
			java.net.URLConnection.setContentHandlerFactory(type -> new java.net.ContentHandler() {
				@Override
				public Object getContent(java.net.URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	private Backend(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		InputStream in = Backend.class.getResourceAsStream("seed.json");
		String seed = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", base);
		data = JsonParser.parseString(seed).getAsJsonObject();
		new UserRoutes(this);
		new ForumRoutes(this);
		new MallRoutes(this);
		new ChatRoutes(this);
		new AppRoutes(this);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	public void stop() {
		server.stop(0);
	}

	public String getBase() {
		return base;
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("backend on " + b.base);
	}

	void route(String name, Route route) {
		routes.put(name, route);
	}

	/** A web page at the path; the request holds its query's fields and the answer is its HTML. */
	void page(String path, Route page) {
		pages.put(path, page);
	}

	// ------------------------------------------------------------ replies

	static JsonObject ok(Object msg) {
		return reply("Success", msg);
	}

	static JsonObject reply(String code, Object msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		if (msg instanceof JsonElement)
			o.add("msg", (JsonElement) msg);
		else
			o.addProperty("msg", msg == null ? "" : String.valueOf(msg));
		return o;
	}

	/** Page number page (from 1) of the rows, pageSize a page. */
	static JsonObject page(List<? extends JsonElement> rows, int page, int pageSize, String extras) {
		page = Math.max(page, 1);
		JsonArray content = new JsonArray();
		for (int i = (page - 1) * pageSize; i < rows.size() && i < page * pageSize; i++)
			content.add(rows.get(i));
		JsonObject o = new JsonObject();
		o.add("Content", content);
		o.addProperty("CurrentPage", page);
		o.addProperty("PageTotal", (rows.size() + pageSize - 1) / pageSize);
		o.addProperty("RowTotal", rows.size());
		o.addProperty("Extras", extras);
		return o;
	}

	static List<JsonObject> list(JsonArray array) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : array)
			l.add(e.getAsJsonObject());
		return l;
	}

	JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}

	// ------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/")) {
				Route route = routes.get(path.substring(5));
				if (route == null) {
					send(ex, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
					return;
				}
				Object answer;
				synchronized (this) {
					answer = route.answer(parse(ex));
				}
				String text = answer instanceof JsonElement ? answer.toString() : String.valueOf(answer);
				send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			} else if (pages.containsKey(path)) {
				Request r = new Request();
				form(r, ex.getRequestURI().getRawQuery());
				Object html;
				synchronized (this) {
					html = pages.get(path).answer(r);
				}
				send(ex, 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", placeholder(path));
			} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", AppRoutes.apk(path));
			} else if (path.startsWith("/voice/")) {
				send(ex, 200, "audio/wav", tone());
			} else if (path.startsWith("/y/") && uploads.containsKey(path.substring(2))) {
				send(ex, 200, "application/octet-stream", uploads.get(path.substring(2)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0)
					continue;
				String headers = part.substring(0, head);
				String value = part.substring(head + 4, part.length() - 2);
				int n = headers.indexOf("name=\"");
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				if (headers.contains("filename="))
					r.file = value.getBytes(StandardCharsets.ISO_8859_1);
				else
					r.fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	/** Adds the fields of a form or query text, "a=1&b=2". */
	private static void form(Request r, String text) throws IOException {
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				r.fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		in.close();
		return out.toByteArray();
	}

	/** A solid square whose colour comes from the name, so different pictures look different. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Half a second of a 440 Hz tone, 8 kHz mono 8-bit WAV. */
	private static byte[] tone() {
		int n = 4000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		writeInt(out, 36 + n);
		out.writeBytes("WAVEfmt ".getBytes());
		writeInt(out, 16);
		out.write(1);
		out.write(0);
		out.write(1);
		out.write(0);
		writeInt(out, 8000);
		writeInt(out, 8000);
		out.write(1);
		out.write(0);
		out.write(8);
		out.write(0);
		out.writeBytes("data".getBytes());
		writeInt(out, n);
		for (int i = 0; i < n; i++)
			out.write((int) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		return out.toByteArray();
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++)
			out.write(v >> (8 * i));
	}
}
