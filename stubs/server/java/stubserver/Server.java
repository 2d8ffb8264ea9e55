// Part of the stand-in for the app's web server: an HTTP/1.1 proxy target on 127.0.0.1 that routes by path.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

public class Server {
	private final ServerSocket socket;
	private final Api api;
	private final Thread acceptor;
	private SSLSocketFactory tls;

	private Server(int port) throws Exception {
		api = new Api();
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		acceptor = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket s = socket.accept();
						Thread t = new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						});
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "stubserver");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free port. */
	public static Server start(int port) throws Exception {
		return new Server(port);
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}

	/** The user whose phone or (former) nickname is the given login name, or null. */
	public JSONObject user(String login) {
		synchronized (api) {
			return api.user(login);
		}
	}

	/** Routes, orders (with enrolees, snapshots' codes and pay records) and contacts of a user. */
	public List<JSONObject> routes(String login) {
		synchronized (api) {
			return api.owned(api.routes, login);
		}
	}

	public List<JSONObject> orders(String login) {
		synchronized (api) {
			return api.owned(api.orders, login);
		}
	}

	public List<JSONObject> contacts(String login) {
		synchronized (api) {
			return api.owned(api.contacts, login);
		}
	}

	/** A goods item of the catalogue (the one the lists are made from, so a test may change it). */
	public JSONObject goods(String id) {
		synchronized (api) {
			return api.goods(id);
		}
	}

	/** The code last sent to a phone (type "1" register, "2" reset), as the text message would bring it. */
	public String code(String phone, String type) {
		synchronized (api) {
			return api.codes.get(type + ":" + phone);
		}
	}

	public static void main(String[] args) throws Exception {
		Server s = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8080")));
		System.out.println("stubserver listening on 127.0.0.1:" + s.port());
		s.acceptor.join();
	}

	static class Req {
		String host = "", path;
		final Map<String, String> p = new HashMap<String, String>(), cookies = new HashMap<String, String>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	static class Resp {
		int status = 200;
		String type;
		byte[] body;
		final List<String> headers = new ArrayList<String>();

		Resp(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String head = readHead(in);
			if (head != null && head.regionMatches(true, 0, "CONNECT ", 0, 8)) {
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				s.getOutputStream().flush();
				String host = head.split(" ")[1].split(":")[0];
				SSLSocket t = (SSLSocket) tls().createSocket(s, host, 443, true);
				t.setUseClientMode(false);
				s = t;
				in = t.getInputStream();
				head = readHead(in);
			}
			if (head == null)
				return;
			Req q = parse(head, in);
			Resp r;
			try {
				synchronized (api) {
					r = api.handle(q);
				}
			} catch (Exception e) {
				e.printStackTrace();
				r = new Resp("text/plain; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
				r.status = 500;
			}
			StringBuilder h = new StringBuilder("HTTP/1.1 ").append(r.status)
					.append(r.status == 200 ? " OK" : r.status == 302 ? " Found" : r.status == 404 ? " Not Found" : " Error")
					.append("\r\nContent-Type: ").append(r.type).append("\r\nContent-Length: ").append(r.body.length)
					.append("\r\nConnection: close\r\nCache-Control: no-cache\r\n");
			for (String x : r.headers)
				h.append(x).append("\r\n");
			OutputStream out = s.getOutputStream();
			out.write(h.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			out.write(r.body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private synchronized SSLSocketFactory tls() throws Exception {
		if (tls == null) {
			char[] pw = System.getProperty("stubserver.storepass", "changeit").toCharArray();
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			InputStream f = new FileInputStream(System.getProperty("stubserver.keystore", "target/stubserver.jks"));
			try {
				ks.load(f, pw);
			} finally {
				f.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(kmf.getKeyManagers(), null, null);
			tls = c.getSocketFactory();
		}
		return tls;
	}

	/** Reads up to the blank line, byte by byte so nothing past it is consumed; ISO-8859-1 keeps raw bytes. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c, last = 0;
		while ((c = in.read()) != -1) {
			b.write(c);
			if (c == '\n' && last == '\n')
				return b.toString("ISO-8859-1");
			if (c != '\r')
				last = c;
		}
		return null;
	}

	private static Req parse(String head, InputStream in) throws IOException {
		String[] lines = head.split("\r?\n");
		String[] rl = lines[0].split(" ");
		Req q = new Req();
		String target = rl.length > 1 ? rl[1] : "/";
		Map<String, String> hd = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int k = lines[i].indexOf(':');
			if (k > 0)
				hd.put(lines[i].substring(0, k).trim().toLowerCase(), lines[i].substring(k + 1).trim());
		}
		int sch = target.indexOf("://");
		if (sch > 0) {
			int sl = target.indexOf('/', sch + 3);
			q.host = target.substring(sch + 3, sl < 0 ? target.length() : sl);
			target = sl < 0 ? "/" : target.substring(sl);
		} else if (hd.containsKey("host"))
			q.host = hd.get("host");
		q.host = q.host.replaceAll(":\\d+$", "").toLowerCase();
		int qm = target.indexOf('?');
		q.path = decode(qm < 0 ? target : target.substring(0, qm), false);
		if (qm >= 0)
			form(target.substring(qm + 1), q.p);
		if (hd.containsKey("cookie"))
			for (String c : hd.get("cookie").split(";")) {
				int k = c.indexOf('=');
				if (k > 0)
					q.cookies.put(c.substring(0, k).trim(), decode(c.substring(k + 1).trim(), false));
			}
		int len = hd.containsKey("content-length") ? Integer.parseInt(hd.get("content-length")) : 0;
		byte[] body = new byte[len];
		for (int off = 0, r; off < len && (r = in.read(body, off, len - off)) > 0; off += r)
			;
		String b = new String(body, StandardCharsets.ISO_8859_1).trim();
		if (b.startsWith("{")) {
			try {
				JSONObject j = new JSONObject(new String(body, StandardCharsets.UTF_8));
				for (String k : Api.keys(j))
					q.p.put(k, j.getString(k));
			} catch (Exception e) {
				// not JSON after all
			}
		} else if (b.length() > 0)
			form(b, q.p);
		return q;
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int k = kv.indexOf('=');
			if (kv.length() > 0)
				p.put(decode(k < 0 ? kv : kv.substring(0, k), true), k < 0 ? "" : decode(kv.substring(k + 1), true));
		}
	}

	/** %XX and raw bytes (the chars of an ISO-8859-1 string) both become UTF-8 text. */
	static String decode(String s, boolean plus) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				b.write(plus && c == '+' ? ' ' : c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
