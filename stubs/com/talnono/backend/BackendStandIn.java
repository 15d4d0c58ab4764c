/*
 * Stand-in for the app's own backend server, which can't be had. A small HTTP server on
 * loopback: for each request it answers with the JSON file found for the request's API path
 * under a folder the user names (the body the real server would send for that path), and with
 * 404 where there is none. It keeps each request it gets, so that a caller can read what the
 * app sent.
 */
package com.talnono.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class BackendStandIn {

    /** One request as the app sent it. */
    public static class Request {
        public final String method;
        /** The API path, without the leading '/' and the query: "tripIndex/homeData2". */
        public final String path;
        /** The query as sent, or null. */
        public final String query;
        /** The form or JSON body as sent ("" for none). */
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final File folder;
    private final List<Request> requests = new ArrayList<>();
    private HttpServer server;

    /** @param folder where the response for the API path "a/b" is the file "a/b.json" */
    public BackendStandIn(File folder) {
        this.folder = folder;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void shutdown() {
        server.stop(0);
    }

    /** The address the app's API paths are joined to, ending in '/'. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The requests received so far, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, query, body));
        }
        File file = new File(folder, path + ".json");
        int code = 200;
        byte[] answer;
        if (path.isEmpty() || path.contains("..") || !file.isFile()) {
            code = 404;
            answer = ("{\"code\":404,\"msg\":\"no response for " + path + "\"}").getBytes(StandardCharsets.UTF_8);
        } else {
            answer = Files.readAllBytes(file.toPath());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
