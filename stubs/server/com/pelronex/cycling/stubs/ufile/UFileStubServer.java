// Stand-in for the UFile servers that uploads go to: the signing server (POST, the URL the Dart
// side passes as fileOperateEncryptServer) and the object store (PUT
// https://{bucket}.{region}.{proxySuffix}/{key}), both on one HTTPS server on 127.0.0.1:443.
// Its certificate is the key store named by javax.net.ssl.trustStore, which the build makes.
package com.pelronex.cycling.stubs.ufile;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

public class UFileStubServer {
    /**
     * UFile signs with the public key of an account's own key pair, whereas this one is fixed.
     */
    private static final String PUBLIC_KEY = "ufile-stub";

    private final File storeDir;
    /**
     * Made afresh at each start, unlike the private key of a UFile key pair, which stays the same.
     */
    private final byte[] secretKey = new byte[32];
    private final HttpsServer server;

    private UFileStubServer(File storeDir) throws Exception {
        this.storeDir = storeDir;
        new SecureRandom().nextBytes(secretKey);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // Robolectric puts Conscrypt first among the JVM's providers, which the JDK's own TLS
        // engine can't start beside: the server uses Conscrypt, as the app's client does.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    /** Starts the server; the store keeps each object as storeDir/{bucket}/{key}, and holds only the buckets that exist there as folders. */
    public static UFileStubServer start(File storeDir) throws Exception {
        UFileStubServer stub = new UFileStubServer(storeDir);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("POST".equals(exchange.getRequestMethod())) {
                sign(exchange, body);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                put(exchange, body);
            } else {
                // UFile also serves GET, HEAD and DELETE on objects, but this server refuses every
                // method except POST and PUT.
                refuse(exchange, 405, "method not allowed");
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** The signing server: answers the Authorization for the request fields it is sent. */
    private void sign(HttpExchange exchange, byte[] body) throws Exception {
        JsonObject json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String authorization = authorization(field(json, "method"), field(json, "content_md5"),
                field(json, "content_type"), field(json, "date"), field(json, "bucket"), field(json, "key"));
        send(exchange, 200, authorization.getBytes(StandardCharsets.UTF_8));
    }

    /** The object store: checks the signature and Content-MD5, then keeps the object. */
    private void put(HttpExchange exchange, byte[] body) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String bucket = host.substring(0, host.indexOf('.'));
        String key = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8);
        String md5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        String expected = authorization("PUT", md5, exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestHeaders().getFirst("Date"), bucket, key);
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            refuse(exchange, 403, "signature does not match");
            return;
        }
        String bodyMd5 = hex(MessageDigest.getInstance("MD5").digest(body));
        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(bodyMd5)) {
            refuse(exchange, 400, "Content-MD5 does not match the body");
            return;
        }
        File bucketDir = new File(storeDir, bucket);
        if (!bucketDir.isDirectory()) {
            refuse(exchange, 404, "no such bucket: " + bucket);
            return;
        }
        File object = new File(bucketDir, key);
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), body);
        exchange.getResponseHeaders().set("ETag", "\"" + bodyMd5 + "\"");
        send(exchange, 200, new byte[0]);
    }

    private String authorization(String method, String md5, String contentType, String date,
                                 String bucket, String key) throws Exception {
        // Leaves out the X-UCloud- headers that UFile puts into the signed string between the Date
        // and the resource.
        String toSign = method + "\n" + nonNull(md5) + "\n" + nonNull(contentType) + "\n" + nonNull(date)
                + "\n/" + bucket + "/" + key;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey, "HmacSHA1"));
        byte[] signature = mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8));
        return "UCloud " + PUBLIC_KEY + ":" + Base64.getEncoder().encodeToString(signature);
    }

    private static String field(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void refuse(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("RetCode", status);
        error.addProperty("ErrMsg", message);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
