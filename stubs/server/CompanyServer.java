// Stands in for the company server: a loopback HTTP server that speaks the app's own protocol over CompanyState.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import im.yixin.b.qiye.common.config.server.ServerConfig;
import im.yixin.b.qiye.network.http.policy.FNHttpsHeader;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.util.DigestHelper;
import im.yixin.b.qiye.network.http.util.SecretHelper;

/**
 * One URL (/api), the command in ?c=; stored files are fetched with a plain GET of
 * /files/token/name. A request is read with the app's own FNHttpsHeader and
 * FNHttpsPolicy: the body is decrypted under the request's unique id and its signature checked,
 * password fields are decrypted with the password key; commands from 400 on need the key handed
 * out at sign-in. The answer {code, msg, result} (code 200 = success) is signed and encrypted back
 * under the same unique id. Started in-process by tests and the start command:
 * CompanyServer.start() takes a free port and points ServerConfig at it; stop() ends it.
 */
public final class CompanyServer {

    private static final int BAD_SIGN = 401;

    private final HttpServer http;
    private final CompanyState state;

    private CompanyServer(InputStream seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        state = new CompanyState(seed, baseUrl());
        http.createContext("/api", this::serve);
        http.createContext("/files/", this::download);
    }

    /** Starts a server seeded from /server/seed.json and points the app at it. */
    public static CompanyServer start() {
        return start(null);
    }

    /** Starts a server seeded from the given JSON (same shape as seed.json) and points the app at it. */
    public static CompanyServer start(InputStream seed) {
        try {
            CompanyServer server = new CompanyServer(seed);
            server.http.start();
            ServerConfig.setBaseUrl(server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("company server did not start", e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** What the server now holds. */
    public CompanyState state() {
        return state;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        Headers answerHeaders = new Headers.Builder().build();
        try {
            Headers.Builder in = new Headers.Builder();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                for (String value : e.getValue()) {
                    in.add(e.getKey(), value);
                }
            }
            Headers requestHeaders = in.build();
            FNHttpsHeader header = FNHttpsHeader.convert(requestHeaders);
            String body = read(exchange.getRequestBody());
            String key = FNHttpsPolicy.getKey();
            String plain = FNHttpsPolicy.decryptBody(body, header);
            if (plain == null || !FNHttpsPolicy.checkSign(requestHeaders, plain, header)) {
                // A request made before the app dropped its key (logout's push unregister) is
                // keyed with the key this server handed to its user.
                key = state.sessionKey(uid(header));
                plain = key == null ? null : SecretHelper.decrypt(SecretHelper.calculateKey(key, header.getUnique()), body);
                if (plain != null && !DigestHelper.getSign(key, String.valueOf(header.getTime()), header.getUnique(), plain).equals(header.getSign())) {
                    plain = null;
                }
            }
            JSONObject reply;
            if (plain == null) {
                reply = reply(BAD_SIGN, "Bad signature", null);
            } else {
                reply = answer(command(exchange), uid(header), plain, header, exchange.getRequestURI().getRawQuery(), key);
            }
            String text = reply.toJSONString();
            header.rebuild(text);
            answerHeaders = header.buildHeaders(null);
            out = FNHttpsPolicy.encryptBody(text, header).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            // No usable protocol headers: not a request of the app's protocol.
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        for (int i = 0; i < answerHeaders.size(); i++) {
            exchange.getResponseHeaders().add(answerHeaders.name(i), answerHeaders.value(i));
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** A plain GET of a stored file's url (/files/token/name): its content, or 404. */
    private void download(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] content = parts.length > 2 && "GET".equals(exchange.getRequestMethod()) ? state.content(parts[2]) : null;
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, content.length == 0 ? -1 : content.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(content);
        }
    }

    /** query: the URL's parameters besides c, which fill what the body leaves out (a scanned link's). */
    private JSONObject answer(int cmd, String uid, String plain, FNHttpsHeader header, String query, String key) {
        try {
            JSONObject request = plain.isEmpty() ? new JSONObject() : JSON.parseObject(plain);
            for (String part : query == null ? new String[0] : query.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0 && !part.startsWith("c=")) {
                    request.putIfAbsent(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            for (String field : new String[]{"password", "oldPassword", "newPassword"}) {
                String value = request.getString(field);
                if (value != null) {
                    request.put(field, SecretHelper.decrypt(FNHttpsPolicy.getPWKey(header.getUnique()), value));
                }
            }
            state.checkSession(cmd, uid, key);
            return reply(200, "OK", state.answer(cmd, uid, request));
        } catch (CompanyState.Fail f) {
            return reply(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            return reply(CompanyState.BAD_REQUEST, "Bad request: " + e.getMessage(), null);
        }
    }

    private static JSONObject reply(int code, String msg, Object result) {
        JSONObject reply = new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg);
        return result == null ? reply : reply.fluentPut("result", result);
    }

    private static int command(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("c=")) {
                try {
                    return Integer.parseInt(part.substring(2));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /** The uid header travels in Base64; "0" before sign-in. */
    private static String uid(FNHttpsHeader header) {
        try {
            return new String(Base64.getDecoder().decode(header.getUid()), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
