package com.jalnoren.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the pay-order server (a billing service). POST "pay/goods" answers the goods in
 * {@code StubServer.data["pay.goods"]} (a JSON object) as {"status":"1","data":[goods]};
 * "pay/ali_order" answers the signed Alipay order string in {@code data["pay.ali_sign"]} as
 * {"status":"1","data":[{"sign":..}]}; "pay/baidu_order" answers the Baidu wallet order in
 * {@code data["pay.baidu_order"]} (a JSON object) as {"status":"1","data":order}. With nothing
 * set each answers status "0". It only hands out orders: whether one is paid is up to the pay
 * SDK stand-ins, so nothing here ever says paid.
 */
class PayEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.params(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject body = new JsonObject();
        Object value;
        if (path.endsWith("/goods")) {
            value = StubServer.data.get("pay.goods");
            if (value != null) {
                JsonArray data = new JsonArray();
                data.add(JsonParser.parseString(String.valueOf(value)));
                body.add("data", data);
            }
        } else if (path.endsWith("/ali_order")) {
            value = StubServer.data.get("pay.ali_sign");
            if (value != null) {
                JsonObject item = new JsonObject();
                item.addProperty("sign", String.valueOf(value));
                JsonArray data = new JsonArray();
                data.add(item);
                body.add("data", data);
            }
        } else if (path.endsWith("/baidu_order")) {
            value = StubServer.data.get("pay.baidu_order");
            if (value != null) {
                body.add("data", JsonParser.parseString(String.valueOf(value)));
            }
        } else {
            StubServer.reply(exchange, 404, "");
            return;
        }
        body.addProperty("status", value == null ? "0" : "1");
        StubServer.reply(exchange, 200, body.toString());
    }
}
