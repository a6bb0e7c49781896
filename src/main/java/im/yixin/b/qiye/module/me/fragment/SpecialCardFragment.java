/*
 * Fills the shared profile card for a built-in special contact instead of a real contact, chosen
 * from the EXTRA_ID extra through SpecialContactEnum. initData resolves the type. fillData draws
 * the name, large icon, one description row and the frequent-contact star from that type and
 * SpecialContactHelper. Tapping the star flips the icon, shows a loading dialog and sends
 * setFrequentContact. The reply (remote 2075) dismisses the dialog and on success redraws through
 * fillData, as remote 2074 also does.
 */
package im.yixin.b.qiye.module.me.fragment;

import android.os.Bundle;
import android.view.View;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.card.CardMoreActivity;
import im.yixin.b.qiye.module.contact.card.ProfileCardFragment;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.card.ViewEntry;
import im.yixin.b.qiye.module.contact.search.SpecialContactHelper;
import im.yixin.b.qiye.module.me.activity.ShowHeadImageActivity;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.SetFrequentUserReqInfo;
import im.yixin.b.qiye.network.http.trans.SetFrequentUserTrans;
import im.yixin.qiye.R;

/**
 * 特殊联系人资料卡片
 * <p/>
 */
public class SpecialCardFragment extends ProfileCardFragment {

    /**
     * Set once in initData; every other method reads it and relies on the extra having matched a
     * special contact.
     */
    private SpecialContactEnum contactType;
    /**
     * Holds the star state drawn by the last fillData and decides which state the next tap
     * requests.
     */
    private boolean isOften;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void initData() {
        contactType = SpecialContactEnum.getSpecialContactByUid(getActivity().getIntent().getStringExtra("EXTRA_ID"));
    }

    @Override
    protected void fillData() {
        mTvName.setText(contactType.getName());
        mHead.setImageResource(contactType.getBigIcon());
        mBtnSendEmail.setVisibility(View.GONE);
        // The file assistant keeps the base send-button label; every other type gets a replacement
        // label.
        if (contactType != SpecialContactEnum.FILE_ASSISTANT) {
            mBtnSend.setText(AppContextHolder.getString(R.string.auto_gen_stringid760));

        }
        if (SpecialContactHelper.isOften(contactType)) {
            btnSetOften.setImageResource(R.drawable.ic_star_pressed);
            isOften = true;
        } else {
            btnSetOften.setImageResource(R.drawable.ic_star_normal);
            isOften = false;
        }
        // The detail list is replaced with a single type-4 entry holding the type's description.
        mLists.clear();
        mLists.add(new ViewEntry(AppContextHolder.getString(R.string.auto_gen_stringid761), contactType.getDesc(), 4, 0));
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty body: nothing is reloaded here for special contacts.
     */
    @Override
    protected void updateData() {
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getType()) {
            case 2075:
                SetFrequentUserTrans setFrequentUserTrans = (SetFrequentUserTrans) remote.getData();
                HttpResHintUtils.showHint(getActivity(), setFrequentUserTrans);
                DialogManager.dismissDialog();
                if (setFrequentUserTrans.isSuccess()) {
                    // The toast follows the state sent in the request: onClick sends 1 when the
                    // contact was not frequent, so 1 means it was set and any other value means it
                    // was cleared.
                    if (((SetFrequentUserReqInfo) setFrequentUserTrans.getReqData()).getState() == 1) {
                        ToastUtil.show(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid524));
                    } else {
                        ToastUtil.show(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid525));
                    }
                    fillData();
                }
                break;
            case 2074:
                fillData();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                String fromAccid;
                // The file assistant chat opens with the user's own account; other special
                // contacts use their fixed user id.
                if (contactType == SpecialContactEnum.FILE_ASSISTANT) {
                    fromAccid = AppContextHolder.getAccount();
                } else {
                    fromAccid = contactType.getUserId();
                }
                SessionLauncher.openChat(getActivity(), fromAccid, getActivity().getIntent().getBooleanExtra("EXTRA_P2P_BACK_HISTORY", false), null);
                break;
            case R.id.btn_set_often:
                // The icon is flipped before the request is sent, and a successful reply redraws
                // it through fillData; the request sends 2 when the contact is currently frequent
                // and 1 otherwise.
                btnSetOften.setImageResource(isOften ? R.drawable.ic_star_normal : R.drawable.ic_star_pressed);
                DialogManager.showDialog(getContext(), "");
                FNHttpClient.setFrequentContact(contactType.getGuid(), isOften ? 2 : 1);
                break;
            case R.id.card_head_img:
                ShowHeadImageActivity.start(getActivity(), "drawable://" + contactType.getBigIcon(), false);
                break;
            case R.id.right_btn:
                CardMoreActivity.start(getContext(), contactType.getGuid());
                break;
        }
    }
}
