/*
 * Stand-in for the app's REST server (RuntimeConfig.USER_BASE_URL: /user, /sys, /mitu/tongji) and for
 * the Alibaba OSS store that UploadManager puts files into. It is a small replacement on loopback, on the
 * JDK's HTTP server, written from the app's own request and response classes: it checks each request's
 * signature as SignatureUtils makes it and answers {code, msg, data}. Accounts keeps what the app sends,
 * Catalogue answers from stubs/data/catalogue.json; this file carries the HTTP, the signature, the upload
 * store, and the placeholder images, pages and files (stubs/data/files) that the catalogue's URLs point at.
 */
package com.evrenor.mistudy.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class AppServer {

    /** Key of the signature before sign-in, as SignatureUtils uses it. */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final int BAD_REQUEST = 4001;
    static final int BAD_SIGNATURE = 4002;
    static final int BAD_TOKEN = 4003;
    static final int NOT_FOUND = 4004;

    private static AppServer running;

    final String baseUrl;
    private final String host;
    private final Accounts accounts = new Accounts();
    private final Catalogue catalogue;
    private final File store;
    /** The downloadable files (AR packs, the app's patch) that the catalogue's file URLs point at. */
    private final File files;
    /** Upload credentials handed out by /sys/aliyunAccessInfo, by access key id. */
    private final Map<String, JSONObject> grants = new HashMap<>();

    /** Starts the server once, on 127.0.0.1 and a free port, and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new AppServer(new File("stubs/data/catalogue.json"));
        }
        return running.baseUrl;
    }

    /** Start command: runs the server until the process ends and prints its base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    private AppServer(File catalogueFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host = "127.0.0.1:" + http.getAddress().getPort();
        baseUrl = "http://" + host;
        catalogue = new Catalogue(new String(Files.readAllBytes(catalogueFile.toPath()),
                StandardCharsets.UTF_8).replace("{base}", baseUrl));
        store = Files.createTempDirectory("mistudy-oss").toFile();
        files = new File(catalogueFile.getParentFile(), "files");
        // One dispatcher thread answers every request in turn, so the state needs no locks.
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", placeholder(path));
        } else if (path.startsWith("/pages/")) {
            send(exchange, 200, "text/html;charset=utf-8", ("<html><body><h1>" + path.substring(7)
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/")) {
            sendFile(exchange, new File(files, path.substring(7)));
        } else if ("PUT".equals(method)) {
            putObject(exchange, path);
        } else if (path.startsWith("/" + catalogue.bucket() + "/")) {
            File file = new File(store, path.substring(1));
            if (file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else {
            JSONObject answer = new JSONObject();
            try {
                answer.put("data", answer(exchange, path, method));
                answer.put("code", 0);
                answer.put("msg", "ok");
            } catch (Fault fault) {
                answer.put("code", fault.code);
                answer.put("msg", fault.getMessage());
            }
            send(exchange, 200, "application/json;charset=utf-8",
                    answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Checks the signature and the token of an API request, then hands it to its endpoint. */
    private Object answer(HttpExchange exchange, String path, String method) throws IOException {
        List<String> signed = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        String sign = null;
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            if ("sign".equals(name)) {
                sign = pair.substring(eq + 1);
            } else {
                signed.add(pair);
                query.put(name, eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        String data = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (data.startsWith("data=")) {
            data = URLDecoder.decode(data.substring(5), "UTF-8");
        }
        Accounts.User user = null;
        String key = SIGN_KEY;
        if (query.containsKey("tokenId")) {
            user = accounts.byToken(Call.toLong(query.get("tokenId"), "tokenId"));
            if (user == null) {
                throw new Fault(BAD_TOKEN, "unknown token");
            }
            key = user.token;
        }
        // The string that SignatureUtils.sign builds: requestId, method, host, path, sorted parameters.
        String params = String.join("&", signed);
        String[] sorted = (data.isEmpty() ? params : params + "&data=*_**").split("&");
        Arrays.sort(sorted);
        String text = query.get("requestId") + "\n" + method + "\n" + host + "\n" + path + "\n"
                + String.join("&", sorted).replace("*_**", data);
        if (sign == null || !sign.equals(hmacSha1(text, key, false))) {
            throw new Fault(BAD_SIGNATURE, "bad signature");
        }
        Call call = new Call(query, data.isEmpty() ? new JSONObject() : JSON.parseObject(data), user);
        if ("/sys/aliyunAccessInfo".equals(path)) {
            return grant(call.integer("type"));
        }
        if (path.startsWith("/mitu/tongji/")) {
            // A baby's study records are those of the device that it is bound to.
            JSONObject baby = null;
            long babyId = query.containsKey("babyId") ? call.number("babyId") : 0;
            if (babyId != 0 && (baby = accounts.baby(call.user(), babyId)) == null) {
                throw new Fault(NOT_FOUND, "no such baby");
            }
            call.user();
            return catalogue.study(path.substring("/mitu/tongji".length()),
                    baby == null ? null : baby.getString("deviceId"), call);
        }
        Object result = accounts.answer(path, call);
        return result != Accounts.NO_ROUTE ? result : catalogue.answer(path, call);
    }

    /** Hands out STS-like credentials for one object of the given upload type. */
    private JSONObject grant(int type) {
        String folder = catalogue.uploadFolder(type);
        JSONObject credentials = new JSONObject();
        credentials.put("accessKeyId", "STS." + random());
        credentials.put("accessKeySecret", random());
        credentials.put("securityToken", random());
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        credentials.put("expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
        JSONObject roleInfo = new JSONObject();
        roleInfo.put("requestId", random());
        roleInfo.put("credentials", credentials);
        JSONObject roleUser = new JSONObject();
        roleUser.put("arn", catalogue.roleArn());
        roleUser.put("assumedRoleId", random());
        JSONObject token = new JSONObject();
        token.put("bucket", catalogue.bucket());
        token.put("region", catalogue.region());
        token.put("fileName", folder + "/" + random() + ".jpg");
        token.put("assumedRoleUser", roleUser);
        token.put("assumeRoleInfo", roleInfo);
        grants.put(credentials.getString("accessKeyId"), token);
        return token;
    }

    /**
     * OSS PutObject, path style (the SDK uses /bucket/object when its endpoint is an IP address):
     * checks the request's OSS signature against the granted credentials and keeps the file.
     */
    private void putObject(HttpExchange exchange, String path) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String keyId = authorization == null || !authorization.startsWith("OSS ") || !authorization.contains(":")
                ? "" : authorization.substring(4, authorization.lastIndexOf(':'));
        JSONObject grant = grants.get(keyId);
        String resource = exchange.getRequestURI().getRawPath();
        // An unknown access key id and a key granted for another object both get AccessDenied
        // here, whereas Alibaba OSS answers an access key id it does not know with
        // InvalidAccessKeyId.
        if (grant == null || !resource.equals("/" + grant.getString("bucket") + "/" + grant.getString("fileName"))) {
            ossError(exchange, "AccessDenied", "no grant for this object");
            return;
        }
        JSONObject credentials = grant.getJSONObject("assumeRoleInfo").getJSONObject("credentials");
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            if (header.getKey().toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(header.getKey().toLowerCase(), header.getValue().get(0).trim());
            }
        }
        StringBuilder text = new StringBuilder("PUT\n");
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String value = exchange.getRequestHeaders().getFirst(name);
            text.append(value == null ? "" : value).append('\n');
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        text.append(resource);
        String expected = "OSS " + keyId + ":" + hmacSha1(text.toString(), credentials.getString("accessKeySecret"), true);
        // Only the signature and the security token are compared here. The grant's expiration and
        // the request's Date are never checked, so an upload an hour or more after the grant still
        // succeeds. Alibaba OSS rejects requests made with expired STS credentials and requests
        // whose time is too far from its own.
        if (!expected.equals(authorization)
                || !credentials.getString("securityToken").equals(ossHeaders.get("x-oss-security-token"))) {
            ossError(exchange, "SignatureDoesNotMatch", "the request signature does not match");
            return;
        }
        File file = new File(store, resource.substring(1));
        file.getParentFile().mkdirs();
        // The body is stored without being compared with its Content-MD5 header, which only takes
        // part in the signature here, whereas Alibaba OSS refuses a body whose MD5 does not match
        // that header.
        Files.write(file.toPath(), body);
        StringBuilder etag = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                etag.append(String.format("%02X", b));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().add("ETag", "\"" + etag + "\"");
        exchange.getResponseHeaders().add("x-oss-request-id", random());
        send(exchange, 200, null, new byte[0]);
    }

    private void ossError(HttpExchange exchange, String code, String message) throws IOException {
        exchange.getResponseHeaders().add("x-oss-request-id", random());
        send(exchange, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
                + "</Code><Message>" + message + "</Message><RequestId>" + random() + "</RequestId><HostId>" + host
                + "</HostId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    /** The stored upload at the given object key of the bucket, or null. */
    public static File uploaded(String objectKey) {
        File file = new File(running.store, running.catalogue.bucket() + "/" + objectKey);
        return file.isFile() ? file : null;
    }

    /** The feedback the app has sent, oldest first. */
    public static List<JSONObject> feedback() {
        return running.accounts.feedback;
    }

    /** A small image of one colour, chosen by the image's name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** HMAC-SHA1, as lower-case hex (the app's request signature) or Base64 (OSS). */
    static String hmacSha1(String text, String key, boolean base64) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            if (base64) {
                return Base64.getEncoder().encodeToString(digest);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A file, whole or from the offset of a "Range: bytes=N-" or "bytes=N-M" header; 404 if missing. */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0].trim());
            int to = ends[1].trim().isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), body.length - 1);
            if (from <= to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(body, from, to + 1));
                return;
            }
        }
        send(exchange, 200, "application/octet-stream", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A wrong request: answered with its non-zero code and message. */
    static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API request's parameters (query and JSON data) and its signed-in user. */
    static final class Call {
        private final Map<String, String> query;
        final JSONObject data;
        private final Accounts.User user;

        Call(Map<String, String> query, JSONObject data, Accounts.User user) {
            this.query = query;
            this.data = data;
            this.user = user;
        }

        Accounts.User user() {
            if (user == null) {
                throw new Fault(BAD_TOKEN, "sign in first");
            }
            return user;
        }

        /** A required parameter, from the query or the data. */
        String text(String name) {
            String value = query.containsKey(name) ? query.get(name) : data.getString(name);
            if (value == null || value.isEmpty() || "null".equals(value)) {
                throw new Fault(BAD_REQUEST, "missing field " + name);
            }
            return value;
        }

        long number(String name) {
            return toLong(text(name), name);
        }

        int integer(String name) {
            return (int) number(name);
        }

        int integer(String name, int otherwise) {
            return query.containsKey(name) || data.containsKey(name) ? integer(name) : otherwise;
        }

        static long toLong(String value, String name) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new Fault(BAD_REQUEST, "bad field " + name);
            }
        }
    }
}
