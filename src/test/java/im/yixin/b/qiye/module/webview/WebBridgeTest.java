/*
 * Drives a web page's bridge calls end to end: a signed-in user receives a link in a chat, opens
 * it, and the test then acts as the page's script. It feeds JSON-RPC requests into the WebView's
 * chrome client and reads each reply back from the last JavaScript the app evaluated. prompt()
 * builds and sends a request, answer() parses the reply and checks its id, and call() does both in
 * one step. The member pickers are split: prompt first, then the selector screen answers, then
 * answer() reads the reply. All three helpers read the shared page field, so they only work after
 * the test has set it.
 */
package im.yixin.b.qiye.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import im.yixin.b.qiye.common.media.picker.activity.PreviewUrlOrFileActivity;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.module.session.attachment.UrlShareAttachment;
import im.yixin.qiye.AppHost;

/**
 * A company web page opened from a link in a chat calls the app through its bridge
 * (fnjsbridge://dispatch/): it picks members (both versions), previews a file and opens a user's
 * card, and each call is answered under its id.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private AppHost host;
    /**
     * Stays null until the test takes it from the opened WebViewActivity; prompt() and answer()
     * both read it.
     */
    private WebView page;

    @Before
    public void setUp() {
        // Each test gets a fresh host, and tearDown stops it.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void pageCallsTheAppAndIsAnswered() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        String url = host.server.baseUrl() + "/app/workcircle";
        // A link-share message from account 10002 to the signed-in 10001, which puts the link into
        // that chat so it can be tapped below.
        ChatSteps.from("10002", MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P,
                new UrlShareAttachment("Work circle", "This week's posts", null, url)));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");
        Activity web = ChatSteps.tap(host, chat, "Work circle");
        assertTrue(web instanceof WebViewActivity);
        page = ((WebViewActivity) web).getWebFragment().getWebView();
        // The WebView must have loaded exactly the shared URL, with nothing added to it.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // init answers with a checkResult map holding one boolean per requested API: here one is
        // supported and one is not.
        JSONObject init = call(1, "init", new JSONObject().fluentPut("jsApiList", JSONArray.parseArray("[\"selectMember\",\"scanQRCode\"]")));
        assertEquals(true, init.getJSONObject("checkResult").getBoolean("selectMember"));
        assertEquals(false, init.getJSONObject("checkResult").getBoolean("scanQRCode"));

        // With disableEncrypt set to 1, the returned contact id is the plain account, as the next
        // asserts show.
        prompt(2, "selectMember", new JSONObject().fluentPut("disableEncrypt", 1));
        ChatSteps.selectorAnswers(web, "10002");
        JSONObject v1 = answer(2).getJSONObject("data").getJSONArray("contacts").getJSONObject(0);
        assertEquals("10002", v1.getString("id"));
        assertEquals("Bob Li", v1.getString("name"));

        // Unlike the first picker, this version returns an id that is not the plain account;
        // decryptOpenid below turns it back into 10003.
        prompt(3, "selectMemberV2", new JSONObject().fluentPut("selType", 2));
        ChatSteps.selectorAnswers(web, "10003");
        JSONObject v2 = answer(3).getJSONObject("data").getJSONArray("contacts").getJSONObject(0);
        assertEquals("Carol Wang", v2.getString("name"));
        assertEquals("10003", im.yixin.b.qiye.module.webview.Validation.JssdkSecurity.decryptOpenid(v2.getString("id")));

        JSONObject preview = call(4, "previewFile", new JSONObject().fluentPut("url", host.server.baseUrl() + "/files/plan.pdf")
                .fluentPut("fileName", "plan.pdf").fluentPut("fileSize", 2048).fluentPut("fileType", "pdf"));
        // A code of 200 goes with starting the preview screen, whose first "urls" entry is the
        // file URL the page sent.
        assertEquals(200, preview.getIntValue("code"));
        Intent viewer = ChatSteps.lastStarted(web);
        assertEquals(PreviewUrlOrFileActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(host.server.baseUrl() + "/files/plan.pdf", viewer.getStringArrayListExtra("urls").get(0));

        // The encoded id from selectMemberV2 is passed back as openid, and the card opens for
        // account 10003, so the id makes the round trip.
        assertEquals(200, call(5, "userCard", new JSONObject().fluentPut("openid", v2.getString("id"))).getIntValue("code"));
        Intent card = ChatSteps.lastStarted(web);
        assertEquals(ProfileCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("10003", card.getStringExtra(ProfileCardActivity.EXTRA_ID));
    }

    /** The page asks the app through the bridge, as its script does with prompt(). */
    private void prompt(int id, String method, JSONObject params) {
        // params go in as a JSON string inside the request rather than as a nested object.
        JSONObject request = new JSONObject().fluentPut("jsonrpc", "2.0").fluentPut("id", id)
                .fluentPut("method", method).fluentPut("params", params.toJSONString());
        // The UTF-8 request JSON is Base64-encoded and appended to the bridge prefix, so the whole
        // request fits in the prompt's message text.
        String text = "fnjsbridge://dispatch/" + Base64.getEncoder().encodeToString(request.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The no-op listener means nothing is read from the prompt result; replies come back as
        // evaluated JavaScript instead.
        JsPromptResult result = new JsPromptResult(r -> { });
        // onJsPrompt returns true only when the client handled the prompt itself, so a false here
        // means the bridge ignored the text.
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), text, "", result));
        // Lets posted work run so the reply has been evaluated before answer() looks for it.
        AppHost.settle();
    }

    private JSONObject call(int id, String method, JSONObject params) {
        prompt(id, method, params);
        return answer(id);
    }

    /** The app's last answer to the page, which must be for this id. */
    private JSONObject answer(int id) {
        // Only the latest evaluated script is available, so each reply must be read before the
        // next request can replace it.
        String js = shadowOf(page).getLastEvaluatedJavascript();
        String prefix = "javascript:window.jsonRPC.onMessage(";
        assertTrue(js, js != null && js.startsWith(prefix));
        // Strips the prefix and the closing parenthesis:
        // "javascript:window.jsonRPC.onMessage({...})" becomes "{...}".
        JSONObject reply = JSON.parseObject(js.substring(prefix.length(), js.length() - 1));
        // The id check ties the reply to this request and not to an earlier one.
        assertEquals(id, reply.getIntValue("id"));
        return reply.getJSONObject("result");
    }
}
