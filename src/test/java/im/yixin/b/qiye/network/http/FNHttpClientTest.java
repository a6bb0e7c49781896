/*
 * Sends the status command through the real HTTP client twice. The first run goes to the host's
 * server, where the answer is decoded and cached. The second goes to a local JDK HttpServer whose
 * answer has a properly encrypted body but a replaced sign header. setUp signs in first, so both
 * tests run with a session. The forged answer is built with the app's own header and encryption
 * helpers, so the signature is the only part that differs.
 */
package im.yixin.b.qiye.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.squareup.okhttp.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import im.yixin.b.qiye.common.config.server.ServerConfig;
import im.yixin.b.qiye.module.contact.ContactStatusCache;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.policy.FNHttpsHeader;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.GetUserStatusResInfo;
import im.yixin.b.qiye.network.http.trans.GetUserStatusTrans;
import im.yixin.qiye.AppHost;

/**
 * One command through the app's HTTP chain: encoded, signed and encrypted, answered by the company
 * server, checked, decrypted and decoded, then handed to RemoteDispatcher, which fills the status
 * cache. An answer whose signature does not match is refused and changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FNHttpClientTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // Signing in here gives both tests the session that the HTTP chain needs.
        host.signIn("13800000001", "Passw0rd1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void statusCommandIsDecodedAndCached() {
        // Set on the server before the request, so the answer carries status 3.
        host.server.state().user("10002").put("status", 3);
        GetUserStatusTrans trans = FNHttpClient.getUserStatus("10002");
        // Lets the request, its decoding and the dispatch to the cache finish.
        AppHost.settle();

        assertTrue(trans.isSuccess());
        // The result data is a list; its first entry is for the requested uid.
        GetUserStatusResInfo status = ((List<GetUserStatusResInfo>) trans.getResData()).get(0);
        assertEquals("10002", status.getUid());
        assertEquals(3, status.getValue().getStatus());
        assertEquals(3, ContactStatusCache.getInstance().queryContactStatus("10002"));
    }

    @Test
    public void answerWithForgedSignatureIsRefused() throws Exception {
        // Port 0 makes the server bind a free loopback port, which is read back below.
        HttpServer forger = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        forger.createContext("/api", exchange -> {
            // Copies the first value of each request header into OkHttp Headers, which
            // FNHttpsHeader.convert takes.
            Headers.Builder in = new Headers.Builder();
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                in.add(e.getKey(), e.getValue().get(0));
            }
            FNHttpsHeader header = FNHttpsHeader.convert(in.build());
            String text = "{\"code\":200,\"msg\":\"\",\"result\":[{\"type\":1,\"uid\":\"10003\",\"value\":{\"status\":3}}]}";
            // The reply headers come from the request's own header object, rebuilt for this answer
            // text, so every header but the sign is what the client expects.
            header.rebuild(text);
            Headers answer = header.buildHeaders(null).newBuilder().set("sign", "forged").build();
            for (int i = 0; i < answer.size(); i++) {
                exchange.getResponseHeaders().add(answer.name(i), answer.value(i));
            }
            // The body is encrypted with the same header, so decrypting it would work; only the
            // signature check can reject it.
            byte[] out = FNHttpsPolicy.encryptBody(text, header).getBytes(StandardCharsets.UTF_8);
            // The whole request body is read before the answer is sent.
            drain(exchange.getRequestBody());
            // Sends the exact body length, so the client reads a fixed-size body.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
        forger.start();
        try {
            // Points the client at the forging server for this command.
            ServerConfig.setBaseUrl("http://127.0.0.1:" + forger.getAddress().getPort());
            GetUserStatusTrans trans = FNHttpClient.getUserStatus("10003");
            AppHost.settle();

            assertFalse(trans.isSuccess());
            // The refusal is reported with the signature code, not as a network or server error.
            assertEquals(FNHttpResCodeUtil.CODE_SIGN, trans.getResCode());
            // The cache still gives 1 for 10003, so the forged status 3 was never stored.
            assertEquals(1, ContactStatusCache.getInstance().queryContactStatus("10003"));
        } finally {
            forger.stop(0);
        }
    }

    private static void drain(InputStream in) throws java.io.IOException {
        // Reads the stream to its end and throws the bytes away.
        in.transferTo(new ByteArrayOutputStream());
    }
}
