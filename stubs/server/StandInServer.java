/*
 * Stand-in for the app's server (its PHP web service), on the JDK's com.sun.net.httpserver.
 * State lives in memory, seeded at start from stubs/server/seed.json (system property
 * "server.seed" names another file); placeholder images, a page and the download placeholders (empty
 * .apk archives: the app's update, and one that the seed's recommended apps share) are served from
 * "files/" beside it, uploaded files from memory.
 * Every answer is the envelope {"success":1|0,"msg":..,"error_code":..,"objects":[..]}.
 * Endpoints are routed by the path after the web-service root; each domain registers its
 * endpoints in a class of its own (XxxEndpoints.register(this)) from the constructor.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	/** SYS_ROOT's path; INIT and every endpoint lie under WEB_SERVICE */
	public static final String ROOT = "/hm_AHS/";
	public static final String WEB_SERVICE = ROOT + "index.php/webservice/index/";
	public static final String FILES = "/files/";

	/** answers one request with an envelope */
	public interface Endpoint {
		JSONObject answer(Request request) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final List<String> log = new ArrayList<>();
	/** the seed's data, changed by the endpoints */
	public JSONObject data;
	/** tokens of the logged-in users → their user record; other non-empty tokens get 102 */
	public final Map<String, JSONObject> tokens = new HashMap<>();
	/** CODE_GET's codes by username: what the text message would carry */
	public final Map<String, String> codes = new HashMap<>();
	/** FILE_UPLOAD's files by their path after FILES (e.g. "upload/<name>.jpg"), kept in memory */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	private HttpServer http;
	private File files;

	public StandInServer() {
		add("init", this::init);
		UserEndpoints.register(this);
		HomeEndpoints.register(this);
		PayEndpoints.register(this);
		StoreEndpoints.register(this);
		LockEndpoints.register(this);
		AccountEndpoints.register(this);
		NewsEndpoints.register(this);
		FriendEndpoints.register(this);
	}

	/** answers one request of a logged-in user, given the user's record */
	public interface UserEndpoint {
		JSONObject answer(Request request, JSONObject user) throws Exception;
	}

	/** registers an endpoint by its path after the web-service root; returns the one it replaces */
	public Endpoint add(String endpoint, Endpoint handler) {
		return endpoints.put(endpoint, handler);
	}

	/** registers an endpoint of a logged-in user: without a token it asks to log in (102) */
	public void signedIn(String endpoint, UserEndpoint handler) {
		add(endpoint, r -> {
			JSONObject user = tokens.get(r.param("token"));
			return user == null ? failure("请先登录", 102) : handler.answer(r, user);
		});
	}

	/** the rows of that 0-based page (null: the first), sys_pagesize to a page */
	public List<JSONObject> page(List<JSONObject> rows, String page) throws JSONException {
		int size = data.getJSONObject("config").getInt("sys_pagesize");
		int from = Math.min(rows.size(), (page == null ? 0 : Integer.parseInt(page)) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** those keys of the record as strings, "" where it has none: a row of an answer */
	public static JSONObject copy(JSONObject record, String... keys) throws JSONException {
		JSONObject copy = new JSONObject();
		for (String key : keys)
			copy.put(key, record.optString(key));
		return copy;
	}

	/** the time now, as the app's models read a regdate */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** starts on 127.0.0.1 (port 0: a free one) with the state read from the seed */
	public void start(int port) throws IOException, JSONException {
		File seed = new File(System.getProperty("server.seed", "stubs/server/seed.json"));
		data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
		files = new File(seed.getAbsoluteFile().getParentFile(), "files");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(WEB_SERVICE, this::service);
		http.createContext(FILES, this::file);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** an absolute URL on this server, e.g. url("files/avatar.png") */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + "/" + path;
	}

	/** the value for the app's ahs.sys_root */
	public String sysRoot() {
		return url(ROOT.substring(1));
	}

	/** the endpoints received so far, in order (e.g. "init", "client_login") */
	public synchronized List<String> log() {
		return new ArrayList<>(log);
	}

	public static JSONObject success(String msg, JSONObject... objects) throws JSONException {
		return success(msg, Arrays.asList(objects));
	}

	public static JSONObject success(String msg, Collection<JSONObject> objects) throws JSONException {
		return envelope(1, msg, 0).put("objects", new JSONArray(objects));
	}

	public static JSONObject failure(String msg, int error_code) throws JSONException {
		return envelope(0, msg, error_code);
	}

	private static JSONObject envelope(int success, String msg, int error_code) throws JSONException {
		return new JSONObject().put("success", success).put("msg", msg).put("error_code", error_code);
	}

	private synchronized void service(HttpExchange exchange) throws IOException {
		String endpoint = exchange.getRequestURI().getPath().substring(WEB_SERVICE.length());
		log.add(endpoint);
		byte[] body;
		try {
			Request request = new Request(endpoint, exchange);
			String token = request.param("token");
			Endpoint handler = endpoints.get(endpoint);
			JSONObject answer;
			if (token != null && !tokens.containsKey(token))
				answer = failure("登录信息已失效，请重新登录", 102);
			else if (handler == null)
				answer = failure("未知接口：" + endpoint, 0);
			else
				answer = handler.answer(request);
			body = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		send(exchange, "application/json; charset=utf-8", body);
	}

	private void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(FILES.length());
		File file = new File(files, path);
		byte[] upload = uploads.get(path);
		if (upload == null && !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		String name = file.getName();
		send(exchange, name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=utf-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg",
				upload != null ? upload : Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** INIT: the system settings, its URLs pointing back at this server */
	private JSONObject init(Request request) throws JSONException {
		JSONObject config = data.getJSONObject("config");
		return success("初始化成功", new JSONObject()
				.put("sys_web_service", url(WEB_SERVICE.substring(1)))
				.put("sys_plugins", url(WEB_SERVICE.substring(1)))
				.put("sys_pagesize", config.getInt("sys_pagesize"))
				.put("sys_last_version", config.getString("sys_last_version"))
				.put("sys_default_avatarbig", url(config.getString("sys_default_avatarbig")))
				.put("msg_invite", config.getString("msg_invite"))
				.put("sys_download_url", url(config.getString("sys_download_url"))));
	}

	/** command line: java server.StandInServer [port] (default 8088), from the project root */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("stand-in server: " + server.sysRoot());
	}
}
