package net.bravatec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import net.bravatec.constants.AppData;
import net.bravatec.services.ServiceLayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stub.ContentServer;

/** Runs the content server stand-in once per JVM and the service as Android would. */
public class TestServer {
    private static ContentServer server;
    private static ServiceController<ServiceLayer> service;

    public static ContentServer start() throws Exception {
        if (server == null) {
            server = new ContentServer("settings", 0);
        }
        AppData.SERVER_URL = server.url;
        AppData.GRAPH_URL = server.url + "graph/";
        return server;
    }

    /** Destroys the previous test's service, then creates a new one. */
    public static ServiceController<ServiceLayer> createService() {
        if (service != null) {
            service.destroy();
        }
        return service = Robolectric.buildService(ServiceLayer.class).create();
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void await(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.call());
    }
}
