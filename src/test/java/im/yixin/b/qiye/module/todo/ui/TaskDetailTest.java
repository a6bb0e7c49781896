package im.yixin.b.qiye.module.todo.ui;

import static im.yixin.b.qiye.module.todo.ui.TodoSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.b.qiye.module.contact.Ui;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * A task from its making to its end: assigned to a colleague with another copied, then in its
 * detail the people on it, a comment, a sub-task, and completing it for everyone.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDetailTest {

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

    /** Picks one colleague of a department in the contact selector the screen opened. */
    private void choose(Activity caller, String department, String person) {
        Activity selector = open(host, caller);
        pick(selector, selector.getString(R.string.func_contacts));
        Activity company = open(host, selector);
        // sub_department inside the department's row opens that department's people.
        Ui.row(company, department).findViewById(R.id.sub_department).performClick();
        AppHost.settle();
        pick(company, person);
        company.findViewById(R.id.btnSelect).performClick();
        AppHost.settle();
        // Closes the inner screen first, then the selector, so that caller is in front again.
        back(selector, company);
        back(caller, selector);
    }

    /**
     * First task whose content equals the text exactly, or null; a missing task makes the caller's
     * getJSONArray or getLongValue call throw.
     */
    private JSONObject task(String content) {
        for (Object o : host.server.state().list("tasks")) {
            if (content.equals(((JSONObject) o).getString("content"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void assignCommentAddSubTaskAndComplete() {
        Activity todo = openTasks(host, "13800000001", "Passw0rd1");
        todo.findViewById(R.id.add).performClick();
        AppHost.settle();
        Activity commit = host.follow();
        ((EditText) commit.findViewById(R.id.task_content)).setText("Book the venue");
        tap(commit, "Assign to: nobody");
        choose(commit, "Sales", "Bob Li");
        tap(commit, "CC: nobody");
        choose(commit, "Sales", "Carol Wang");
        assertTrue(shown(commit).toString(), shown(commit).containsAll(List.of("Assign to: Bob Li", "CC: Carol Wang")));
        tap(commit, "Save");
        // Bob Li is uid 10002 as receiver, and Carol Wang is 10003 as the copied person.
        assertEquals("[10002]", task("Book the venue").getJSONArray("receivers").toString());
        assertEquals("[10003]", task("Book the venue").getJSONArray("copyers").toString());

        tap(todo, "Book the venue");
        Activity detail = host.follow();
        assertTrue(shown(detail).containsAll(List.of("Book the venue", "In progress (1)", "CC (1)", "Bob Li")));

        tap(detail, "Bob Li");
        Activity receivers = host.follow();
        // The receiver list counts Bob as not yet completed.
        assertTrue(shown(receivers).containsAll(List.of("Not completed (1)", "Bob Li")));
        tap(detail, "CC (1)");
        tap(detail, "Carol Wang");
        assertTrue(shown(host.follow()).contains("Carol Wang"));

        detail.findViewById(R.id.comment_button).performClick();
        AppHost.settle();
        ViewGroup input = detail.findViewById(R.id.post_layout);
        find(input, EditText.class).setText("Booked for Friday");
        tap(detail, "Send");
        assertEquals("Booked for Friday", host.server.state().list("comments").getJSONObject(0).getString("content"));
        // The comment shows with its author, Alice Chen, the signed-in user.
        assertTrue(shown(detail).containsAll(List.of("Comments (1)", "Booked for Friday", "Alice Chen")));

        detail.findViewById(R.id.add_sub_task).performClick();
        AppHost.settle();
        Activity sub = open(host, detail);
        ((EditText) sub.findViewById(R.id.task_content)).setText("Call the caterer");
        tap(sub, "Save");
        back(detail, sub);
        // The sub-task points to its parent through parentId.
        assertEquals(task("Book the venue").getLongValue("id"), task("Call the caterer").getLongValue("parentId"));
        // One sub-task, none done, shows as "0/1 completed".
        assertTrue(shown(detail).containsAll(List.of("Call the caterer", "0/1 completed")));

        tap(detail, "Complete task");
        confirm();
        // Status 3 is the completed state, and the status view is then hidden.
        assertEquals(3, task("Book the venue").getIntValue("status"));
        assertEquals(View.GONE, detail.findViewById(R.id.status_view).getVisibility());
    }

    /**
     * Depth-first search for the first view of the given type, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
