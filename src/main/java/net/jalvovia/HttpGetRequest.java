/*
 * Builds and sends one HTTPS GET request. execute appends the parameters to the base URL, opens
 * the connection with the collected headers and ten-second timeouts, and reads the whole body as
 * UTF-8 text into an HttpResponse. Headers come from chained addHeader calls made before execute;
 * parameters are fixed at construction.
 */
package net.jalvovia;

import logging.Logger;

import util.UrlUtils;

import text.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    /**
     * Example: url "x?y=2", params {a=1, b=null} gives "x?y=2&a=1&b=". With "x" alone it gives
     * "x?a=1&b=". Pair order follows the map's iteration order. Keys are appended as given, values
     * URL-encoded as UTF-8.
     */
    private String appendQuery(String url, Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

        // The first pair gets no leading '&'. Each later pair starts a fresh builder with '&', so
        // an empty map yields an empty query.
        if (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            StringBuilder pair = new StringBuilder();
            pair.append(entry.getKey());
            pair.append("=");
            while (true) {
                // null values are sent as empty strings
                query.append(pair.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8")).toString());
                if (!it.hasNext()) {
                    break;
                }
                entry = it.next();
                pair = new StringBuilder("&");
                pair.append(entry.getKey());
                pair.append("=");
            }
        }

        String queryResult = query.toString();
        // With no parameters the URL is returned as is, so no bare '?' is added.
        if (queryResult.isEmpty())
            return url;
        // An existing query is extended with '&' unless the URL already ends with one, so no '&&'
        // appears.
        if (url.contains("?")) {
            return UrlUtils.concat(url, !url.endsWith("&") ? UrlUtils.concat("&", queryResult) : queryResult);
        } else {
            return StringUtils.concat(url, "?", queryResult);
        }
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection connection = null;
        InputStream stream = null;
        int responseCode;
        String response = null;

        try {
            var url = appendQuery(this.url, this.params);
            Logger.getLogger().log("GET Request URL: " + url);

            // The cast needs an https URL, since an http URL opens a connection that is not an
            // HttpsURLConnection and the cast throws ClassCastException.
            connection = (HttpsURLConnection) new URL(url).openConnection();

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            // Request properties must be set before connect(), because setting them on a connected
            // connection throws IllegalStateException.
            for (var headerEntry : this.headers.entrySet()) {
                connection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }

            connection.connect();
            responseCode = connection.getResponseCode();
            // For status codes of 400 and above getInputStream throws an IOException, so execute
            // returns an HttpResponse only for non-error codes.
            stream = connection.getInputStream();

            if (stream != null) {
                response = streamToString(stream);
            }
        } finally {
            if (stream != null) {
                stream.close();
            }
            if (connection != null)
                connection.disconnect();
        }

        return new HttpResponse(responseCode, response);
    }

    public HttpGetRequest(String url, Map<String, String> params) {
        this.url = url;
        // The map is stored, not copied, so changes made to it before execute show up in the
        // query. A null map makes execute throw NullPointerException.
        this.params = params;
        this.headers = new HashMap<>();
    }

    public HttpGetRequest addHeader(String key, String value) {
        // A repeated key replaces the earlier value. Returns this so calls can be chained.
        this.headers.put(key, value);
        return this;
    }

    private static String streamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder responseBuilder = new StringBuilder();

        int bytesRead;
        // Each read fills up to 8192 decoded chars and returns -1 at the end of the stream.
        while ((bytesRead = bufferedReader.read(buffer)) != -1) {
            responseBuilder.append(buffer, 0, bytesRead);
        }

        return responseBuilder.toString();
    }
}
