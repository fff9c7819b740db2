package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the verify server. POST "verify/title" answers the pay-unlock title in
 * {@code StubServer.data["verify.title"]} as {"status":"1","data":[{"payDeblocking":{"title":..}}]};
 * with no title set it answers status "0" and no data. Other methods are refused (405).
 */
class VerifyEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.params(exchange);
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.reply(exchange, 405, "{\"status\":\"0\",\"data\":[]}");
            return;
        }
        Object title = StubServer.data.get("verify.title");
        JsonObject body = new JsonObject();
        JsonArray data = new JsonArray();
        if (title == null) {
            body.addProperty("status", "0");
        } else {
            JsonObject payDeblocking = new JsonObject();
            payDeblocking.addProperty("title", String.valueOf(title));
            JsonObject item = new JsonObject();
            item.add("payDeblocking", payDeblocking);
            data.add(item);
            body.addProperty("status", "1");
        }
        body.add("data", data);
        StubServer.reply(exchange, 200, body.toString());
    }
}
