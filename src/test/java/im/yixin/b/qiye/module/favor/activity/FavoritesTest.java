/*
 * Walks one message from an incoming chat into favourites and through their list and detail
 * screens, then shares and deletes it. ChatSteps fakes the incoming message and performs the sheet
 * and dialog taps, while host.follow hands over each newly started screen. The main activity
 * returned by signIn is reused after the chat is closed. The final checks read the server state
 * from host.server, which shows that a deleted favourite stays stored with a changed state rather
 * than disappearing.
 */
package im.yixin.b.qiye.module.favor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Favourites: a message kept from a chat is listed under "me", opens in its detail screen, is
 * shared to Carol through the IM stand-in and deleted on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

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
    public void keptMessageIsListedSharedAndDeleted() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // The message goes from account 10002 to the signed-in account 10001, so it lands in the
        // direct chat opened next.
        ChatSteps.from("10002", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Quarterly numbers are in"));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");
        ChatSteps.tapSheet(ChatSteps.longPress(chat, "Quarterly numbers are in"), "Add to favorites");
        // Closing the chat returns to the main screen, where the Me tab is tapped.
        chat.finish();

        ChatSteps.tap(host, main, "Me");
        main.findViewById(R.id.btn_goto_collect).performClick();
        AppHost.settle();
        Activity list = host.follow();
        assertTrue(list instanceof FavorListActivity);
        // A list row can hold more than the message text, so the tap uses the full row text found
        // by its prefix.
        Activity detail = ChatSteps.tapRow(host, list, firstLineStarting(list, "Quarterly numbers are in"));
        assertTrue(detail instanceof FavorDetailActivity);
        List<String> shown = AppHost.texts(detail);
        assertTrue(shown.toString(), shown.contains("Bob Li") && shown.contains("Quarterly numbers are in"));

        detail.findViewById(R.id.more).performClick();
        ChatSteps.tapSheet(ShadowDialog.getLatestDialog(), detail.getString(R.string.menu_share_to_contact));
        // Answers the contact picker with account 10003 as the share target.
        ChatSteps.selectorAnswers(detail, "10003");
        // The latest direct message that 10003 holds from 10001 must carry the favourite's text.
        assertEquals("Quarterly numbers are in", ChatSteps.lastHeldBy("10003", SessionTypeEnum.P2P, "10001").getContent());

        detail.findViewById(R.id.more).performClick();
        ChatSteps.tapSheet(ShadowDialog.getLatestDialog(), detail.getString(R.string.delete));
        // Delete is asked for twice: once in the sheet and again in the confirm dialog.
        ChatSteps.tapDialogButton(detail.getString(R.string.delete));
        JSONObject kept = host.server.state().user("10001").getJSONObject("favors");
        // Exactly one favourite record remains on the server after deletion, and its state field
        // reads 2.
        assertEquals(1, kept.size());
        assertEquals(2, ((JSONObject) kept.values().iterator().next()).getIntValue("state"));
        assertTrue(detail.isFinishing());
    }

    /** The whole text of the list row that starts with this text. */
    private static String firstLineStarting(Activity list, String start) {
        // Scans the screen's texts in order and returns the first one whose start matches; with no
        // match it fails and lists every shown text.
        for (String text : AppHost.texts(list)) {
            if (text.startsWith(start)) {
                return text;
            }
        }
        throw new AssertionError("no favourite " + start + ": " + AppHost.texts(list));
    }
}
