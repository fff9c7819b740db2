package com.jalnoren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Stand-in for the uninstall survey server. "Feedback/getQuestions" answers the JSON array in
 * {@code StubServer.data["feedback.questions"]} (none: an empty list); "Feedback/submit" takes
 * the answers (kept in {@code StubServer.received} with the common headers). A request whose
 * CommonHeaderSign is not the MD5 of its CommonHeaderData is refused with status "0".
 */
class FeedbackEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange);
        String data = exchange.getRequestHeaders().getFirst("CommonHeaderData");
        String sign = exchange.getRequestHeaders().getFirst("CommonHeaderSign");
        params.put("CommonHeaderData", String.valueOf(data));
        params.put("ClientHeaderInfo", String.valueOf(exchange.getRequestHeaders().getFirst("ClientHeaderInfo")));
        if (data == null || !"md5".equals(exchange.getRequestHeaders().getFirst("CommonHeaderSignType"))
                || !md5(data).equals(sign)) {
            StubServer.reply(exchange, 200, "{\"status\":\"0\",\"info\":\"sign error\",\"data\":null}");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/getQuestions")) {
            Object questions = StubServer.data.get("feedback.questions");
            StubServer.reply(exchange, 200, "{\"status\":\"1\",\"info\":\"\",\"data\":"
                    + (questions == null ? "[]" : questions) + "}");
        } else if (path.endsWith("/submit")) {
            StubServer.reply(exchange, 200, "{\"status\":\"1\",\"info\":\"\",\"data\":null}");
        } else {
            StubServer.reply(exchange, 404, "{\"status\":\"0\",\"info\":\"not found\",\"data\":null}");
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
