/*
 * Base fragment for a form with up to five text editors and one action button labelled with the
 * subclass's title. Subclasses call bindEditor to attach editors to slots and set their hints.
 * Pressing the button passes getFirstText and the texts of slots 1 and 4 to submit. When the view
 * is created, the second editor is filled with the contact name of the signed-in account.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.meeting.widget.MeetingDialog;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

public abstract class CommonFragment extends Fragment {

    /**
     * Slots 0 to 4. Any other index throws, and a slot that was never bound stays null, so reading
     * it fails.
     */
    private EditText[] editors = new EditText[5];

    protected final EditText getEditor(int id) {
        return editors[id];
    }

    protected final String getEditorText(int id) {
        final Editable text = getEditor(id).getText();
        // Returns null, not an empty string, when the editor has no text object.
        return text != null ? text.toString() : null;
    }

    private MeetingDialog progressDialog;

    protected CommonFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EditText) getView().findViewById(R.id.secondEditor)).setText(ContactsDataCache.getInstance().getContactName(NimKit.getAccount()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) getView().findViewById(org.pjsip.R.id.title)).setText(getActionTitle());
        Button actionButton = getView().findViewById(R.id.actionBtn);
        actionButton.setText(getActionTitle());
        // Clicks arrive after setup, so by then bindEditor must have filled slots 1 and 4, and
        // slot 0 too unless getFirstText is overridden.
        actionButton.setOnClickListener(this::onActionClicked);

        Button settingsBtn = getView().findViewById(R.id.action_to_meeting_settings);
    }

    private void onActionClicked(View view) {
        submit(getFirstText(), getEditorText(1), getEditorText(4));
    }

    protected abstract void submit(String arg1, String arg2, String arg3);

    protected String getFirstText() {
        return getEditorText(0);
    }

    protected abstract String getActionTitle();

    protected void bindEditor(int id, int editorId, String[] hints) {
        editors[id] = getView().findViewById(editorId);
        editors[id].setSingleLine(true);
        // A hint array shorter than the slot hides that editor. With two hints, slot 4 is bound
        // but GONE, and it still supplies its text to submit.
        if (hints.length > id) {
            editors[id].setHint(hints[id]);
        } else {
            editors[id].setVisibility(View.GONE);
        }
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
