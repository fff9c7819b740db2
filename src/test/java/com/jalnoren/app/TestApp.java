package com.jalnoren.app;

import android.os.Looper;

import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.downloadutils.ApiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Waits until no request of the shared API clients (ads, campaigns) is in flight and their
     * answers have run on the main looper. The clients and the main looper outlive a test, so a
     * request an earlier test started would otherwise be answered inside the next one.
     */
    public static void settleRequests() throws InterruptedException {
        Dispatcher json = ((OkHttpClient) ApiManager.get().callFactory()).dispatcher();
        Dispatcher string = ((OkHttpClient) ApiManager.getStringInstance().callFactory()).dispatcher();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (json.runningCallsCount() + json.queuedCallsCount() + string.runningCallsCount() + string.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("requests of an earlier test still running");
    }

    /** A zip of the given entries: name, content, name, content... */
    public static byte[] zip(String... nameAndContent) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (int i = 0; i < nameAndContent.length; i += 2) {
            out.putNextEntry(new ZipEntry(nameAndContent[i]));
            out.write(nameAndContent[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds (10 s at most), then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }
}
