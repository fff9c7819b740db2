package com.jalnoren.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the parent-center course server (Course/...), from what a test puts in
 * {@code StubServer.data}: "parentcenter.courseRooms" (JSON array of course rooms),
 * "parentcenter.courses" (Map age -> JSON array of courses), "parentcenter.appCourseInfo"
 * (Map app_key -> JSON object). subCounrseInfo (the quantitative-table upload) adds the uploaded
 * data to "parentcenter.uploads" (a List of String) when the test gave one; without it the
 * upload is refused. Anything not given answers status "0".
 */
class CourseEndpoints implements HttpHandler {

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = StubServer.params(exchange);
        String data = null;
        if (path.startsWith("/Course/courseRoomList")) {
            data = (String) StubServer.data.get("parentcenter.courseRooms");
        } else if (path.startsWith("/Course/courseRoom")) {
            Map<String, String> courses = (Map<String, String>) StubServer.data.get("parentcenter.courses");
            data = courses == null ? null : courses.get(params.get("age"));
        } else if (path.startsWith("/Course/appCourseInfo")) {
            Map<String, String> infos = (Map<String, String>) StubServer.data.get("parentcenter.appCourseInfo");
            String info = infos == null ? null : infos.get(params.get("app_key"));
            data = info == null ? null : "[" + info + "]";
        } else if (path.startsWith("/Course/subCounrseInfo")) {
            List<String> uploads = (List<String>) StubServer.data.get("parentcenter.uploads");
            JsonObject answer = new JsonObject();
            answer.addProperty("status", uploads == null ? "0" : "1");
            if (uploads != null) {
                uploads.add(params.get("data"));
            }
            StubServer.reply(exchange, 200, answer.toString());
            return;
        } else {
            StubServer.reply(exchange, 404, "{}");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", data == null ? "0" : "1");
        if (data != null) {
            answer.add("data", JsonParser.parseString(data));
        }
        StubServer.reply(exchange, 200, answer.toString());
    }
}
