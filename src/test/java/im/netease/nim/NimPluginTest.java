/*
 * Drives the "nim_plugin" method channel from the Dart side of the cached meeting engine and
 * checks what the platform side does in reply. Each test calls dartSide, which signs in, opens the
 * work tab so the engine exists in FlutterEngineCache, and installs a Dart handler that appends
 * every call the platform makes back to a list, in arrival order. AppHost.settle runs pending work
 * after each send, so the replies are in the list before the assertions read them. Each test
 * removes its handler at the end, and tearDown stops the host.
 */
package im.netease.nim;

import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/**
 * The IM plugin on the meeting engine the work tab starts: a message the Dart side sends over
 * "nim_plugin" reaches the other user through the IM SDK, and the send result comes back to the
 * Dart side as onSendMessage. A request relayed with httpProxy reaches the company server and its
 * answer comes back as onHttpProxy; with no server there, onHttpProxy carries no fields.
 */
@RunWith(RobolectricTestRunner.class)
public class NimPluginTest {

    private AppHost host;

    @Before
    public void setUp() {
        // A fresh host per test, paired with stop in tearDown, so no signed-in state or server
        // data carries from one test to the next.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void dartSideSendsMessageThroughThePlugin() {
        List<MethodCall> events = new ArrayList<>();
        DartExecutor dart = dartSide(events);

        Map<String, Object> message = new HashMap<>();
        message.put("sessionId", "10002");
        message.put("sessionType", SessionTypeEnum.P2P.getValue());
        message.put("msgType", MsgTypeEnum.text.getValue());
        message.put("content", "Meeting at three");
        Map<String, Object> args = new HashMap<>();
        args.put("module", "MsgService");
        args.put("receiptId", "r1");
        args.put("resend", false);
        args.put("message", message);
        // The reply callback is null because the outcome is read from the onSendMessage call the
        // plugin makes back, not from the method result.
        dart.sendToPlatform("nim_plugin", new MethodCall("sendMessage", args), null);
        AppHost.settle();

        // The IM store's history for the P2P session between 10002 and 10001; the assertion takes
        // the last entry (index size() - 1) as the message just sent.
        List<IMMessage> bobHolds = Store.msg.history("10002", SessionTypeEnum.P2P, "10001");
        assertEquals("Meeting at three", bobHolds.get(bobHolds.size() - 1).getContent());
        // The first call back is matched to the request by receiptId r1. The code is read through
        // Number so the check does not depend on which boxed integer type arrives.
        MethodCall sent = events.get(0);
        assertEquals("onSendMessage", sent.method);
        assertEquals("r1", sent.argument("receiptId"));
        assertEquals(200, ((Number) sent.argument("code")).intValue());
        dart.setDartHandler("nim_plugin", null);
    }

    @Test
    public void dartSideRelaysRequestThroughThePlugin() {
        List<MethodCall> events = new ArrayList<>();
        DartExecutor dart = dartSide(events);

        // The path is built from the token of the second entry (index 1) of the server's "disk"
        // list, so the relayed request names a file the fake server holds.
        String path = "/files/" + host.server.state().list("disk").getJSONObject(1).getString("token") + "/welcome.txt";
        Map<String, Object> args = new HashMap<>();
        args.put("module", "PassthroughService");
        args.put("receiptId", "r2");
        args.put("zone", "company");
        args.put("path", path);
        args.put("method", 1);
        args.put("header", "{\"Accept\": \"text/plain\"}");
        dart.sendToPlatform("nim_plugin", new MethodCall("httpProxy", args), null);
        AppHost.settle();
        // Stopping the server between two identical requests makes only the second one fail, so
        // events hold the served answer at index 0 and the no-server answer at index 1.
        host.server.stop();
        dart.sendToPlatform("nim_plugin", new MethodCall("httpProxy", args), null);
        AppHost.settle();

        System.out.println("onHttpProxy: " + events.get(0).arguments);
        System.out.println("onHttpProxy, no server: " + events.get(1).arguments);
        assertEquals("onHttpProxy", events.get(0).method);
        assertEquals(path, events.get(0).argument("path"));
        assertEquals("Welcome to Example Trading Co.", events.get(0).argument("body"));
        // The failed relay still echoes receiptId r2, so the Dart side can match it to its
        // request, but carries no body.
        assertEquals("r2", events.get(1).argument("receiptId"));
        assertNull(events.get(1).argument("body"));
        dart.setDartHandler("nim_plugin", null);
    }

    /** Signs in and opens the work tab, which starts the meeting engine; the Dart side keeps the plugin's events. */
    private DartExecutor dartSide(List<MethodCall> events) {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        // The engine is looked up under "meeting_engine" only after the work tab tap has started
        // it; the cache would return null before that.
        DartExecutor dart = FlutterEngineCache.getInstance().get("meeting_engine").getDartExecutor();
        dart.setDartHandler("nim_plugin", (call, result) -> {
            events.add(call);
            // Answering success with null completes each call so the platform side is not left
            // waiting for a reply.
            result.success(null);
        });
        return dart;
    }
}
