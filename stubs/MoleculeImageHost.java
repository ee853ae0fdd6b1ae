/*
 * Stand-in for the molecule image host that the app downloads structure images from. The real
 * host renders molecules; this one is not a renderer: for GET /molecules/<id>/image.png it makes
 * a small PNG holding one solid disc whose colour comes from the id, so two ids give two images.
 * Any other path gets 404. The answer is typed application/octet-stream, because on the JVM
 * URL.getContent() turns an image/png answer into an AWT image instead of the stream the app reads.
 *
 * Run: java stubs/MoleculeImageHost.java <port>, then start the app's JVM with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> so that the host's fixed URL reaches it.
 */
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class MoleculeImageHost {
	private static final Pattern IMAGE_PATH = Pattern.compile("/molecules/([^/]+)/image\\.png");

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Matcher m = IMAGE_PATH.matcher(exchange.getRequestURI().getPath());
			byte[] body = "not found".getBytes();
			int code = 404;
			if (exchange.getRequestMethod().equals("GET") && m.matches()) {
				body = image(m.group(1));
				code = 200;
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			}
			exchange.sendResponseHeaders(code, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Molecule image stand-in on 127.0.0.1:" + port);
	}

	static byte[] image(String id) throws java.io.IOException {
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.getHSBColor((id.hashCode() & 0xffff) / 65536f, 0.7f, 0.8f));
		g.fillOval(30, 10, 100, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
