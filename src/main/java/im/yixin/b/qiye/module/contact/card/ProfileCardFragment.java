/*
 * Shows one contact's profile card. initData loads a Contact from the local cache using an id
 * taken from the host activity's intent. The card has a header with name, avatar, sex icon and
 * frequent-contact star, a ListView of ViewEntry rows built from the server field configuration,
 * and bottom buttons for chat, invite or inline mail. onActivityCreated builds everything once and
 * then asks the server for fresh user info. Results arrive in onReceiveRemote by action code,
 * which reloads mContact and calls fillData again. mLists is shared with ProfileCardAdapter, so
 * each rebuild edits it in place and notifies the adapter.
 */
package im.yixin.b.qiye.module.contact.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.sys.ClipboardUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.module.app.AppDataManager;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.FieldItem;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.b.qiye.module.me.activity.ShowHeadImageActivity;
import im.yixin.b.qiye.module.me.ProfileField;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.work.email.activity.InlineEmailBindActivity;
import im.yixin.b.qiye.module.work.email.activity.SendInlineEmailActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.SetFrequentUserReqInfo;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.InviteActiveTrans;
import im.yixin.b.qiye.network.http.trans.SetFrequentUserTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipBaseActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfileCardFragment extends TFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Passed to the bind activity and matched in onActivityResult, so that a successful bind goes
     * straight on to composing mail.
     */
    private static final int REQUEST_CODE_BIND_EMAIL = 1; //请求ActivityCode

    protected HeadImageView mHead;

    protected TextView mTvName;

    protected TextView mTvEmail;

    protected View mBtnContainer;

    protected TextView mBtnSend;

    protected TextView mBtnSendEmail;

    protected View mBtnCenter;

    private TextView mHideTip;

    protected ListView mListView;

    protected ProfileCardAdapter adapter;

    /**
     * The adapter holds this same list instance, so fillData clears and refills it instead of
     * assigning a new list.
     */
    protected List<ViewEntry> mLists = new ArrayList<>();

    protected Contact mContact;

    /**
     * Taken from the EXTRA_ID intent extra. isUserId decides which kind of id it is, both for the
     * DB lookup and for the server request.
     */
    protected String mAcount;

    protected View mTopBg;

    protected TextView btnEdit;

    protected ImageView btnSetOften;

    private ImageView mListViewBg;

    /**
     * Holds whatever WaterMarkHelper.apply returned on first layout. Action 2009 compares the
     * arriving GetUserInfoTrans against it with same() before applying the watermark again.
     */
    private HttpTrans mFetchContactHttpTrans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.profile_card_layout, container, false);

    }

    private ActionBar actionBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Assumes the host is a TActionBarActivity. The title set here is later replaced by
        // onScroll.
        actionBar = ((TActionBarActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getTitleString());
        super.onActivityCreated(savedInstanceState);

        // Order matters. initData sets isUserId and mContact. initViews builds the header that
        // creates mTvName, mHead and btnSetOften. initTitle creates btnEdit, which fillData
        // toggles, so fillData must come last. updateData's answer comes back later through
        // onReceiveRemote.
        initData();
        initViews();
        initTitle();
        fillData();

        updateData();
    }

    /**
     * Subclasses may override this. The empty default leaves the bar blank until the name scrolls
     * under it.
     */
    protected String getTitleString() {
        return "";
    }

    protected void initTitle() {
        // The inflated action button reports to this fragment's onClick. The label and colour are
        // set here, and fillData later shows or hides it.
        btnEdit = (TextView) ActionBarUtils.inflateActionButton((TActionBarActivity) this.getActivity(),
                R.layout.action_right_text_button);
        btnEdit.setText(getString(R.string.card_more));
        btnEdit.setTextColor(getResources().getColor(R.color.white));
        btnEdit.setOnClickListener(this);
    }

    protected void initViews() {
        mListViewBg = (ImageView) findView(R.id.listview_bg);
        // The watermark is applied once, after the first layout gives the view its size. The
        // listener removes itself first so later layout passes do not apply it again.
        mListViewBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mListViewBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFetchContactHttpTrans = WaterMarkHelper.apply(mListViewBg, true);
            }
        });
        mListView = (ListView) findView(R.id.list_view);
        // getHeadView also assigns mTvEmail and mHead, which are used at the end of this method,
        // so it must run before those lines. The header is added before setAdapter.
        mListView.addHeaderView(getHeadView());
        adapter = new ProfileCardAdapter(mLists, getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions count header rows, so they are shifted. With one header, position 3
                // becomes index 2. Only rows of view type 9, the PBX rows built in fillData, start
                // a call.
                int index = position - mListView.getHeaderViewsCount();
                if (index < 0 || mLists.get(index).getViewTpe() != 9) {
                    return;
                }
                //如果是自己则不能拨打
                if(TextUtils.equals( mContact.getGuid(), NimKit.getAccount())){
                    return;
                }
                // The call goes ahead only when requestPermission returns false.
                if (!requestPermission()) {
                    if (mContact != null) {
                        String pbxPhone = mContact.getPbxPhone();
                        if(!TextUtils.isEmpty(pbxPhone)) {
                            // Dashes are removed and any extension is appended. For example, PBX
                            // "0571-8888" with extension "123" dials "05718888123". The number
                            // comes from mContact, not from the row's displayed text.
                            String phoneNum = pbxPhone.replace("-","");
                            if (!TextUtils.isEmpty(mContact
                                    .getPbxExtPhone())) {
                                phoneNum = phoneNum + mContact.getPbxExtPhone();
                            }
                            SipApp.getInstance().doMakeCall(getActivity(), phoneNum);
                        }else{
                            ToastUtil.showToast(AppContextHolder.getAppContext().getString(R.string.sip_not_open));
                        }
                    } else {
                        ToastUtil.showToast("\u672a\u627e\u5230\u7528\u6237\u4fe1\u606f");
                    }
                }
            }
        });

        mBtnSend = (TextView) findView(R.id.btn_send);
        mBtnSendEmail = (TextView) findView(R.id.btn_send_email);
        mBtnCenter = findView(R.id.btn_center);
        mBtnContainer = findView(R.id.bottom_container);
        mHideTip = (TextView) findView(R.id.hide_tip);
        mBtnSend.setOnClickListener(this);
        mBtnSendEmail.setOnClickListener(this);

        mHead.setOnClickListener(this);
        mTvEmail.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are passed on to PermissionUtils together with the host activity.
        PermissionUtils.onPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * Requests every permission in SipBaseActivity.mPermissions under request code 102.
     */
    protected boolean requestPermission(){
        return PermissionUtils.requestPermissions(getActivity(),
                SipBaseActivity.mPermissions.toArray(new String[SipBaseActivity.mPermissions.size()]), 102);
    }

    private View getHeadView() {
        // Inflated against the ListView without attaching, so the header gets list layout params.
        // The fields assigned here are used by initViews, fillData and onScroll.
        View view = getLayoutInflater().inflate(R.layout.profile_card_header, mListView, false);
        mTvName = (TextView) view.findViewById(R.id.card_name);
        mTvEmail = (TextView) view.findViewById(R.id.card_email);

        mHead = (HeadImageView) view.findViewById(R.id.card_head_img);

        btnSetOften = (ImageView) view.findViewById(R.id.btn_set_often);
        btnSetOften.setOnClickListener(this);

        mTopBg = view.findViewById(R.id.top_bg);
        return view;
    }

    protected void initData() {
        // Defaults to true when the extra is missing.
        isUserId = getActivity().getIntent().getBooleanExtra("EXTRA_IS_USERID", true);
        mAcount = getActivity().getIntent().getStringExtra("EXTRA_ID");
        // The DB lookup is tried first. The in-memory cache keyed by mAcount is the fallback.
        mContact = ContactsDataCache.getInstance().getContactFromDB(mAcount, isUserId);
        if (mContact == null) {
            mContact = ContactsDataCache.getInstance().getContact(mAcount);
        }
    }

    /**
     * Does nothing when no contact is loaded or the fragment is detached. Otherwise it refreshes
     * the header, decides which buttons show from state and visibility rules, and rebuilds mLists
     * from the sorted field configuration.
     */
    protected void fillData() {
        if (mContact == null || !isAdded()) {
            return;
        }
        // A favorite contact gets the hide tip instead of field rows further down.
        final boolean isStarred = AppDataManager.getInstance().isFavorite(mContact.getGuid());
        mTvName.setText(mContact.getName());
        mHead.loadAvatar(mContact.getUserId());
        mTvEmail.setVisibility(View.GONE);
        mHideTip.setVisibility(View.GONE);
        // A frequent-user value of 1 shows the pressed star. Any other value shows the normal
        // star.
        btnSetOften.setImageResource(mContact.getIsFrequentUser() == 1 ? R.drawable.ic_star_pressed : R.drawable.ic_star_normal);
        //设置性别
        if (mContact.getSex() == 1 || mContact.getSex() == 2) {
            Drawable dw = (getResources().getDrawable(mContact.getSex() == 1 ? R.drawable.ic_boy : R.drawable.ic_girl));
            dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
            mTvName.setCompoundDrawables(null, null, dw, null);
        } else {
            mTvName.setCompoundDrawables(null, null, null, null);
        }
        // Every exit below begins from an empty list, so no rows from earlier calls remain.
        mLists.clear();

        // States 1 and 5 take the active path. Any other state disables the send button and shows
        // the delete text.
        if (mContact.getState() == 1 || mContact.getState() == 5) {
            btnEdit.setVisibility(View.VISIBLE);
            btnSetOften.setVisibility(View.VISIBLE);

            // A contact with no user id has not activated yet. Only the send button shows, with
            // the not-active label, and onClick then sends an invite instead of opening chat.
            if (TextUtils.isEmpty(mContact.getUserId())) {
                mBtnSendEmail.setVisibility(View.GONE);
                mBtnCenter.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
                mBtnSend.setText(R.string.card_not_active);
            } else {
                mBtnSend.setVisibility(View.VISIBLE);
                mBtnSendEmail.setVisibility(AppContextHolder.isMailEnabled() ? View.VISIBLE : View.GONE);
                mBtnCenter.setVisibility(AppContextHolder.isMailEnabled() ? View.VISIBLE : View.GONE);
                mBtnSend.setText(R.string.card_enter_im);
            }

            // Permission level 1, or VisiblePermissionHelper.visible, shows the full card.
            // Otherwise actions are hidden, the tip is shown and the method returns before any
            // field rows are built.
            if (AppConfig.getPermissionLevel() == 1 || VisiblePermissionHelper.visible(mContact)) {
                mHideTip.setVisibility(View.GONE);
                btnSetOften.setVisibility(View.VISIBLE);
                btnEdit.setVisibility(View.VISIBLE);
                mBtnContainer.setVisibility(View.VISIBLE);
            } else {
                mHideTip.setVisibility(View.VISIBLE);
                btnSetOften.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                mBtnContainer.setVisibility(View.GONE);

                // Refreshes the list so the cleared, empty list is what shows.
                adapter.notifyDataSetChanged();

                if (isStarred) {
                    mHideTip.setText(AppContextHolder.getString(R.string.auto_gen_stringid522));
                } else {
                    mHideTip.setText(AppContextHolder.getString(R.string.auto_gen_stringid523));
                }
                return;
            }
        } else {
            mBtnSendEmail.setVisibility(View.GONE);
            mBtnCenter.setVisibility(View.GONE);
            mBtnSend.setText(getString(R.string.profile_card_delete));
            btnEdit.setVisibility(View.GONE);
            btnSetOften.setVisibility(View.GONE);
            mBtnSend.setEnabled(false);
        }

        /**
         * 没有可见信息时不显示字段
         * 除非查看的是自己的名片
         */
        if (AppConfig.getVisibleFlag() == 0
                && VisiblePermissionHelper.visibleInfo == null
                && !TextUtils.equals(AppContextHolder.getAccount(), mContact.getUserId())) {
            return;
        }

        // Favorite contacts show the tip text instead of fields. The star is set INVISIBLE rather
        // than GONE, so it keeps its space in the header.
        if (isStarred) {
            btnSetOften.setVisibility(View.INVISIBLE);
            mBtnContainer.setVisibility(View.GONE);
            mHideTip.setVisibility(View.VISIBLE);
            mHideTip.setText(AppContextHolder.getString(R.string.auto_gen_stringid522));
        } else {
            // The field configuration is a JSON array from AppConfig. With no items the method
            // returns early, before the adapter is notified.
            List<FieldItem> fieldItems = JSONArray.parseArray(AppConfig.getFieldConfig(), FieldItem.class);
            if (fieldItems.size() == 0) {
                return;
            }
            // Checked for null before use in the loop below.
            JSONObject extField = JSONObject.parseObject(mContact.getExtField());


            // Sorted with FieldItem's own compareTo, so rows follow that order. The sign row is
            // added last.
            Collections.sort(fieldItems);
            // Makes sure only one separator is added, before the first field whose isFix is 2.
            boolean isFix = false;
            for (FieldItem fieldItem : fieldItems) {
                if (fieldItem.getIsShow() == 2) {//如果不显示 直接跳过
                    continue;
                }

                ProfileField profileField = ProfileField.getEnum(fieldItem.getField());
                if (fieldItem.getIsFix() == 2 && !isFix) {//添加一个空行分隔自定义字段
                    mLists.add(new ViewEntry(null, null, 0, 0));
                    isFix = true;
                }
                if (profileField == null) {//无对应枚举的字段从扩展字段中取值
                    // Only type-2 configured fields with a non-empty value in extField produce a
                    // row. The field's own fieldType and sort are passed on.
                    if (extField != null && fieldItem.getType() == 2 && extField.containsKey(fieldItem.getField()) && !TextUtils.isEmpty(extField.getString(fieldItem.getField()))) {
                        mLists.add(new ViewEntry(fieldItem.getShowName(), extField.getString(fieldItem.getField()), fieldItem.getFieldType(), fieldItem.getSort()));
                    }
                    continue;
                }
                // The numbers passed to ViewEntry are view types. 0 is the separator checked near
                // the end, and 9 is the type onItemClick dials.
                switch (profileField) {
                    case NAME:
                        mLists.add(new ViewEntry(getString(R.string.profile_card_name),
                                mContact.getRealName(), 4, 0));
                        break;
                    case DEPARTMENT:
                        // One department row is added per DepInfo whose department is cached and
                        // either the department state is 1 or the DepInfo state is 1 or 5. Without
                        // DepInfos, the single departmentId is used and must have state 1.
                        if (mContact.getDepInfos() != null) {
                            for (Contact.DepInfo depInfo : mContact.getDepInfos()) {
                                Department dep = DepartmentDataCache.getInstance().getDepartment(depInfo.getDepId());
                                if (dep != null && (dep.getState() == 1 || depInfo.getState() == 1 || depInfo.getState() == 5)) {
                                    DepartmentViewEntry departViewEntry = new DepartmentViewEntry(depInfo.getDepId(),
                                            getString(R.string.profile_card_depart), 6, 0);
                                    mLists.add(departViewEntry);
                                }
                            }
                        } else {
                            Department dep = DepartmentDataCache.getInstance().getDepartment(mContact.getDepartmentId());
                            if (dep != null && dep.getState() == 1) {
                                DepartmentViewEntry departViewEntry = new DepartmentViewEntry(dep.getDeptId(),
                                        getString(R.string.profile_card_depart), 6, 0);
                                mLists.add(departViewEntry);
                            }
                        }
                        break;
                    case EMAIL:
                        if (!TextUtils.isEmpty(mContact.getEmail())) {
                            mLists.add(new ViewEntry(getString(R.string.profile_card_email),
                                    mContact.getEmail(), 2, 0));
                        }
                        break;
                    case MOBILE:
                        if (TextUtils.isEmpty(mContact.getMobile())) {
                            break;
                        }
                        mLists.add(new ViewEntry(fieldItem.getShowName(), mContact.getMobile(), 1, fieldItem.getSort()));
                        break;
                    case BIND_MOBILE:
                        // formatMobile is called twice, with false and with true. The false result
                        // is the displayed text and the emptiness check; the true result is passed
                        // as the row's extra value.
                        String nickName = LoginAccountStore.formatMobile(mContact.getCountryCode(),
                                mContact.getBindMobile(), false);
                        if (TextUtils.isEmpty(nickName)) {
                            break;
                        }
                        String mobile = LoginAccountStore.formatMobile(mContact.getCountryCode(),
                                mContact.getBindMobile(), true);
                        mLists.add(new ViewEntry(fieldItem.getShowName(), nickName, mobile,
                                8, fieldItem.getSort()));
                        break;
                    case POSITION:
                        if (TextUtils.isEmpty(mContact.getPosition())) {
                            break;
                        }
                        mLists.add(new ViewEntry(fieldItem.getShowName(), mContact.getPosition(), 4, fieldItem.getSort()));
                        break;
                    case QIYE_MAIL_MOBILE:
                        if (TextUtils.isEmpty(mContact.getQiyeMailMobile())) {
                            break;
                        }
                        mLists.add(new ViewEntry(fieldItem.getShowName(), mContact.getQiyeMailMobile(), 4, fieldItem.getSort()));
                        break;
                    case PBX_PHONE:
                        //直拨号码
                        if (!TextUtils.isEmpty(mContact.getPbxPhone())) {
                            String pbxPhone = mContact.getPbxPhone();
                            // Only a number with exactly three dash-separated parts is rewritten,
                            // as "0" plus the second and third parts. For example,
                            // "86-571-88888888" becomes "057188888888". Other shapes are shown
                            // unchanged.
                            String pbxPhone_s[] = pbxPhone.split("-");
                            if(pbxPhone_s.length == 3){
                                pbxPhone = "0" + pbxPhone_s[1]+ pbxPhone_s[2];
                            }
                            mLists.add(new ViewEntry(fieldItem.getShowName(), pbxPhone, 9, fieldItem.getSort()));
                        }
                        break;
                    case PBX_EXT_PHONE:
                        //内线号码
                        if (!TextUtils.isEmpty(mContact.getPbxPhone()) && !TextUtils.isEmpty(mContact.getPbxExtPhone())) {
                            mLists.add(new ViewEntry(fieldItem.getShowName(), mContact.getPbxExtPhone(), 9, fieldItem.getSort()));
                        }
                        break;
                    default:
                        break;
                }
            }
            // The sign row uses sort 1000. A separator goes before it unless the list is empty or
            // already ends with a separator.
            if (!TextUtils.isEmpty(mContact.getSign())) {
                if (!mLists.isEmpty() && mLists.get(mLists.size() - 1).getViewTpe() != 0) {
                    mLists.add(new ViewEntry(null, null, 0, 0));
                }
                mLists.add(new ViewEntry(getString(R.string.profile_card_sign),
                        mContact.getSign(), 7, 1000));
            }

            //去掉末尾的空行
            if (mLists.size() > 0 && mLists.get(mLists.size() - 1).getViewTpe() == 0) {
                mLists.remove(mLists.size() - 1);
            }
        }
        // Runs only on paths that reached the field loop. The adapter also receives the current
        // contact.
        adapter.notifyDataSetChanged();
        adapter.setContact(mContact);
    }

    protected void onEmailClicked() {
        // Copies the contact's email to the clipboard and confirms with a toast. Nothing happens
        // when there is no email.
        if (mContact == null || TextUtils.isEmpty(mContact.getEmail())) {
            return;
        }
        ClipboardUtils.copyText(getActivity(), mContact.getEmail());
        ToastUtil.showToast(getContext(), getString(R.string.profile_card_copy_email));

    }

    protected void onIconClicked() {
        if (mContact == null) {
            return;
        }

        // For an activated contact, the AppConfig icon map (a JSON object) translates the icon key
        // when it contains it. Otherwise the raw icon value is shown. A contact with no user id
        // gets a fixed drawable URI instead.
        if (!TextUtils.isEmpty(mContact.getUserId())) {
            JSONObject iconMap = JSONObject.parseObject(AppConfig.getIconMap());
            if (iconMap.containsKey(mContact.getIcon())) {
                ShowHeadImageActivity.start(getActivity(), iconMap.getString(mContact.getIcon()), false);
            } else {
                ShowHeadImageActivity.start(getActivity(), mContact.getIcon(), false);
            }
        } else {
            if (TextUtils.isEmpty(mContact.getUserId())) {
                ShowHeadImageActivity.start(getActivity(), "drawable://2131231037", false);
            }
        }

    }

    protected void onSendBtnClick() {
        // Opens chat with mAcount. EXTRA_P2P_BACK_HISTORY defaults to false.
        SessionLauncher.openChat(getActivity(), mAcount,
                getActivity().getIntent().getBooleanExtra("EXTRA_P2P_BACK_HISTORY", false), null);
    }

    protected String getEmail() {
        // Returns an empty string when no contact is loaded, which makes onSendEmailBtnClick do
        // nothing.
        return mContact != null ? mContact.getEmail() : "";
    }

    /**
     * A refresh is requested whether or not a cached contact exists.
     */
    protected void updateData() {
        if (mContact == null) {
            requestUpdate();
            return;
        } else {
            requestUpdate();
        }
    }

    private boolean isUserId;

    private void requestUpdate() {
        // Exactly one argument carries mAcount: the first when isUserId is true, otherwise the
        // second.
        FNHttpClient.getUserInfo(isUserId ? mAcount : null, isUserId ? null : mAcount);
    }

    private boolean needUpdate(long updateTime) {
        // True when more than one hour (60 * 60 * 1000 = 3,600,000 ms) has passed since
        // updateTime.
        return (System.currentTimeMillis() - updateTime) > (60 * 60 * 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (mContact != null) {
                    // An inactive contact with no user id is sent an invite instead of a chat; the
                    // result arrives as action 2128.
                    if (TextUtils.isEmpty(mContact.getUserId())) {
                        inviteForActive();
                        return;
                    }
                    onSendBtnClick();
                }
                break;
            case R.id.card_email:
                onEmailClicked();
                break;
            case R.id.card_head_img:
                onIconClicked();
                break;
            case R.id.right_btn:
                // Opens CardMoreActivity with the contact id of the first DepInfo. Nothing happens
                // when the contact has no DepInfos.
                if (mContact != null
                        && mContact.getDepInfos() != null && mContact.getDepInfos().size() > 0) {
                    CardMoreActivity.start(getContext(), mContact.getDepInfos().get(0).getContactId());
                }
                break;
            case R.id.btn_set_often:
                if (mContact == null) {
                    return;
                }
                // The star flips at once, before the request finishes. The request sends 2 when
                // the contact is currently frequent and 1 otherwise. The dialog stays until action
                // 2075 dismisses it, and fillData then redraws the star from mContact.
                btnSetOften.setImageResource(mContact.getIsFrequentUser() == 1 ? R.drawable.ic_star_normal : R.drawable.ic_star_pressed);
                DialogManager.showDialog(getContext(), "");
                FNHttpClient.setFrequentContact(mContact.getGuid(), mContact.getIsFrequentUser() == 1 ? 2 : 1);
                break;
            case R.id.btn_send_email:
                onSendEmailBtnClick();
                break;
            default:
                break;
        }
    }

    private void inviteForActive() {
        FNHttpClient.inviteActive(mContact.getGuid());
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getAction()) {
            case 3037:
            // Both actions apply the watermark again with false.
            case 3039:
                WaterMarkHelper.apply(mListViewBg, false);
                break;
            case 2009:
                // There is no break, so a 2009 result also runs the contact reload below.
                if (((GetUserInfoTrans) remote.getObject()).same(mFetchContactHttpTrans)) {
                    WaterMarkHelper.apply(mListViewBg, false);
                }
            case 2073:
            case 2179:
            case 2120:
            case 2122:
            case 3018:
            case 7020:
                // Reloads in the same DB-then-cache order as initData, patches the enterprise-mail
                // mobile, then redraws.
                mContact = ContactsDataCache.getInstance().getContactFromDB(mAcount, isUserId);

                if (mContact == null) {
                    mContact = ContactsDataCache.getInstance().getContact(mAcount);
                }
                setQiyeMobile();

                fillData();
                break;
            case 2075://设置常用成员
                SetFrequentUserTrans trans1 = (SetFrequentUserTrans) remote.getObject();
                HttpResHintUtils.showHint(getActivity(), trans1);
                DialogManager.dismissDialog();
                if (trans1.isSuccess()) {
                    // State 1 is the value sent when the contact was not frequent. The contact is
                    // reloaded only on success, but fillData always runs, so after a failure the
                    // star returns to match mContact.
                    int status = ((SetFrequentUserReqInfo) trans1.getReqData()).getState();
                    if (status == 1)
                        ToastUtil.showToast(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid524));
                    else {
                        ToastUtil.showToast(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid525));
                    }
                    mContact = ContactsDataCache.getInstance().getContactFromDB(mAcount, isUserId);
                    if (mContact == null) {
                        mContact = ContactsDataCache.getInstance().getContact(mAcount);
                    }
                }
                fillData();
                break;
            case 2128://邀请未激活成员激活应用反馈
                InviteActiveTrans trans2 = (InviteActiveTrans) remote.getObject();
                String msg = "";
                if (trans2.isSuccess()) {
                    msg = getString(R.string.invite_active_success);
                } else {
                    // Result code 421 triggers a fresh user-info request keyed by contact id. The
                    // server message is then shown.
                    if (trans2.getResCode() == 421) {
                        FNHttpClient.getUserInfo(null, mContact.getContactId());
                    }
                    msg = trans2.getResMsg();
                }
                ToastUtil.showToast(getContext(), msg);
                break;
        }
    }

    /**
     * Copies the enterprise-mail mobile onto mContact when it differs from another record. That
     * record is the not-active contact found by guid, or the cached contact for mAcount when none
     * is found.
     */
    private void setQiyeMobile(){
        Contact otherContact = null;
        if(this.mContact != null) {
            otherContact = ContactsDataCache.getInstance().getNotActiveContact(mContact.getGuid());
        }
        if (otherContact == null){
            otherContact = ContactsDataCache.getInstance().getContact(mAcount);
        }
        /**企业邮相关字段如果不同就更新**/
        if(this.mContact != null && otherContact != null && !TextUtils.equals(this.mContact.getQiyeMailMobile(), otherContact.getQiyeMailMobile())){
            this.mContact.setQiyeMailMobile(otherContact.getQiyeMailMobile());
        }
    }

    protected void onSendEmailBtnClick() {
        // Does nothing without an email. Both launch events are tracked before the bind check. A
        // bound account composes directly; otherwise the bind dialog is shown.
        if (!TextUtils.isEmpty(getEmail())) {
            trackEvent(EventTracker.LaunchEvent.IntoWriteMailIM_mobile, null);
            trackEvent(EventTracker.LaunchEvent.IntoEnterMailMobile, null);
            if (isBind()) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(getEmail());
                SendInlineEmailActivity.start(getContext(), list);
            } else {
                showBindDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful bind started with REQUEST_CODE_BIND_EMAIL opens the compose screen for
        // the contact's email.
        if (requestCode == REQUEST_CODE_BIND_EMAIL && resultCode == Activity.RESULT_OK) {
            ArrayList<String> list = new ArrayList<String>();
            list.add(getEmail());
            SendInlineEmailActivity.start(getContext(), list);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showBindDialog() {
        ConfirmDialog.create(getActivity(), "", getString(R.string.inline_email_bo_bind_tip),
                getString(R.string.inline_email_goto_bind), getString(R.string.cancel), true,
                new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void doOkAction() {
                        // Started from this fragment, so the result comes back to this fragment's
                        // onActivityResult.
                        InlineEmailBindActivity.startForResult(ProfileCardFragment.this, REQUEST_CODE_BIND_EMAIL);
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
    }

    private boolean isBind() {
        // BIND_INLINE_MAIL stores a JSON array of bound addresses, defaulting to "[]". The check
        // uses the current account's email, not the contact's.
        List<String> bindList = JSON.parseArray(FNPreferences.BIND_INLINE_MAIL.getString("[]"), String.class);
        return bindList.contains(ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getAccount()));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // When the name's window y is at or above the action bar height, the name is shown as the
        // title. Otherwise the title is cleared.
        if(mContact == null) return;

        int[] location = new int[2];
        mTvName.getLocationInWindow(location);
        if(location[1]<=actionBar.getHeight()) {
            actionBar.setTitle(mContact.getName());
        } else {
            actionBar.setTitle("");
        }
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }
}
