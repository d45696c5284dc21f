package com.miravia.appplatform.jiangnan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import server.BackendServer;

/**
 * Test base: one backend stand-in (stubs/server) per JVM on a free loopback port.
 * Call {@link #start()} in a static initializer or @BeforeClass, before anything loads config.Constants.
 * A test class is loaded both outside and inside Robolectric's sandbox, and the application (which loads
 * Constants) starts before the sandbox copy runs the static initializer. So the first start() picks the port
 * and sets the property; a start() from another class loader stops that server (through its keeper thread)
 * and serves the same port from its own, freshly seeded server, which server() then returns.
 */
public final class TestBackend {
    private static final String KEEPER = "jiangnan-backend-keeper";
    private static BackendServer server;
    private static Thread keeper;

    private TestBackend() {
    }

    /** Starts (or takes over) the server and points the app's "jiangnan.server" setting at it. */
    public static synchronized BackendServer start() {
        if (server != null && keeper.isAlive()) {
            return server;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName()) && t.isAlive()) {
                t.interrupt();
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        String ip = System.getProperty("jiangnan.server");
        final BackendServer started = BackendServer.start(ip == null ? 0 : Integer.parseInt(ip.substring(ip.indexOf(':') + 1)));
        keeper = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                started.stop();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
        server = started;
        System.setProperty("jiangnan.server", "127.0.0.1:" + server.getPort());
        return server;
    }

    public static BackendServer server() {
        return start();
    }

    /** Idles the main looper and sleeps briefly until cond holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("condition not met within 10 s");
    }

    /** Runs body while every request of the app fails as with no network. */
    public static void offline(Runnable body) {
        OkHttpClient online = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            body.run();
        } finally {
            OkGo.getInstance().setOkHttpClient(online);
        }
    }
}
