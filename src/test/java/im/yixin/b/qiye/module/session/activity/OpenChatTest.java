/*
 * Runs one scenario through AppHost: sign in, push in a P2P text from account 10002 addressed to
 * 10001, check the recent-session row, open the chat, then go from the sender's avatar through the
 * profile card back into a chat. A fresh AppHost is built before each test and stopped after it,
 * so no state carries across tests. Two helpers support the checks. One is a depth-first search
 * for the first visible HeadImageView. The other looks up a conversation in Store.msg's recent
 * contacts.
 */
package im.yixin.b.qiye.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Opening a chat: a message from Bob shows in the sessions tab with its unread count; tapping the
 * row opens the chat with the message, and the conversation is read. Bob's avatar opens his card,
 * whose "send message" opens the chat again.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenChatTest {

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
    public void sessionRowOpensTheChat() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // The text is addressed to 10001, the account signed in above, and the later checks find
        // its conversation under 10002.
        ChatSteps.from("10002", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Lunch at noon?"));

        View row = ChatSteps.rowWithText(main, "Bob Li");
        assertEquals("Lunch at noon?", ((TextView) row.findViewById(R.id.recent_digest)).getText().toString());
        // Only one message has arrived, so the unread badge reads the single digit 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.recent_unread)).getText().toString());

        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");

        assertTrue(chat instanceof P2PMessageActivity);
        assertEquals("Bob Li", chat.getTitle().toString());
        assertTrue(AppHost.texts(chat).contains("Lunch at noon?"));
        // Opening the chat must clear the stored unread count, and the list row must then hide its
        // badge rather than show 0.
        assertEquals(0, recentOf("10002").getUnreadCount());
        assertEquals(View.GONE, ChatSteps.rowWithText(main, "Bob Li").findViewById(R.id.recent_unread).getVisibility());

        // The avatar is searched for inside the chat's first row, which holds the incoming
        // message.
        View avatar = firstAvatar(ChatSteps.chatRow(chat, 0));
        avatar.performClick();
        AppHost.settle();
        // The click's queued work is settled first so that follow() can pick up the screen it
        // opened.
        Activity card = host.follow();
        assertTrue(card instanceof ProfileCardActivity);
        Activity again = ChatSteps.tap(host, card, card.getString(R.string.card_enter_im));
        assertTrue(again instanceof P2PMessageActivity);
        // The session id must be the other party's account, so the card reopened the same
        // conversation.
        assertEquals("10002", ((P2PMessageActivity) again).getSessionId());
    }

    /**
     * Pre-order, depth-first search: the view itself wins if it is a visible HeadImageView;
     * otherwise children are tried in index order and the first hit is returned. Invisible or gone
     * avatars are skipped. Null comes back when nothing matches, and the caller's performClick
     * would then throw NullPointerException.
     */
    private static View firstAvatar(View v) {
        if (v instanceof HeadImageView && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstAvatar(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan of the blocking recent-contact query. A missing conversation fails the test with
     * an AssertionError naming the account, rather than returning null.
     */
    private static RecentContact recentOf(String account) {
        for (RecentContact rc : Store.msg.queryRecentContactsBlock()) {
            if (rc.getContactId().equals(account)) {
                return rc;
            }
        }
        throw new AssertionError("no conversation with " + account);
    }
}
