/*
 * Shows a screen where the user types a phone number to invite, and hands the number back to the
 * caller as an activity result. The invite button is enabled only while the trimmed input is not
 * empty. On submit, the number must be digits only and must not already appear among the meeting
 * users, phone contacts or external contacts held by SelectedContactsHolder. A valid number is
 * returned under the "number" extra with RESULT_OK. The keyboard opens shortly after creation and
 * is closed when the screen is destroyed.
 */
package im.yixin.b.qiye.sip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.contact.qiye.module.selector.SelectedContactsHolder;
import im.yixin.b.qiye.sip.SipMeetingUser;
import im.yixin.b.qiye.sip.helper.KeyboardUtils;
import im.yixin.qiye.R;

import java.util.List;

public class InputMobileInviteActivity extends TActionBarActivity {

    private EditText mInputEdit;
    private View mSubmitBtn;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, InputMobileInviteActivity.class);
        // The caller must match request code 115 in its onActivityResult to read the "number"
        // extra.
        activity.startActivityForResult(intent, 115);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_mobile_invite);
        initToolbar();
        initView();
    }

    private void initView() {
        mInputEdit = findViewById(R.id.input_mobile_edit);
        mSubmitBtn = findViewById(R.id.invite_btn);
        mSubmitBtn.setOnClickListener(view -> doSubmitNumber());
        mInputEdit.requestFocus();
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed, so text made only of spaces gives "" and keeps the button
                // disabled.
                String numberInput = mInputEdit.getText().toString().trim();
                mSubmitBtn.setEnabled(!TextUtils.isEmpty(numberInput));
            }
        });
        // Opens the keyboard 600 ms after setup, after focus was requested on the input.
        new Handler().postDelayed(() -> KeyboardUtils.openKeyboard(mInputEdit),600);
    }

    /**
     * A valid number finishes the screen with the result. An invalid one only sets RESULT_CANCELED
     * and leaves the screen open for editing, so backing out later also reports a cancel.
     */
    public void doSubmitNumber(){
        String number = mInputEdit.getText().toString().trim();
        if(validateNumber(number)){
            Intent intent = new Intent();
            intent.putExtra("number",number);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            setResult(RESULT_CANCELED);
        }
    }

    private boolean validateNumber(String number) {
        // Empty or non-digit input fails with no message, so "138-0000" or "+86138..." is rejected
        // silently; only a duplicate shows a toast.
        if(TextUtils.isEmpty(number))return false;
        if(!TextUtils.isDigitsOnly(number)) return false;
        if (isMuliMobileNumber(number)) {
            ToastUtil.show(this, R.string.multi_numbers);
            return false;
        }
        return true;
    }

    /**
     * Scans three selections in turn and returns true at the first exact string match.
     */
    private boolean isMuliMobileNumber(String number) {
        if (TextUtils.isEmpty(number)) return false;

        if (SelectedContactsHolder.getInstance().getMeetingUsers() != null) {
            for (SipMeetingUser sipMeetingUser : SelectedContactsHolder.getInstance().getMeetingUsers()) {
                // Meeting users count only while online, and only through their extra number.
                if (sipMeetingUser.isOnline()) {
                    if (sipMeetingUser.getExtraNum() != null
                            && TextUtils.equals(sipMeetingUser.getExtraNum(), number)) {
                        return true;
                    }
                }
            }
        }

        List<PhoneContact> phoneContacts = SelectedContactsHolder.getInstance().getPhoneContacts();
        if (phoneContacts != null && phoneContacts.size() > 0) {
            for (PhoneContact phoneContact : phoneContacts) {
                // The comparison is exact with no normalizing, so a stored phone "138 0000 0000"
                // does not match the input "13800000000".
                if (phoneContact.getTelContact() != null && TextUtils.equals(phoneContact.getTelContact().getPhone(), number)) {
                    return true;
                }
            }
        }

        List<ExternContact> externContacts = SelectedContactsHolder.getInstance().getExternContacts();
        if (externContacts != null && externContacts.size() > 0) {
            for (ExternContact externContact : externContacts) {
                // An external contact with a null mobile never matches, because the number checked
                // here is never empty.
                if (TextUtils.equals(externContact.getMobile(), number)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.left_arrow);
        // Clears the title, so the toolbar shows only the back arrow.
        setTitle(null);
    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }

    @Override
    protected void onDestroy() {
        // Closes the keyboard while the input view is still attached, before the superclass
        // teardown.
        KeyboardUtils.closeKeyboard(this,mInputEdit);
        super.onDestroy();
    }


}
