package com.jalnoren.app;

import com.jalnoren.stubserver.StubServer;

import java.io.IOException;

/**
 * The app under test: the stub server is up before the app starts, so no request made at start
 * (parent-center course info, user check) leaves this machine, and the API clients built then
 * keep pointing at it.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            StubServer.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
