/*
 * Shows one external contact as a card built entirely in code, then keeps it in step with edits
 * and removal. onCreate reads the contact and a type from the Intent, and showContact rebuilds the
 * whole card from them. The type only decides whether the edit and delete buttons appear. An edit
 * comes back through onActivityResult and redraws the card. A removal request is kept in
 * removeTrans so that onReceiveRemote can match the server's answer to it and close the card on
 * success.
 */
package im.yixin.b.qiye.module.contact.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.helper.DialogHelper;
import im.yixin.b.qiye.sip.view.NameAvatar;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Card of one external contact: name, number, company, position, e-mail and remark, with a call
 * button; the user's own (local) contacts can also be edited and removed (cmd 473, answer 2193).
 */
public class ExternContactCardActivity extends TActionBarActivity implements CallDialogFragment.OnItemClickListener2 {

    private static final String EXTRA_CONTACT = "EXTRA_CONTACT";

    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    private static final int REQUEST_EDIT = 1;

    private ExternContact contact;

    private int type;

    private LinearLayout content;

    private HttpTrans removeTrans;

    /**
     * type is read back in onCreate and decides whether the edit and delete buttons are shown.
     */
    public static void start(Context context, ExternContact contact, int type) {
        Intent intent = new Intent(context, ExternContactCardActivity.class);
        intent.putExtra(EXTRA_CONTACT, contact);
        intent.putExtra(EXTRA_TYPE, type);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application or service context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = (ExternContact) getIntent().getSerializableExtra(EXTRA_CONTACT);
        // Without an explicit type, the contact's own type is used. TYPE_LOCAL is only the
        // fallback when there is no contact, and in that case the card finishes at once anyway.
        type = getIntent().getIntExtra(EXTRA_TYPE, contact != null ? contact.getType() : ExternContact.TYPE_LOCAL);
        // Nothing can be drawn without a contact, so the card closes before any view is built.
        if (contact == null) {
            finish();
            return;
        }
        ScrollView scrollView = new ScrollView(this);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
        setTitle(contact.getName());
        showContact();
    }

    /**
     * Clears content first, so calling this again after an edit replaces the card instead of
     * adding a second copy. The order is avatar, big name, field rows, then buttons.
     */
    private void showContact() {
        content.removeAllViews();
        int padding = dp(16);

        NameAvatar avatar = new NameAvatar(this);
        avatar.setContent(contact.getName());
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        avatarParams.topMargin = padding;
        content.addView(avatar, avatarParams);

        TextView name = new TextView(this);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        name.setGravity(Gravity.CENTER_HORIZONTAL);
        name.setPadding(padding, dp(8), padding, padding);
        name.setText(contact.getName());
        content.addView(name);

        // Each field whose value is null or empty is dropped by addField, so a contact with only a
        // name and a number gets just two rows.
        addField(getString(R.string.profile_card_name), contact.getName());
        addField(getString(R.string.ec_mobile), contact.getMobile());
        addField(getString(R.string.company), contact.getCompanyName());
        addField(getString(R.string.ec_position), contact.getPosition());
        addField(getString(R.string.profile_card_email), contact.getEmail());
        addField(getString(R.string.ec_remark), contact.getRemark());

        // With no mobile number there is nothing to dial, so the call button is left out.
        if (!TextUtils.isEmpty(contact.getMobile())) {
            addButton(getString(R.string.ec_call), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This activity is passed as the dialog's listener, so the chosen entry comes
                    // back through onClick(int, MenuItem2).
                    CallDialogFragment dialog = CallDialogFragment.newInstance(DialogHelper.buildDialogEntity(contact),
                            ExternContactCardActivity.this);
                    if (!dialog.isAdded()) {
                        dialog.show(getSupportFragmentManager(), "bottom_dialog");
                    }
                }
            });
        }
        // Compares the type given at start, not contact.getType(), so a caller decides whether the
        // contact can be changed.
        if (type == ExternContact.TYPE_LOCAL) {
            addButton(getString(R.string.edit_external_contact), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edited contact comes back in onActivityResult under REQUEST_EDIT.
                    CreateExternContactActivity.start(ExternContactCardActivity.this, contact, REQUEST_EDIT);
                }
            });
            addButton(getString(R.string.ec_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRemove();
                }
            });
        }
    }

    private void addField(String title, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.color_grey_999999));
        // Titles get a fixed 88dp column. The value gets width 0 with weight 1, so it fills the
        // rest of the row and wraps inside it.
        row.addView(titleView, new LinearLayout.LayoutParams(dp(88), ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView valueView = new TextView(this);
        valueView.setText(value);
        valueView.setTextColor(getResources().getColor(R.color.color_black_111111));
        row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(row);
    }

    private void addButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(16), dp(8), dp(16), 0);
        content.addView(button, params);
    }

    private void confirmRemove() {
        ConfirmDialog dialog = ConfirmDialog.create(this, "", getString(R.string.ec_remove_confirm), true,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // The loading dialog stays up until onReceiveRemote sees the answer to
                        // this request.
                        DialogManager.showDialog(ExternContactCardActivity.this, getString(R.string.loading), false);
                        // The handle of the request is kept, so the answer can be told apart from
                        // other answers with the same action.
                        removeTrans = FNHttpClient.removeExternContact(String.valueOf(contact.getId()));
                    }

                    @Override
                    public void doCancelAction() {
                    }
                });
        // create may return null, and then no dialog is shown.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(int position, CallDialogFragment.MenuItem2 item) {
        // 0 business call through the SIP line, 1 the phone's dialer.
        if (position == 0) {
            SipApp.getInstance().doMakeCall(this, item.extra);
        } else if (position == 1) {
            DialogHelper.goCallPhone(item.extra);
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Only removal answers (action 2193) that carry an FNHttpsTrans are handled here.
        if (remote.getAction() != 2193 || !(remote.getData() instanceof FNHttpsTrans)) {
            return;
        }
        FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
        // Answers to removal requests made elsewhere are ignored. They are also ignored when this
        // card sent none, because removeTrans is then still null.
        if (!trans.same(removeTrans)) {
            return;
        }
        // The loading dialog is closed whether the request succeeded or failed. On failure the
        // server's message is shown, or a fixed text if the server gave none.
        DialogManager.dismissDialog();
        if (trans.isSuccess()) {
            finish();
        } else {
            Toast.makeText(this, TextUtils.isEmpty(trans.getResMsg()) ? getString(R.string.ec_remove_failed) : trans.getResMsg(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            ExternContact edited = (ExternContact) data.getSerializableExtra(CreateExternContactActivity.EXTRA_EDIT_CONTACT);
            if (edited != null) {
                // The edit result's type is replaced by the old contact's type before it takes the
                // contact's place.
                edited.setType(contact.getType());
                contact = edited;
                setTitle(contact.getName());
                showContact();
            }
        }
    }

    /**
     * Converts dp to pixels by the screen density and truncates. At density 2.75, dp(16) is 44 and
     * dp(88) is 242.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
