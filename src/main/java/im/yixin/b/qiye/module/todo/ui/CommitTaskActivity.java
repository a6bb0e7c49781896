/*
 * Edits a working copy of a task: a clone of the task passed for editing, or a new type 1 task
 * sent by the signed-in user, with the parent and label taken from the start extras. Field edits
 * and picked people are written into that copy. commit() sends it and keeps the transaction, so
 * onReceiveRemote acts only on the reply to this screen's own request. On success the task in the
 * reply, or the local copy when the reply holds none, becomes the result and the screen closes. On
 * failure the server's message, or a default text, is shown and the screen stays open.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.todo.Constant;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.PriorityType;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Writes a task: a new one (possibly a sub-task or under a label, for myself or assigned to
 * colleagues picked in the contact selector, with others copied) or changes to an existing one:
 * text, remark, deadline and priority. Saving sends the task (2132); the stored task comes back
 * under "task" (request 8 for a new sub-task, 7 for an edit). An existing task's people are
 * changed on its receivers and copyers screens.
 */
public class CommitTaskActivity extends TActionBarActivity {
    private static final String EXTRA_TASK = Constant.EXTRA_TASK;
    private static final String EXTRA_LABEL_ID = Constant.EXTRA_LABEL_ID;
    /**
     * Every launch through the id-based start uses this code, whatever the parent id or sub-task
     * flag.
     */
    static final int REQUEST_SUB_TASK = 8;
    static final int REQUEST_EDIT = 7;
    /**
     * Request codes for the two contact selector launches; onActivityResult tells them apart.
     */
    private static final int REQUEST_RECEIVERS = 3;
    private static final int REQUEST_COPYERS = 4;

    private Task task;
    private EditText contentEdit;
    private EditText remarkEdit;
    private Button deadlineButton;
    private RadioGroup priorityGroup;
    private TextView receiversView;
    private TextView copyersView;
    private FNHttpsTrans commitTrans;

    /**
     * Starts a new task with label id 0, which onCreate treats as no label.
     */
    public static void start(Activity activity, long taskId, long parentId, boolean isSub) {
        start(activity, taskId, parentId, isSub, 0L);
    }

    public static void start(Activity activity, long taskId, long parentId, boolean isSub, long labelId) {
        Intent intent = new Intent(activity, CommitTaskActivity.class);
        intent.putExtra(EXTRA_TASK, taskId);
        intent.putExtra(Constant.EXTRA_PARENT_ID, parentId);
        intent.putExtra(Constant.EXTRA_IS_SUB_TASK, isSub);
        intent.putExtra(EXTRA_LABEL_ID, labelId);
        activity.startActivityForResult(intent, REQUEST_SUB_TASK);
    }

    /**
     * A context that is not an activity cannot receive a result, so it starts the screen in a new
     * task and no result comes back.
     */
    public static void start(Context context, boolean edit, Task task) {
        Intent intent = new Intent(context, CommitTaskActivity.class);
        intent.putExtra("edit_task", task);
        intent.putExtra("edit", edit);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_EDIT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Task editing = (Task) intent.getSerializableExtra("edit_task");
        if (editing != null) {
            // Edits go to a clone, leaving the task taken from the intent as it arrived.
            task = editing.clone();
        } else {
            task = new Task();
            task.setType(1);
            // A user id that is not numeric gives sender 0.
            task.setSender(parseLong(AppContextHolder.getUserId()));
            task.setParentId(intent.getLongExtra(Constant.EXTRA_PARENT_ID, 0));
            task.setCreateTime(System.currentTimeMillis());
            long labelId = intent.getLongExtra(EXTRA_LABEL_ID, 0);
            if (labelId != 0) {
                // A single label in a mutable list, so later code can add to it or remove from it.
                task.setLabelIds(new ArrayList<>(Collections.singletonList(labelId)));
            }
        }
        // Editing decides first; otherwise a nonzero parent id marks a sub-task.
        setTitle(editing != null ? R.string.todo_edit_task : task.getParentId() != 0 ? R.string.todo_new_sub_task : R.string.todo_new_task);
        setContentView(R.layout.act_commit_task);
        contentEdit = findViewById(R.id.task_content);
        contentEdit.setText(task.getContent());
        remarkEdit = findViewById(R.id.task_remark);
        remarkEdit.setText(task.getRemark());
        deadlineButton = findViewById(R.id.task_deadline);
        deadlineButton.setOnClickListener(v -> pickDeadline());
        priorityGroup = findViewById(R.id.task_priority);
        for (PriorityType type : PriorityType.values()) {
            RadioButton button = new RadioButton(this);
            // Ids are priority plus one, keeping them positive; priority 0 gets id 1, and commit
            // subtracts the 1 again.
            button.setId(type.prio + 1);
            button.setText(type.title);
            priorityGroup.addView(button);
        }
        priorityGroup.check(task.getPriority() + 1);
        findViewById(R.id.task_save).setOnClickListener(v -> commit());
        receiversView = findViewById(R.id.task_receivers);
        copyersView = findViewById(R.id.task_copyers);
        receiversView.setOnClickListener(v -> pickPeople(true));
        copyersView.setOnClickListener(v -> pickPeople(false));
        receiversView.setVisibility(editing != null ? View.GONE : View.VISIBLE);
        copyersView.setVisibility(editing != null ? View.GONE : View.VISIBLE);
        showPeople();
        showDeadline();
    }

    private void pickDeadline() {
        Calendar c = Calendar.getInstance();
        // The picker opens on the current deadline, or on now when none is set.
        if (task.getDeadline() > 0) {
            c.setTimeInMillis(task.getDeadline());
        }
        // The date is picked first, then the time; seconds and milliseconds are zeroed so the
        // deadline falls exactly on the chosen minute.
        new DatePickerDialog(this, (view, year, month, day) -> {
            c.set(year, month, day);
            new TimePickerDialog(this, (tp, hour, minute) -> {
                c.set(Calendar.HOUR_OF_DAY, hour);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                task.setDeadline(c.getTimeInMillis());
                showDeadline();
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDeadline() {
        if (task.getDeadline() > 0) {
            deadlineButton.setText(Helper.getTime(task.getDeadline(), true, true, true));
        } else {
            deadlineButton.setText(R.string.todo_set_deadline);
        }
    }

    /**
     * Picks the receivers (or the copyers) anew; someone on the other list cannot be picked.
     */
    private void pickPeople(boolean receivers) {
        List<String> disabled = new ArrayList<>();
        // Uids on the opposite list are passed to the selector as disabled, as strings.
        for (Long uid : receivers ? orEmpty(task.getCopyers()) : orEmpty(task.getReceivers())) {
            disabled.add(String.valueOf(uid));
        }
        SelectorParams params = ContactSelectorFactory.createTaskSelectConfig(receivers, null, null, disabled);
        ContactSelectorFactory.startSelectorActivity(this, params, receivers ? REQUEST_RECEIVERS : REQUEST_COPYERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || (requestCode != REQUEST_RECEIVERS && requestCode != REQUEST_COPYERS)) {
            return;
        }
        // The returned intent is used when it carries "guids"; otherwise the selector's stored
        // result intent is read.
        Intent result = data != null && data.hasExtra("guids") ? data : SelectorUtils.getResultIntent();
        List<Long> uids = new ArrayList<>();
        for (String guid : result == null || result.getStringArrayListExtra("guids") == null
                ? Collections.<String>emptyList() : result.getStringArrayListExtra("guids")) {
            long uid = parseLong(guid);
            // Guids that don't parse become 0 and are dropped, and duplicates are kept once in
            // first-seen order: ["12","x","12","7"] gives [12, 7].
            if (uid != 0 && !uids.contains(uid)) {
                uids.add(uid);
            }
        }
        if (requestCode == REQUEST_RECEIVERS) {
            // The pick replaces the old list entirely; picking nobody clears it.
            task.setReceivers(uids);
        } else {
            task.setCopyers(uids);
        }
        showPeople();
    }

    private void showPeople() {
        receiversView.setText(getString(R.string.todo_assign_to, names(task.getReceivers())));
        copyersView.setText(getString(R.string.todo_cc, names(task.getCopyers())));
    }

    private String names(List<Long> uids) {
        StringBuilder sb = new StringBuilder();
        for (Long uid : orEmpty(uids)) {
            Contact contact = ContactsDataCache.getInstance().getContact(String.valueOf(uid));
            // Names are joined with ", ", and a uid missing from the contact cache is shown as the
            // number itself.
            sb.append(sb.length() > 0 ? ", " : "").append(contact != null ? contact.getName() : String.valueOf(uid));
        }
        return sb.length() > 0 ? sb.toString() : getString(R.string.todo_nobody);
    }

    private static List<Long> orEmpty(List<Long> list) {
        return list == null ? Collections.<Long>emptyList() : list;
    }

    private void commit() {
        String content = contentEdit.getText().toString().trim();
        // Content is required after trimming; an empty remark is allowed.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.todo_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Over-long content and remark are cut to their maximum lengths rather than rejected.
        if (content.length() > Constant.MAX_INPUT_CONTENT_SIZE) {
            content = content.substring(0, Constant.MAX_INPUT_CONTENT_SIZE);
        }
        String remark = remarkEdit.getText().toString().trim();
        if (remark.length() > Constant.MAX_INPUT_REMARK_SIZE) {
            remark = remark.substring(0, Constant.MAX_INPUT_REMARK_SIZE);
        }
        task.setContent(content);
        task.setRemark(remark);
        task.setContentType(Constant.TASK_CONTENT_TYPE_TEXT);
        // With no button checked the id is -1, and max turns that into priority 0; with id 3
        // checked the priority is 2.
        task.setPriority(Math.max(0, priorityGroup.getCheckedRadioButtonId() - 1));
        // Time is stamped at every save; createTime is set only once, for new tasks, in onCreate.
        task.setTime(System.currentTimeMillis());
        // Kept so the reply can be matched; another tap replaces it, and then only the latest
        // request's reply is acted on.
        commitTrans = FNHttpClient.changeTask(task);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Other actions, and remotes without a transaction, are ignored.
        if (remote.getAction() != 2132 || !(remote.getData() instanceof FNHttpsTrans)) {
            return;
        }
        FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
        if (!trans.same(commitTrans)) {
            return;
        }
        if (trans.isSuccess()) {
            Intent data = new Intent();
            // The result is stored under EXTRA_TASK.
            data.putExtra(EXTRA_TASK, trans.getResData() instanceof Task ? (Task) trans.getResData() : task);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(trans.getResMsg()) ? getString(R.string.todo_save_failed) : trans.getResMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for null and for non-numeric text, so both give
     * 0.
     */
    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
