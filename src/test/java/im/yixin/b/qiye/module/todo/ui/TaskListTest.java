/*
 * Tests the task list as seen by the sender and by the receiver of the one seeded task. Filters
 * are picked from the header drop-down; empty filters show their own texts. The long-press menu is
 * read and used: the sender gets four actions, and the receiver gets two. Each action is checked
 * on the first record in the server's tasks list.
 */
package im.yixin.b.qiye.module.todo.ui;

import static im.yixin.b.qiye.module.todo.ui.TodoSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import im.yixin.qiye.AppHost;

/**
 * The task list from the work tab: the user's tasks from the server, filtered by the label picked
 * in the drawer, and the row menu (nudge, remind, complete, delete) as the task's sender and as its
 * receiver may use it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    /**
     * Title prefix of the seeded task; rows start with it.
     */
    private static final String TASK = "Prepare the quarterly report";

    /**
     * App and server for the current test, recreated in setUp.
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

    /**
     * The first server task; the tests rely on it being the seeded one.
     */
    private JSONObject task() {
        return host.server.state().list("tasks").getJSONObject(0);
    }

    private static String row(Activity todo) {
        for (String text : shown(todo)) {
            if (text.startsWith(TASK)) {
                return text;
            }
        }
        throw new AssertionError("no task row on " + shown(todo));
    }

    @Test
    public void senderFiltersByLabelThenNudgesRemindsAndCompletes() {
        Activity todo = openTasks(host, "13800000001", "Passw0rd1");
        // The row text carries the due date on its second line.
        assertTrue(row(todo).contains("\nDue "));

        tap(todo, "All tasks ▾");
        pick(todo, "Copied to me");
        assertTrue(shown(todo).contains("No tasks are copied to you"));
        tap(todo, "Copied to me ▾");
        pick(todo, "Work");
        assertTrue(shown(todo).contains("Work ▾"));
        row(todo);

        PopupWindow menu = longPress(todo, row(todo));
        assertEquals(List.of("Complete", "Remind me", "Nudge", "Delete"), texts(menu));
        tapIn(menu.getContentView(), "Nudge");
        assertEquals("Reminder sent", ShadowToast.getTextOfLatestToast());
        assertTrue(task().getLongValue("urgeTime") > 0);

        tapIn(longPress(todo, row(todo)).getContentView(), "Remind me");
        // The alarm is expected about 15 minutes after confirming; the window of 14 to 16 minutes
        // from the time read just before confirm() allows for timing.
        long before = System.currentTimeMillis();
        confirm();
        // alarms is keyed by user id, here the sender 10001.
        long alarm = task().getJSONObject("alarms").getLongValue("10001");
        assertTrue(alarm >= before + 14 * 60_000L && alarm <= before + 16 * 60_000L);

        tapIn(longPress(todo, row(todo)).getContentView(), "Complete");
        assertEquals(3, task().getIntValue("status"));
        // Once the task is complete, Delete is the only action left.
        assertEquals(List.of("Delete"), texts(longPress(todo, row(todo))));
    }

    @Test
    public void receiverSeesItUnderMyTasksAndMayOnlyCompleteHisPart() {
        Activity todo = openTasks(host, "13800000002", "Passw0rd2");
        tap(todo, "All tasks ▾");
        pick(todo, "Assigned by me");
        assertTrue(shown(todo).contains("You have not assigned any tasks"));
        tap(todo, "Assigned by me ▾");
        pick(todo, "My tasks");
        row(todo);

        PopupWindow menu = longPress(todo, row(todo));
        assertEquals(List.of("Complete", "Remind me"), texts(menu));
        tapIn(menu.getContentView(), "Complete");
        // Completing moves 10002 from receivers to receiversDone.
        assertEquals("[10002]", task().getJSONArray("receiversDone").toString());
        assertEquals("[]", task().getJSONArray("receivers").toString());
        // the only receiver is done, so the task is done for everyone
        assertEquals(3, task().getIntValue("status"));
    }

    /**
     * Reads each child of the menu's content view as a TextView, in order; any other child type
     * throws ClassCastException.
     */
    private static List<String> texts(PopupWindow menu) {
        List<String> out = new ArrayList<>();
        ViewGroup items = (ViewGroup) menu.getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            out.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
