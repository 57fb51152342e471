// Stand-in for the talks web API (http://api.example/api/v2), for tests and the start command.
// It runs on the JDK's HTTP server and computes every answer from the data file
// stubs/api/talks.json and the request: lists and talks in the {"data": ...} envelope, subtitles
// as a bare array, PNG thumbnails drawn per request, and a small /about page. GET and POST alike.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
	private static final String DATA = "stubs/api/talks.json";
	private static final String SITE = "http://api.example";
	private static final String BASE = "/api/v2/";
	/** The property that names an entry of each group. */
	private static final Map<String, String> NAME = Map.of("tags", "name", "themes", "title", "speakers", "name");
	private static ApiServer running;

	private final ObjectMapper mapper = new ObjectMapper();
	private final JsonNode db;
	private final long newest;
	private final HttpServer server;

	private ApiServer(int port) throws IOException {
		db = mapper.readTree(new File(DATA));
		long max = 0;
		for (JsonNode t : db.get("talks")) {
			max = Math.max(max, millis(t, "posted"));
		}
		newest = max;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Binds port on the address that api.example resolves to (stubs/api/hosts); while one runs in this JVM, returns that one. */
	public static synchronized ApiServer start(int port) throws IOException {
		if (running == null) {
			System.setProperty("java.awt.headless", "true");
			running = new ApiServer(port);
		}
		return running;
	}

	public void stop() {
		synchronized (ApiServer.class) {
			server.stop(0);
			if (running == this) {
				running = null;
			}
		}
	}

	/** Runs the stand-in alone from the project folder: port from args[0], default 80. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Talks API stand-in on http://api.example:" + port + BASE + " from " + DATA);
	}

	private void handle(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String path = exchange.getRequestURI().getPath();
		String type = "application/json; charset=UTF-8";
		Object answer = null;
		try {
			if (path.equals("/about")) {
				answer = about().getBytes(UTF_8);
				type = "text/html; charset=UTF-8";
			} else if (path.startsWith(BASE)) {
				answer = answer(path.substring(BASE.length()).split("/"), param(exchange.getRequestURI().getRawQuery(), "language"));
				if (answer instanceof byte[]) {
					type = "image/png";
				}
			}
		} catch (NumberFormatException e) {
			answer = null;
		}
		byte[] body = answer == null ? ("Not found: " + path + "\n").getBytes(UTF_8)
				: answer instanceof byte[] ? (byte[]) answer : mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain; charset=UTF-8" : type);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The answer to {kind}[/{id}[/{what}]] under /api/v2: a JSON tree, PNG bytes, or null for 404. */
	private Object answer(String[] segments, String lang) throws IOException {
		String kind = segments[0];
		if (segments.length == 1) {
			if (kind.equals("talks")) {
				return data(talkList(t -> true, lang, null));
			}
			return NAME.containsKey(kind) ? data(map(kind, counted(kind))) : null;
		}
		int id = Integer.parseInt(segments[1]);
		String group = kind + "s";
		JsonNode item = find(group, id);
		if (item == null || segments.length > 3) {
			return null;
		}
		if (segments.length == 2) {
			return data(kind.equals("talk") ? talk(item, lang) : talkList(t -> has(t, group, id), lang, item));
		}
		if (segments[2].equals("image") && !kind.equals("tag")) {
			return png(kind, id);
		}
		return segments[2].equals("subtitles") && kind.equals("talk") ? subtitles(item, lang) : null;
	}

	private static Map<String, Object> data(Object answer) {
		return answer == null ? null : map("data", answer);
	}

	private Map<String, Object> talkList(Predicate<JsonNode> filter, String lang, JsonNode owner) {
		List<Object> talks = new ArrayList<>();
		for (JsonNode t : db.get("talks")) {
			Map<String, Object> talk = talk(t, lang);
			if (talk != null && filter.test(t)) {
				talks.add(talk);
			}
		}
		Map<String, Object> list = map("talks", talks);
		if (owner != null) {
			list.put("summary", owner.path("summary").path(lang).asText());
			list.put("description", owner.path("description").path(lang).asText());
		}
		return list;
	}

	/** The talk in that language, or null when it has no text in it. */
	private Map<String, Object> talk(JsonNode t, String lang) {
		JsonNode text = t.path("text").get(lang);
		if (text == null) {
			return null;
		}
		int id = t.get("id").getIntValue();
		long posted = millis(t, "posted");
		String video = SITE + BASE + "talk/" + id + "/video";
		return map("id", id, "language", lang, "title", text.get("title").getTextValue(),
				"description", text.get("description").getTextValue(), "event", t.get("event").getTextValue(),
				"length", t.get("length").getTextValue(), "posted", posted, "filmed", millis(t, "filmed"),
				"new", posted == newest, "webUrl", SITE + "/talks/" + id + "?language=" + lang,
				"videoUrl", video, "videoHighUrl", video + "?quality=high");
	}

	/** Each entry of the group with the number of talks that carry it. */
	private List<Object> counted(String group) {
		List<Object> list = new ArrayList<>();
		for (JsonNode g : db.get(group)) {
			int id = g.get("id").getIntValue();
			int count = 0;
			for (JsonNode t : db.get("talks")) {
				count += has(t, group, id) ? 1 : 0;
			}
			list.add(map("id", id, NAME.get(group), g.get(NAME.get(group)).getTextValue(), "count", count));
		}
		return list;
	}

	/** One caption per line, timed by its length; the first line of a paragraph starts it. */
	private List<Object> subtitles(JsonNode t, String lang) {
		JsonNode text = t.path("text").get(lang);
		if (text == null) {
			return null;
		}
		List<Object> track = new ArrayList<>();
		track.add(map("preroll_offset", t.get("preroll").getIntValue()));
		long start = 0;
		for (JsonNode paragraph : text.path("subtitles")) {
			boolean first = true;
			for (JsonNode line : paragraph) {
				String content = line.getTextValue();
				long duration = 1000 + 60L * content.length();
				track.add(map("caption", map("startTime", start, "duration", duration, "content", content, "startOfParagraph", first)));
				start += duration;
				first = false;
			}
		}
		return track;
	}

	private String about() {
		return "<html><body><h1>Talks</h1><p>" + db.get("talks").size() + " talks, " + db.get("tags").size() + " tags, "
				+ db.get("themes").size() + " themes and " + db.get("speakers").size() + " speakers.</p></body></html>\n";
	}

	private JsonNode find(String group, int id) {
		for (JsonNode g : db.path(group)) {
			if (g.get("id").getIntValue() == id) {
				return g;
			}
		}
		return null;
	}

	private static boolean has(JsonNode talk, String group, int id) {
		for (JsonNode n : talk.path(group)) {
			if (n.getIntValue() == id) {
				return true;
			}
		}
		return false;
	}

	/** A date of the data as milliseconds since 1970, at noon UTC. */
	private static long millis(JsonNode t, String field) {
		return LocalDate.parse(t.get(field).getTextValue()).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/** A 120x90 picture whose colour and number of dots follow the kind and id. */
	private static byte[] png(String kind, int id) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id * 0.37f + kind.length() * 0.11f) % 1, 0.5f, 0.85f));
		g.fillRect(0, 0, 120, 90);
		g.setColor(Color.WHITE);
		for (int i = 0; i <= id % 5; i++) {
			g.fillOval(8 + i * 22, 38, 14, 14);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), UTF_8);
			}
		}
		return null;
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
