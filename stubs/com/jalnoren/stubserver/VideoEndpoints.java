package com.jalnoren.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the online-video server. POST "video/list/<package>" answers the list in
 * {@code StubServer.data["video.list"]} (a JSON array a test puts there) as
 * {"status":"1","data":[..]}; with no list set it answers status "0".
 */
class VideoEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.params(exchange);
        Object list = StubServer.data.get("video.list");
        JsonObject body = new JsonObject();
        body.addProperty("status", list == null ? "0" : "1");
        if (list != null) {
            body.add("data", JsonParser.parseString(String.valueOf(list)));
        }
        StubServer.reply(exchange, 200, body.toString());
    }
}
