package im.yixin.b.qiye.module.session;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Steps the chat tests share: the other side sending through the IM stand-in, tapping a row of a
 * list, reading the chat's rows, and files to send.
 */
public final class ChatSteps {

    private ChatSteps() {
    }

    /** Someone else sends a message (its session is the signed-in user for a one-to-one chat, or a team). */
    public static void from(String account, IMMessage message) {
        message.setFromAccount(account);
        Store.msg.sendMessage(message, false);
        AppHost.settle();
    }

    /**
     * The screen the app asked for last, or null; the older requests not yet followed are dropped
     * (Robolectric hands the newest out first).
     */
    public static Intent lastStarted(Activity activity) {
        Intent newest = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // older ones
        }
        return newest;
    }

    /** The signed-in user makes a team with these members through the IM stand-in; its id. */
    public static String createTeam(String name, String... members) {
        Store.team.createTeam(name, Arrays.asList(members));
        AppHost.settle();
        for (Team team : Store.team.queryTeamListBlock()) {
            if (team.getName().equals(name)) {
                return team.getId();
            }
        }
        throw new AssertionError("no team " + name);
    }

    /** The last message account holds of its chat with the signed-in user (or of a team). */
    public static IMMessage lastHeldBy(String account, SessionTypeEnum type, String sessionId) {
        List<IMMessage> held = Store.msg.history(account, type, sessionId);
        return held.isEmpty() ? null : held.get(held.size() - 1);
    }

    /** Taps the list row that shows a text and returns the screen it opens, if any. */
    public static Activity tapRow(AppHost host, Activity activity, String text) {
        View row = rowWithText(activity, text);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        AppHost.settle();
        return host.follow();
    }

    /** Taps what shows a text (its nearest clickable view) and returns the screen it opens, if any. */
    public static Activity tap(AppHost host, Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("nothing shows " + text + ": " + AppHost.texts(activity));
        }
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.settle();
        return host.follow();
    }

    /** Taps the button of the alert dialog on top that shows this text. */
    public static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog == null ? null : find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no dialog button " + text);
        }
        button.performClick();
        AppHost.settle();
    }

    /** The list row showing a text. */
    public static View rowWithText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text + ": " + AppHost.texts(activity));
        }
        while (!(found.getParent() instanceof ListView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /** The visible view showing exactly this text. */
    public static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The visible view whose text holds this text. */
    public static View findContaining(View v, String text) {
        return find(v, text, true);
    }

    private static View find(View v, String text, boolean part) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && (part ? ((TextView) v).getText().toString().contains(text)
                : text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text, part);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The chat's rows, each as "ItemClass: the texts it shows" (the time above a row left out). */
    public static List<String> chatRows(Activity chat) {
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            StringBuilder texts = new StringBuilder();
            collect(v, texts);
            out.add(v.getTag().getClass().getSimpleName() + ": " + texts.toString().trim());
        }
        return out;
    }

    /** The chat's row view for a position, laid out in the list. */
    public static View chatRow(Activity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.messageListView);
        list.setSelection(position);
        AppHost.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses the chat bubble showing a text and returns the action sheet it opens. */
    public static Dialog longPress(Activity chat, String text) {
        View v = find(chat.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("the chat shows no " + text + ": " + AppHost.texts(chat));
        }
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        AppHost.settle();
        return ShadowDialog.getLatestDialog();
    }

    /** The rows of a list dialog (an action sheet), top to bottom. */
    public static List<String> sheetItems(Dialog dialog) {
        ListView list = listIn(dialog);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** Taps a row of a list dialog (an action sheet). */
    public static void tapSheet(Dialog dialog, String item) {
        ListView list = listIn(dialog);
        int position = sheetItems(dialog).indexOf(item);
        if (position < 0) {
            throw new AssertionError("no " + item + " in " + sheetItems(dialog));
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle();
    }

    private static ListView listIn(Dialog dialog) {
        ListView list = dialog == null ? null : listIn(dialog.getWindow().getDecorView());
        if (list == null) {
            throw new AssertionError("no list dialog open: " + dialog);
        }
        return list;
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * The contact selector the caller started answers with these accounts, as it does: the picks
     * in SelectorUtils and RESULT_OK.
     */
    public static void selectorAnswers(Activity caller, String... accounts) {
        selectorAnswers(caller, shadowOf(caller).getNextStartedActivityForResult(), accounts);
    }

    /**
     * The contact selector opened by this request answers with these people, as its OK does: ids,
     * names and types, the asker's own handler run on the chosen contacts, all in SelectorUtils, and
     * RESULT_OK.
     */
    public static void selectorAnswers(Activity caller, ShadowActivity.IntentForResult request, String... accounts) {
        if (request == null || !request.intent.getComponent().getClassName().endsWith("ContactSelectActivity")) {
            throw new AssertionError("no contact selector was opened: " + (request == null ? null : request.intent));
        }
        SelectorParams params = (SelectorParams) request.intent.getSerializableExtra("EXTRA_DATA");
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        List<IContact> contacts = new ArrayList<>();
        for (String account : accounts) {
            Contact contact = ContactsDataCache.getInstance().getContact(account);
            ContactsContact chosen = new ContactsContact(contact);
            contacts.add(chosen);
            ids.add(chosen.getContactId());
            names.add(chosen.getDisplayName());
            types.add(chosen.getContactType());
        }
        Intent data = new Intent().putStringArrayListExtra("RESULT_DATA_ID", ids)
                .putStringArrayListExtra("RESULT_DATA_NAME", names).putIntegerArrayListExtra("RESULT_DATA_TYPE", types);
        if (params != null && params.selectorDatasHandler != null) {
            params.selectorDatasHandler.handler(data, contacts);
        }
        SelectorUtils.setResultIntent(data);
        shadowOf(caller).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        AppHost.settle();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0
                && !((TextView) v).getText().toString().matches("\\d\\d:\\d\\d")) {
            out.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File bytes(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
