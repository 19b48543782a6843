/*
 * Stand-in for the app's server: one request, its parameters from the query string and the
 * POST body (urlencoded or multipart/form-data, UTF-8) and its uploaded files.
 */
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Request {
	/** an uploaded file of a multipart request */
	public record Upload(String fileName, byte[] data) {
	}

	/** the path that follows the web-service root, e.g. "client_login" */
	public final String endpoint;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, Upload> files = new HashMap<>();

	Request(String endpoint, HttpExchange exchange) throws IOException {
		this.endpoint = endpoint;
		form(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data"))
			multipart(body, type.substring(type.indexOf("boundary=") + 9));
		else
			form(new String(body, StandardCharsets.UTF_8));
	}

	/** a parameter, or null when it is absent, empty or "null" */
	public String param(String name) {
		String value = params.get(name);
		return value == null || value.isEmpty() || value.equals("null") ? null : value;
	}

	private void form(String form) {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** parts are cut on the boundary in ISO-8859-1, which keeps every byte */
	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("(\r\n)?--" + java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0)
				continue;
			String headers = part.substring(0, end);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			byte[] data = part.substring(end + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null)
				files.put(name, new Upload(fileName, data));
			else
				params.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf(" " + key + "=\"");
		if (at < 0)
			at = headers.indexOf(";" + key + "=\"");
		if (at < 0)
			return null;
		int start = at + key.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}
}
