/*
 * Covers a one-to-one chat's long-press menu and its multi-select bar, then a team chat's notice
 * bar. Screens are driven through ChatSteps, and outcomes are checked in the message and team
 * store, the clipboard, or the server's favourites for user 10001. Incoming messages are put in
 * the store with ChatSteps.from before the chat is opened. Every forward is answered by
 * ChatSteps.selectorAnswers rather than by a selector screen.
 */
package im.yixin.b.qiye.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.module.session.attachment.ReplyAttachment;
import im.yixin.b.qiye.module.team.helper.TeamNoticeParser;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The long-press menu of a chat row (quote, copy, forward, favourite, recall, delete) and the
 * multi-select bar (forward as chat history), each ending in the IM stand-in or the server; the
 * team notice bar above a team chat.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressMenuTest {

    /**
     * Fresh per test; stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void menuActionsAndMultiSelect() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // A message from 10002 to the signed-in 10001 gives the main list a row for that sender to
        // open.
        ChatSteps.from("10002", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Meeting moved to 4"));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");

        Dialog menu = ChatSteps.longPress(chat, "Meeting moved to 4");
        // An incoming text's menu has no Recall; Recall is used later only on the user's own sent
        // message.
        assertEquals(List.of("Quote", "Copy", "Forward", "Add to favorites", "Delete", "Multi-select"), ChatSteps.sheetItems(menu));
        ChatSteps.tapSheet(menu, "Copy");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Meeting moved to 4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Meeting moved to 4"), "Forward");
        // Forward opens the contact selector for a result, and the reply picks account 10003.
        ChatSteps.selectorAnswers(chat, "10003");
        // Reads 10003's copy of its chat with 10001, so this checks delivery and not only the
        // sender's screen.
        assertEquals("Meeting moved to 4", ChatSteps.lastHeldBy("10003", SessionTypeEnum.P2P, "10001").getContent());

        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Meeting moved to 4"), "Add to favorites");
        // A second settle lets the favourite reach the server before its favors object is read.
        AppHost.settle();
        JSONObject favors = host.server.state().user("10001").getJSONObject("favors");
        // The message argument prints the whole favors object if the check fails.
        assertTrue(String.valueOf(favors), favors.toJSONString().contains("Meeting moved to 4"));

        // Quote marks the message so the next send goes out as a ReplyAttachment whose content is
        // only the typed text.
        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Meeting moved to 4"), "Quote");
        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Fine by me");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        AppHost.settle();
        // Read from 10002's side, so the reply must have been delivered.
        IMMessage reply = ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001");
        assertTrue(reply.getAttachment() instanceof ReplyAttachment);
        assertEquals("Fine by me", reply.getContent());

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Wrong chat, sorry");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        AppHost.settle();
        // Recall on the user's own message removes it from the recipient's history and from the
        // chat screen.
        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Wrong chat, sorry"), "Recall");
        assertFalse(contents(Store.msg.history("10002", SessionTypeEnum.P2P, "10001")).contains("Wrong chat, sorry"));
        assertFalse(AppHost.texts(chat).contains("Wrong chat, sorry"));

        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Meeting moved to 4"), "Multi-select");
        // The long-pressed message is already ticked when multi-select opens. Ticking the reply as
        // well makes two selected, and both must appear in the merged record.
        ChatSteps.findContaining(chat.getWindow().getDecorView(), "Fine by me").performClick();
        chat.findViewById(R.id.btn_forward).performClick();
        AppHost.settle();
        // Forward from the bar offers a sheet; chat history merges the selection into one custom
        // message.
        ChatSteps.tapSheet(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "Forward as chat history");
        ChatSteps.selectorAnswers(chat, "10003");
        IMMessage record = ChatSteps.lastHeldBy("10003", SessionTypeEnum.P2P, "10001");
        // genMsgsThumb builds the merged message's preview text, which must name both selected
        // messages.
        String thumb = ((CustomAttachment) record.getAttachment()).getMergeMsgsData().genMsgsThumb();
        assertTrue(thumb, thumb.contains("Meeting moved to 4") && thumb.contains("Fine by me"));

        // Delete removes the message from the screen and from 10001's own history of this chat.
        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Meeting moved to 4"), "Delete");
        assertFalse(AppHost.texts(chat).contains("Meeting moved to 4"));
        assertFalse(contents(Store.msg.history("10001", SessionTypeEnum.P2P, "10002")).contains("Meeting moved to 4"));
    }

    @Test
    public void teamNoticeBarShowsUntilClosed() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // The signed-in user creates the team with 10002 as member; its id is found by name.
        String tid = ChatSteps.createTeam("Launch", "10002");
        // The announcement is built by TeamNoticeParser with the sender account and a time in
        // seconds (milliseconds divided by 1000).
        Store.team.updateTeam(tid, TeamFieldEnum.Announcement,
                TeamNoticeParser.build("10001", System.currentTimeMillis() / 1000, "Launch moved to Friday"));
        // A message from 10002 gives the team a row in the main list to tap.
        ChatSteps.from("10002", MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "Noted"));

        Activity chat = ChatSteps.tapRow(host, main, "Launch");
        View bar = chat.findViewById(R.id.team_notice_content);
        assertEquals("Launch moved to Friday", ((TextView) bar).getText().toString());
        // The name line shows the announcer, account 10001, by display name.
        assertEquals("Alice Chen", ((TextView) chat.findViewById(R.id.team_notice_name)).getText().toString());

        // Closing hides the notice now, and reopening the chat must not bring the same notice
        // back.
        chat.findViewById(R.id.team_notice_close_btn).performClick();
        assertFalse(AppHost.texts(chat).contains("Launch moved to Friday"));
        chat.finish();
        Activity again = ChatSteps.tapRow(host, main, "Launch");
        assertFalse(AppHost.texts(again).contains("Launch moved to Friday"));
    }

    /**
     * Message bodies in history order, so contains checks can be made on text alone.
     */
    private static List<String> contents(List<IMMessage> messages) {
        List<String> out = new java.util.ArrayList<>();
        for (IMMessage m : messages) {
            out.add(m.getContent());
        }
        return out;
    }
}
