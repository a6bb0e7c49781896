/*
 * Each show() builds a list of reminder times and a list of titles, with matching indexes, and
 * shows the titles as radio buttons whose ids are index plus one. On OK the checked id is mapped
 * back to its time and passed with the warn-all flag to onPositionBtnClicked. That method's body
 * here is empty, so only an override receives the choice.
 */
package im.yixin.b.qiye.module.todo.widget;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks when to be reminded of a task: in 15 minutes, in an hour, tomorrow at 9, an hour before
 * the deadline, or no reminder (time 0). The one who assigned the task may remind everyone.
 * The choice goes to onPositionBtnClicked(time, warnAll) when confirmed.
 */
public class AlarmDialog {
    private final Context context;
    private final Task task;

    public AlarmDialog(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    /**
     * The chosen time (ms, 0 for none) and whether everyone is reminded (1) or only me (0).
     */
    public void onPositionBtnClicked(long time, int warnAll) {
    }

    public void show() {
        // Times are fixed when the dialog opens, so "in 15 minutes" counts from opening, not from
        // confirming.
        long now = System.currentTimeMillis();
        List<Long> times = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        times.add(now + 15 * 60_000L);
        titles.add(context.getString(R.string.todo_alarm_15min));
        times.add(now + 60 * 60_000L);
        titles.add(context.getString(R.string.todo_alarm_1h));
        Calendar tomorrow = Calendar.getInstance();
        // The day is added before the hour is set; opened at 23:30, this gives 09:00 the next
        // morning, and the Calendar rolls month ends over.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 9);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        times.add(tomorrow.getTimeInMillis());
        titles.add(context.getString(R.string.todo_alarm_tomorrow));
        // Offered only while the deadline minus an hour is still ahead: with a 14:00 deadline,
        // 13:00 is offered at 12:30 but not at 13:10. A deadline of 0 never passes.
        if (task.getDeadline() - 60 * 60_000L > now) {
            times.add(task.getDeadline() - 60 * 60_000L);
            titles.add(context.getString(R.string.todo_alarm_before_deadline));
        }
        // The last option is time 0; when an alarm is already set, its title names that alarm's
        // time.
        times.add(0L);
        titles.add(task.getAlarmTime() > 0 ? context.getString(R.string.todo_alarm_cancel, Helper.getTime(task.getAlarmTime(), false, true, true))
                : context.getString(R.string.todo_alarm_none));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the current screen density.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad / 2, pad, 0);
        RadioGroup group = new RadioGroup(context);
        for (int i = 0; i < titles.size(); i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(titles.get(i));
            group.addView(button);
        }
        // The 15-minute option is preselected, not the task's current alarm.
        group.check(1);
        content.addView(group);
        CheckBox all = new CheckBox(context);
        all.setText(R.string.todo_alarm_all);
        all.setChecked(task.getWarnAll() == 1);
        // The check box is always built but shown only for type 2 tasks; for other types 0 is sent
        // whatever its state.
        if (task.getType() == 2) {
            content.addView(all);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.auto_gen_stringid365)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    int index = group.getCheckedRadioButtonId() - 1;
                    // With no button checked the id is -1, so the index is -2 and the time falls
                    // back to 0.
                    long time = index >= 0 && index < times.size() ? times.get(index) : 0L;
                    onPositionBtnClicked(time, task.getType() == 2 && all.isChecked() ? 1 : 0);
                })
                .show();
    }
}
