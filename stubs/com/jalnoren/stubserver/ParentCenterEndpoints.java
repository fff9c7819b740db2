/*
 * Routes each User/ request by path prefix and answers from the phone-keyed userinfo map in
 * StubServer.data, wrapping a user as [{"userinfo":[user]}]. When no map is set, users() returns a
 * new empty map on each call, so updateUser keeps nothing between requests. updateUser answers
 * status "0" at the first missing or unknown phone, after the users before it have already been
 * replaced.
 */
package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the parent-center server (User/...): keeps the users it is given, by phone, in
 * {@code StubServer.data["parentcenter.users"]} (a {@code Map<String, String>} of userinfo JSON that a
 * test puts there). checkUser answers "1" only for a known phone, updateUser stores the uploaded
 * users, logout only answers. login answers the user whose password in
 * {@code StubServer.data["parentcenter.passwords"]} (phone -> password) matches, else status "0"
 * with a message. get_apps_info answers {@code StubServer.data["parentcenter.apps"]} (app_key -> JSON
 * array of apps).
 */
class ParentCenterEndpoints implements HttpHandler {

    static final String USERS = "parentcenter.users";

    @SuppressWarnings("unchecked")
    private static Map<String, String> users() {
        Object users = StubServer.data.get(USERS);
        return users == null ? new ConcurrentHashMap<String, String>() : (Map<String, String>) users;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange);
        Map<String, String> users = users();
        JsonObject answer = new JsonObject();
        if (path.startsWith("/User/checkUser")) {
            String user = users.get(String.valueOf(params.get("phone")));
            answer.addProperty("status", user == null ? "0" : "1");
            if (user != null) {
                answer.add("data", loginInfo(JsonParser.parseString(user)));
            }
        } else if (path.startsWith("/User/updateUser")) {
            JsonArray uploaded = JsonParser.parseString(params.get("userinfo")).getAsJsonArray();
            for (JsonElement user : uploaded) {
                JsonElement phone = user.getAsJsonObject().get("phone");
                if (phone == null || !users.containsKey(phone.getAsString())) {
                    answer.addProperty("status", "0");
                    StubServer.reply(exchange, 200, answer.toString());
                    return;
                }
                users.put(phone.getAsString(), user.toString());
            }
            answer.addProperty("status", "1");
            answer.add("data", loginInfo(uploaded.get(0)));
        } else if (path.startsWith("/User/login/")) {
            Map<String, String> passwords = (Map<String, String>) StubServer.data.get("parentcenter.passwords");
            String phone = String.valueOf(params.get("phone"));
            boolean known = passwords != null && users.containsKey(phone) && String.valueOf(params.get("password")).equals(passwords.get(phone));
            answer.addProperty("status", known ? "1" : "0");
            if (known) {
                answer.add("data", loginInfo(JsonParser.parseString(users.get(phone))));
            } else {
                answer.addProperty("info", "手机号或密码错误");
            }
        } else if (path.startsWith("/User/get_apps_info")) {
            Map<String, String> apps = (Map<String, String>) StubServer.data.get("parentcenter.apps");
            String list = apps == null ? null : apps.get(params.get("app_key"));
            answer.addProperty("status", list == null ? "0" : "1");
            if (list != null) {
                answer.add("data", JsonParser.parseString(list));
            }
        } else if (path.startsWith("/User/logout")) {
            answer.addProperty("status", users.containsKey(String.valueOf(params.get("phone"))) ? "1" : "0");
        } else {
            StubServer.reply(exchange, 404, "{}");
            return;
        }
        StubServer.reply(exchange, 200, answer.toString());
    }

    /** [{"userinfo":[user]}] */
    private static JsonArray loginInfo(JsonElement user) {
        JsonArray userinfo = new JsonArray();
        userinfo.add(user);
        JsonObject info = new JsonObject();
        info.add("userinfo", userinfo);
        JsonArray data = new JsonArray();
        data.add(info);
        return data;
    }
}
