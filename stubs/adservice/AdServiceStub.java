package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * A stand-in for the ad service, which can't be had here: not the real service, only enough of it
 * for the library's own code to run. It serves a small fixed set of ads in turn, their bodies,
 * one .apk and a landing page, and records every POST (ad requests and fee reports) with its path
 * and form body. Start it by hand with {@code java stubs/adservice/AdServiceStub.java 8080}.
 */
public final class AdServiceStub {
	public static final String REQUEST_PATH = "/AdShowService.asmx/GetAd2";
	/** The parameters that AdUtils.buildUrlWithParams keeps, after the flag. */
	static final String FEE_PARAMS = "os=0&cver=&actionflag=0&cid=&sdk=&model=&contype=&loc=&lat=&lng=&key=";

	private final HttpServer server;
	private final String base;
	private final List<String> posts = new ArrayList<String>();
	private final Map<String, String> bodies = new HashMap<String, String>();
	private final int[][] rotation = { { 101, 102, 103 }, { 201 } };
	private final int[] next = new int[2];

	public AdServiceStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		String red = image(new Color(0xc62828)), blue = image(new Color(0x1565c0)), green = image(new Color(0x2e7d32));
		bodies.put("101", item("IMG", red, "", "", "", 30, "http", page(), fee("cpc", 101, "flag=1&"), 101, "")
				+ item("TEXT", "", "Stand-in title", "Stand-in message", "", 70, "http", page(), fee("cpc", 101, "flag=1&"), 101, ""));
		bodies.put("102", item("IMG", blue, "", "", "Download", 100, "app", base.substring(7) + "/files/game.apk",
				fee("cpa", 102, "flag=2&"), 102, "com.example.game"));
		bodies.put("103", item("TEXT", "", "Call us", "", "", 100, "tel", "5550100", "", 103, ""));
		bodies.put("201", item("IMG", red, "", "", "", 100, "http", page(), "", 201, "")
				+ item("IMG", blue, "", "", "", 100, "http", page(), "", 201, "")
				+ item("IMG", green, "", "", "", 100, "http", page(), "", 201, ""));
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to give the library's AdConstants.serviceUrl. */
	public String serviceUrl() {
		return base + REQUEST_PATH;
	}

	/** Every POST so far, as path?form-body, oldest first. */
	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("POST".equals(exchange.getRequestMethod())) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (this) {
				posts.add(path + "?" + form);
			}
			System.out.println("POST " + path + "?" + form);
			if (!REQUEST_PATH.equals(path)) {
				send(exchange, 200, "text/plain", "ok".getBytes());
				return;
			}
			String adtype = formValue(form, "adtype");
			if (!"1".equals(adtype) && !"2".equals(adtype)) {
				send(exchange, 400, "text/plain", "adtype must be 1 or 2".getBytes());
				return;
			}
			int type = Integer.parseInt(adtype) - 1;
			int position;
			synchronized (this) {
				position = next[type];
				next[type] = (position + 1) % rotation[type].length;
			}
			int adid = rotation[type][position];
			String head = "<adhead><adid>" + adid + "</adid><showtime>30</showtime><turns>3</turns><adtype>" + adtype
					+ "</adtype><uri>" + base + "/adbody/" + adid + "</uri><lastposition>" + position
					+ "</lastposition></adhead>";
			send(exchange, 200, "text/xml", head.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/adbody/") && bodies.containsKey(path.substring(8))) {
			String body = "<adbody>" + bodies.get(path.substring(8)) + "</adbody>";
			send(exchange, 200, "text/xml", body.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/files/game.apk")) {
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(apk);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write("<manifest package=\"com.example.game\"/>".getBytes());
			zip.close();
			send(exchange, 200, "application/vnd.android.package-archive", apk.toByteArray());
		} else if (path.equals("/page")) {
			send(exchange, 200, "text/html", "<html><body>Stand-in landing page</body></html>".getBytes());
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes());
		}
	}

	private String page() {
		return base.substring(7) + "/page";
	}

	private String fee(String kind, int adid, String flag) {
		return base + "/fee/" + kind + "/" + adid + "?" + flag + FEE_PARAMS;
	}

	private String item(String type, String content, String title, String message, String caption, int width,
			String action, String actdata, String feeuri, int adid, String pkgname) {
		return "<aditem><type>" + type + "</type><content>" + content + "</content><title>" + title + "</title><message>"
				+ message + "</message><footercaption>" + caption + "</footercaption><width>" + width
				+ "</width><action>" + action + "</action><actdata>" + actdata + "</actdata><feeuri>" + feeuri.replace("&", "&amp;")
				+ "</feeuri><cpmfeeuri>" + fee("cpm", adid, "").replace("&", "&amp;") + "</cpmfeeuri><pkgname>" + pkgname
				+ "</pkgname></aditem>";
	}

	private static String image(Color color) throws IOException {
		BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 32);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	private static String formValue(String form, String name) {
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		AdServiceStub stub = new AdServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Ad service stand-in at " + stub.serviceUrl());
	}
}
