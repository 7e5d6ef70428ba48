// Stand-in for the offline-file service on UPFILE_URL (XMPPWebService/OfflineFileService): the
// body is a 2-byte big-endian length N, N bytes of UTF-8 JSON {name, type, size, from, to,
// isAlbumPhoto} and the raw file bytes. Files are kept in memory and served back under /files/;
// pictures also get a thumbnail. Each upload is listed in table "uploads".
package com.tordalia.stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class UploadService implements Registry.Area {

	public static final String FILES_PATH = "/files/";
	private static final int THUMB = 160;

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private BackendServer server;

	@Override
	public void register(Registry r) {
		server = r.server();
		r.http(BackendServer.UPFILE_PATH, this::upload);
		r.http(FILES_PATH, this::serve);
	}

	private void upload(HttpExchange ex) throws IOException {
		byte[] body = BackendServer.readAll(ex.getRequestBody());
		int n = body.length < 2 ? -1 : ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
		if (n < 0 || 2 + n > body.length) {
			BackendServer.send(ex, 400, "text/plain", "bad upload body".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject head;
		try {
			head = JsonParser.parseString(new String(body, 2, n, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			BackendServer.send(ex, 400, "text/plain", ("bad upload header: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = Arrays.copyOfRange(body, 2 + n, body.length);
		Store store = server.store();
		String type = Json.has(head, "type") ? Json.str(head, "type").toLowerCase() : "png";
		String id = store.nextId("uploads", "id", "f");
		String ext = type.replaceAll("[^a-z0-9]", "");
		String file = id + "." + (ext.isEmpty() ? "bin" : ext);
		files.put(file, data);
		String url = server.baseUrl() + FILES_PATH + file;
		String thumbUrl = url;
		byte[] thumb = thumbnail(data);
		if (thumb != null) {
			files.put(id + "_thumb.png", thumb);
			thumbUrl = server.baseUrl() + FILES_PATH + id + "_thumb.png";
		}
		String mime = mime(Json.str(head, "name"), type);
		store.insert("uploads", Json.obj("id", id, "name", Json.str(head, "name"), "type", mime, "size", data.length, "from",
				Json.str(head, "from"), "to", Json.str(head, "to"), "fileUrl", url, "thumbnailUrl", thumbUrl, "time", Request.now()));
		JsonObject reply = Json.obj("fileUrl", url, "thumbnailUrl", thumbUrl, "type", mime);
		BackendServer.send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void serve(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(FILES_PATH.length());
		byte[] data = files.get(name);
		if (data == null) {
			BackendServer.send(ex, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			BackendServer.send(ex, 200, mime(name, ""), data);
		}
	}

	static String mime(String name, String subtype) {
		String m = URLConnection.guessContentTypeFromName(name == null ? "" : name);
		if (m == null && !subtype.isEmpty()) {
			m = URLConnection.guessContentTypeFromName("x." + subtype);
		}
		return m == null ? "application/octet-stream" : m;
	}

	/** A PNG at most THUMB pixels wide and high, or null when the bytes are not a picture. */
	static byte[] thumbnail(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			if (img == null) {
				return null;
			}
			double f = Math.min(1.0, (double) THUMB / Math.max(img.getWidth(), img.getHeight()));
			int w = Math.max(1, (int) Math.round(img.getWidth() * f));
			int h = Math.max(1, (int) Math.round(img.getHeight() * f));
			BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = small.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(img, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "png", out);
			return out.toByteArray();
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
