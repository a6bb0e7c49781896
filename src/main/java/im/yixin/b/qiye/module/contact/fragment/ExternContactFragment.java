/*
 * Shows external contacts in a RecyclerView with a letter index sidebar and group headers. The
 * KEY_TYPE argument chooses between the local list and the company list. onViewCreated reads the
 * type, sets up the add buttons and the empty text, and for the local type starts a ViewModel
 * fetch. resetExternContacts then copies the cache's list into mEContactList, builds a fresh
 * adapter and maps each group title to its first row. Remote events with certain action codes
 * rebuild the list or fetch again. The call button checks permissions and opens a call dialog,
 * whose choice comes back through onClick. Subclasses change behaviour through getAdapterData and
 * adapterBindItemViewHolder.
 */
package im.yixin.b.qiye.module.contact.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.ui.EmptyTipsHelper;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.CallDialogFragment;
import im.yixin.b.qiye.common.ui.views.liv.LetterIndexView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.activity.CreateExternContactActivity;
import im.yixin.b.qiye.module.contact.activity.ExternContactCardActivity;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.viewmodel.ExternalContactViewModel;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.b.qiye.sip.helper.DialogHelper;
import im.yixin.b.qiye.sip.view.NameAvatar;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExternContactFragment extends TFragment implements CallDialogFragment.OnItemClickListener2 {

    public static final String KEY_TYPE = "key_type";

    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_ENTERPISE = 2;

    /**
     * Stays 0 until onViewCreated reads the argument, so before that isLocalContact returns false.
     */
    protected int type;

    protected RecyclerView mContactListView;
    protected View mAddBtn;
    protected LetterIndexView mLetterIndexView;
    protected TextView mIndexIndicatorTextView;
    protected LinearLayoutManager mLayoutManager;
    /**
     * The adapter reads rows straight from this list by position, so it must only change together
     * with a call to resetExternContacts or a notify.
     */
    protected List<ExternContact> mEContactList = new ArrayList<ExternContact>(32);
    protected ExternContactItemAdapter mAdapter;
    /**
     * Maps each group title to the index of the first contact that has it. Insertion order keeps
     * the letters in list order; for example, titles A, A, B give {A:0, B:2}.
     */
    protected LinkedHashMap<String, Integer> mLetterPosMap = new LinkedHashMap<String, Integer>();
    protected View mEmptyView;
    protected View mEmptyAddBtn;
    protected TextView mEmptyText;
    private boolean move;
    private View mRootView;

    public static ExternContactFragment newInstance(int type) {
        ExternContactFragment fragment = new ExternContactFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_extern_contacts, container, false);
        mAddBtn = mRootView.findViewById(R.id.extern_contact_local_add_btn);
        mLetterIndexView = (LetterIndexView) mRootView.findViewById(R.id.name_letters_index);
        mIndexIndicatorTextView = (TextView) mRootView.findViewById(R.id.indicator_text);
        mContactListView = (RecyclerView) mRootView.findViewById(R.id.extern_contact_list_view);
        mEmptyView = mRootView.findViewById(R.id.empty_panel);
        mEmptyAddBtn = mRootView.findViewById(R.id.extern_contact_local_add_btn_empty);
        mEmptyText = mRootView.findViewById(R.id.ex_empty_text);
        // Kept in a field because moveToPosition asks it for the first and last visible rows.
        mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mContactListView.setLayoutManager(mLayoutManager);
        return mRootView;
    }

    public boolean isLocalContact() {
        return type == TYPE_LOCAL;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument falls back to TYPE_LOCAL.
        type = getArguments().getInt(KEY_TYPE, TYPE_LOCAL);
        if (type == TYPE_LOCAL) {
            mAddBtn.setVisibility(View.VISIBLE);
            mEmptyAddBtn.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.extern_contact_empty_local);
            EmptyTipsHelper.setCompoundDrawables(mEmptyText, -1, R.drawable.empty_ec_local, -1, -1);
            ViewModelProvider manager = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
            ExternalContactViewModel viewModel = manager.get(ExternalContactViewModel.class);
            // resetExternContacts below reads whatever the cache holds at this moment; the fetch
            // result is not used in this method.
            viewModel.fetchLocalExternContact(false);//加载外部联系人
        } else {
            mAddBtn.setVisibility(View.GONE);
            mEmptyAddBtn.setVisibility(View.GONE);
            mEmptyText.setText(R.string.extern_contact_empty_company);
            EmptyTipsHelper.setCompoundDrawables(mEmptyText, -1, R.drawable.company_ec_empty, -1, -1);
        }
        resetExternContacts();
        // The bottom bar with the add button is shown only for the local list.
        getView().findViewById(R.id.extern_contact_local_bottom).setVisibility(isLocalContact() ? View.VISIBLE : View.GONE);

        mAddBtn.setOnClickListener(v -> CreateExternContactActivity.start(getActivity()));

        mEmptyAddBtn.setOnClickListener(v -> CreateExternContactActivity.start(getActivity()));
    }

    /**
     * Each call builds a new adapter instead of notifying the old one. An empty list shows the
     * empty panel, which has its own add button, and hides the top add button for the local type.
     * The company type never shows the top add button.
     */
    protected void resetExternContacts() {
        mEContactList.clear();
        mEContactList.addAll(getAdapterData());
        mAdapter = new ExternContactItemAdapter(getContext());
        mContactListView.setAdapter(mAdapter);
        setNameLettersIndex();
        if (mEContactList.size() == 0) {
            mContactListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            //本机联系人列表没有数据就隐藏新增按钮
            if (type == TYPE_LOCAL) {
                mAddBtn.setVisibility(View.GONE);
            }
        } else {
            mEmptyView.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
            if (type == TYPE_LOCAL) {
                mAddBtn.setVisibility(View.VISIBLE);
            } else {
                mAddBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the cache's list for the current type; ExternContactSelectFragment overrides this to
     * filter it.
     */
    protected List<ExternContact> getAdapterData() {
        return isLocalContact() ? ContactsDataCache.getInstance().getLocalExternContacts() : ContactsDataCache.getInstance().getCompanyExternContacts();
    }

    /**
     * Only the first index of each title is stored, so tapping a letter jumps to the first contact
     * with that title.
     */
    private void setNameLettersIndex() {
        mLetterIndexView.setBlackText(true);
        mLetterPosMap.clear();
        for (int i = 0; i < mEContactList.size(); i++) {
            ExternContact c = mEContactList.get(i);
            if (mLetterPosMap.get(c.groupTitle) == null) {
                mLetterPosMap.put(c.groupTitle, i);
            }
        }
        if (mLetterPosMap.isEmpty()) {
            mLetterIndexView.setVisibility(View.INVISIBLE);
        } else {
            mLetterIndexView.setVisibility(View.VISIBLE);
            mLetterIndexView.setLetters(mLetterPosMap.keySet().toArray(new String[mLetterPosMap.keySet().size()]));
            mLetterIndexView.setListener(new LetterIndexView.OnLetterListener() {
                @Override
                public void onHit(String letter) {
                    // Can be null if the view reports a letter that is not in the map; in that
                    // case only the indicator is shown.
                    Integer pos = mLetterPosMap.get(letter);
                    mIndexIndicatorTextView.setText(letter);
                    mIndexIndicatorTextView.setVisibility(View.VISIBLE);
                    if (pos != null) {
                        moveToPosition(pos);
                    }
                }

                @Override
                public void onCancel() {
                    mIndexIndicatorTextView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }


    /**
     * Brings row n toward the top of the list. If n is at or above the first visible row,
     * scrollToPosition aligns it to the top. If n is within the visible range, the list scrolls by
     * that child's top offset. If n is below the range, scrollToPosition only brings it into view.
     */
    private void moveToPosition(int n) {
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            mContactListView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Child views are indexed from the first visible row: with firstItem 5 and n 8, child
            // 3 is scrolled to the top.
            int top = mContactListView.getChildAt(n - firstItem).getTop();
            mContactListView.scrollBy(0, top);
        } else {
            mContactListView.scrollToPosition(n);
            move = true;
        }
    }

    @Override
    public void onClick(int itemCode, CallDialogFragment.MenuItem2 menuItem) {
        if (itemCode == 0) {
            // A true result returns without placing the call.
            boolean reqResult = requestPermission();
            if (reqResult) {
                return;
            }
            SipApp.getInstance().doMakeCall(getActivity(), menuItem.extra);
        } else if (itemCode == 1) {
            DialogHelper.goCallPhone(menuItem.extra);
        }
    }

    /**
     * The base list hides the selection image, opens the contact card with the current type when
     * the row is tapped, and wires the call button. This runs last in onBindViewHolder, so it
     * replaces the empty call listener set there.
     */
    protected void adapterBindItemViewHolder(RecyclerView.Adapter adapter, ExternContactItemVH holder, ExternContact c, int index) {
        holder.imgSelect.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> ExternContactCardActivity.start(getActivity(), c, type));
        holder.callBtn.setOnClickListener(v -> {
            boolean reqResult = requestPermission();
            if (reqResult) {
                return;
            }
            CallDialogFragment callDialogFragment = CallDialogFragment.newInstance(DialogHelper.buildDialogEntity(c), this);
            if (!callDialogFragment.isAdded()) {
                callDialogFragment.show(getFragmentManager(), "bottom_dialog");
            }
        });
    }

    /**
     * Asks for every permission listed in SipBaseActivity.mPermissions with request code 102 and
     * returns PermissionUtils' result unchanged.
     */
    protected boolean requestPermission() {
        return PermissionUtils.requestPermissions(getActivity(), SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]), 102);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) {
            return;
        }
        // Action 2191 rebuilds only the local list and 2192 rebuilds only the company list. 2193
        // and 2194 start a local fetch whatever the type is. A null remote is ignored.
        if (remote.getAction() == 2191 && type == TYPE_LOCAL) {
            resetExternContacts();
        } else if (remote.getAction() == 2192 && type == TYPE_ENTERPISE) {
            resetExternContacts();
        } else if (remote.getAction() == 2193 || remote.getAction() == 2194){
            // A provider scoped to this fragment returns the same ViewModel instance that
            // onViewCreated used.
            ViewModelProvider manager = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
            ExternalContactViewModel viewModel = manager.get(ExternalContactViewModel.class);
            viewModel.fetchLocalExternContact(false);//加载外部联系人
        }
    }

    /**
     * Does nothing before the fragment is attached or before its views exist. An empty list always
     * hides the button, whatever gone says.
     */
    public void setAddExternalBtnGone(boolean gone) {
        if (!isAdded() || mAddBtn == null) {
            return;
        }
        if (mEContactList.size() == 0) {
            mAddBtn.setVisibility(View.GONE);
        } else {
            mAddBtn.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Its itemView field hides ViewHolder.itemView and points at the inner R.id.item_view, so row
     * taps attach to that view and not to the group title.
     */
    public final class ExternContactItemVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View itemView;
        public NameAvatar avatorImg;
        public TextView nameTextView;
        public TextView phoneTextView;
        public View callBtn;
        public ImageView imgSelect;

        public ExternContactItemVH(View view) {
            super(view);
            titleView = view.findViewById(R.id.group_title_text);
            itemView = view.findViewById(R.id.item_view);
            avatorImg = view.findViewById(R.id.extern_contact_avatar);
            nameTextView = view.findViewById(R.id.extern_contact_name_text);
            phoneTextView = view.findViewById(R.id.extern_contact_mobile_text);
            callBtn = view.findViewById(R.id.call_btn);
            imgSelect = view.findViewById(R.id.imgSelect);
        }
    }

    /**
     * Has no list of its own and reads mEContactList from the outer fragment.
     */
    protected final class ExternContactItemAdapter extends RecyclerView.Adapter<ExternContactItemVH> {
        private LayoutInflater mInflater;

        public ExternContactItemAdapter(Context ctx) {
            mInflater = LayoutInflater.from(ctx);
        }

        @Override
        public ExternContactItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.view_item_extern_contacts, parent, false);
            return new ExternContactItemVH(view);
        }

        @Override
        public void onBindViewHolder(ExternContactItemVH holder, int position) {
            ExternContact c = mEContactList.get(position);
            holder.avatorImg.setContent(c.getName());
            holder.nameTextView.setText(c.getName());
            holder.phoneTextView.setText(c.getMobile());
            holder.callBtn.setOnClickListener(v -> {
            });
            holder.titleView.setText(c.groupTitle);
            // A header is shown on the first row and wherever the title differs from the row
            // before. For example, titles A, A, B put headers on rows 0 and 2.
            if (position == 0) {
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                ExternContact nextContactInfo = mEContactList.get(position - 1);
                holder.titleView.setVisibility(TextUtils.equals(nextContactInfo.groupTitle, c.groupTitle) ? View.GONE : View.VISIBLE);
            }
            adapterBindItemViewHolder(this, holder, c, position);
        }


        @Override
        public int getItemCount() {
            return mEContactList.size();
        }
    }
}
