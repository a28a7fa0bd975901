/*
 * Serves canned bodies from the JDK HTTP server on the loopback address, at the port taken from
 * api_base_url. A path with an answer gets 200 and that body, and any other path gets 404 with no
 * body. The server must be closed after each test, or the next one cannot bind the same port.
 */
package com.brilavik;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * A local server on the port that api_base_url names: each path answers the body a test gives it,
 * and every request is kept as "path?query body".
 */
public class TestServer implements AutoCloseable {

	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();

	private final HttpServer server;

	public TestServer() throws IOException {
		int port = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The URI keeps its query and the body follows one space, so a bodiless GET is
			// recorded with a trailing space.
			requests.add(exchange.getRequestURI() + " " + body);
			// The lookup uses the path only; the query does not pick the answer.
			String answer = answers.get(exchange.getRequestURI().getPath());
			byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells the server that no body follows, which also applies to an
			// answer of "".
			exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	public TestServer answer(String path, String body) {
		answers.put(path, body);
		return this;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
