package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the app box server. From {@link StubServer#data}:
 * POST api.php/v4/get_and_logo_list answers one icon group built from "box.icons" (a JSON array of
 * {appKey, logo, updatetime}) and "box.logozip" (the icon zip's path under /files/);
 * POST api.php/v4/get_new_app answers "box.newapps" (a JSON array of {appKey, oppoAppKey, appName}).
 * Each answers status "1", or status "0" when its data is absent. The icons and the zip are served
 * by DownloadEndpoints.
 */
class BoxEndpoints {

    static void register() {
        StubServer.endpoint("/api.php/v4/get_and_logo_list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.params(exchange);
                Object icons = StubServer.data.get("box.icons");
                JsonObject answer = new JsonObject();
                if (icons == null) {
                    answer.addProperty("status", "0");
                } else {
                    JsonObject group = new JsonObject();
                    Object zip = StubServer.data.get("box.logozip");
                    if (zip != null) {
                        group.addProperty("logozip", String.valueOf(zip));
                    }
                    group.add("iconBeen", JsonParser.parseString(String.valueOf(icons)));
                    JsonArray data = new JsonArray();
                    data.add(group);
                    answer.addProperty("status", "1");
                    answer.add("data", data);
                }
                StubServer.reply(exchange, 200, answer.toString());
            }
        });
        StubServer.endpoint("/api.php/v4/get_new_app", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.params(exchange);
                Object apps = StubServer.data.get("box.newapps");
                JsonObject answer = new JsonObject();
                answer.addProperty("status", apps == null ? "0" : "1");
                if (apps != null) {
                    answer.add("data", JsonParser.parseString(String.valueOf(apps)));
                }
                StubServer.reply(exchange, 200, answer.toString());
            }
        });
    }
}
