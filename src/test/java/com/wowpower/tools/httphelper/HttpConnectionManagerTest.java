/*
 * Runs a local HttpServer that keeps each request body and answers {} with status 404 for /missing
 * and 200 otherwise. Against it, the tests check how HttpConnectionManager.requestBytes encodes
 * form parameters and which CodeException codes it gives. The server is created before each test
 * and stopped after it.
 */
package com.wowpower.tools.httphelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norralin.mall.util.CodeException;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionManagerTest {

    private HttpServer server;
    private String received;
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The body is read to its end before answering, and the last one is kept in received
            // for comparison.
            for (int b; (b = body.read()) != -1; ) {
                bytes.write(b);
            }
            received = bytes.toString("UTF-8");
            // The length 2 matches the two bytes of {}.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void formParametersArriveUrlEncodedInUtf8() throws Exception {
        byte[] answer = HttpConnectionManager.requestBytes(url + "/search", "POST", null,
                Collections.singletonMap("kw", "a b&c 中文"), null, null);
        assertEquals("{}", new String(answer, "UTF-8"));
        // Space becomes +, & becomes %26, and each of the two Chinese characters becomes three
        // UTF-8 bytes, six escapes in all.
        assertEquals("kw=a+b%26c+%E4%B8%AD%E6%96%87", received);
    }

    @Test
    public void missingPathAndMissingServerGiveCodeException() throws Exception {
        try {
            HttpConnectionManager.requestBytes(url + "/missing", "GET", null, null, null, null);
            fail();
        } catch (CodeException e) {
            assertEquals("404", e.getCode());
        }
        // With the server stopped the connection fails, which gives code -1000 instead of an HTTP
        // status.
        server.stop(0);
        try {
            HttpConnectionManager.requestBytes(url + "/search", "GET", null, null, null, null);
            fail();
        } catch (CodeException e) {
            assertEquals("-1000", e.getCode());
        }
    }
}
