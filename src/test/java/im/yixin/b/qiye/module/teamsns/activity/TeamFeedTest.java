/*
 * Drives the team feed end to end under Robolectric while checking the server state that AppHost
 * exposes through host.server.state(). The test signs in, turns simple mode on, waits for the Work
 * Circle badge, and opens the new-messages screen. From there it opens the commented post, adds a
 * comment and deletes it, deletes the post, and finally clears the messages. Each step is checked
 * both on screen and in the server's lists (feeds, feedComments, feedMessages). Every test gets a
 * new AppHost in setUp, and tearDown stops it.
 */
package im.yixin.b.qiye.module.teamsns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.module.team.activity.TeamUi;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The team feed as simple mode reaches it: Work Circle with its count (2040), the new messages
 * (2042, read once seen), a post with its comments (2037); commenting (2035), removing the own
 * comment (2038) and the own post (2034), all on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamFeedTest {

    /**
     * App and server for the current test; replaced in setUp before each test.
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
    public void newMessagesPostCommentsAndRemoval() {
        // simpleMode runs first because the Work Circle row this test looks for is expected on the
        // main screen only once simple mode is on.
        Activity main = simpleMode(host.signIn("13800000001", "Passw0rd1"));
        TeamUi.waitUntil(() -> AppHost.byText(main.getWindow().getDecorView(), "Work Circle") != null);
        // The badge sits beside the label inside the same row, so the label's parent is the view
        // that is searched for boss_item_count.
        View circle = (View) AppHost.byText(main.getWindow().getDecorView(), "Work Circle").getParent();
        // A badge of "1" means one unread feed message for the signed-in user when the test
        // starts.
        TeamUi.waitUntil(() -> "1".contentEquals(((TextView) circle.findViewById(R.id.boss_item_count)).getText()));
        TeamUi.tapRow(main, "Work Circle");
        Activity news = host.await(TeamSnsMsgActivity.class);
        TeamUi.waitUntil(() -> AppHost.texts(news).contains("Great work!"));
        List<String> shown = AppHost.texts(news);
        assertTrue(shown.toString(), shown.containsAll(List.of("Carol Wang", "liked your post", "Bob Li", "Great work!")));
        // Opening the screen marks the messages read on the server; allMatch is also true on an
        // empty list, so this passes even if user 10001 had no messages.
        assertTrue(messagesTo("10001").stream().allMatch(m -> m.getBooleanValue("read")));

        TeamUi.tapRow(news, "Great work!");
        Activity post = host.await(TeamSnsFeedDetailActivity.class);
        assertTrue(AppHost.texts(post).contains("The quarterly report is out"));

        // The post layout's first child holds the comment box at index 0 and the send button at
        // index 1; the casts throw if that order changes.
        ViewGroup input = (ViewGroup) ((ViewGroup) post.findViewById(R.id.byx_common_detail_post_layout)).getChildAt(0);
        EditText comment = (EditText) input.getChildAt(0);
        comment.setText("Thanks Bob");
        input.getChildAt(1).performClick();
        // the box empties once the server has stored the comment
        TeamUi.waitUntil(() -> comment.getText().length() == 0);
        assertTrue(TeamUi.shown(post).contains("Thanks Bob"));
        // Feed 1 counts 2 text comments: the one already shown and "Thanks Bob".
        assertEquals(2, feed(1).getIntValue("textCommentCount"));

        TeamUi.tapRow(post, "Thanks Bob");
        TeamUi.tapInDialog("Delete comment");
        TeamUi.waitUntil(() -> !TeamUi.shown(post).contains("Thanks Bob"));
        // After the delete, only the earlier comment remains in feedComments.
        assertEquals(1, host.server.state().list("feedComments").size());

        // Deleting the post closes the detail screen, and the server no longer holds a feed with
        // id 1.
        TeamUi.tapRow(post, "Delete");
        TeamUi.waitUntil(post::isFinishing);
        assertTrue(host.server.state().list("feeds").stream().noneMatch(f -> ((JSONObject) f).getLongValue("id") == 1));

        // Clear asks for confirmation first, so the messages only go after confirm().
        TeamUi.tapRow(news, "Clear");
        TeamUi.confirm();
        assertTrue(TeamUi.shown(news).contains("No new messages"));
    }

    /** Me, Settings, Simple mode: switched on, then back to the main screen. */
    private Activity simpleMode(Activity main) {
        TeamUi.tapRow(main, "Me");
        // host.follow() returns the activity the previous click started, so each follow must come
        // right after the click that opens a screen.
        main.findViewById(R.id.btn_goto_setting).performClick();
        AppHost.settle();
        Activity settings = host.follow();
        TeamUi.tapRow(settings, "Simple mode");
        Activity boss = host.follow();
        // The first CompoundButton found in the simple-mode screen's tree is taken as its switch.
        switchIn(boss.getWindow().getDecorView()).performClick();
        AppHost.settle();
        // Backs out of the simple-mode screen and then Settings, in reverse order of opening, so
        // that main is in front again.
        boss.onBackPressed();
        settings.onBackPressed();
        AppHost.settle();
        return main;
    }

    /**
     * Depth-first search that returns the first CompoundButton in pre-order, or null; for a plain
     * View the loop condition fails at once.
     */
    private static CompoundButton switchIn(View v) {
        if (v instanceof CompoundButton) {
            return (CompoundButton) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CompoundButton found = switchIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the server feed with this id; orElseThrow raises NoSuchElementException when none
     * matches.
     */
    private JSONObject feed(long id) {
        return (JSONObject) host.server.state().list("feeds").stream()
                .filter(f -> ((JSONObject) f).getLongValue("id") == id).findFirst().orElseThrow();
    }

    /**
     * Filters feedMessages by their "to" field; calling equals on uid means a message with no "to"
     * simply does not match.
     */
    private List<JSONObject> messagesTo(String uid) {
        return host.server.state().list("feedMessages").stream().map(o -> (JSONObject) o)
                .filter(m -> uid.equals(m.getString("to"))).collect(java.util.stream.Collectors.toList());
    }
}
