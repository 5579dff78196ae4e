// Stand-in for the game's server: its HTTP JSON-RPC side and the files it serves.
package com.calvitor.stubs.server;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calvitor.fa.application.client.ErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves RpcClient on 127.0.0.1 at a free port. A request body is gzipped
 * {"body":[{"id","type":0,"tUri","args"}]}; each body is answered with {"id","type":1,"res"}, gzipped,
 * as application/octet-stream. tUri Command.exec takes args [[command, uid, sid, extra…], apkVersion,
 * 1] (Login.processLogin: [command, loginType, passport, password]); BatchCommand.exec takes [uid,
 * sid, [command…], [[uid, sid, extra…]…], apkVersion, 1]. res is {"errCode":0, "result": child or
 * [children], "eventData", "eventFlag"}, or {"errCode":N} for a single call that failed. Handlers are
 * looked up by command name; {@link RpcHandlers} registers them all.
 */
public class GameServer {
	public static final String HOST = "127.0.0.1";
	public static final String RPC_PATH = "/web/index.php";
	public static final String FILES_PATH = "/res/";

	private final HttpServer http;
	private final ExecutorService executor;
	private final ServerConfig config;
	private final Players players;
	private final Downloads downloads;
	private final Activities activities;
	private final Map<String, RpcHandler> handlers = new HashMap<String, RpcHandler>();
	private final Set<String> withoutSession = new HashSet<String>();
	private volatile int versionCur;
	private final String packageName;
	private volatile int socketPort;
	private SocketServer sockets;
	private volatile Random random = new Random();

	private GameServer(Context context) throws IOException {
		config = ServerConfig.read(context);
		players = new Players(config);
		packageName = context.getPackageName();
		try {
			versionCur = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
		downloads = new Downloads(config, "http://" + HOST + ":" + port() + FILES_PATH);
		activities = new Activities("http://" + HOST + ":" + port() + Activities.PATH);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "game-server");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(executor);
		http.createContext(RPC_PATH, this::serveRpc);
		http.createContext(FILES_PATH, downloads::serve);
		http.createContext(Activities.PATH, activities::serve);
		RpcHandlers.registerAll(this);
	}

	/** Reads the config the client ships through the context's assets, then listens (HTTP, and the socket side). */
	public static GameServer start(Context context) throws IOException {
		GameServer server = new GameServer(context);
		server.http.start();
		server.sockets = new SocketServer(server, context.getAssets());
		server.setSocketPort(server.sockets.port());
		return server;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
		sockets.stop();
	}

	/** The socket side: rooms and battles. */
	public SocketServer sockets() {
		return sockets;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The URL to give the client as fa.rpc.url. */
	public String rpcUrl() {
		return "http://" + HOST + ":" + port() + RPC_PATH;
	}

	/** The socket server's port that login and Server.selectServer report; 0 until one exists. */
	public int socketPort() {
		return socketPort;
	}

	public void setSocketPort(int port) {
		socketPort = port;
	}

	public String host() {
		return HOST;
	}

	/** The newest client version, which login reports; at first the version of the apk itself. */
	public int versionCur() {
		return versionCur;
	}

	/** A newer client has been released: logins report this version. */
	public void setVersionCur(int versionCur) {
		this.versionCur = versionCur;
	}

	public String packageName() {
		return packageName;
	}

	public ServerConfig config() {
		return config;
	}

	public Players players() {
		return players;
	}

	public Downloads downloads() {
		return downloads;
	}

	public Activities activities() {
		return activities;
	}

	/** Draws the outcomes left to chance (strengthening); a test may replace it to fix them. */
	public Random random() {
		return random;
	}

	public void setRandom(Random random) {
		this.random = random;
	}

	/** Adds a method that needs a logged-in caller (arguments start with uid and session id). */
	public void register(String command, RpcHandler handler) {
		handlers.put(command, handler);
	}

	/** Adds a method called before login: its arguments are passed whole and no player is looked up. */
	public void registerWithoutSession(String command, RpcHandler handler) {
		register(command, handler);
		withoutSession.add(command);
	}

	private void serveRpc(HttpExchange exchange) throws IOException {
		try {
			InputStream in = exchange.getRequestBody();
			if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			String request = new String(readAll(in), StandardCharsets.UTF_8);
			JSONArray bodies = new JSONObject(request).getJSONArray("body");
			// Written by hand: the client reads "id", "type" and "res" by position, and "body" must be last.
			StringBuilder reply = new StringBuilder("{\"body\":[");
			for (int i = 0; i < bodies.length(); i++) {
				JSONObject body = bodies.getJSONObject(i);
				JSONObject res;
				synchronized (players) {
					res = exec(body.getString("tUri"), body.getJSONArray("args"));
				}
				reply.append(i == 0 ? "" : ",").append("{\"id\":").append(body.getInt("id"))
						.append(",\"type\":1,\"res\":").append(res).append('}');
			}
			reply.append("]}");
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(reply.toString().getBytes(StandardCharsets.UTF_8));
			gzip.close();
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, zipped.size());
			OutputStream out = exchange.getResponseBody();
			zipped.writeTo(out);
			out.close();
		} catch (JSONException e) {
			exchange.sendResponseHeaders(400, -1);
		} finally {
			exchange.close();
		}
	}

	private JSONObject exec(String tUri, JSONArray args) throws JSONException {
		if (tUri.equals("Command.exec")) {
			JSONArray call = args.getJSONArray(0);
			RpcRequest request = request(call.getString(0), call, 1);
			JSONObject child = child(request);
			if (child.getInt("errCode") != ErrorCode.PHP_OK) {
				return child;
			}
			return ok(child, request.player);
		} else if (tUri.equals("BatchCommand.exec")) {
			JSONArray commands = args.getJSONArray(2);
			JSONArray params = args.getJSONArray(3);
			JSONArray children = new JSONArray();
			PlayerState player = null;
			for (int i = 0; i < commands.length(); i++) {
				RpcRequest request = request(commands.getString(i), params.getJSONArray(i), 0);
				children.put(child(request));
				player = request.player;
			}
			return ok(children, player);
		}
		return new JSONObject().put("errCode", ErrorCode.ILLEGAL_REQUEST);
	}

	/**
	 * The request for a command whose parameters (uid, sid, extra… or, before login, all of them)
	 * start at index from.
	 */
	private RpcRequest request(String command, JSONArray params, int from) throws JSONException {
		PlayerState player = null;
		if (!withoutSession.contains(command)) {
			PlayerState caller = players.byId(params.getLong(from));
			if (caller != null && caller.sessionId == params.getInt(from + 1)) {
				player = caller;
			}
			from += 2;
		}
		JSONArray args = new JSONArray();
		for (int i = from; i < params.length(); i++) {
			args.put(params.opt(i));
		}
		return new RpcRequest(this, command, args, player);
	}

	private JSONObject child(RpcRequest request) throws JSONException {
		RpcHandler handler = handlers.get(request.command);
		if (handler == null) {
			return new JSONObject().put("errCode", ErrorCode.ILLEGAL_REQUEST);
		}
		if (request.player == null && !withoutSession.contains(request.command)) {
			return new JSONObject().put("errCode", ErrorCode.SESSION_INVALID);
		}
		try {
			return handler.handle(request).put("errCode", ErrorCode.PHP_OK);
		} catch (RpcError e) {
			return new JSONObject().put("errCode", e.code);
		}
	}

	private JSONObject ok(Object result, PlayerState player) throws JSONException {
		return new JSONObject()
				.put("errCode", ErrorCode.PHP_OK)
				.put("result", result)
				.put("eventData", player == null ? unchanged() : player.eventData())
				.put("eventFlag", player == null ? 0 : RankRpc.eventFlag(this, player));
	}

	/** eventData without a player: -1 is "unchanged" for every value. */
	private static JSONObject unchanged() throws JSONException {
		JSONObject eventData = new JSONObject();
		String[] keys = { "curExp", "curCoin", "curCrystal", "curLevel", "curBattleScore", "curPvpWin", "curHp" };
		for (String key : keys) {
			eventData.put(key, -1);
		}
		return eventData.put("missions", new JSONArray());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		return bytes.toByteArray();
	}
}
