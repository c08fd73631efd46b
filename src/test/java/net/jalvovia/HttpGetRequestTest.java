/*
 * Sends a GET through HttpGetRequest to a local HTTPS server and checks what arrived. The server
 * uses a self-signed certificate from the PKCS12 test resource, and its /echo handler answers with
 * the raw query and the X-Key header. The JVM-wide default HttpsURLConnection socket factory is
 * swapped for one that trusts that certificate. It is put back afterwards, so later tests get the
 * previous factory.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetRequestTest {
    @Test
    public void getsTheUrlWithItsQueryAndHeaders() throws Exception {
        // a self-signed certificate for 127.0.0.1, which the client trusts for this test
        char[] password = "testpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("localhost.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The key store also serves as the trust store, so the client accepts the server's own
        // self-signed certificate.
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 makes the system pick a free port, which is read back from getAddress().getPort()
        // when building the URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/echo", exchange -> {
            // getRawQuery keeps the percent-encoding as sent, so the body shows the exact bytes of
            // the query, then a space, then the header value.
            byte[] body = (exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("X-Key"))
                    .getBytes(StandardCharsets.UTF_8);
            // A status other than 200 lets the assert tell the status that was read apart from a
            // common default.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The default factory is global to the JVM, so the old one is kept here and restored in
        // finally even when an assert fails.
        javax.net.ssl.SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        try {
            // LinkedHashMap keeps insertion order, which the expected query string depends on.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("a", "1");
            params.put("b", null);
            params.put("q", "a&c=d é");
            HttpResponse response = new HttpGetRequest("https://127.0.0.1:" + server.getAddress().getPort() + "/echo?y=2", params)
                    .addHeader("X-Key", "k").execute();
            assertEquals(201, response.getStatusCode());
            // The URL's own y=2 stays first and the params follow in map order. A null value gives
            // "b=". In q, & becomes %26, = becomes %3D, the space becomes +, and é becomes its
            // UTF-8 bytes %C3%A9.
            assertEquals("y=2&a=1&b=&q=a%26c%3Dd+%C3%A9 k", response.getBody());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(previous);
            server.stop(0);
        }
    }
}
