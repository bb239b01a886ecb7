/*
 * Checks the reply codes that ServiceLayer.request sends to a main-looper Handler: once with
 * nothing listening on the server port, and once with a server that answers not found.
 */
package net.bravatec.services;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.HttpMethod;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import net.bravatec.TestServer;
import net.bravatec.apis.LikeParam;
import net.bravatec.constants.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The message is copied because the looper recycles each dispatched message after
            // handleMessage returns, which would clear what and obj before the asserts read them.
            replies.add(Message.obtain(msg));
        }
    };

    @Test
    public void requestBeforeCreateIsQueuedAndNoConnectionAnswers3OrFailsTheLike() throws Exception {
        // Closing the socket at once leaves a free port that nothing listens on, so every
        // connection the service makes is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppData.SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildService(ServiceLayer.class).create().destroy();
        ServiceLayer.request(handler, 9, null);
        LikeParam like = new LikeParam();
        like.setMethod(HttpMethod.POST);
        like.setType("video");
        like.setTypeId("v1");
        ServiceLayer.request(handler, 25, like);
        TestServer.createService();
        TestServer.await(() -> replies.size() == 2);
        assertEquals(3, replies.get(0).what);
        assertEquals(24, replies.get(1).what);
    }

    @Test
    public void serverMessageAnswers59() throws Exception {
        TestServer.start();
        // The expected text shows that request 9 reached nothing/news, which the server answers as
        // not found.
        AppData.SERVER_URL += "nothing/";
        TestServer.createService();
        Message reply = TestServer.reply(9);
        assertEquals(59, reply.what);
        assertEquals("No nothing/news here", ((net.bravatec.apis.Message) reply.obj).getText());
    }
}
