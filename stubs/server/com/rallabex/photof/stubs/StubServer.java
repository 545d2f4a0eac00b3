// Stand-in for the app's own server (photoapp.example, www.photoapp.example,
// dress-catalog.example, api.example) and for the ip-api.com country look-up, none of which can be
// reached here. It listens on 127.0.0.1:80 (stubs/hosts points the names here), reads its data
// from the tables under stubs/data and computes each answer from the request, GET or POST alike.
package com.rallabex.photof.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	static final File DATA = new File("stubs/data");

	/** The country look-up's table: caller address to country, read from geo.tsv. */
	public static final Map<String, String> countries = new HashMap<String, String>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		for (Map<String, String> row : rows("geo.tsv")) {
			countries.put(row.get("Address"), row.get("Country"));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Takes the server down, as when it can't be reached. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Answers one request at a time: a test that holds the class keeps answers waiting, as a slow
	 * network would. */
	static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String type = "text/xml; charset=utf-8";
		String body;
		switch (path.toLowerCase()) {
		case "/suitsapp/api/xml_getallcategory.aspx":
			body = nodes("Category", rows("categories.tsv"));
			break;
		case "/suitsapp/api/xml_status.aspx":
			body = new String(Files.readAllBytes(new File(DATA, "status.txt").toPath()),
					StandardCharsets.UTF_8).trim();
			type = "text/plain; charset=utf-8";
			break;
		case "/suitsapp/api/xml_getsubcategory.aspx":
			body = nodes("SubCategory", select(rows("subcategories.tsv"), "CatId", query.get("catid"), null));
			break;
		case "/suitsapp/api/xml_getcountry.aspx":
			body = nodes("CountryName", rows("countries.tsv"));
			break;
		case "/suitsapp/api/xml_imagebycategoryid.aspx":
			body = photos(query);
			break;
		case "/banner/api/xml_imagebycategoryid.aspx":
			List<Map<String, String>> banners = select(select(rows("banners.tsv"), "CategoryId",
					query.get("cid"), null), "Country", query.get("country"), null);
			body = banners.isEmpty() ? error() : nodes("Image", banners);
			break;
		case "/suitsapp/api/xml_count.aspx":
			body = "<NewDataSet><Count><Column1>" + rows("messages.tsv").size()
					+ "</Column1></Count></NewDataSet>";
			break;
		case "/suitsapp/api/xml_message.aspx":
			body = nodes("Message", rows("messages.tsv"));
			break;
		case "/json":
			// Unlike ip-api.com, which also sends status, countryCode, region and other fields,
			// this answers only the country, empty for an address not in geo.tsv.
			String country = countries.get(exchange.getRemoteAddress().getAddress().getHostAddress());
			body = "{\"country\": \"" + (country == null ? "" : country) + "\"}";
			type = "application/json";
			break;
		default:
			File file = new File(new File(DATA, "web"), path);
			if (!file.isFile()) {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			send(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html",
					Files.readAllBytes(file.toPath()));
			return;
		}
		send(exchange, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The photos of category cid: subcatid "0" means all, else a comma list; country "NoCountry"
	 * means all, else a comma list; page pnumber (from 1) of imgperpage, and past the last page
	 * the error node.
	 */
	static String photos(Map<String, String> query) {
		List<Map<String, String>> photos = select(select(select(rows("images.tsv"), "CatId",
				query.get("cid"), null), "SubCatId", query.get("subcatid"), "0"), "Country",
				query.get("country"), "NoCountry");
		int perPage = Integer.parseInt(query.get("imgperpage"));
		int from = (Integer.parseInt(query.get("pnumber")) - 1) * perPage;
		if (from < 0 || from >= photos.size()) {
			return error();
		}
		return nodes("Image", photos.subList(from, Math.min(from + perPage, photos.size())));
	}

	/** The rows whose column holds one of the comma-separated values; all of them for "all". */
	static List<Map<String, String>> select(List<Map<String, String>> rows, String column,
			String values, String all) {
		if (values != null && values.equals(all)) {
			return rows;
		}
		List<String> wanted = Arrays.asList(String.valueOf(values).split(","));
		List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			if (wanted.contains(row.get(column))) {
				selected.add(row);
			}
		}
		return selected;
	}

	static String error() {
		return "<NewDataSet><Image><Message>Error:101</Message></Image></NewDataSet>";
	}

	static String nodes(String tag, List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (Map<String, String> row : rows) {
			xml.append('<').append(tag).append('>');
			for (Map.Entry<String, String> cell : row.entrySet()) {
				xml.append('<').append(cell.getKey()).append('>')
						.append(cell.getValue().replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(cell.getKey()).append('>');
			}
			xml.append("</").append(tag).append('>');
		}
		return xml.append("</NewDataSet>").toString();
	}

	/** A tab-separated table under stubs/data: a header line, then a row a line. */
	static List<Map<String, String>> rows(String table) {
		try {
			List<String> lines = Files.readAllLines(new File(DATA, table).toPath(), StandardCharsets.UTF_8);
			String[] header = lines.get(0).split("\t");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String line : lines.subList(1, lines.size())) {
				String[] cells = line.split("\t", -1);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < header.length; i++) {
					row.put(header[i], cells[i]);
				}
				rows.add(row);
			}
			return rows;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0].toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
