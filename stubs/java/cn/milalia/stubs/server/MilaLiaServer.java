/*
 * Stand-in for the recording SDK's (cn.milalia) remote server, the one that MilaLiaApi reaches at
 * apiBaseUrl and avatarUploadUrl. It is a small replacement on loopback, on the JDK's HTTP server,
 * written from MilaLiaApi's own protocol: the body is JSON, AES-128 encrypted with the MD5 of the
 * device id (of "TOKEN_KEY_PLACEHOLDER" for /token), its CRC32 comes in the "hash" header, and the
 * answer {status, result} goes back encrypted with the same key. The device id behind each token that
 * /token hands out gives the key of later calls; an unknown token is refused with HTTP 402, so that the
 * SDK fetches a new one and sends again. Other refusals are an HTTP status with an SDK-REASON header.
 * Uploads (avatar, video) are plain multipart forms answered with plain JSON; the files are kept here
 * and served under /files/. Community keeps the users, videos and events; stubs/data/milalia.json
 * gives the apps' info and banners.
 */
package cn.milalia.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class MilaLiaServer {

    /** The fixed key of the /token request, as MilaLiaApi.fetchToken uses it. */
    static final String TOKEN_KEY = "TOKEN_KEY_PLACEHOLDER";

    private static MilaLiaServer running;

    final String baseUrl;
    private final Community community;
    /** Device id by token handed out by /token. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded files by name, served under /files/. */
    private final Map<String, byte[]> files = new HashMap<>();

    /** A refusal: the HTTP status and the reason sent in the SDK-REASON header. */
    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /** Starts the server once, on 127.0.0.1 and a free port, and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new MilaLiaServer(new File("stubs/data/milalia.json"));
        }
        return running.baseUrl;
    }

    /** Start command: runs the server until the process ends and prints its base URL. */
    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    private MilaLiaServer(File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        String data = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        community = new Community(JSON.parseObject(data.replace("{base}", baseUrl)), baseUrl + "/files/");
        // the one picture that the data file's banners and articles show: a plain orange block
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF08C28));
        g.fillRect(0, 0, 320, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        files.put("placeholder.png", png.toByteArray());
        // no executor given: requests are served one at a time, on the server's own thread
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.substring("/files/".length()));
                if (file == null) {
                    throw new Refusal(404, "no such file");
                }
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
            } else if (path.equals("/avatar/upload") || path.equals("/video/upload")) {
                answer(ex, upload(path, ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                call(ex, path, body);
            }
        } catch (Refusal r) {
            ex.getResponseHeaders().add("SDK-REASON", r.getMessage());
            ex.sendResponseHeaders(r.status, -1);
        } catch (Exception e) {
            ex.getResponseHeaders().add("SDK-REASON", String.valueOf(e));
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** An encrypted API call: checks the hash, finds the key from the token, answers encrypted. */
    private void call(HttpExchange ex, String path, byte[] body) throws Exception {
        String hash = ex.getRequestHeaders().getFirst("hash");
        CRC32 crc = new CRC32();
        crc.update(body);
        if (hash == null || !hash.trim().equalsIgnoreCase(Long.toHexString(crc.getValue()))) {
            throw new Refusal(400, "hash does not match the body");
        }
        String key;
        Object result;
        if (path.equals("/token")) {
            key = TOKEN_KEY;
            JSONObject params = decrypt(key, body);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, params.getString("duid"));
            JSONObject r = new JSONObject();
            r.put("token", token);
            result = r;
        } else {
            key = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
            if (key == null) {
                throw new Refusal(402, "token is unknown or expired");
            }
            result = community.call(path, decrypt(key, body));
        }
        JSONObject resp = new JSONObject();
        resp.put("status", 200);
        resp.put("result", result);
        answer(ex, aes(Cipher.ENCRYPT_MODE, key, JSON.toJSONString(resp).getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject decrypt(String key, byte[] body) throws Refusal {
        try {
            return JSON.parseObject(new String(aes(Cipher.DECRYPT_MODE, key, body), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Refusal(400, "body does not decrypt with the key of this token");
        }
    }

    /** AES-128 (ECB, PKCS#5) keyed by the MD5 of the key text, as MilaLiaApi keys Data.AES128Encode. */
    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }

    /**
     * A multipart upload, checked against its MD5 "checksum" field: /avatar/upload keeps an avatar and
     * answers its url, /video/upload keeps a video of the user with its title and answers vid and mp4url.
     */
    private byte[] upload(String path, String contentType, byte[] body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        parseMultipart(contentType, body, fields, parts);
        byte[] file = parts.get("file");
        if (file == null) {
            throw new Refusal(400, "no file");
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(file)) {
            md5.append(String.format("%02x", b & 0xff));
        }
        if (!md5.toString().equalsIgnoreCase(String.valueOf(fields.get("checksum")))) {
            throw new Refusal(400, "checksum does not match the file");
        }
        JSONObject result = new JSONObject();
        boolean avatar = path.equals("/avatar/upload");
        String name = UUID.randomUUID().toString().replace("-", "") + (avatar ? ".png" : ".mp4");
        files.put(name, file);
        if (avatar) {
            result.put("avatar", baseUrl + "/files/" + name);
        } else {
            String poster = null;
            if (parts.containsKey("poster")) {
                poster = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                files.put(poster, parts.get("poster"));
            }
            JSONObject video = community.addVideo(fields, name, poster);
            result.put("vid", video.getString("id"));
            result.put("mp4url", video.getString("mp4"));
        }
        JSONObject resp = new JSONObject();
        resp.put("status", 200);
        resp.put("result", result);
        return JSON.toJSONString(resp).getBytes(StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its text fields and its file parts (bytes as sent). */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields,
            Map<String, byte[]> parts) throws Refusal {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal(400, "not a multipart form");
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (head < 0 || nameAt < 0 || nameAt > head) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                parts.put(name, bytes);
            } else {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void answer(HttpExchange ex, byte[] data) throws IOException {
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
