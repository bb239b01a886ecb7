/*
 * Sends GET and POST requests through one shared Apache HTTP client and parses each JSON body with
 * Gson into a class the caller gives. getData and postData call getHttpContent or postHttpContent,
 * which run the request and store the HTTP status and raw body in a RestResponse; the body is then
 * parsed into the response's content. A malformed URI or entity parse error is recorded as app
 * status 1 and invalid JSON as app status 2, while other I/O errors propagate and a 408 or 504
 * status becomes a TimeoutException. shutdownHTTPClient closes the shared connection manager.
 */
package net.bravatec.services;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.TimeoutException;

import net.bravatec.utils.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class RestClient {

    private static final String TAG = "AppMakerRest";
    /**
     * Default ports registered for the http and https schemes in the constructor.
     */
    private static int PORT = 80;
    private static int PORT_HTTPS = 443;

    /**
     * One client for every request; the thread-safe connection manager lets several threads share
     * it.
     */
    private HttpClient mHttpClient;

    public RestClient() {

        /* Establish a connection with a time-out. */
        HttpParams params = new BasicHttpParams();
        // Five-second connect and read limits; when one expires the client throws an IOException
        // from execute, whereas TimeoutException is only raised for a 408 or 504 status.
        HttpConnectionParams.setConnectionTimeout(params, 5 * 1000);
        HttpConnectionParams.setSoTimeout(params, 5 * 1000);

        /* HTTP/1.1 with UTF-8 content charset. */
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Sends Expect: 100-continue so that a POST body is only transmitted after the server
        // accepts the headers.
        HttpProtocolParams.setUseExpectContinue(params, true);
        final SchemeRegistry schReg = new SchemeRegistry();
        schReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), PORT));
        schReg.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), PORT_HTTPS));
        final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                params, schReg);

        /* Instantiate an HttpClient. */
        mHttpClient = new DefaultHttpClient(conMgr, params);
    }

    private HttpResponse getHttpResponse(final URI uri)
            throws ClientProtocolException, IOException {
        final HttpClient client = mHttpClient;
        final HttpGet request = new HttpGet();
        request.setURI(uri);
        final HttpResponse response = client.execute(request);
        return response;
    }

    /**
     * Uses the charset from the entity, or UTF-8. A malformed URI sets app status 1 and leaves the
     * JSON unset, as does a response with no body.
     */
    protected RestResponse getHttpContent(final String stringURI)
            throws ClientProtocolException, IOException {

        final RestResponse restResponse = new RestResponse(stringURI);
        final Status status = restResponse.getStatus();
        try {
            Log.i(TAG, "GET Request" +
                    "\nUri: " + stringURI);
            final URI uri = new URI(stringURI);
            final HttpResponse response = getHttpResponse(uri);
            // Every status code is recorded, 4xx and 5xx included, and the body is still read and
            // stored.
            status.setHTTPStatus(response.getStatusLine().getStatusCode());
            final HttpEntity entity = response.getEntity();
            // EntityUtils.toString reads the whole body, which releases the connection back to the
            // shared manager.
            final String content = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
            restResponse.setJson(content);
            Log.i(TAG, "Responce: " + content);
        } catch (final URISyntaxException e) {
            status.setAppStatus(1);
            e.printStackTrace();
        } catch (final ParseException e) {
            status.setAppStatus(1);
            e.printStackTrace();
        }

        return restResponse;
    }

    public RestResponse getData(final String uri,
                                final Class<? extends Object> type) throws TimeoutException,
            ClientProtocolException, IOException {
        final RestResponse restResponse = getHttpContent(uri);
        // Checked before parsing, so a 408 or 504 body never reaches Gson.
        if (isHTTPResponseTimeout(restResponse.getStatus())) {
            throw new TimeoutException();
        }
        try {
            final Gson gson = new Gson();
            final String content = restResponse.getJson();
            // A missing body gives null content without changing the app status, while a non-JSON
            // body, such as an HTML error page, throws JsonSyntaxException.
            final Object contentObject = gson.fromJson(content, (Type) type);
            restResponse.setContent(contentObject);
        } catch (final JsonSyntaxException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // App status 2 marks a body that could not be parsed into the requested type; the raw
            // JSON is still available on the response.
            restResponse.getStatus().setAppStatus(2);
        }
        return restResponse;
    }

    private HttpResponse postHttpResponse(final URI uri, final HttpEntity entity)
            throws ClientProtocolException, IOException {
        final HttpClient client = mHttpClient;
        final HttpPost request = new HttpPost();
        request.setURI(uri);
        // A null entity sends a POST with an empty body.
        if (entity != null) {
            request.setEntity(entity);
        }
        final HttpResponse response = client.execute(request);
        return response;
    }

    protected RestResponse postHttpContent(final String stringURI,
                                           final HttpEntity postEntity) throws ClientProtocolException,
            IOException {
        final RestResponse restResponse = new RestResponse(stringURI);
        final Status status = restResponse.getStatus();
        try {
            Log.i(TAG, "POST Request\n" +
                    "Uri: " + stringURI);
            final URI uri = new URI(stringURI);
            final HttpResponse response = postHttpResponse(uri, postEntity);
            status.setHTTPStatus(response.getStatusLine().getStatusCode());
            // Decoded as UTF-8 when the response declares no charset; a response with no body, such
            // as 204, has no content.
            final String content = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(),
                    "UTF-8");
            Log.i(TAG, "Content: " + content);
            restResponse.setJson(content);

        } catch (final URISyntaxException e) {
            status.setAppStatus(1);
            Log.e(TAG, "Post: " + e.getLocalizedMessage());
        } catch (final ParseException e) {
            status.setAppStatus(1);
            Log.e(TAG, "Post: " + e.getLocalizedMessage());
        } catch (final UnsupportedEncodingException e) {
            status.setAppStatus(1);
            Log.e(TAG, "Post: " + e.getLocalizedMessage());
        }
        return restResponse;
    }

    public RestResponse postData(final String uri, final HttpEntity entity,
                                 final Class<? extends Object> type) throws TimeoutException,
            ClientProtocolException, IOException {
        // Follows the same steps as getData: timeout check first, then Gson parsing into the
        // requested type.
        final RestResponse restResponse = postHttpContent(uri, entity);
        if (isHTTPResponseTimeout(restResponse.getStatus())) {
            throw new TimeoutException();
        }
        try {
            final Gson gson = new Gson();
            final String content = restResponse.getJson();
            final Object contentObject = gson.fromJson(content, (Type) type);
            restResponse.setContent(contentObject);
        } catch (final JsonSyntaxException e) {
            restResponse.getStatus().setAppStatus(2);
            Log.e(TAG, e.getLocalizedMessage());
        }
        return restResponse;
    }

    private boolean isHTTPResponseTimeout(final Status status) {
        // 408 is Request Timeout and 504 is Gateway Timeout; any other status, even another 5xx,
        // is returned normally.
        return (status.getHttpStatus() == HttpStatus.SC_REQUEST_TIMEOUT || status
                .getHttpStatus() == HttpStatus.SC_GATEWAY_TIMEOUT);
    }

    public void shutdownHTTPClient() {
        // Checks both the client and its connection manager for null before shutting down the
        // manager that backs every request.
        if (mHttpClient != null && mHttpClient.getConnectionManager() != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }
}
