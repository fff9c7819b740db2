package com.jalnoren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * File downloads: GET /files/&lt;name&gt; answers the bytes a test put in
 * {@code StubServer.data} under "file:&lt;name&gt;", or 404 when there are none.
 */
class DownloadEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        Object bytes = StubServer.data.get("file:" + name);
        if (!(bytes instanceof byte[])) {
            StubServer.reply(exchange, 404, "");
            return;
        }
        byte[] body = (byte[]) bytes;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
