/*
 * Edits one text value of the user's profile, or a remark name for another contact. The EditField
 * whose id arrives in the EXTRA_ID intent extra chooses which, and EXTRA_DATE supplies the
 * starting text. While the user types, onTextChanged cuts input to the field's maxChar, updates
 * the count label and, for required fields, toggles the save button. Save checks the text, sends
 * setRemarkName or updateUserInfo and shows a loading dialog. onReceiveRemote dismisses that
 * dialog on the reply (2011 for profile updates, 2073 for remark names) and finishes the activity
 * on success.
 */
package im.yixin.b.qiye.module.me.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.NoEmojiClearableEditText;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.me.EditField;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.UpdateUserInfoReqInfo;
import im.yixin.b.qiye.network.http.trans.SetRemarkNameTrans;
import im.yixin.b.qiye.network.http.trans.UpdateUserInfoTrans;
import im.yixin.qiye.R;

import java.util.regex.Pattern;

/**
 * <p>
 * 描述：编辑我的资料
 */
public class MyInfoEditFragment extends TFragment implements TextWatcher {
    private TextView saveButton;
    private NoEmojiClearableEditText editText;
    private EditField editField;
    private TextView countText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_info_edit_layout, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before initEditView: it creates saveButton and registers the text
        // watcher, and initEditView's setText immediately fires onTextChanged, which uses both.
        initViews();
        initEditView();
        setNickHint();
    }

    /**
     * 初始化编辑框
     */
    private void initEditView() {
        String strId = getActivity().getIntent().getStringExtra("EXTRA_ID");
        String date = getActivity().getIntent().getStringExtra("EXTRA_DATE");
        // editField has to be assigned before setText below, because the watcher's onTextChanged
        // reads its maxChar and isCanNull.
        editField = EditField.getEnumById(strId);
        editText.setCanEmoji(editField.isCanEmoji());
        editText.setText(date);
        // A maxLines of 1 switches to single-line mode; otherwise the field's own line limit
        // applies.
        if (editField.getMaxLines() == 1) {
            editText.setSingleLine();
        } else {
            editText.setMaxLines(editField.getMaxLines());
        }

        // Puts the cursor at the end of any prefilled text.
        if (!TextUtils.isEmpty(date)) {
            editText.setSelection(editText.getText().length());
        }
        // Only input type 1 changes the keyboard, to the phone pad; other types keep the layout's
        // default.
        if (editField.getInputType() == 1) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        ((TActionBarActivity) getActivity()).getSupportActionBar().setTitle(editField.getTitle());
    }

    /**
     * 初始化view
     */
    private void initViews() {
        saveButton = ActionBarUtils.createActionButton(((TActionBarActivity)getActivity()), R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick(v);
            }
        });
        editText = findView(R.id.info_edittext);
        countText = findView(R.id.info_text);
        editText.addTextChangedListener(this);
    }

    /**
     * 根据是否空，显示不同提示（只针对备注名）
     */
    protected void setNickHint() {
        // The hint is set only for NICK_NAME and only when no starting text was passed.
        if (editField.getId() == EditField.NICK_NAME.getId()) {
            String date = getActivity().getIntent().getStringExtra("EXTRA_DATE");

            if (TextUtils.isEmpty(date))
                editText.setHint(R.string.set_nick_name);
        }
    }

    /**
     * 保存备注名
     *
     * @param nickName
     */
    protected void saveRemarkName(String nickName) {
        String sessionId = getActivity().getIntent().getStringExtra("session_id");
        // Without a session_id extra, or without a database contact for it, saving does nothing
        // and no dialog is shown.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        Contact contact = ContactsDataCache.getInstance().getContactFromDB(sessionId, false);
        if (contact == null) {
            return;
        }
        FNHttpClient.setRemarkName(contact.getGuid(), nickName);
        DialogManager.showDialog(getActivity(), getActivity().getString(R.string.loading));
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // The two result types are checked independently; each dismisses the loading dialog, shows
        // the server hint, and on success toasts and finishes the activity.
        if (remote.getType() == 2011) {

            DialogManager.dismissDialog();
            // 更新用户信息
            UpdateUserInfoTrans updateUserInfoTrans = (UpdateUserInfoTrans) remote.getData();
            HttpResHintUtils.showHint(getActivity(), updateUserInfoTrans);
            if (updateUserInfoTrans.isSuccess()) {
                ToastUtil.show(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid758));
                getActivity().finish();
            }
        }
        if (remote.getType() == 2073) {
            DialogManager.dismissDialog();
            SetRemarkNameTrans setRemarkNameTrans = (SetRemarkNameTrans) remote.getData();
            HttpResHintUtils.showHint(getActivity(), setRemarkNameTrans);
            if (setRemarkNameTrans.isSuccess()) {
                ToastUtil.show(getActivity(), getActivity().getString(R.string.update_success));
                getActivity().finish();
            }
        }
    }

    private void setSaveEnabled(boolean enabled) {
        // For fields that may be empty the button is left as it is, so this method never greys it
        // out for them.
        if (editField.isCanNull()) {
            return;
        }
        saveButton.setEnabled(enabled);
        if (enabled) {
            saveButton.setTextColor(getResources().getColor(R.color.major_color));
        } else {
            saveButton.setTextColor(getResources().getColor(R.color.color_BBBBBB));
        }
    }

    private void onSaveClick(View view) {
        // The trimmed text drives the emptiness check and most values, but SIGNITURE and non-phone
        // EXTENTION values send the untrimmed text.
        String result = editText.getText().toString().trim();
        if (!editField.isCanNull() && TextUtils.isEmpty(result)) {
            ToastUtil.show(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid199));
            return;
        }

        // Remark names go through saveRemarkName; every other field builds one
        // UpdateUserInfoReqInfo with only its own value set.
        if (editField == EditField.NICK_NAME) {
            saveRemarkName(result);
        } else {
            UpdateUserInfoReqInfo updateUserInfoReqInfo = new UpdateUserInfoReqInfo();
            switch (editField) {
                case NAME:
                    updateUserInfoReqInfo.setName(result);
                    break;
                case JOP:
                    updateUserInfoReqInfo.setPosition(result);
                    break;
                case SIGNITURE:
                    updateUserInfoReqInfo.setSignature(editText.getText().toString());
                    break;
                case NUMBER:
                    // Spaces are stripped before both the check and the send, e.g. '123 456' is
                    // sent as '123456'.
                    if (!isPhoneNumber(result.replaceAll(" ", ""))) {
                        ToastUtil.show(getContext(), getString(R.string.card_phone_tip));
                        return;
                    }
                    updateUserInfoReqInfo.setMobile(result.replaceAll(" ", ""));
                    break;
                case EXTENTION:
                    // The extension name is the EditField id, which the card screen's onItemClick
                    // set to the custom field's name.
                    updateUserInfoReqInfo.setExtName(editField.getId());
                    // Input type 1 values are treated as phone numbers and checked like NUMBER.
                    if (editField.getInputType() == 1) {
                        if (!isPhoneNumber(result.replaceAll(" ", ""))) {
                            ToastUtil.show(getContext(), getString(R.string.card_phone_tip));
                            return;
                        }
                        updateUserInfoReqInfo.setExtValue(editText.getText().toString().replaceAll(" ", ""));
                    } else {
                        updateUserInfoReqInfo.setExtValue(editText.getText().toString());
                    }
                    break;
            }
            FNHttpClient.updateUserInfo(updateUserInfoReqInfo);
            DialogManager.showDialog(getActivity(), getActivity().getString(R.string.loading));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Empty text disables save for required fields and shows a count of 0.
        if (TextUtils.isEmpty(s)) {
            setSaveEnabled(false);
            updateCount(0);
        } else {
            // Overlong text is cut to maxChar. setText fires this listener again with the shorter
            // text, and that second call updates the count and save state, so this call returns.
            // E.g. pasting 40 characters into a 32-character field leaves 32 and shows 32/32.
            if (s.length() > editField.getMaxChar()) {
                editText.setText(s.subSequence(0, editField.getMaxChar()));
                editText.setSelection(editField.getMaxChar());
                return;
            }
            updateCount(s.length());
            setSaveEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void updateCount(int length) {
        // Displays the count as length over limit, e.g. 12/64.
        countText.setText(length + "/" + editField.getMaxChar());
        countText.setTextColor(Color.GRAY);
    }

    private boolean isPhoneNumber(String unhandledPhone) {

        // Accepts only '+', '-' and digits in any order and number, and an empty string also
        // matches because of '*'. E.g. '+86-10' passes but '10 20' fails, which is why callers
        // strip spaces first.
        String regex = "[\\+\\-\\d]*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(unhandledPhone).matches();

    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }
}
