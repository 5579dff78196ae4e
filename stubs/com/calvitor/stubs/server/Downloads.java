// Stand-in for the game's server: the resource files it serves and their cfg_resource_url rows.
package com.calvitor.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DownloadManager fetches each row's url in blocks (GET for the length, then "RANGE: bytes=N-" per
 * block), checks the md5 and unzips a .zip into its top folder. The files are made from the config:
 * the loading tips as a plain file, and a zip holding the names and the error tips.
 */
public class Downloads {
	public static final String PLAIN = "tips.txt";
	public static final String ZIP = "pack.zip";

	private final String baseUrl;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, byte[]> zipEntries = new LinkedHashMap<String, byte[]>();
	private final Set<String> wrongMd5 = new HashSet<String>();

	Downloads(ServerConfig config, String baseUrl) throws IOException {
		this.baseUrl = baseUrl;
		files.put(PLAIN, config.column("cfg_loading_tips_en", "tips"));
		zipEntries.put("pack/names.txt", config.column("cfg_name_en", "name"));
		zipEntries.put("pack/errors.txt", config.column("cfg_errorcode_en", "text"));
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		for (Map.Entry<String, byte[]> entry : zipEntries.entrySet()) {
			out.putNextEntry(new ZipEntry(entry.getKey()));
			out.write(entry.getValue());
			out.closeEntry();
		}
		out.close();
		files.put(ZIP, zip.toByteArray());
	}

	public byte[] bytes(String name) {
		return files.get(name);
	}

	/** The zip's entries by path, as they unzip. */
	public Map<String, byte[]> zipEntries() {
		return zipEntries;
	}

	/** Makes the revision report a wrong md5 for that file, so the client's check fails. */
	public synchronized void setWrongMd5(String name, boolean wrong) {
		if (wrong) {
			wrongMd5.add(name);
		} else {
			wrongMd5.remove(name);
		}
	}

	/** The cfg_resource_url rows, keyed by id from 1. */
	public synchronized JSONObject resourceRows() throws JSONException {
		JSONObject rows = new JSONObject();
		int id = 1;
		for (Map.Entry<String, byte[]> file : files.entrySet()) {
			String md5 = md5(file.getValue());
			if (wrongMd5.contains(file.getKey())) {
				md5 = md5(md5.getBytes(StandardCharsets.US_ASCII));
			}
			rows.put(String.valueOf(id), new JSONObject()
					.put("id", id)
					.put("url", baseUrl + file.getKey())
					.put("md5", md5)
					.put("validate", 1)
					.put("versionMin", 0));
			id++;
		}
		return rows;
	}

	/** GET of a file; an open-ended range "bytes=N-" gets 206 and the bytes from N. */
	void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			serveBytes(exchange, files.get(path.substring(path.lastIndexOf('/') + 1)));
		} finally {
			exchange.close();
		}
	}

	/** Answers a GET with the bytes (404 for null), or from N on for a range "bytes=N-". */
	static void serveBytes(HttpExchange exchange, byte[] data) throws IOException {
		if (data == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		int start = 0;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			start = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
			status = 206;
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + start + "-" + (data.length - 1) + "/" + data.length);
		}
		int length = data.length - start;
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		if (length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data, start, length);
			out.close();
		}
	}

	private static String md5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
