/*
 * Turns task push messages into system notifications. Each message bean is converted to a fastjson
 * object, its task id and text are pulled out, and a notification is posted that opens
 * TaskDetailActivity for that task. Posted notification ids are kept in a set so that clear() can
 * cancel them all later.
 */
package im.yixin.b.qiye.module.todo.data.source;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.ui.TaskDetailActivity;
import im.yixin.b.qiye.nim.fnpush.msg.TaskMsg;
import im.yixin.b.qiye.nim.fnpush.msg.TaskNotificationMsg;
import im.yixin.qiye.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Task reminders from pushes: a new task message (7035) or a task alarm that went off (7036)
 * becomes a system notification that opens the task. clear() takes them all down (logout).
 */
public class AlarmManager {
    private static final AlarmManager INSTANCE = new AlarmManager();
    private static final String CHANNEL_ID = "todo_alarm_channel";

    /**
     * Guarded by this object's lock: post() adds to it under that lock, and clear() is
     * synchronized.
     */
    private final Set<Integer> shown = new HashSet<>();

    public static AlarmManager getInstance() {
        return INSTANCE;
    }

    public void addMsgAlarm(TaskMsg msg) {
        // toJSON gives a JSONObject for a bean; any other result makes post() return without a
        // notification.
        post(JSON.toJSON(msg), AppContextHolder.getString(R.string.todo_message));
    }

    public void addTaskAlarm(TaskNotificationMsg msg) {
        post(JSON.toJSON(msg), AppContextHolder.getString(R.string.todo_alarm));
    }

    public synchronized void clear() {
        NotificationManager nm = manager();
        if (nm != null) {
            for (int id : shown) {
                nm.cancel(id);
            }
        }
        shown.clear();
    }

    private void post(Object json, String title) {
        if (!(json instanceof JSONObject)) {
            return;
        }
        JSONObject o = (JSONObject) json;
        // taskId is preferred over id; when neither key is present, the value is 0 and nothing is
        // posted.
        long taskId = o.containsKey("taskId") ? o.getLongValue("taskId") : o.getLongValue("id");
        String text = o.getString("content");
        if (TextUtils.isEmpty(text)) {
            text = o.getString("title");
        }
        Context context = AppContextHolder.getContext();
        NotificationManager nm = manager();
        if (nm == null || taskId == 0) {
            return;
        }
        // Creating a channel that already exists does not add a second one, so repeating this on
        // every post leaves a single channel.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, AppContextHolder.getString(R.string.todo_alarm), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("task", taskId);
        intent.putExtra("from_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Folds the 64-bit id into an int the way Long.hashCode does; task 42 gives 42, and the
        // same task always gives the same int, so a new alarm for that task replaces its old
        // notification.
        int id = (int) (taskId ^ (taskId >>> 32));
        // Using that int as the request code keeps a separate PendingIntent per task, so
        // FLAG_UPDATE_CURRENT does not overwrite another task's extras.
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.im_ic_launcher)
                .setContentTitle(title)
                .setContentText(TextUtils.isEmpty(text) ? AppContextHolder.getString(R.string.todo_pending) : text)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        nm.notify(id, notification);
        synchronized (this) {
            shown.add(id);
        }
    }

    private static NotificationManager manager() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
