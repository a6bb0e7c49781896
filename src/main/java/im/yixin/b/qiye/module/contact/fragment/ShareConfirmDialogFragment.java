/*
 * Shows a dialog asking the user to confirm sharing an external contact's card into a chat
 * session. onCreateView inflates the layout and keeps the views. onViewCreated then fills in the
 * avatar, session name and card text from the fields set by the four-argument constructor, and
 * wires both buttons. Each button reports to the IConfirmAction callback and then closes the
 * dialog.
 */
package im.yixin.b.qiye.module.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.qiye.R;

public class ShareConfirmDialogFragment extends DialogFragment {

    public ShareConfirmDialogFragment() {
    }

    /**
     * The arguments are kept only in fields, not in a Bundle, so only an instance built this way
     * has them; the no-argument constructor leaves all four null.
     */
    public ShareConfirmDialogFragment(String sessionId, SessionTypeEnum sessionType,
                                      ExternContact externContact, IConfirmAction action) {
        this.mAction = action;
        this.mSessionId = sessionId;
        this.mSessionTypeEnum = sessionType;
        this.mExternContact = externContact;
    }

    //dialog样式
    private View mCancelBtn;
    private View mConfirmBtn;
    private HeadImageView mShareAvator;
    private TextView mShareNameText;
    private TextView mCardText;

    private IConfirmAction mAction;
    private String mSessionId;
    private SessionTypeEnum mSessionTypeEnum;
    private ExternContact mExternContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_share_extern_contact_confirm_layout, container);

        mCancelBtn = rootView.findViewById(R.id.easy_dialog_negative_btn);
        mConfirmBtn = rootView.findViewById(R.id.easy_dialog_positive_btn);

        // These casts assume the layout ids are a HeadImageView and two TextViews; any other view
        // type throws ClassCastException here.
        mShareAvator = (HeadImageView) rootView.findViewById(R.id.share_avator);
        mShareNameText = (TextView) rootView.findViewById(R.id.contact_name);
        mCardText = (TextView) rootView.findViewById(R.id.card_text);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog recreated by the system has no constructor state and no callback; close it.
        if (mExternContact == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Team sessions load a group avatar for the session id; every other session type, such as
        // P2P, loads a user avatar with the same id.
        if (mSessionTypeEnum == SessionTypeEnum.Team) {
            mShareAvator.loadTeamAvatar(mSessionId);
        } else {
            mShareAvator.loadUserAvatar(mSessionId);
        }
        mShareNameText.setText(SessionNames.getSessionName(mSessionId, mSessionTypeEnum));
        // mExternContact is non-null here; a recreated dialog without it was closed above.
        mCardText.setText("联系人[" + mExternContact.getName() + "]" + "的名片");

        // The callback is optional and null-checked, and the dialog closes either way;
        // dismissAllowingStateLoss avoids an exception if state was already saved.
        mCancelBtn.setOnClickListener(v -> {
            if (mAction != null) {
                mAction.onCancel();
            }
            dismissAllowingStateLoss();
        });

        // onConfirm runs before the dismiss, so the callback still sees the dialog attached.
        mConfirmBtn.setOnClickListener(v -> {
            if (mAction != null) {
                mAction.onConfirm();
            }
            dismissAllowingStateLoss();
        });
    }

    /**
     * Callback for the two buttons; each click calls exactly one of these methods.
     */
    public interface IConfirmAction {
        void onConfirm();

        void onCancel();
    }
}
