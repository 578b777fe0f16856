/*
 * Runs a small BaseTask subclass against a JDK HttpServer on loopback to check how failures reach
 * its listener: one route answers 404 with no body, the other answers 200 with text that
 * parseResponse cannot read as a number. The run helper starts a task for request id "req-1", may
 * cancel it at once, and then waits until a listener callback fills a Result. Each case then
 * checks the id and code that the listener got, or that nothing arrived at all.
 */
package com.renvelia.androidbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.Map;

/**
 * The base task's error paths: an HTTP error status, an answer that does not parse, and a
 * cancelled task, each reported (or not) to the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port, which getBaseURL reads back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing", exchange -> {
            // A length of -1 sends no body. The test expects this status, 404, as the error code.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/garbled", exchange -> {
            // A 200 answer whose body makes Integer.parseInt in parseResponse throw, so the error
            // comes from parsing and not from HTTP.
            byte[] body = "not a number".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void failuresReachTheListenerWithTheRequestIdAndCancelSilencesIt() throws Exception {
        Result missing = run("/missing", false);
        assertEquals("req-1", missing.requestId);
        assertEquals(404, missing.code);

        Result garbled = run("/garbled", false);
        assertEquals(BaseTask.ERROR_PARSE, garbled.code);

        // Either callback would set requestId, so null here means that neither one ran while run
        // was waiting.
        Result cancelled = run("/garbled", true);
        assertNull(cancelled.requestId);
    }

    private Result run(String path, boolean cancel) throws Exception {
        BaseRequest request = new BaseRequest();
        request.setRequestId("req-1");
        final Result result = new Result();
        NumberTask task = new NumberTask(request, path, new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                result.requestId = response.getRequestId();
            }

            @Override
            public void onTaskError(String requestId, int code, String message) {
                result.requestId = requestId;
                result.code = code;
            }
        });
        task.excute(null);
        if (cancel) {
            task.cancel();
        }
        // Waits at most 100 × 20 ms, about 2 s, and stops at the first callback. idleMainLooper
        // runs what has been posted to Robolectric's main looper, which is how the listener gets
        // called here.
        for (int i = 0; i < 100 && result.requestId == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    private static class Result {
        String requestId;
        int code;
    }

    private class NumberTask extends BaseTask<BaseRequest, BaseResponse> {

        private final String path;

        NumberTask(BaseRequest request, String path, IResponseListener listener) {
            super(request, listener);
            this.path = path;
        }

        @Override
        protected Integer getMethod() {
            return METHOD_GET;
        }

        @Override
        protected String getBaseURL() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        @Override
        protected String getURLPath() {
            return path;
        }

        @Override
        protected BaseResponse parseResponse(String response) {
            // The parsed value is discarded. The call is here only to throw on text that is not a
            // number.
            Integer.parseInt(response);
            return new BaseResponse();
        }

        @Override
        protected Map<String, String> buildHeader() {
            return null;
        }

        @Override
        protected Map<String, Object> buildMessage(BaseRequest request) {
            return null;
        }
    }
}
