package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the rest screen's server. GET "rest/list" and "rest/tips" answer
 * {"status":"1","data":[...]} with the JSON list a test put in {@code StubServer.data} under
 * "rest.list" or "rest.tips"; with none set, status "0" and no data. Other paths are 404.
 */
class RestEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.params(exchange);
        String path = exchange.getRequestURI().getPath();
        String key = path.endsWith("/rest/list") ? "rest.list" : path.endsWith("/rest/tips") ? "rest.tips" : null;
        if (key == null) {
            StubServer.reply(exchange, 404, "");
            return;
        }
        Object list = StubServer.data.get(key);
        JsonObject body = new JsonObject();
        body.addProperty("status", list == null ? "0" : "1");
        body.add("data", list == null ? new JsonArray() : JsonParser.parseString(String.valueOf(list)));
        StubServer.reply(exchange, 200, body.toString());
    }
}
