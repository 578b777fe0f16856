/*
 * Runs one HTTP exchange per excute call on a shared thread pool. The request is sent, checked for
 * a 2xx status and read as UTF-8, then parseResponse turns the body into a response tagged with
 * the request id. Failures become ERROR_NETWORK, ERROR_PARSE or the HTTP status. Results are
 * posted to the main thread and dropped there if cancel was called. During parsing, the status
 * sits in a thread local that BaseResponse reads, and it is removed on every path so a reused
 * thread never passes it to the next task.
 */
package com.renvelia.androidbase.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.application.IApplication;
import com.renvelia.androidbase.utils.IOUtils;
import com.renvelia.androidbase.utils.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * HTTP任务基类：在后台线程把请求发到getURL()，getMethod()为0时用GET、1时用POST，
 * 应答交给parseResponse解析，结果在主线程回调监听者
 */
public abstract class BaseTask<T extends BaseRequest, V extends BaseResponse> {

    protected static final String LOG_TAG = "BaseTask";

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** 网络错误 */
    public static final int ERROR_NETWORK = -1;
    /** 应答解析错误 */
    public static final int ERROR_PARSE = -2;

    private static final int TIMEOUT = 15000;

    /**
     * Threads are created as needed and reused, which is why RESPONSE_CODE must be removed after
     * each task.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** HTTP status of the answer being parsed on this thread, handed to the responses it makes. */
    private static final ThreadLocal<Integer> RESPONSE_CODE = new ThreadLocal<>();

    protected T request;

    private final IResponseListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because cancel runs on the caller's thread while the main thread reads it.
     * Cancelling never stops the request itself; it only suppresses the callback.
     */
    private volatile boolean cancelled;

    public BaseTask(T request, IResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    protected abstract Integer getMethod();

    protected abstract String getBaseURL();

    protected abstract String getURLPath();

    protected abstract V parseResponse(String response) throws Exception;

    /**
     * 额外的请求头，null表示没有
     */
    protected abstract Map<String, String> buildHeader();

    /**
     * POST的消息体（按JSON发送），null表示发送请求自己的数据
     */
    protected abstract Map<String, Object> buildMessage(T request);

    public String getURL() {
        return getBaseURL() + getURLPath();
    }

    public String getRequestId() {
        return request.getRequestId();
    }

    /**
     * 应答是否属于本任务
     */
    public boolean match(BaseResponse response) {
        // A null response or a null id never matches.
        return response != null && match(response.getRequestId());
    }

    public boolean match(String requestId) {
        return requestId != null && requestId.equals(getRequestId());
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 异步执行任务
     */
    public void excute(Context context) {
        // Clearing the flag lets a cancelled task be run again and report its result.
        cancelled = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        String body;
        try {
            body = request();
        } catch (HttpError e) {
            // Nothing to remove here: the status is stored only after it passes the 2xx check that
            // throws this error.
            postError(e.code, e.getMessage());
            return;
        } catch (Exception e) {
            // The status may already be stored when reading the body fails.
            RESPONSE_CODE.remove();
            LogCat.w(LOG_TAG, "Request %s failed: %s", getURLPath(), String.valueOf(e));
            postError(ERROR_NETWORK, String.valueOf(e.getMessage()));
            return;
        }
        final V response;
        try {
            response = parseResponse(body);
        } catch (Exception e) {
            LogCat.w(LOG_TAG, "Parse %s failed: %s", getURLPath(), String.valueOf(e));
            postError(ERROR_PARSE, String.valueOf(e.getMessage()));
            return;
        } finally {
            // Runs after both a success and a failed parse, so a response built later on this
            // pooled thread gets 0.
            RESPONSE_CODE.remove();
        }
        if (response != null) {
            // Overwrites any id that parseResponse set. A null response still reaches the
            // listener, as null.
            response.setRequestId(getRequestId());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the callback runs, so a cancel made after the request finished but
                // before this point still drops the result.
                if (!cancelled && listener != null) {
                    listener.onTaskSuccess(response);
                }
            }
        });
    }

    /**
     * HTTP status of the answer being parsed on the calling thread, 0 outside parsing.
     */
    static int currentResponseCode() {
        Integer code = RESPONSE_CODE.get();
        return code == null ? 0 : code;
    }

    private void postError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onTaskError(getRequestId(), code, message);
                }
            }
        });
    }

    private String request() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(getURL()).openConnection();
        try {
            if (conn instanceof HttpsURLConnection) {
                trust((HttpsURLConnection) conn);
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            Map<String, String> header = buildHeader();
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Any method other than METHOD_POST is sent as GET.
            if (getMethod() == METHOD_POST) {
                Map<String, Object> message = buildMessage(request);
                // A map from buildMessage is sent as JSON; without one, the request's getData is
                // sent. A null from both sends an empty body.
                String data = message != null ? JSON.toJSONString(message) : request.getData();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write((data == null ? "" : data).getBytes("UTF-8"));
                } finally {
                    IOUtils.closeQuietly(out);
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            // Integer division keeps only the status class. 204 gives 2 and passes, while 404
            // gives 4 and becomes an HttpError carrying 404 as its code.
            if (code / 100 != 2) {
                throw new HttpError(code, conn.getResponseMessage());
            }
            // Stored only after the check, on this thread, so parseResponse can hand it to the
            // responses it builds.
            RESPONSE_CODE.set(code);
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static void trust(HttpsURLConnection conn) throws Exception {
        IApplication app = IApplication.getApplication();
        KeyStore keyStore = app == null ? null : app.getKeyStore();
        if (keyStore == null) {
            return;
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust anchors come from the application's key store, so this connection checks server
        // certificates against that store instead of the system's.
        factory.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        conn.setSSLSocketFactory(context.getSocketFactory());
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static class HttpError extends Exception {
        /**
         * The HTTP status, passed to onTaskError as the error code.
         */
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
