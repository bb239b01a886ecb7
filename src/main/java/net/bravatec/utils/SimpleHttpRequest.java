/*
 * Fetches a URL with a blocking GET request and returns the response body as text. A response with
 * no entity yields an empty string, and each line read from the body is followed by a newline.
 */
package net.bravatec.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SimpleHttpRequest {
    public static String getStringContent(String url) throws ClientProtocolException, IOException {
        // A new client is created on every call.
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        HttpResponse response = httpclient.execute(httpget);
        HttpEntity entity = response.getEntity();

        String result = "";

        if (entity != null) {
            InputStream instream = entity.getContent();

            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(instream));
            StringBuilder sb = new StringBuilder();

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets "\n" back; a body of
                    // "a\r\nb" becomes "a\nb\n".
                    sb.append(line + "\n");
                }
            } finally {
                // Closing in finally releases the stream even when reading throws; a failure to
                // close is only logged.
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            result = sb.toString();
            instream.close();
        }

        return result;
    }

}
