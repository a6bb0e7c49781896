package im.yixin.b.qiye.module.todo.ui;

import static im.yixin.b.qiye.module.todo.ui.TodoSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Labels: made and renamed from the task page's label list, given to a task from its detail,
 * used as a filter, and deleted (their tasks stay, unlabelled).
 */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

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
     * Linear scan of user 10001's labels for an exact name; returns the first match, or null when
     * none matches.
     */
    private JSONObject label(String name) {
        JSONArray labels = host.server.state().user("10001").getJSONArray("labels");
        for (int i = 0; i < labels.size(); i++) {
            if (name.equals(labels.getJSONObject(i).getString("name"))) {
                return labels.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Expects the label-name screen to have just opened. The last text shown is the length
     * counter: "Urgent" gives "6/20".
     */
    private void name(Activity todo, String name) {
        Activity setLabel = host.follow();
        EditText input = setLabel.findViewById(R.id.input);
        input.setText(name);
        assertEquals(name.length() + "/20", shown(setLabel).get(shown(setLabel).size() - 1));
        tap(setLabel, "Done");
        assertTrue(setLabel.isFinishing());
    }

    @Test
    public void makeRenameFileUnderAndDeleteALabel() {
        Activity todo = openTasks(host, "13800000001", "Passw0rd1");
        tap(todo, "All tasks ▾");
        tap(todo, "+ New label");
        name(todo, "Urgent");
        assertTrue(label("Urgent") != null);
        assertTrue(shown(todo).contains("Urgent"));

        holdRow(todo, "Urgent");
        menu("Rename");
        name(todo, "Soon");
        // The id is read after the rename, because this is the value the task's labelsBy must hold
        // later.
        long id = label("Soon").getLongValue("id");
        assertTrue(shown(todo).contains("Soon"));
        assertFalse(shown(todo).contains("Urgent"));

        // the task, from its detail's menu, goes under the new label
        pick(todo, "All tasks");
        tapIn(todo.getWindow().getDecorView(), rowText(todo));
        Activity detail = host.follow();
        tap(detail, "More");
        menu("Set label");
        Activity picker = host.follow();
        pick(picker, "Soon");
        tap(picker, "Confirm");
        back(detail, picker);
        JSONObject task = host.server.state().list("tasks").getJSONObject(0);
        // labelsBy maps a user id to that user's label ids; one label with id 7 would read "[7]".
        assertEquals("[" + id + "]", task.getJSONObject("labelsBy").getJSONArray("10001").toString());

        tap(todo, "All tasks ▾");
        pick(todo, "Soon");
        assertTrue(shown(todo).contains(rowText(todo)));

        // The filter list opens from the current filter's "Soon ▾" header, and the label is held
        // there to delete it.
        tap(todo, "Soon ▾");
        holdRow(todo, "Soon");
        menu("Delete");
        confirm();
        assertEquals(null, label("Soon"));
        // task is the reference read earlier and is updated in place; the task stays, but user
        // 10001's label list on it is now empty.
        assertEquals("[]", task.getJSONObject("labelsBy").getJSONArray("10001").toString());
        assertFalse(shown(todo).contains("Soon"));
    }

    /**
     * Matches by prefix, because the row's text carries more after the title; throws if the task
     * is not shown.
     */
    private static String rowText(Activity todo) {
        for (String text : shown(todo)) {
            if (text.startsWith("Prepare the quarterly report")) {
                return text;
            }
        }
        throw new AssertionError("no task on " + shown(todo));
    }
}
