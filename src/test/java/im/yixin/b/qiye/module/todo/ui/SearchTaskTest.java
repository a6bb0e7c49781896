/*
 * Tests the task search screen. A word in no task shows the empty text; "QUARTERLY" in capitals
 * finds the lower-case seeded task, so the search ignores case. Opening the found task must lead
 * to its detail for task id 1.
 */
package im.yixin.b.qiye.module.todo.ui;

import static im.yixin.b.qiye.module.todo.ui.TodoSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Searching the tasks kept on the phone, by their text or notes, and opening one found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTaskTest {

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

    @Test
    public void findATaskByAWordOfItAndOpenIt() {
        Activity todo = openTasks(host, "13800000001", "Passw0rd1");
        tap(todo, "Search");
        Activity search = host.follow();
        EditText box = search.findViewById(R.id.search_view);

        box.setText("holiday");
        AppHost.settle();
        assertTrue(shown(search).contains("No matching tasks"));

        box.setText("QUARTERLY");
        AppHost.settle();
        List<String> found = shown(search);
        String row = null;
        // Keeps the last matching text rather than the first; any match is enough.
        for (String text : found) {
            if (text.startsWith("Prepare the quarterly report")) {
                row = text;
            }
        }
        assertTrue(found.toString(), row != null);

        tap(search, row);
        Activity detail = host.follow();
        assertTrue(detail instanceof TaskDetailActivity);
        // The detail gets the id as long extra "task"; the default of 0 would mean the extra is
        // missing.
        assertEquals(1L, detail.getIntent().getLongExtra("task", 0));
        assertTrue(shown(detail).contains("Prepare the quarterly report"));
    }
}
