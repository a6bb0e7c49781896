package im.yixin.b.qiye.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Opening a chat: a message from Bob shows in the sessions tab with its unread count; tapping the
 * row opens the chat with the message, and the conversation is read.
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
        IMMessage hello = MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Lunch at noon?");
        hello.setFromAccount("10002");
        Store.msg.sendMessage(hello, false);
        AppHost.settle();

        View row = rowWithText(main, "Bob Li");
        assertEquals("Lunch at noon?", ((TextView) row.findViewById(R.id.recent_digest)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.recent_unread)).getText().toString());

        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity chat = host.follow();

        assertTrue(chat instanceof P2PMessageActivity);
        assertTrue(AppHost.texts(chat).contains("Lunch at noon?"));
        assertEquals(0, recentOf("10002").getUnreadCount());
        AppHost.settle();
        assertEquals(View.GONE, rowWithText(main, "Bob Li").findViewById(R.id.recent_unread).getVisibility());
    }

    private static RecentContact recentOf(String account) {
        for (RecentContact rc : Store.msg.queryRecentContactsBlock()) {
            if (rc.getContactId().equals(account)) {
                return rc;
            }
        }
        throw new AssertionError("no conversation with " + account);
    }

    /** The session list row showing a text. */
    static View rowWithText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no row shows " + text + ": " + AppHost.texts(activity));
        }
        while (!(found.getParent() instanceof ListView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
