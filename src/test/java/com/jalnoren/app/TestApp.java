package com.jalnoren.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnoren.stubserver.StubServer;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.shadows.ShadowNetworkInfo;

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
            // onCreate cannot throw a checked exception, so a stub that fails to start aborts the
            // app here instead of startup going on without it.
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
        // Up to 1000 rounds of 10 ms, about 10 s, before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idling first lets callbacks already posted run before the calls are counted. The
            // looper is checked again because those callbacks may post more.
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
        // Entries come in pairs, so an odd count throws ArrayIndexOutOfBoundsException when it
        // reaches the last name.
        for (int i = 0; i < nameAndContent.length; i += 2) {
            out.putNextEntry(new ZipEntry(nameAndContent[i]));
            out.write(nameAndContent[i + 1].getBytes("UTF-8"));
            out.closeEntry();
        }
        // The zip is only complete once close writes the central directory.
        out.close();
        return bytes.toByteArray();
    }

    /** Runs the main looper until the condition holds (10 s at most), then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms give the 10 s bound. The condition is checked before each wait, so
        // one that already holds returns at once.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs work posted during the final sleep before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    /** The number of analytics events recorded with this id. */
    public static int eventCount(String id) {
        int n = 0;
        for (Object[] record : MobclickAgent.records) {
            // record[1] is the event id and record[2] its attribute map. Calling equals on the id
            // means a null in a record does not throw.
            if (id.equals(record[1])) {
                n++;
            }
        }
        return n;
    }

    /** Whether an analytics event with this id has this value among its attributes. */
    public static boolean hasEventValue(String id, String value) {
        for (Object[] record : MobclickAgent.records) {
            if (id.equals(record[1]) && ((Map<?, ?>) record[2]).containsValue(value)) {
                return true;
            }
        }
        return false;
    }

    /** Sets a private field of a plugin's or manager's state. */
    public static void setField(Object target, String name, Object value) throws Exception {
        // getDeclaredField only sees fields declared on the runtime class itself, not inherited
        // ones.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** The active network: a connected one of this type, or none for a negative type. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network. Otherwise the network is connected, with
        // subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Wi-Fi when on, else mobile data. */
    public static void wifi(boolean on) {
        network(on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
    }
}
