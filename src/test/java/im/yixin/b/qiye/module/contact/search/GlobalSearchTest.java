/*
 * Drives the search screen end to end on a fresh AppHost for each test, created in setUp and
 * stopped in tearDown. The test first seeds a sent direct message and a new group through the IM
 * SDK services. It then opens search from the main screen and reuses the one search field for two
 * queries. Each query waits for its expected row before tapping it, and host.follow picks up
 * whichever screen the tap started, so the steps must run in this order.
 */
package im.yixin.b.qiye.module.contact.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The search of the messages tab: people, groups and chat history; a hit opens the card or the
 * chat at the message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class GlobalSearchTest {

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
    public void findsPeopleGroupsAndMessages() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // earlier: Alice wrote to Bob and set up a group
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("10002", SessionTypeEnum.P2P, "the quarterly report draft"), false);
        // The group's name shares the word used in the second query, so that query has to bring up
        // both a group hit and a chat-history hit.
        NIMClient.getService(TeamService.class).createTeam("Quarterly planning", Arrays.asList("10002", "10003"));
        // Lets the sent message and the group creation take effect before search is opened;
        // otherwise the later query could find nothing.
        AppHost.settle();

        main.findViewById(R.id.search).performClick();
        AppHost.settle();
        Activity search = host.follow();
        EditText input = search.findViewById(R.id.search_view);

        input.setText("Bob");
        // Results appear after the text change rather than at once, so the test waits for the row
        // before tapping it.
        Ui.waitFor(search, "Bob Li");
        Ui.tapRow(search, "Bob Li");
        Activity card = host.follow();
        assertTrue(card instanceof ProfileCardActivity);
        assertTrue(AppHost.texts(card).contains("Engineer"));

        // The search screen stays under the opened card, so its field is still usable for the next
        // query.
        input.setText("quarterly");
        Ui.waitFor(search, "the quarterly report draft");
        List<String> shown = AppHost.texts(search);
        // The screen's own texts are the failure message, so a failure shows what was actually
        // listed.
        assertTrue(shown.toString(), shown.containsAll(List.of("Groups", "Quarterly planning", "Chat history")));
        Ui.tapRow(search, "the quarterly report draft");
        Activity chat = host.follow();
        // Compared by simple name because the chat activity class is not imported here.
        assertEquals("P2PMessageActivity", chat.getClass().getSimpleName());
        assertTrue(AppHost.texts(chat).containsAll(List.of("Bob Li", "the quarterly report draft")));
    }
}
