/*
 * Shows the people of a task in a list dialog. The dialog kind chooses the task's uid list and its
 * title. Each uid is turned into a contact name through ContactsDataCache. An urge button is added
 * only under set conditions, and it calls the UrgeListener. Each call to show reads the task again
 * and builds a new dialog.
 */
package im.yixin.b.qiye.module.todo.widget;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The people of a task by kind (TYPE_RECEIVERS still doing it, TYPE_DONE, TYPE_COPYERS). For the
 * ones still doing a task I assigned, an "urge" button reaches the UrgeListener.
 */
public class TaskPeopleDialog {
    public static final int TYPE_RECEIVERS = 0;
    public static final int TYPE_DONE = 1;
    public static final int TYPE_COPYERS = 2;

    public interface UrgeListener {
        void onUrge();
    }

    private final Context context;
    private final Task task;
    private final int type;
    private UrgeListener urgeListener;

    public TaskPeopleDialog(Context context, Task task, int type) {
        this.context = context;
        this.task = task;
        this.type = type;
    }

    public void setUrgeListener(UrgeListener urgeListener) {
        this.urgeListener = urgeListener;
    }

    public void show() {
        // Any type other than TYPE_DONE or TYPE_COPYERS falls back to the receivers list.
        List<Long> uids = type == TYPE_DONE ? task.getReceiversDone()
                : type == TYPE_COPYERS ? task.getCopyers() : task.getReceivers();
        List<String> names = new ArrayList<>();
        // A null list gives no names, so the title count is 0 and no urge button is offered.
        if (uids != null) {
            for (Long uid : uids) {
                Contact contact = ContactsDataCache.getInstance().getContact(String.valueOf(uid));
                // A uid missing from the contact cache is listed as the number itself, so the
                // count still matches the uid list.
                names.add(contact != null ? contact.getName() : String.valueOf(uid));
            }
        }
        String title = context.getString(type == TYPE_DONE ? R.string.auto_gen_stringid373 : type == TYPE_COPYERS ? R.string.todo_people_copyers : R.string.todo_people_doing);
        // The count goes in full-width parentheses after the title. For example, three names give
        // "title（3）".
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title + "（" + names.size() + "）")
                .setItems(names.toArray(new String[0]), null)
                .setNegativeButton(android.R.string.cancel, null);
        // Urge needs all of the following: the receivers list, task type 2, a task that is not
        // complete, at least one name, and a listener to call.
        if (type == TYPE_RECEIVERS && task.getType() == 2 && !task.complete() && !names.isEmpty()
                && urgeListener != null) {
            builder.setPositiveButton(R.string.todo_action_urge, (d, w) -> urgeListener.onUrge());
        }
        builder.show();
    }
}
