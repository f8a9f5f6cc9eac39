/*
 * Checks WebServiceConnector.makeHttpRequest against a throwaway HTTP server on the loopback
 * interface, which echoes each request back as JSON: its method, raw query, Content-Type and body.
 * The test sends GET and POST requests with parameter lists and compares what the echo reports
 * with the expected URL-encoded text. It then points the connector at three paths whose replies
 * are not an acceptable JSON object and expects each call to throw. The echo server is stopped in
 * a finally block, so a failed assertion does not leave the port bound.
 */
package com.zaldeza.thespesh.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zaldeza.thespesh.Screens;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebServiceConnectorTest {

    /**
     * GET params URL-encoded into the query (joined to a URL's own query), a GET without params sent as built,
     * POST params as a form body (null as empty), and non-JSON, HTTP error or array replies thrown.
     */
    @Test
    public void getAndPostEncodingAndFailedReplies() throws Exception {
        // The returned stub server is discarded; every request in this test goes to the echo
        // server created next.
        Screens.server();
        // Port 0 lets the OS pick a free port, read back later with getAddress().getPort(); a
        // backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler serves every path: /text and /array return fixed replies that are not JSON
        // objects, /error returns the echo with status 500, and any other path returns the echo.
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String body;
            int code = 200;
            try {
                // String.valueOf turns a missing query or Content-Type into the text "null", which
                // the assertions for an empty GET and for POST expect.
                body = path.equals("/text") ? "<html>Service unavailable</html>"
                        : path.equals("/array") ? "[{\"status\":1}]"
                        : new JSONObject().put("method", ex.getRequestMethod()).put("query", String.valueOf(ex.getRequestURI().getRawQuery()))
                        .put("type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")))
                        .put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).toString();
            } catch (Exception e) {
                // If building the echo fails, an empty body is still sent so the client is not
                // left waiting.
                body = "";
            }
            // The status is set after the body is built, so /error still carries a valid JSON
            // object; the connector has to reject it because of the 500 status alone.
            if (path.equals("/error")) code = 500;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the Content-Length, so the body must be complete
            // before the headers go out; a length of 0 would switch the exchange to chunked
            // transfer instead.
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        // The URL names localhost while the server is bound to the loopback address.
        String base = "http://localhost:" + http.getAddress().getPort() + "/";
        WebServiceConnector connector = new WebServiceConnector();
        try {
            // A null value must come out as an empty value (latitude=), and &, = and + inside
            // values must be escaped so they neither split nor merge parameters.
            List<NameValuePair> params = pairs("member_id", "101", "name", "Café & Bar", "q", "a=b+c", "latitude", null);
            JSONObject get = connector.makeHttpRequest(base + "echo", "GET", params);
            assertEquals("GET", get.getString("method"));
            // Form encoding: é becomes UTF-8 %C3%A9, a space becomes +, & becomes %26, = becomes
            // %3D and + becomes %2B; the parameters keep the list's order.
            assertEquals("member_id=101&name=Caf%C3%A9+%26+Bar&q=a%3Db%2Bc&latitude=", get.getString("query"));
            assertEquals("", get.getString("body"));
            // Parameters join a URL's existing query with &, while a URL ending in a bare ? gets
            // no extra &.
            assertEquals("v=1&x=1", connector.makeHttpRequest(base + "echo?v=1", "GET", pairs("x", "1")).getString("query"));
            assertEquals("x=1", connector.makeHttpRequest(base + "echo?", "GET", pairs("x", "1")).getString("query"));
            // With null params the URL is sent as given, including the empty day_id value.
            assertEquals("city_id=1&day_id=", connector.makeHttpRequest(base + "echo?city_id=1&day_id=", "GET", null).getString("query"));
            // An empty list adds no ? at all, so the server sees no query (getRawQuery is null,
            // echoed as "null").
            assertEquals("null", connector.makeHttpRequest(base + "echo", "GET", new ArrayList<NameValuePair>()).getString("query"));

            JSONObject post = connector.makeHttpRequest(base + "echo", "POST", pairs("email", "a+b@example.com", "password", "P&ss=1 2", "phone", null));
            assertEquals("POST", post.getString("method"));
            // POST parameters go only in the body; the URL carries no query.
            assertEquals("null", post.getString("query"));
            assertEquals("application/x-www-form-urlencoded", post.getString("type"));
            // @ is escaped as %40 in the body, and the null phone is sent as an empty value.
            assertEquals("email=a%2Bb%40example.com&password=P%26ss%3D1+2&phone=", post.getString("body"));

            // The three bad replies, each tried with both methods: HTML text, a 500 status
            // carrying a JSON object, and a JSON array instead of an object.
            for (String bad : new String[] {"text", "error", "array"}) {
                for (String method : new String[] {"GET", "POST"}) {
                    try {
                        connector.makeHttpRequest(base + bad, method, pairs("a", "1"));
                        // fail throws AssertionError, which is an Error and not an Exception, so
                        // the catch below does not swallow it.
                        fail(method + " " + bad + " gave a reply");
                    } catch (Exception expected) {
                        // the caller (ApiHelper) turns it into a null result
                    }
                }
            }
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            http.stop(0);
        }
    }

    /**
     * Pairs up alternating key and value arguments: pairs("x", "1") gives [x=1]; an odd count
     * throws ArrayIndexOutOfBoundsException at the last key.
     */
    private static List<NameValuePair> pairs(String... kv) {
        List<NameValuePair> out = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) out.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        return out;
    }
}
