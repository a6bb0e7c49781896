/*
 * Second step of binding a mail account: it shows the address passed in the "mail" argument, takes
 * a code of up to six characters, and submits both through FNHttpClient.bindMailAccount when the
 * host activity's right button is pressed. Responses arrive asynchronously in onReceiveRemote,
 * which dispatches on the action number to handleBindResult or handleSendCodeResult. Both handlers
 * first dismiss the progress dialog that was opened before the request. A resend link asks for
 * confirmation and then requests a new code for the same address. The right button is wired only
 * when the host is a BindMailActivity.
 */
package im.yixin.b.qiye.module.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.activity.BindMailActivity;
import im.yixin.b.qiye.module.login.view.MyInput;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.BindMailAccountTrans;
import im.yixin.b.qiye.network.http.trans.SendCodeTrans;
import im.yixin.qiye.R;

public class InputCodeForBindFragment extends TFragment {
    private TextView titleView;
    private TextView resendView;
    private MyInput codeInput;
    private String mailAddress;

    /**
     * Stores the address under the "mail" key, which onActivityCreated reads back; keeping it in
     * the arguments Bundle lets it survive re-creation of the fragment by the framework.
     */
    public static InputCodeForBindFragment newInstance(String mail) {
        Bundle args = new Bundle();
        args.putString("mail", mail);

        InputCodeForBindFragment fragment = new InputCodeForBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_code_for_bind, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleView = getView().findViewById(org.pjsip.R.id.title);
        resendView = getView().findViewById(R.id.resend);
        codeInput = getView().findViewById(R.id.input_code);
        String mail = getArguments().getString("mail");
        // Kept in a field because the resend dialog's callback needs the address later, after this
        // method has returned.
        mailAddress = mail;
        // Uses append rather than setText, so the address goes after whatever title text the
        // layout already holds.
        titleView.append(mail);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.createConfirmDialog(
                        getActivity(),
                        InputCodeForBindFragment.this.getString(R.string.login_bind_resend_title),
                        InputCodeForBindFragment.this.getString(R.string.login_ck_resend_msg),
                        InputCodeForBindFragment.this.getString(R.string.login_ck_resend_ok),
                        InputCodeForBindFragment.this.getString(R.string.login_ck_resend_cancel),
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void doOkAction() {
                                // The progress dialog stays up until handleSendCodeResult
                                // dismisses it when the send-code response arrives.
                                DialogManager.showDialog(getActivity());
                                FNHttpClient.sendCode(InputCodeForBindFragment.this.mailAddress, 2, true);
                            }

                            @Override
                            public void doCancelAction() {

                            }
                        }).show();
            }
        });

        // Caps the code at six characters; MyInput.setMaxLength replaces any input filters already
        // on the inner field.
        codeInput.setMaxLength(6);
        codeInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears any server error shown under the field as soon as the user edits it.
                codeInput.setErrorText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is enabled only while the field holds at least one character;
                // for example, deleting the last digit disables it again.
                if (getActivity() instanceof BindMailActivity) {
                    ((BindMailActivity)getActivity()).setRightButtonEnabled(s.length() > 0);
                }
            }
        });

        if (getActivity() instanceof BindMailActivity) {
            final BindMailActivity activity = (BindMailActivity) getActivity();
            // Confirm sends the stored address and the code typed at click time; the response is
            // handled by handleBindResult, which casts the remote object to BindMailAccountTrans.
            activity.setRightButton(AppContextHolder.getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.showDialog(getContext());
                    FNHttpClient.bindMailAccount(mailAddress, codeInput.getText());
                }
            });
            // Starts out disabled because the code field is still empty at this point.
            activity.setRightButtonEnabled(false);
        }

        codeInput.setFocus(true);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Any action other than the two handled here is ignored.
        switch (remote.getAction()) {
            case 2125:
                handleBindResult(remote);
                break;

            case 2005:
                handleSendCodeResult(remote);
                break;
        }
    }

    /**
     * On success it refreshes the current user's info and closes the hosting activity. On failure
     * it turns the result code and message into a hint, with a default string supplied, and shows
     * it under the code field so the user can retry.
     */
    private void handleBindResult(Remote remote) {
        DialogManager.dismissDialog();
        BindMailAccountTrans spt = (BindMailAccountTrans) remote.getObject();
        if (spt.isSuccess()) {
            FNHttpClient.getUserInfo(AppContextHolder.getUserId(), null);
            getActivity().finish();
        } else {
            String hint = FNHttpResCodeUtil.getHint(remote.getAction(), spt.getResCode(), spt.getResMsg(),
                    AppContextHolder.getString(R.string.auto_gen_stringid191));
            codeInput.setErrorText(hint);
        }
    }

    /**
     * Handles the resend response: a toast on success, otherwise the same hint mapping as
     * handleBindResult, shown under the code field.
     */
    private void handleSendCodeResult(Remote remote) {
        DialogManager.dismissDialog();
        SendCodeTrans spt = (SendCodeTrans) remote.getObject();
        if (spt.isSuccess()) {
            ToastUtil.showToast(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid748));
        } else {
            String hint = FNHttpResCodeUtil.getHint(remote.getAction(), spt.getResCode(), spt.getResMsg(),
                    AppContextHolder.getString(R.string.auto_gen_stringid191));
            codeInput.setErrorText(hint);
        }
    }
}
