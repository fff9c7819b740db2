package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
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
 * upload is refused. report sums those uploads of the phone per subject (category = subject - 1).
 * Anything not given answers status "0".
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
        } else if (path.startsWith("/Course/report")) {
            data = report((List<String>) StubServer.data.get("parentcenter.uploads"), params.get("phone"));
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

    /** [{category, learning_time, play_count}] of the subjects that the phone's uploads have; null when none. */
    private static String report(List<String> uploads, String phone) {
        long[] time = new long[5];
        int[] count = new int[5];
        if (uploads != null) {
            synchronized (uploads) {
                for (String upload : uploads) {
                    JsonObject data = JsonParser.parseString(upload).getAsJsonObject();
                    for (int i = 0; data.has("tel") && data.get("tel").getAsString().equals(phone) && i < 5; i++) {
                        JsonObject subject = data.getAsJsonObject("subject_" + (i + 1));
                        if (subject != null) {
                            time[i] += subject.get("time").getAsLong();
                            count[i] += subject.get("num").getAsInt();
                        }
                    }
                }
            }
        }
        JsonArray report = new JsonArray();
        for (int i = 0; i < 5; i++) {
            if (count[i] > 0) {
                JsonObject category = new JsonObject();
                category.addProperty("category", i);
                category.addProperty("learning_time", time[i]);
                category.addProperty("play_count", count[i]);
                report.add(category);
            }
        }
        return report.size() == 0 ? null : report.toString();
    }
}
