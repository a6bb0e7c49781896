/*
 * First step of binding a mail account: the user enters or edits an address, prefilled from the
 * "mail" argument, and the host's "next" button requests a code for it. onReceiveRemote handles
 * the send-code response (action 2005). On success it hands the typed address to
 * BindMailActivity.showCodeInput; on failure it shows a mapped hint under the field. The progress
 * dialog opened on click is dismissed in both cases. The host button is wired and enabled only
 * when the host is a BindMailActivity.
 */
package im.yixin.b.qiye.module.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.activity.BindMailActivity;
import im.yixin.b.qiye.module.login.view.MyInput;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.SendCodeTrans;
import im.yixin.qiye.R;

public class InputMailForBindFragment extends TFragment {

    private MyInput inputMail;

    /**
     * The address may be null or empty; onActivityCreated then leaves the field blank and the next
     * button disabled.
     */
    public static InputMailForBindFragment newInstance(String mail) {
        Bundle args = new Bundle();
        args.putString("mail", mail);

        InputMailForBindFragment fragment = new InputMailForBindFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_mail_for_bind, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inputMail = getView().findViewById(R.id.input_mail);

        if (getActivity() instanceof BindMailActivity) {
            final BindMailActivity activity = (BindMailActivity) getActivity();
            activity.setRightButton(getString(R.string.login_btn_next), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.showDialog(getContext());
                    // Sends the field text as it stands at click time; any rejection comes back as
                    // a hint through onReceiveRemote.
                    FNHttpClient.sendCode(inputMail.getText(), 2, true);
                }
            });
        }

        // Limits the address to 140 characters; this replaces any input filters already on the
        // inner field.
        inputMail.setMaxLength(140);
        inputMail.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears a previous error hint on every edit.
                inputMail.setErrorText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getActivity() instanceof BindMailActivity) {
                    ((BindMailActivity)getActivity()).setRightButtonEnabled(s.length() > 0);
                }
            }
        });

        String mail = getArguments().getString("mail");
        // The prefill runs after the watcher is attached, so setText fires it. setTextAndHint
        // turns a null address into an empty field.
        inputMail.setTextAndHint(mail, AppContextHolder.getString(R.string.auto_gen_stringid749));
        // Sets the button state explicitly from the prefill: null or "" leaves it disabled, while
        // any address enables it.
        if (getActivity() instanceof BindMailActivity) {
            ((BindMailActivity)getActivity()).setRightButtonEnabled(!TextUtils.isEmpty(mail));
        }

        inputMail.setFocus(true);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getAction()) {
            case 2005:
                DialogManager.dismissDialog();
                SendCodeTrans spt = (SendCodeTrans) remote.getObject();
                if (spt.isSuccess()) {
                    if (getActivity() instanceof BindMailActivity) {
                        ((BindMailActivity)getActivity()).showCodeInput(inputMail.getText());
                        // Drops focus from the address field once the code step has been shown.
                        inputMail.setFocus(false);
                    }
                } else {
                    String hint = FNHttpResCodeUtil.getHint(remote.getAction(), spt.getResCode(), spt.getResMsg(),
                            AppContextHolder.getString(R.string.auto_gen_stringid191));
                    // The user stays on this step with the hint under the address field so the
                    // address can be corrected.
                    inputMail.setErrorText(hint);
                }
                break;
        }
    }
}
