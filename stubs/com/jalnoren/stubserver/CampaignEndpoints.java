package com.jalnoren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Campaigns: GET api.php/v4/get_activity answers the campaign list JSON a test put in
 * {@code StubServer.data} under "campaigns", or 404 when there is none. The images are served by
 * DownloadEndpoints.
 */
class CampaignEndpoints implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServer.params(exchange);
        Object campaigns = StubServer.data.get("campaigns");
        if (campaigns == null) {
            StubServer.reply(exchange, 404, "");
            return;
        }
        StubServer.reply(exchange, 200, String.valueOf(campaigns));
    }
}
