package net.bravatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.util.concurrent.Callable;

import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Init;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.services.ServiceLayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stub.ContentServer;

/** Runs the content server stand-in once per JVM and the service as Android would. */
public class TestServer {
    /**
     * Static, so one ContentServer serves every test in the JVM.
     */
    private static ContentServer server;
    private static ServiceController<ServiceLayer> service;

    public static ContentServer start() throws Exception {
        if (server == null) {
            server = new ContentServer("settings", 0);
        }
        // Repointed on every call because tests may change the AppData addresses.
        pointAt(server.url);
        return server;
    }

    /** Points the app's server, Graph and video thumbnail addresses at the stand-in at url. */
    public static void pointAt(String url) {
        AppData.SERVER_URL = url;
        // Every address hangs off url, so url must end with "/": url "u/" gives GRAPH_URL
        // "u/graph/".
        AppData.GRAPH_URL = url + "graph/";
        AppData.YOUTUBE_IMAGE_URL = url + "vi/";
        AppData.VIMEO_API_URL = url + "vimeo/";
    }

    /** Destroys the previous test's service, then creates a new one. */
    public static ServiceController<ServiceLayer> createService() {
        // Destroying the previous service clears ServiceLayer's instance and releases its player
        // before the new one takes requests.
        if (service != null) {
            service.destroy();
        }
        return service = Robolectric.buildService(ServiceLayer.class).create();
    }

    /** Starts server and service, sets UI.COLORS and UI.GLOBALS from stubs/data/settings.json and returns it. */
    public static JsonObject settings() throws Exception {
        start();
        // The service exists before any screen, so requests are executed rather than queued.
        createService();
        JsonObject settings = JsonParser.parseReader(new FileReader("stubs/data/settings.json")).getAsJsonObject();
        Init init = new Gson().fromJson(settings, Init.class);
        UI.COLORS = init.getColors();
        UI.GLOBALS = init.getGlobals();
        return settings;
    }

    /** Sets up the main screen with the given tabs in the settings. */
    public static ActivityController<MainContentActivity> mainScreen(JsonObject settings, String tabs) {
        // Replaces the tabs in settings. tabs is a comma-separated list of JSON objects.
        settings.add("tabs", JsonParser.parseString("[" + tabs + "]"));
        return Robolectric.buildActivity(MainContentActivity.class,
                new Intent().putExtra("Settings", new Gson().fromJson(settings, Init.class))).setup();
    }

    public static Fragment content(FragmentActivity activity) {
        // Idling runs pending fragment transactions before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent next(Activity activity, Class<?> target) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static Message reply(int request) throws Exception {
        return reply(request, null);
    }

    /** Sends the service a request and returns its first reply. */
    public static Message reply(int request, Object param) throws Exception {
        // An array so the anonymous handler can write the result.
        Message[] reply = {null};
        ServiceLayer.request(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because msg is recycled once handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        }, request, param);
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Idles the main looper until cond holds; fails after about 10 s. */
    public static void await(Callable<Boolean> cond) throws Exception {
        // 1000 rounds of a 10 ms sleep, plus idling time, make about 10 s.
        for (int i = 0; i < 1000 && !cond.call(); i++) {
            // Idling delivers the replies the worker thread posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.call());
    }
}
