// Stand-in for the cloud account server of the IP116 Plus cameras (the "uac" account server, the
// "am" camera list and the "psb" push server), which is not available here. A small HTTP server on
// 127.0.0.1 that keeps users and cameras in memory and answers the app's requests in JSON.
// Start it for a run with: java ... server.AccountServer [--port 8380] [--user NAME:PASSWORD[:NICKNAME]]
//     [--camera GID:OWNER[:NICKNAME]]   (8380 is the app's default server address, selnevik_server_address)
// Other requests are added with route(path, handler).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An in-memory HTTP server on the loopback address answers path-routed requests with JSON built by
 * Handler callbacks kept in a route map. Dispatcher merges query and form parameters, then,
 * holding the server's lock, runs the handler for the path: an unknown path gets status 404, and
 * any exception gets status 500 with body {"result":500}. Most handlers check the username and
 * password through checkUser and reply with a result code, 0 on success. userCamera admits a
 * camera's owner, and also a full (auth 1) share holder when ownerOnly is false. main starts the
 * server first, then seeds users and cameras from its arguments.
 */
public class AccountServer {

	/** A request: its path and its query and form parameters. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		public String get(String name) {
			return params.get(name);
		}
	}

	/** Answers one kind of request with a JSON object. */
	public interface Handler {
		JSONObject handle(Request request) throws Exception;
	}

	public static class User {
		public final String name;
		public String password;
		public String nickname;
		public boolean signedIn;
		/** Cameras this user takes pushes for (psb/userListSub), and the phone's push token. */
		public List<String> pushGids = new ArrayList<String>();
		public String pushToken;

		User(String name, String password, String nickname) {
			this.name = name;
			this.password = password;
			this.nickname = nickname;
		}
	}

	/** A share of a camera with another user: auth 1 = full, 2 = for the period start..end (seconds). */
	public static class Share {
		public final String user;
		public int auth;
		public long startTime;
		public long endTime;

		Share(String user, int auth, long startTime, long endTime) {
			this.user = user;
			this.auth = auth;
			this.startTime = startTime;
			this.endTime = endTime;
		}
	}

	/** An alarm event of a camera: its time (seconds) and kind (e.g. "A0" activity detected). */
	public static class Alarm {
		public final long time;
		public final String event;

		Alarm(long time, String event) {
			this.time = time;
			this.event = event;
		}
	}

	public static class Camera {
		public final String gid;
		public String owner;
		public String nickname;
		public int online = 1;
		public String privMode = "0";
		public String privOnSec = "0";
		public String dateFormat = "0";
		public String fwVersion = "1.0.0";
		public final Map<String, Share> shares = new LinkedHashMap<String, Share>();
		public final List<Alarm> alarms = new ArrayList<Alarm>();

		Camera(String gid, String owner, String nickname) {
			this.gid = gid;
			this.owner = owner;
			this.nickname = nickname;
		}
	}

	/** The firmware server's latest camera firmware (fw/getfwInfo); none while fwVer is null. */
	public String fwVer;
	public String fwUrl;
	public String fwForceUpdate = "0";

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
	public final String token = "token-" + Long.toHexString(System.nanoTime());
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private HttpServer httpServer;

	public static AccountServer start(int port) throws IOException {
		AccountServer server = new AccountServer();
		server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.httpServer.createContext("/", server.new Dispatcher());
		server.httpServer.start();
		return server;
	}

	public void stop() {
		httpServer.stop(0);
	}

	/** "http://127.0.0.1:PORT", the value of the app's server address setting. */
	public String address() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	public synchronized User addUser(String name, String password, String nickname) {
		User user = new User(name, password, nickname);
		users.put(name, user);
		return user;
	}

	public synchronized Camera addCamera(String gid, String owner, String nickname) {
		Camera camera = new Camera(gid, owner, nickname);
		cameras.put(gid, camera);
		return camera;
	}

	public synchronized Share share(String gid, String user, int auth, long startTime, long endTime) {
		Share share = new Share(user, auth, startTime, endTime);
		cameras.get(gid).shares.put(user, share);
		return share;
	}

	public synchronized void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The user whose name and password the request carries, or null. */
	public synchronized User checkUser(Request request) {
		User user = users.get(request.get("username"));
		return user != null && user.password.equals(request.get("password")) ? user : null;
	}

	public static JSONObject result(int result, String msg) throws Exception {
		JSONObject json = new JSONObject();
		json.put("result", result);
		if (msg != null) {
			json.put("msg", msg);
		}
		return json;
	}

	private AccountServer() {
		route("/uac/getUacToken", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				return result(0, null).put("uacIP", address()).put("psbIP", address()).put("token", token);
			}
		});
		route("/uac/login2", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				User user = checkUser(r);
				if (user == null) {
					return result(1, "wrong user name or password");
				}
				user.signedIn = true;
				return result(0, null).put("nickname", user.nickname);
			}
		});
		route("/uac/logout2", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				User user = checkUser(r);
				if (user == null) {
					return result(1, "wrong user name or password");
				}
				user.signedIn = false;
				return result(0, null);
			}
		});
		route("/am/deviceList", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				User user = checkUser(r);
				if (user == null) {
					return result(1, "wrong user name or password");
				}
				JSONArray devices = new JSONArray();
				for (Camera camera : cameras.values()) {
					Share share = camera.shares.get(user.name);
					if (!user.name.equals(camera.owner) && share == null) {
						continue;
					}
					JSONObject device = new JSONObject();
					device.put("gid", camera.gid);
					device.put("nickname", camera.nickname);
					device.put("online", camera.online);
					device.put("auth", share == null ? 0 : share.auth);
					device.put("startTime", share == null ? 0 : share.startTime);
					device.put("endTime", share == null ? 0 : share.endTime);
					device.put("privMode", camera.privMode);
					device.put("privOnSec", camera.privOnSec);
					device.put("dateFormat", camera.dateFormat);
					device.put("fwVersion", camera.fwVersion);
					devices.put(device);
				}
				return result(0, null).put("devices", devices);
			}
		});
		route("/psb/userListSub", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				JSONObject data = new JSONObject(r.get("data"));
				User user = users.get(data.optString("username"));
				if (user == null) {
					return result(1, "unknown user");
				}
				JSONArray gids = data.getJSONArray("gids");
				user.pushGids = new ArrayList<String>();
				for (int i = 0; i < gids.length(); i++) {
					user.pushGids.add(gids.getString(i));
				}
				user.pushToken = data.optString("pushToken");
				return result(0, null);
			}
		});
		addCameraRoutes();
		addMediaRoutes();
		addApRoutes();
	}

	/**
	 * A camera that has joined a home Wi-Fi network reports to the server, online, for the user
	 * the app named when it gave the camera the network; it becomes that user's own camera.
	 */
	private void addApRoutes() {
		route("/am/deviceBind", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				User user = users.get(r.get("username"));
				String gid = r.get("gid");
				if (user == null || gid == null || gid.length() == 0) {
					return result(1, "no such user");
				}
				Camera camera = cameras.get(gid);
				if (camera == null) {
					camera = addCamera(gid, user.name, "");
				}
				camera.owner = user.name;
				camera.online = 1;
				return result(0, null);
			}
		});
	}

	/** The camera of the request that its user owns, or may use fully (auth 1) when !ownerOnly. */
	private Camera userCamera(Request r, boolean ownerOnly) {
		User user = checkUser(r);
		Camera camera = cameras.get(r.get("gid"));
		if (user == null || camera == null) {
			return null;
		}
		Share share = camera.shares.get(user.name);
		if (user.name.equals(camera.owner) || (!ownerOnly && share != null && share.auth == 1)) {
			return camera;
		}
		return null;
	}

	/** Commands the app sends a camera through this server, and the firmware server's answer. */
	private void addCameraRoutes() {
		route("/am/setPrivMode", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				Camera camera = userCamera(r, false);
				if (camera == null || camera.online != 1) {
					return result(1, "no such camera");
				}
				camera.privMode = "1".equals(r.get("mode")) ? "1" : "0";
				if (camera.privMode.equals("1")) {
					long now = System.currentTimeMillis();
					camera.privOnSec = "" + (now + java.util.TimeZone.getDefault().getOffset(now)) / 1000;
				}
				return result(0, null).put("privMode", camera.privMode).put("privOnSec", camera.privOnSec)
						.put("dateFormat", camera.dateFormat);
			}
		});
		route("/am/setFwUpdate", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				Camera camera = userCamera(r, true);
				if (camera == null || fwUrl == null || !fwUrl.equals(r.get("url"))) {
					return result(1, "no such camera or firmware");
				}
				camera.fwVersion = fwVer;
				return result(0, null);
			}
		});
		route("/am/setDeviceName", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				Camera camera = userCamera(r, true);
				if (camera == null || r.get("nickname") == null || r.get("nickname").length() == 0) {
					return result(1, "no such camera");
				}
				camera.nickname = r.get("nickname");
				return result(0, null);
			}
		});
		route("/fw/getfwInfo", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				if (fwVer == null) {
					return result(1, "no firmware");
				}
				JSONObject fw = new JSONObject().put("fwVer", fwVer).put("forceUpdate", fwForceUpdate)
						.put("url", fwUrl).put("summary", "");
				return result(0, null).put("mcuFW", fw);
			}
		});
	}

	public synchronized Alarm alarm(String gid, long time, String event) {
		Alarm alarm = new Alarm(time, event);
		cameras.get(gid).alarms.add(alarm);
		return alarm;
	}

	private static JSONObject shareJson(String gid, String account, Share share) throws Exception {
		return new JSONObject().put("gid", gid).put("account", account).put("auth", share.auth)
				.put("startTime", share.startTime).put("endTime", share.endTime);
	}

	/** The alarm history of a camera and the shares of the user's cameras. */
	private void addMediaRoutes() {
		route("/am/alarmList", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				User user = checkUser(r);
				Camera camera = cameras.get(r.get("gid"));
				if (user == null || camera == null
						|| (!user.name.equals(camera.owner) && !camera.shares.containsKey(user.name))) {
					return result(1, "no such camera");
				}
				JSONArray alarms = new JSONArray();
				for (Alarm alarm : camera.alarms) {
					alarms.put(new JSONObject().put("time", alarm.time).put("event", alarm.event));
				}
				return result(0, null).put("alarms", alarms);
			}
		});
		route("/am/shareList", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				User user = checkUser(r);
				if (user == null) {
					return result(2, "wrong user name or password");
				}
				JSONArray shares = new JSONArray();
				JSONArray forMe = new JSONArray();
				for (Camera camera : cameras.values()) {
					if (user.name.equals(camera.owner)) {
						for (Share share : camera.shares.values()) {
							shares.put(shareJson(camera.gid, share.user, share));
						}
					} else if (camera.shares.containsKey(user.name)) {
						forMe.put(shareJson(camera.gid, camera.owner, camera.shares.get(user.name)));
					}
				}
				return result(0, null).put("shares", shares).put("forMe", forMe);
			}
		});
		route("/am/shareAdd", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				Camera camera = userCamera(r, true);
				if (camera == null) {
					return result(2, "no such camera");
				}
				String account = r.get("account");
				if (!users.containsKey(account) || account.equals(camera.owner)) {
					return result(1, "no such account");
				}
				int auth = "2".equals(r.get("auth")) ? 2 : 1;
				long start = auth == 2 ? System.currentTimeMillis() / 1000 : 0;
				long end = auth == 2 ? Long.parseLong(r.get("endTime")) : 0;
				share(camera.gid, account, auth, start, end);
				return result(0, null);
			}
		});
		route("/am/shareDel", new Handler() {
			public JSONObject handle(Request r) throws Exception {
				Camera camera = userCamera(r, true);
				if (camera == null || camera.shares.remove(r.get("account")) == null) {
					return result(2, "no such share");
				}
				return result(0, null);
			}
		});
	}

	private class Dispatcher implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			int status = 200;
			String body;
			try {
				Map<String, String> params = new LinkedHashMap<String, String>();
				parse(exchange.getRequestURI().getRawQuery(), params);
				parse(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
				// One request at a time: the handlers read and change the server's users and cameras.
				synchronized (AccountServer.this) {
					Handler handler = routes.get(exchange.getRequestURI().getPath());
					if (handler == null) {
						status = 404;
						body = result(404, "no such request").toString();
					} else {
						body = handler.handle(new Request(exchange.getRequestURI().getPath(), params)).toString();
					}
				}
			} catch (Exception e) {
				status = 500;
				body = "{\"result\":500}";
			}
			byte[] bytes = body.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = 8380;
		List<String[]> users = new ArrayList<String[]>();
		List<String[]> cameras = new ArrayList<String[]>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--port")) {
				port = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--user")) {
				users.add(args[i + 1].split(":"));
			} else if (args[i].equals("--camera")) {
				cameras.add(args[i + 1].split(":"));
			}
		}
		AccountServer server = start(port);
		for (String[] u : users) {
			server.addUser(u[0], u[1], u.length > 2 ? u[2] : u[0]);
		}
		for (String[] c : cameras) {
			server.addCamera(c[0], c[1], c.length > 2 ? c[2] : c[0]);
		}
		System.out.println("Account server on " + server.address() + " with " + users.size() + " user(s) and "
				+ cameras.size() + " camera(s)");
	}
}
