// Stand-in for the app's wallpaper mirror servers, which can't be had here. It serves a folder of
// images the way the app asks for them: the catalogue (index.php), each category's image list
// (index.php?cat=ID), every image scaled to the asked size folder or thumbnail folder, and the
// originals; posted feedback and exception reports are appended to server.log in that folder.
// It listens on 127.0.0.1 only; the app reaches it through the JVM's http.proxyHost/http.proxyPort
// settings, so the mirror names in the app stay. Each reply goes out in one write, status, headers
// and body together.
// Run alone: java WallpaperServer.java DATA PORT
package wallpapermirror;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class WallpaperServer {
	static final String TODAY_TAG = "1.Today's%20wallpapers";
	static final Map<String, Integer> THUMB_SIZES = Map.of("small", 100, "small2", 140, "small3", 190, "small4", 240);

	final File data;
	final ServerSocket socket;
	final ExecutorService workers = Executors.newCachedThreadPool(task -> {
		Thread thread = new Thread(task, "wallpaper-server");
		thread.setDaemon(true);
		return thread;
	});
	/** Category folder under images/ to its tags, URL-encoded as the app uses them. */
	final Map<String, String> categoryTags = new LinkedHashMap<>();

	public WallpaperServer(File data, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		this.data = data;
		for (String line : Files.readAllLines(new File(data, "catalogue.txt").toPath())) {
			String[] parts = line.split("\t");
			if (parts.length == 2) categoryTags.put(parts[0], parts[1]);
		}
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		workers.execute(this::accept);
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
		workers.shutdown();
	}

	void accept() {
		try {
			while (true) {
				Socket client = socket.accept();
				workers.execute(() -> serve(client));
			}
		} catch (IOException closed) {
			// stopped
		}
	}

	/** One request a connection: "GET http://mirror1.example/android/index.php HTTP/1.1", headers, body. */
	void serve(Socket client) {
		try (client) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			String[] request = line(in).split(" ");
			int length = 0;
			for (String header = line(in); !header.isEmpty(); header = line(in))
				if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
			String form = new String(in.readNBytes(length), StandardCharsets.UTF_8);
			URI uri = URI.create(request[1]);
			byte[] body = null;
			if (uri.getPath().startsWith("/android/")) {
				String rest = uri.getPath().substring("/android/".length());
				body = request[0].equals("POST") ? post(rest, form) : get(rest, uri.getRawQuery());
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			reply.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nContent-Length: "
					+ (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			if (body != null) reply.write(body);
			client.getOutputStream().write(reply.toByteArray());
		} catch (IOException | RuntimeException e) {
			// a broken request gets no reply
		}
	}

	static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r') sb.append((char) c);
		return sb.toString();
	}

	byte[] get(String rest, String query) throws IOException {
		if (rest.equals("index.php")) {
			String xml = query == null ? catalogue() : query.startsWith("cat=") ? imageList(decode(query.substring(4))) : null;
			return xml == null ? null : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<urlset>\n" + xml + "</urlset>\n").getBytes(StandardCharsets.UTF_8);
		}
		int slash = rest.indexOf('/');
		String folder = slash < 0 ? "" : rest.substring(0, slash);
		if (folder.matches("\\d+x\\d+")) {
			String[] size = folder.split("x");
			return scaled(image(rest.substring(slash + 1)), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		}
		Integer thumb = THUMB_SIZES.get(folder);
		if (thumb != null) return scaled(image(rest.substring(slash + 1)), thumb, thumb);
		File original = image(rest);
		return original == null ? null : Files.readAllBytes(original.toPath());
	}

	String catalogue() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> category : categoryTags.entrySet())
			sb.append(entry(encode(category.getKey()), category.getValue(), images(new File(data, "images/" + category.getKey())).length));
		File[] days = days();
		if (days.length > 0) {
			String newest = days[days.length - 1].getName();
			try {
				newest = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(newest));
			} catch (java.text.ParseException e) {
				// a day folder not named yyyy-MM-dd is shown as named
			}
			sb.append(entry("Today%20(" + newest + ")", TODAY_TAG, days.length));
		}
		return sb.toString();
	}

	static String entry(String src, String tags, int count) {
		return "<url src=\"" + src + "\" tags=\"" + tags + "\" count=\"" + count + "\"/>\n";
	}

	String imageList(String id) {
		File folder;
		String prefix;
		if (id.startsWith("today-")) {
			int day = Integer.parseInt(id.substring(6));
			File[] days = days();
			if (day < 1 || day > days.length) return null;
			folder = days[day - 1];
			prefix = "today/" + day + "/";
		} else {
			if (!categoryTags.containsKey(id)) return null;
			folder = new File(data, "images/" + id);
			prefix = encode(id) + "/";
		}
		StringBuilder sb = new StringBuilder();
		for (File image : images(folder))
			sb.append("<url src=\"").append(prefix).append(encode(image.getName())).append("\"/>\n");
		return sb.toString();
	}

	/**
	 * The image file at a decoded path: CATEGORY/FILE, today/DAY/FILE, or one standing for a whole
	 * category, day or tag (CATEGORY/icon.jpg, today/DAY/icon.jpg, supercategorii/TAG.jpg), the
	 * first image of it. Null when there is none.
	 */
	File image(String path) {
		String[] parts = path.split("/");
		File folder;
		if (parts.length == 2 && parts[0].equals("supercategorii")) {
			String tag = parts[1].replaceFirst("\\.jpg$", "");
			File[] days = days();
			folder = tag.equals(decode(TODAY_TAG)) && days.length > 0 ? days[days.length - 1] : null;
			for (Map.Entry<String, String> category : categoryTags.entrySet())
				if (folder == null && Arrays.asList(decode(category.getValue()).split(",")).contains(tag))
					folder = new File(data, "images/" + category.getKey());
			return folder == null ? null : first(folder);
		}
		if (parts.length == 3 && parts[0].equals("today")) {
			File[] days = days();
			int day = parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) : 0;
			if (day < 1 || day > days.length) return null;
			folder = days[day - 1];
		} else if (parts.length == 2 && categoryTags.containsKey(parts[0])) {
			folder = new File(data, "images/" + parts[0]);
		} else {
			return null;
		}
		File file = parts[parts.length - 1].equals("icon.jpg") ? first(folder) : new File(folder, parts[parts.length - 1]);
		return file != null && file.isFile() ? file : null;
	}

	/** The day folders under today/, oldest first, so day 1 is the oldest. */
	File[] days() {
		File[] days = new File(data, "today").listFiles(File::isDirectory);
		if (days == null) return new File[0];
		Arrays.sort(days);
		return days;
	}

	static File[] images(File folder) {
		File[] images = folder.listFiles((dir, name) -> name.endsWith(".jpg"));
		if (images == null) return new File[0];
		Arrays.sort(images);
		return images;
	}

	static File first(File folder) {
		File[] images = images(folder);
		return images.length == 0 ? null : images[0];
	}

	static byte[] scaled(File image, int width, int height) throws IOException {
		if (image == null) return null;
		BufferedImage source = ImageIO.read(image);
		BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = target.createGraphics();
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(target, "jpg", out);
		return out.toByteArray();
	}

	/** Appends a posted feedback-text or exception-text to server.log. */
	byte[] post(String rest, String form) throws IOException {
		String field = rest.equals("") ? "exception-text" : rest.equals("feedback.php") ? "feedback-text" : null;
		if (field == null || !form.startsWith(field + "=")) return null;
		synchronized (this) {
			try (Writer log = new FileWriter(new File(data, "server.log"), StandardCharsets.UTF_8, true)) {
				log.write("[" + field + "]\n" + decode(form.substring(field.length() + 1)) + "\n");
			}
		}
		return "OK\n".getBytes(StandardCharsets.UTF_8);
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static void main(String[] args) throws IOException {
		WallpaperServer server = new WallpaperServer(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " on 127.0.0.1:" + server.port());
	}
}
