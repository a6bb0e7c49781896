/*
 * Shows the meeting members that can be removed as a checkable list and hands the chosen ones back
 * to the host meeting activity. onViewCreated fetches the candidate list from the activity into
 * mList. The adapter both displays that list and writes to it, since each checkbox stores its
 * state in the selected flag of the matching SipConfUser. Pressing remove opens a confirm dialog.
 * On OK, selectRemoveContacts collects the selected users, passes them to the activity and pops
 * this fragment off the back stack, while the back button only pops the back stack.
 */
package im.yixin.b.qiye.sip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.sip.SipConfUser;
import im.yixin.b.qiye.sip.activity.SipMeetingActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议中，选择移除成员的面板
 */

public class RemoveMemberFragment extends Fragment {

    public static final String TAG = "RemoveMemberFragment";

    /**
     * Set only by ensureActivity, and only when the host is a SipMeetingActivity; it stays null
     * otherwise.
     */
    private SipMeetingActivity mActivity;

    private View mBackBtn;

    private RecyclerView mMemberListView;
    private SelectMemberAdapter mMmebersAdapter;
    /**
     * Shared between the adapter and selectRemoveContacts: the adapter reads names and writes
     * selection flags on these same objects, and the remove action reads those flags back.
     */
    private List<SipConfUser> mList;

    private View mRemoveBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sip_meeting_remove_member, container, false);

        mBackBtn = rootView.findViewById(R.id.back_btn);
        mMemberListView = (RecyclerView) rootView.findViewById(R.id.member_list);
        mRemoveBtn = rootView.findViewById(R.id.remove_btn);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ensureActivity();

        // mActivity is dereferenced here without a null check, so the fragment must be hosted by a
        // SipMeetingActivity.
        mList = mActivity.fliterCanRemovedMemberList();

        mBackBtn.setOnClickListener((v) -> {
            mActivity.getSupportFragmentManager().popBackStack();
        });

        // The adapter is kept for as long as the fragment instance lives, even when its view is
        // recreated. Because it reads mList on every bind, it shows the list fetched just above.
        if (mMmebersAdapter == null) {
            mMmebersAdapter = new SelectMemberAdapter();
        }
        mMemberListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mMemberListView.setAdapter(mMmebersAdapter);

        mRemoveBtn.setOnClickListener((v) -> {

            // Resource 0 is passed for the title with the tips string as the message; only
            // doOkAction triggers removal, and cancel leaves every selection flag as it is.
            ConfirmDialog.createOkCancelDialog(getActivity(), 0, R.string.sip_meeting_remove_dialog_tips, true, new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void doOkAction() {
                    selectRemoveContacts();
                }

                @Override
                public void doCancelAction() {

                }
            }).show();
        });

    }

    private void selectRemoveContacts() {
        List<SipConfUser> selectedList = new ArrayList<>();
        if (mList != null) {
            for (SipConfUser user : mList) {
                if (user.getSelected()) {
                    // Each selected user is handed over as user.clone() rather than the list's own
                    // object. With nothing checked, an empty list is still passed and the fragment
                    // still closes.
                    selectedList.add(user.clone());
                }
            }
        }

        if (mActivity != null) {
            mActivity.onSelectedRemovedContacts(selectedList);
            mActivity.getSupportFragmentManager().popBackStack();
        }

    }

    private void ensureActivity() {
        if (getActivity() instanceof SipMeetingActivity) {
            mActivity = (SipMeetingActivity) getActivity();
        }
    }

    private final  class SelectMemberAdapter extends RecyclerView.Adapter<SelectMemberViewHolder> {

            private LayoutInflater mInflater = LayoutInflater.from(getContext());

            @Override
            public SelectMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View rootView = mInflater.inflate(R.layout.view_sip_meeting_remove_list_item, parent, false);
                return new SelectMemberViewHolder(rootView);
            }

            @Override
            public void onBindViewHolder(SelectMemberViewHolder holder, int position) {

                // Guards against binding a position the list does not have, leaving the holder as
                // it was previously bound.
                if (mList == null || position < 0 || position >= mList.size()) {
                    return;
                }

                // The holder may be recycled from another row, so its listener is cleared first;
                // otherwise setChecked below would write this row's state into the previous row's
                // model.
                holder.checkBox.setOnCheckedChangeListener(null);

                final SipConfUser model = mList.get(position);

                holder.nameText.setText(model.getUserName());

                // 类型2为电话用户，显示电话联系人图标
                if (model.getUserType() == 2) {
                    holder.avatarImg.setImageResource(R.drawable.ic_phone_contact);
                } else {
                    holder.avatarImg.loadAvatar(model.getContactId());
                }

                holder.checkBox.setChecked(model.getSelected());

                holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    model.setSelected(isChecked);
                });

                // Tapping anywhere on the row toggles the checkbox, which fires the listener above
                // and so updates the model as well.
                holder.itemRootView.setOnClickListener((v) -> {
                    holder.checkBox.toggle();
                });

            }

            @Override
            public int getItemCount() {
                return mList == null ? 0 : mList.size();
            }
        }

     private final class SelectMemberViewHolder extends RecyclerView.ViewHolder {

            public View itemRootView;
            public HeadImageView avatarImg;
            public CheckBox checkBox;
            public TextView nameText;

            public SelectMemberViewHolder(View itemView) {
                super(itemView);
                itemRootView = itemView;
                avatarImg = (HeadImageView) itemView.findViewById(R.id.item_avatar);
                checkBox = (CheckBox) itemView.findViewById(R.id.item_check_box);
                nameText = (TextView) itemView.findViewById(R.id.item_name);
            }
    }
}
