// Stand-in for Aliyun OSS and the app's sign server: signs contents at /sign and checks the
// signature of every PUT /bucket/key; GET without signature reads public-read objects only.
package oss;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Unlike OSS, which also serves signed GET, DELETE and other requests, this stub answers only
 * signed PUTs and unsigned GETs of public-read objects; any other request gets a 403 AccessDenied.
 */
public class OssServer {
    /** java oss.OssServer PORT ACCESS_KEY_ID ACCESS_KEY_SECRET FOLDER */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], Path.of(args[3]));
    }

    /** Serves on 127.0.0.1 (port 0 takes a free one) until stop(0). */
    public static HttpServer start(int port, String keyId, String secret, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        Map<Path, String> acls = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            String verb = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Headers headers = ex.getRequestHeaders();
            byte[] body = ex.getRequestBody().readAllBytes();
            Path file = root.resolve(path.substring(1)).normalize();
            try {
                if (path.equals("/sign")) {
                    String content = Objects.toString(ex.getRequestURI().getRawQuery(), "").replaceFirst("^content=", "");
                    send(ex, 200, sign(keyId, secret, URLDecoder.decode(content, UTF_8)).getBytes(UTF_8));
                } else if (!verb.equals("PUT") || !file.startsWith(root)) {
                    if (verb.equals("GET") && headers.getFirst("Authorization") == null
                            && "public-read".equals(acls.get(file))) {
                        send(ex, 200, Files.readAllBytes(file));
                    } else {
                        error(ex, "AccessDenied", "Access denied.");
                    }
                } else {
                    // The string to sign follows OSS's V1 scheme, but the resource is the bare
                    // request path with no subresources such as ?acl, and the Date header is never
                    // checked against the clock, whereas OSS rejects requests dated more than 15
                    // minutes off.
                    StringBuilder toSign = new StringBuilder(verb + "\n");
                    for (String name : new String[] {"Content-MD5", "Content-Type", "Date"}) {
                        toSign.append(Objects.toString(headers.getFirst(name), "")).append('\n');
                    }
                    Map<String, String> ossHeaders = new TreeMap<>();
                    headers.forEach((name, values) -> ossHeaders.put(name.toLowerCase(), values.get(0).trim()));
                    ossHeaders.keySet().removeIf(name -> !name.startsWith("x-oss-"));
                    ossHeaders.forEach((name, value) -> toSign.append(name).append(':').append(value).append('\n'));
                    if (sign(keyId, secret, toSign + path).equals(headers.getFirst("Authorization"))) {
                        Files.createDirectories(file.getParent());
                        Files.write(file, body);
                        acls.put(file, ossHeaders.get("x-oss-object-acl"));
                        byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
                        ex.getResponseHeaders().set("ETag", '"' + HexFormat.of().withUpperCase().formatHex(md5) + '"');
                        send(ex, 200, new byte[0]);
                    } else {
                        error(ex, "SignatureDoesNotMatch", "The signature does not match.");
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        });
        server.start();
        return server;
    }

    static String sign(String keyId, String secret, String content) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
        return "OSS " + keyId + ":" + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(UTF_8)));
    }

    static void error(HttpExchange ex, String code, String message) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        send(ex, 403, ("<Error><Code>" + code + "</Code><Message>" + message + "</Message></Error>").getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
