package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the daily push endpoint (api.php/v4/msg_push): serves the messages a test puts in
 * {@code StubServer.data}: "push.common" (a JSON array of messages for every age) and
 * "push.specage" (a {@code Map<String, String>} from age to a JSON array). Answers status "1" with
 * the common list and the list for the requested age, or status "0" when it has neither.
 */
class PushEndpoints implements HttpHandler {

    static final String COMMON = "push.common";
    static final String SPECAGE = "push.specage";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        JsonArray common = array(StubServer.data.get(COMMON));
        JsonArray specage = new JsonArray();
        Object byAge = StubServer.data.get(SPECAGE);
        if (byAge instanceof Map) {
            specage = array(((Map<?, ?>) byAge).get(String.valueOf(params.get("age"))));
        }
        JsonObject answer = new JsonObject();
        if (common.size() == 0 && specage.size() == 0) {
            answer.addProperty("status", "0");
        } else {
            JsonObject data = new JsonObject();
            data.add("common", common);
            data.add("specage", specage);
            answer.addProperty("status", "1");
            answer.add("data", data);
        }
        StubServer.reply(exchange, 200, answer.toString());
    }

    private static JsonArray array(Object json) {
        return json == null ? new JsonArray() : JsonParser.parseString(String.valueOf(json)).getAsJsonArray();
    }
}
