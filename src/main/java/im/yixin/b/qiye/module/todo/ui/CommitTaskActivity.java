package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.Constant;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.PriorityType;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Writes a task: a new one (for myself, possibly a sub-task or under a label) or changes to an
 * existing one: text, remark, deadline and priority. Saving sends the task (2132); the stored
 * task comes back under "task" (request 8 for a new sub-task, 7 for an edit).
 */
public class CommitTaskActivity extends TActionBarActivity {
    private static final String EXTRA_TASK = Constant.EXTRA_TASK;
    private static final String EXTRA_LABEL_ID = Constant.EXTRA_LABEL_ID;
    static final int REQUEST_SUB_TASK = 8;
    static final int REQUEST_EDIT = 7;

    private Task task;
    private EditText contentEdit;
    private EditText remarkEdit;
    private Button deadlineButton;
    private RadioGroup priorityGroup;
    private FNHttpsTrans commitTrans;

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
            task = editing.clone();
        } else {
            task = new Task();
            task.setType(1);
            task.setSender(parseLong(AppContextHolder.getUserId()));
            task.setParentId(intent.getLongExtra(Constant.EXTRA_PARENT_ID, 0));
            task.setCreateTime(System.currentTimeMillis());
            long labelId = intent.getLongExtra(EXTRA_LABEL_ID, 0);
            if (labelId != 0) {
                task.setLabelIds(new ArrayList<>(Collections.singletonList(labelId)));
            }
        }
        setTitle(editing != null ? "编辑任务" : task.getParentId() != 0 ? "新建子任务" : "新建任务");

        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        contentEdit = new EditText(this);
        contentEdit.setHint("任务内容");
        contentEdit.setText(task.getContent());
        remarkEdit = new EditText(this);
        remarkEdit.setHint("描述（选填）");
        remarkEdit.setText(task.getRemark());
        deadlineButton = new Button(this);
        deadlineButton.setOnClickListener(v -> pickDeadline());
        priorityGroup = new RadioGroup(this);
        priorityGroup.setOrientation(RadioGroup.HORIZONTAL);
        for (PriorityType type : PriorityType.values()) {
            RadioButton button = new RadioButton(this);
            button.setId(type.prio + 1);
            button.setText(type.title);
            priorityGroup.addView(button);
        }
        priorityGroup.check(task.getPriority() + 1);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(v -> commit());
        form.addView(contentEdit);
        form.addView(remarkEdit);
        form.addView(deadlineButton);
        form.addView(priorityGroup);
        form.addView(save);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
        showDeadline();
    }

    private void pickDeadline() {
        Calendar c = Calendar.getInstance();
        if (task.getDeadline() > 0) {
            c.setTimeInMillis(task.getDeadline());
        }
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
        deadlineButton.setText(task.getDeadline() > 0 ? Helper.getTime(task.getDeadline(), true, true, true) : "设置截止时间");
    }

    private void commit() {
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入任务内容", Toast.LENGTH_SHORT).show();
            return;
        }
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
        task.setPriority(Math.max(0, priorityGroup.getCheckedRadioButtonId() - 1));
        task.setTime(System.currentTimeMillis());
        commitTrans = FNHttpClient.changeTask(task);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getAction() != 2132 || !(remote.getData() instanceof FNHttpsTrans)) {
            return;
        }
        FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
        if (!trans.same(commitTrans)) {
            return;
        }
        if (trans.isSuccess()) {
            Intent data = new Intent();
            data.putExtra(EXTRA_TASK, trans.getResData() instanceof Task ? (Task) trans.getResData() : task);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(trans.getResMsg()) ? "保存失败" : trans.getResMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
