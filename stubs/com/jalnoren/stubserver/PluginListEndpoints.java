package com.jalnoren.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the plugin-library server. GET /plugin/list answers {"data": list}, the list being
 * the JSON array a test put in {@code StubServer.data["plugin.list"]} (an empty list when there is
 * none). GET /plugin/download answers {"data":{"url":"/&lt;plugin_package&gt;_&lt;plugin_version&gt;.jar"}}
 * when that jar is served by DownloadEndpoints (data "file:&lt;name&gt;"), or 404.
 */
class PluginListEndpoints implements HttpHandler {

    static final String LIST = "plugin.list";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange);
        JsonObject answer = new JsonObject();
        if (path.startsWith("/plugin/list")) {
            Object list = StubServer.data.get(LIST);
            answer.add("data", JsonParser.parseString(list == null ? "[]" : list.toString()));
        } else if (path.startsWith("/plugin/download")) {
            String jar = params.get("plugin_package") + "_" + params.get("plugin_version") + ".jar";
            if (!StubServer.data.containsKey("file:" + jar)) {
                StubServer.reply(exchange, 404, "{}");
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", "/" + jar);
            answer.add("data", data);
        } else {
            StubServer.reply(exchange, 404, "{}");
            return;
        }
        StubServer.reply(exchange, 200, answer.toString());
    }
}
