/*
 * Tests RestClient GET and POST and SimpleHttpRequest against one local HttpServer. The server is
 * started on the first setUp and shared by all tests through the static url. The cases cover
 * parsing JSON into a given class, timeout statuses, broken JSON, an invalid URI, empty 204
 * answers and how plain text is read line by line.
 */
package net.bravatec.services;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeoutException;

import net.bravatec.apis.Message;
import net.bravatec.apis.News;
import net.bravatec.utils.SimpleHttpRequest;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    /**
     * Static so the server outlives each test instance; JUnit makes a new instance for every test.
     */
    private static String url;
    private final RestClient client = new RestClient();

    /**
     * Answers /408 and /504 with that status, /bad with broken JSON, /echo with the posted body, /cut with a
     * body shorter than its length, else a News; none names a charset.
     */
    @Before
    public void startServer() throws Exception {
        // Starts the server only once.
        if (url == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                byte[] body = path.equals("/echo") ? ex.getRequestBody().readAllBytes()
                        : (path.equals("/bad") ? "{\"news_id\":" : "{\"news_id\":\"7\",\"title\":\"Grüße\"}").getBytes(UTF_8);
                // A path made only of digits becomes the status code, so /408, /504 and /204
                // answer with those codes.
                ex.sendResponseHeaders(path.matches("/\\d+") ? Integer.parseInt(path.substring(1)) : 200,
                        body.length + (path.equals("/cut") ? 1 : 0));
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
    }

    @Test
    public void getAndPostParseJsonIntoTheClass() throws Exception {
        RestResponse get = client.getData(url + "news", News.class);
        assertEquals(200, get.getStatus().getHttpStatus());
        // No charset is named and the title is not ASCII, so a match shows the body was decoded as
        // UTF-8.
        assertEquals("7", ((News) get.getContent()).getId());
        assertEquals("Grüße", ((News) get.getContent()).getTitle());
        // /echo returns the posted JSON, which is then parsed into a Message.
        RestResponse post = client.postData(url + "echo", new StringEntity("{\"text\":\"Grüße\"}", "UTF-8"), Message.class);
        assertEquals("Grüße", ((Message) post.getContent()).getText());
        // App status 0 marks a parse that succeeded.
        assertEquals(0, post.getStatus().getAppStatus());
    }

    @Test
    public void status408Or504ThrowsTimeout() {
        // Both GET and POST turn 408 and 504 into a TimeoutException rather than returning a
        // response.
        assertThrows(TimeoutException.class, () -> client.getData(url + "408", News.class));
        assertThrows(TimeoutException.class, () -> client.postData(url + "504", null, News.class));
    }

    @Test
    public void badJsonSetsAppStatus2AndBadUri1() throws Exception {
        RestResponse bad = client.getData(url + "bad", News.class);
        assertEquals(2, bad.getStatus().getAppStatus());
        assertNull(bad.getContent());
        // The space makes the URL an invalid URI, which gives app status 1 and no content.
        RestResponse uri = client.getData(url + "a b", News.class);
        assertEquals(1, uri.getStatus().getAppStatus());
        assertNull(uri.getContent());
        // A 204 keeps its HTTP status and gives null content for both methods.
        for (RestResponse none : new RestResponse[] {client.getData(url + "204", News.class),
                client.postData(url + "204", null, News.class)}) {
            assertEquals(204, none.getStatus().getHttpStatus());
            assertNull(none.getContent());
        }
    }

    @Test
    public void simpleRequestEndsEveryLineWithNewlineAndGivesEmptyWithoutBody() throws Exception {
        // The body has no newline, yet the result ends with one, because every line read is
        // followed by a newline.
        assertEquals("{\"news_id\":\n", SimpleHttpRequest.getStringContent(url + "bad"));
        assertEquals("", SimpleHttpRequest.getStringContent(url + "204"));
        // The body ends before its declared length, which surfaces as an IOException.
        assertThrows(IOException.class, () -> SimpleHttpRequest.getStringContent(url + "cut"));
    }
}
