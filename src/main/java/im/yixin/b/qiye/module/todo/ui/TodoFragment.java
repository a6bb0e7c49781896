/*
 * Builds the page from two child fragments, one listing tasks and one listing labels in a panel
 * that the title toggles, and keeps the chosen label. A main-thread handler is registered with
 * TasksManager and LabelsManager while the view exists, and both lists are requested when the view
 * is made. Handler messages, resume and label changes recompute the current label's sorted tasks
 * and each label's unfinished count from the managers, then push them into the children.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.todo.Constant;
import im.yixin.b.qiye.module.todo.SystemLabelType;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.data.source.LabelsManager;
import im.yixin.b.qiye.module.todo.data.source.LabelsRemote;
import im.yixin.b.qiye.module.todo.data.source.TasksManager;
import im.yixin.b.qiye.module.todo.data.source.TasksRemote;
import im.yixin.qiye.R;

import java.util.Collections;
import java.util.List;

/**
 * The task page: the tasks of the chosen label (TasksFragment, whose button adds one) under a bar
 * with the label name and search; tapping the name opens the label list (LabelsFragment) over
 * it. Both children ask this page for their data, which it takes from TasksManager and
 * LabelsManager and refreshes when those change.
 */
public class TodoFragment extends TFragment {
    /**
     * Starts on the All system label; each label refresh swaps in the matching label object from
     * the manager.
     */
    private Label currentLabel = new Label(SystemLabelType.All.id, SystemLabelType.All.title, 0);
    private TasksFragment tasksFragment;
    private LabelsFragment labelsFragment;
    private View labelsPanel;
    private TextView titleView;
    /**
     * Runs on the main looper, so messages from the managers update views on the UI thread. A task
     * refresh also redoes the labels because their counts come from tasks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.MSG_REFRESH_TASKS) {
                updateTasks();
                updateLabels();
            } else if (msg.what == Constant.MSG_REFRESH_LABELS) {
                updateLabels();
            }
        }
    };

    public static TodoFragment newInstance() {
        return new TodoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_todo, container, false);
        titleView = root.findViewById(R.id.todo_title);
        titleView.setOnClickListener(v -> showLabels(labelsPanel.getVisibility() != View.VISIBLE));
        // The search is limited to the current label id.
        root.findViewById(R.id.todo_search).setOnClickListener(v -> SearchTaskActivity.start(getActivity(), currentLabel.getId()));
        labelsPanel = root.findViewById(R.id.todo_labels_container);
        updateTitle();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tasksFragment = TasksFragment.newInstance();
        labelsFragment = LabelsFragment.newInstance();
        // commitNow attaches both children at once, before the listeners and fetches below can
        // push data into them.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.todo_tasks_container, tasksFragment)
                .replace(R.id.todo_labels_container, labelsFragment)
                .commitNow();
        TasksManager.getInstance().registerListener(handler);
        LabelsManager.getInstance().registerListener(handler);
        // Asks the server for fresh lists; the results come back through the handler registered
        // above.
        TasksRemote.getTasks();
        LabelsRemote.getLabels();
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, matching onViewCreated, so no refresh reaches a
        // page without views.
        TasksManager.getInstance().unregisterListener(handler);
        LabelsManager.getInstance().unregisterListener(handler);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from what the managers already hold, without a new request.
        updateTasks();
        updateLabels();
    }

    /**
     * Shows the tasks of another label; closeLabels also closes the label list.
     */
    public void changeLabel(Label label, boolean closeLabels) {
        currentLabel = label;
        updateTitle();
        updateTasks();
        if (closeLabels) {
            showLabels(false);
        }
    }

    /**
     * Unfinished tasks first, each group newest first.
     */
    public void updateTasks() {
        if (tasksFragment == null) {
            return;
        }
        List<Task> tasks = TasksManager.getInstance().getTasks(currentLabel.getId());
        // An unfinished task from yesterday sorts before a finished one from today; two unfinished
        // tasks sort by createTime, larger first.
        Collections.sort(tasks, (a, b) -> {
            if (a.complete() != b.complete()) {
                return a.complete() ? 1 : -1;
            }
            return Long.compare(b.getCreateTime(), a.getCreateTime());
        });
        tasksFragment.refreshTasks(tasks, currentLabel);
    }

    /**
     * System and user labels, each with the number of its unfinished tasks.
     */
    public void updateLabels() {
        if (labelsFragment == null) {
            return;
        }
        List<Label> labels = LabelsManager.getInstance().getLabels(true);
        for (Label label : labels) {
            int count = 0;
            // Counts are recomputed for every label from its full task list, so the work grows
            // with labels times tasks.
            for (Task task : TasksManager.getInstance().getTasks(label.getId())) {
                if (!task.complete()) {
                    count++;
                }
            }
            label.setTaskNum(count);
            // Relies on Label.equals to find the current label, then keeps the refreshed object so
            // its name and count stay current.
            if (label.equals(currentLabel)) {
                currentLabel = label;
            }
        }
        labelsFragment.refreshLabels(labels, currentLabel);
        updateTitle();
    }

    public void addTask() {
        // Under a system label the new task gets label 0, meaning none; under a user label it
        // starts with that label.
        long labelId = SystemLabelType.isSystemLabel(currentLabel.getId()) ? 0 : currentLabel.getId();
        CommitTaskActivity.start(getActivity(), 0L, 0L, false, labelId);
    }

    private void showLabels(boolean show) {
        labelsPanel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateTitle() {
        if (titleView != null) {
            titleView.setText(currentLabel.getName() + " ▾");
        }
    }
}
