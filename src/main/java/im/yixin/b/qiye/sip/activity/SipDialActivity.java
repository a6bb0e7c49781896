/*
 * A SIP dial screen. Keypad presses are collected in a DialInput buffer and echoed to a number
 * text view. After each change the input is searched against enterprise contacts by T9 code, then
 * phone-book contacts, then external business cards, and the matches fill a RecyclerView whose
 * rows start a call when tapped. The call button dials the typed number only when no SIP call
 * exists and the phone is idle. mSearchContactList is shared: onInputContentChange fills it and
 * the adapter reads it. isDialKeyBoardKey records whether the keypad is shown; both the toggle
 * buttons and list drags flip it. Storage and microphone permissions are requested on create, and
 * a denial leads to a dialog that closes the screen.
 */
package im.yixin.b.qiye.sip.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.ExternContactManager;
import im.yixin.b.qiye.module.contact.PhoneContactsDataCache;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.session.adapter.SessionColors;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.helper.DialInput;
import im.yixin.b.qiye.sip.helper.DialPanel;
import im.yixin.b.qiye.sip.helper.SearchContact;
import im.yixin.b.qiye.sip.helper.SipDialSearchUtil;
import im.yixin.b.qiye.sip.helper.SipUri;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Sip拨号页面
 */

public class SipDialActivity extends TActionBarActivity {

    /**
     * Buffer of typed characters. push, pop and clear change it. getContent feeds dialing and
     * search, and getDisplayContent feeds mNumberText.
     */
    private DialInput mInputHelper = new DialInput();
    private TextView mNumberText;
    /**
     * Wraps the bottom keypad view and reports digit presses and delete, call and keypad-toggle
     * clicks back to this activity.
     */
    private DialPanel mDialPanel;
    private View mShowDialKeyboardBtn;
    //需要的权限，没有权限界面不能用
    private static List<String> mPermissions = new ArrayList<>(4);

    static {
        // The static block fills the list once per class load. requestPermission copies it into a
        // fresh array on every call.
        mPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mPermissions.add(Manifest.permission.RECORD_AUDIO);
    }

    private View mBottomDialView;
    private RecyclerView mContactListView;
    private SearchListAdapter mSearchContactAdapter;
    /**
     * The one list instance the adapter reads. It is cleared and refilled in place on every input
     * change and never reassigned, so the adapter never needs a new reference.
     */
    private List<SearchContact> mSearchContactList = new ArrayList<>(4);
    private AtomicBoolean isSearching = new AtomicBoolean(false);
    // 是否是拨号键盘Key，true为拨号按钮
    private boolean isDialKeyBoardKey = true;
    // 上一次记录的按下时的Y坐标
    private float mLastTouchY = -1;

    private View mEcActionPanel; // 创建对外名片操作面板
    private View mEcCreateBtn;
    private View mEcUpdateBtn;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SipDialActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sip_dial);
        initView();
        // The permission request is made after the views are bound. Its outcome arrives later in
        // onRequestPermissionsResult, which checks for the same request code 102.
        requestPermission();
    }

    private void requestPermission() {
        // Request code 102 must match the check in onRequestPermissionsResult. If one changes
        // without the other, denials are silently ignored.
        PermissionUtils.requestPermissions(this, mPermissions.toArray(new String[mPermissions.size()]), 102);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are not handled here.
        if(requestCode != 102) {
            return;
        }

        // A null result array is ignored, so no dialog is shown.
        if(grantResults == null) {
            return;
        }

        // A single denial marks the screen unusable, for example RECORD_AUDIO denied while storage
        // is granted. An empty result array leaves the flag true, so no dialog appears.
        boolean requiredAuth = true;
        for(int k=0, l=grantResults.length; k<l; k++) {
            if(grantResults[k] == PackageManager.PERMISSION_DENIED) {
                requiredAuth = false;
                break;
            }
        }

        if(!requiredAuth) {
            handleOnNoPermission();
        }
    }

    private void handleOnNoPermission() {
        // Pressing the dialog's button finishes the activity, so the screen is not left open after
        // a denial.
        ConfirmDialog.show(this, R.string.permission_dialog_title, R.string.sip_permission_hint, R.string.i_know, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // 返回按钮
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mNumberText = (TextView) findViewById(R.id.dial_number_text); // 数字输入
        mBottomDialView = findViewById(R.id.dial_number_view); // 底部拨号键盘
        // DialPanel binds its own click handlers on the bottom view. The callbacks set further
        // down route those events into this activity.
        mDialPanel = new DialPanel(mBottomDialView); // 初始化拨号键盘的事件绑定

        // 显示拨号键盘按钮
        mShowDialKeyboardBtn = findViewById(R.id.show_dial_keboard_btn);
        mShowDialKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDialKeyBoard();
            }
        });

        mContactListView = (RecyclerView) findViewById(R.id.contact_list_view);
        // 使用线性的垂直布局，每项item只占据一行
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mContactListView.setLayoutManager(layoutManager);
        // 初始化联系人列表的适配器
        if(mSearchContactAdapter == null) {
            mSearchContactAdapter = new SearchListAdapter();
        }
        mContactListView.setAdapter(mSearchContactAdapter);

        // 联系人列表滑动时隐藏拨号键盘
        mContactListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 记录下按下的坐标
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the press position as the baseline for the first move event.
                        mLastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动超过20像素的距离时触发
                        if(Math.abs(event.getY() - mLastTouchY) >= 20) {
                            // The distance is measured from the previous event, not from the
                            // press. A move from y=100 to y=125 (25 px) triggers, but a slow drag
                            // of 5 px per event never does. The keypad is only hidden when at
                            // least two results are listed.
                            if(mSearchContactAdapter != null && mSearchContactAdapter.getItemCount() >= 2) {
                                // 列表至少有两项时， 执行动画
                                if(isDialKeyBoardKey) {
                                    // The toggle runs only while the keypad is showing. Scrolling
                                    // can therefore hide it but never bring it back.
                                    toggleDialKeyBoard();
                                }
                            }
                        }
                        // The baseline is updated after every move event, whether or not the
                        // threshold was reached.
                        mLastTouchY = event.getY();
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling still
                // happens.
                return false;
            }
        });

        // 拨号按钮点击
        mDialPanel.setDialNumberCallback(c -> pressDialButton(c));
        // 删除、拨号、切换键盘按钮
        mDialPanel.setButtonAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressDelButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressCallButton();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDialKeyBoard();
            }
        });
        // A long press on delete empties the whole input. Returning true consumes the event, so
        // the short-click delete does not also pop a character.
        mDialPanel.setDelButtonOnLongClick(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 清空输入
                mInputHelper.clear();
                // 展示栏内容需要显示
                updateInputText();
                // 搜索状态需要更新
                onInputContentChange("", ' ');
                // The search is refreshed with empty content. That clears the result list and
                // leaves the external-card panel's visibility unchanged.
                return true;
            }
        });

        // This panel is hidden whenever the input becomes non-empty or is emptied.
        mEcActionPanel = findViewById(R.id.extern_contact_action); // 创建对外名片操作面板

        // 创建对外名片
        mEcCreateBtn = findViewById(R.id.create_extern_contact_btn);
        mEcCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // 更新已有对外名片
        mEcUpdateBtn = findViewById(R.id.update_extern_contact_btn);
        mEcUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Initial render of the input. With an empty display the delete button is animated away
        // and the external-card panel is hidden.
        updateInputText();
    }

    /**
     * 切换拨号键盘，展示隐藏联系人项
     */
    private void toggleDialKeyBoard() {
        // The flag is flipped first, so each branch below describes the new state. In the true
        // branch the keypad is being shown.
        isDialKeyBoardKey = !isDialKeyBoardKey;
        if(isDialKeyBoardKey) {
            // 从下往上显示拨号键盘区
            mBottomDialView.setVisibility(View.VISIBLE);
            // The keypad is made visible before its animation so that it is drawn. It scales from
            // 0 to 1 around its own bottom-right corner (pivot 1,1 relative to itself) over 150
            // ms.
            ScaleAnimation itemDownScaleAnim = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 1);
            itemDownScaleAnim.setDuration(150);
            mBottomDialView.startAnimation(itemDownScaleAnim);

            // 隐藏切换键盘按钮
            ScaleAnimation itemDownScaleAnim1 = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // The toggle button shrinks around its centre. It is set GONE only when the animation
            // ends, so the shrink can be seen.
            itemDownScaleAnim1.setDuration(150);
            itemDownScaleAnim1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 隐藏
                    mShowDialKeyboardBtn.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mShowDialKeyboardBtn.startAnimation(itemDownScaleAnim1);
        } else {
            // Hiding path: the keypad shrinks toward its bottom-right corner over 150 ms. It stays
            // VISIBLE until onAnimationEnd sets it GONE.
            ScaleAnimation itemDownScaleAnim = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 1);
            itemDownScaleAnim.setDuration(150);
            itemDownScaleAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBottomDialView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mBottomDialView.startAnimation(itemDownScaleAnim);

            // The toggle button is made visible before it grows from its centre, otherwise the
            // scale animation would not be drawn.
            mShowDialKeyboardBtn.setVisibility(View.VISIBLE);
            ScaleAnimation itemDownScaleAnim1 = new ScaleAnimation(0, 1, 0, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            itemDownScaleAnim1.setDuration(150);
            mShowDialKeyboardBtn.startAnimation(itemDownScaleAnim1);
        }
    }

    /**
     * 删除键
     */
    private void pressDelButton() {
        // 删除一个
        mInputHelper.pop();
        // 展示栏内容需要显示
        updateInputText();
        // 搜索状态需要更新。
        onInputContentChange(mInputHelper.getContent(), ' ');
    }

    /**
     * 拨号按钮
     */
    private void pressCallButton() {
        
        // 已有呼叫返回
        if (SipApp.getInstance().getCurrentCall() != null || phoneIsInUse()) {
            // An active SIP call, or a phone state other than idle, blocks dialing with a busy
            // toast. The typed input is kept.
            ToastUtil.show(this, R.string.sip_call_busy);
            return;        
        }

        // getContent is the raw input, unlike the display text shown in mNumberText.
        String content = mInputHelper.getContent();
        Logger.info("SipDialActivity", "make call number " + content);
        if(TextUtils.isEmpty(content)) {
            // Nothing happens when the call button is pressed on empty input.
            return;
        }
        // Four characters or fewer get the dial prefix in front before formatting. With prefix P,
        // input 801 becomes phoneNumberFormat(P + "801"). Five or more characters are dialed as
        // typed.
        if(content.length() <= 4) {
            content = SipUri.phoneNumberFormat(AppContextHolder.getDialPrefix() + content);
        }
        // Dialing one's own number skips makeCall. It opens the call screen with an extra true
        // flag, passing the formatted number and the raw input.
        if(TextUtils.equals(AppContextHolder.getSelfNumber(), content)){
            // This screen is finished before the call screen starts. The activity is still usable
            // as the start context.
            finish();
            SipCallActivity.start(SipDialActivity.this, content, true, true, mInputHelper.getContent());
            return;
        }
        // The call screen opens only when makeCall returns non-null. Otherwise the dial screen
        // stays with its input intact.
        if(SipApp.getInstance().makeCall(content) != null) {
            // 启动呼叫成功，进入呼叫界面
            finish();
            SipCallActivity.start(SipDialActivity.this, content, true, mInputHelper.getContent());
        }
    }

    /**
     * 电话是否繁忙
     * @return true：电话在被使用、false：电话没被使用
     */
    private boolean phoneIsInUse() {
        // Ringing and off-hook both count as in use. Only CALL_STATE_IDLE counts as free.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(tm.getCallState() != TelephonyManager.CALL_STATE_IDLE){
            return true;
        }
        return false;
    }

    /**
     * 数字键
     */
    private void pressDialButton(char c) {

        // 添加一个键入数字
        mInputHelper.push(c);
        // 输入框内容更新
        updateInputText();
        // 搜索状态更新
        onInputContentChange(mInputHelper.getContent(), c);
    }

    /**
     * 搜索输入变化
     */
    protected void onInputContentChange(String content, char lastChar) {
        // 清空列表
        mSearchContactList.clear();
        // For empty input the list stays cleared and the adapter shows no rows. The external-card
        // panel is not touched in that case.
        if(!TextUtils.isEmpty(content)) {
            List<SearchContact> results = seachContact(content);
            // A null from the search leaves the list empty rather than failing.
            if(results != null) {
                mSearchContactList.addAll(results);
            }
            // 有输入时隐藏对外名片操作面板
            mEcActionPanel.setVisibility(View.GONE);
        }

        // 适配器更新
        mSearchContactAdapter.notifyDataSetChanged();
    }

    /**
     * 联系人检索，先按T9码搜索联系人，再搜索电话联系人和对外名片
     */
    private List<SearchContact> seachContact(String q) {
        long startTime = System.currentTimeMillis();
        // The T9 result list is the accumulator that the next two searches append to. Results are
        // therefore ordered: enterprise contacts, then phone-book contacts, then external cards.
        // If it is null, both later searches return without adding anything.
        List<SearchContact> retData = ContactsDataCache.getInstance().searchByNumberT9Code(q);
        searchPhoneInContacts(retData, q);
        searchExternContact(retData, q);
        long endTime = System.currentTimeMillis();
        return retData;
    }

    /**
     * 对外名片检索
     */
    private List<SearchContact> searchExternContact(List<SearchContact> retData, String input) {
        // Null results or empty input return the list unchanged.
        if(retData == null || TextUtils.isEmpty(input)) {
            return retData;
        }
        // Local cards are searched before company cards. Each call builds its own existContact
        // map, so that map only spans the list it was created for.
        List<ExternContact> allLocalContacts = ExternContactManager.getInstance().getAllLocalContacts();
        searchExternContact(allLocalContacts, retData, input);
        List<ExternContact> allCompanyContacts = ExternContactManager.getInstance().getAllCompanyContacts();
        searchExternContact(allCompanyContacts, retData, input);
        return retData;
    }

    /**
     * 对外名片搜索
     */
    private void searchExternContact(List<ExternContact> contacts, List<SearchContact> retData, String input) {
        // One map is passed to all three passes over this list, so the helper sees what earlier
        // passes recorded.
        HashMap<String, SearchContact> existContact = new HashMap<>();
        // 单拼
        searchLabel:
        {
            // Simple-name pass. The loop stops at the first contact for which the helper returns
            // true, and the remaining contacts are not checked in this pass. Type 3 matches the
            // external-card branch in onBindViewHolder.
            for (ExternContact contact : contacts) {
                if (SipDialSearchUtil.searchFilterBySimpleName(input, String.valueOf(contact.getId()),
                        contact.getName(), contact.getMobile(),
                        null, null, contact.getNameT9Code(),
                        contact.getNameSimpleT9Code(),
                        retData, 3, existContact)) {
                    break searchLabel;
                }
            }
        }
        // 全拼
        searchLabel:
        {
            // Full-name pass over the same contacts with the same stop-at-first-true rule.
            for (ExternContact contact : contacts) {
                if (SipDialSearchUtil.searchFilterByName(input, String.valueOf(contact.getId()),
                        contact.getName(), contact.getMobile(),
                        null, null, contact.getNameT9Code(),
                        contact.getNameSimpleT9Code(),
                        retData, 3, existContact)) {
                    break searchLabel;
                }
            }
        }
        // 手机号
        searchLabel:
        {
            // Mobile-number pass. It takes one fewer null argument than the name passes because it
            // uses a different helper signature.
            for (ExternContact contact : contacts) {
                if (SipDialSearchUtil.searchFilterByPhoneNumber(input, String.valueOf(contact.getId()),
                        contact.getName(), contact.getMobile(),
                        null, contact.getNameT9Code(),
                        contact.getNameSimpleT9Code(),
                        retData, 3, existContact)) {
                    break searchLabel;
                }
            }
        }
    }

    /**
     * 在电话本联系人中查找
     */
    private void searchPhoneInContacts(List<SearchContact> retData, String q) {
        // Null results or empty input leave the list unchanged.
        if(retData == null || TextUtils.isEmpty(q)) {
            return;
        }
        // 没有电话本读取权限直接忽略掉
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            // Without READ_CONTACTS the phone book is skipped, and results hold only enterprise
            // and external matches.
            return;
        }

        // The phone-book contacts are searched in three passes, in order: simple name, full name,
        // number.
        List<PhoneContact> phoneContacts = PhoneContactsDataCache.getInstance().getAllPhoneContact();

        // 检索联系人&电话
        HashMap<String, SearchContact> existContact = new HashMap<>();
        // 检索拼音全拼首字母
        searchLabel:
        {
            // 单拼
            for (PhoneContact contact : phoneContacts) {
                // The number passed is the tel contact's phone when one exists, otherwise the
                // search number. Type 2 makes the adapter show the phone-contact badge and icon.
                // Each pass ends at the first true return.
                if (SipDialSearchUtil.searchFilterBySimpleName(q, contact.getContactId(), contact.getRealName(),
                        contact.getTelContact() != null ? contact.getTelContact().getPhone() : contact.getSearchNum(),
                        null, null, contact.getNameT9Code(), contact.getNameSimpleT9Code(), retData, 2,
                        existContact)) {
                    // 有新增过退出
                    break searchLabel;
                }
            }
        }
        // Reusing the label name is legal because each label is scoped to its own block.
        searchLabel:
        {
            // 全拼
            for (PhoneContact contact : phoneContacts) {
                if (SipDialSearchUtil.searchFilterByName(q, contact.getContactId(), contact.getRealName(),
                        contact.getTelContact() != null ? contact.getTelContact().getPhone() : contact.getSearchNum(),
                        null, null, contact.getNameT9Code(), contact.getNameSimpleT9Code(), retData, 2,
                        existContact)) {
                    // 有新增过退出
                    break searchLabel;
                }
            }
        }
        // 电话
        searchLabel:
        {
            for (PhoneContact contact : phoneContacts) {
                if (SipDialSearchUtil.searchFilterByPhoneNumber(q, contact.getContactId(), contact.getRealName(),
                        contact.getTelContact() != null ? contact.getTelContact().getPhone() : contact.getSearchNum(),
                        null, contact.getNameT9Code(), contact.getNameSimpleT9Code(), retData, 2,
                        existContact)) {
                    // 有新增过退出
                    break searchLabel;
                }
            }
        }
    }

    /**
     * The display form of the input is shown. The delete button is animated in or out depending on
     * whether it is empty.
     */
    private void updateInputText() {
        final String content = mInputHelper.getDisplayContent();
        mNumberText.setText(content);
        // 无输入时隐藏删除键，否则显示
        if(TextUtils.isEmpty(content)) {
            mDialPanel.animateDismissButton(mDialPanel.getDelButtonView());
            mEcActionPanel.setVisibility(View.GONE); // 清空输入时隐藏
        } else {
            mDialPanel.animateDisplayButton(mDialPanel.getDelButtonView());
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }

    /**
     * 列表item的ViewHolder
     */
    private final class SearchItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one result row, looked up once per holder so binding does not repeat
         * findViewById.
         */
        HeadImageView avatorImage;
        TextView nameTextView;
        TextView phoneTextView;
        TextView typeTextView;
        public SearchItemViewHolder(View itemView) {
            super(itemView);
            avatorImage = (HeadImageView) itemView.findViewById(R.id.contacts_item_head);
            nameTextView = (TextView) itemView.findViewById(R.id.contacts_item_name);
            phoneTextView = (TextView) itemView.findViewById(R.id.contacts_item_phone);
            typeTextView = (TextView) itemView.findViewById(R.id.contacts_item_type);
        }
    }

    /**
     * Reads mSearchContactList directly. Every change to that list must be followed by
     * notifyDataSetChanged, as onInputContentChange does.
     */
    private final class SearchListAdapter extends RecyclerView.Adapter<SearchItemViewHolder> {

        @Override
        public SearchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 创建根view
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.dial_contacts_item, parent, false);
            // 封装一个ViewHolder
            SearchItemViewHolder itemViewHolder = new SearchItemViewHolder(itemView);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(SearchItemViewHolder holder, int position) {
            // An out-of-range position leaves the recycled row as it was.
            if(position < 0 || position >= mSearchContactList.size()) {
                return;
            }
            // Holders are recycled, so the badge is reset to invisible and shown again only for
            // types 2 and 3. Type 1 keeps it hidden and loads the avatar by guid.
            holder.typeTextView.setVisibility(View.INVISIBLE);
            final SearchContact contact = mSearchContactList.get(position);
            if(contact.getType() == 1) {
                // 联系人类型
                holder.avatorImage.loadAvatar(contact.getGuid());
            } else if(contact.getType() == 2) {
                // 电话联系人
                holder.typeTextView.setVisibility(View.VISIBLE);
                holder.typeTextView.setText(R.string.dial_search_type_phone);
                holder.typeTextView.setTextColor(getResources().getColor(R.color.dial_search_contact_phone));
                holder.typeTextView.setBackgroundResource(R.drawable.dial_contact_search_phone_contact_bg);
                holder.avatorImage.setImageResource(R.drawable.ic_phone_contact);
            }else if(contact.getType() == 3){
                // 对外名片
                holder.typeTextView.setVisibility(View.VISIBLE);
                holder.typeTextView.setText(R.string.dial_search_type_extern);
                holder.typeTextView.setTextColor(getResources().getColor(R.color.dial_search_contact_extern_text));
                holder.typeTextView.setBackgroundResource(R.drawable.dial_contact_search_extern_bg);
                holder.avatorImage.setImageResource(R.drawable.sip_contact_default_avator);
            }
            // Plain name and phone are set first. setHitInfoUI may then replace one of them with
            // highlighted text.
            holder.nameTextView.setText(contact.getName());
            holder.phoneTextView.setText(contact.getPhone());
            // Up to two hits are applied, for example one on the name and one on the phone. An
            // exception such as out-of-range span bounds is caught, and the plain text set above
            // stays.
            try {
                setHitInfoUI(contact.hitInfo, contact, holder);
                setHitInfoUI(contact.hitInfo2, contact, holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap dials the contact's call phone through SipApp.doMakeCall rather than
                    // the typed input.
                    SipApp.getInstance().doMakeCall(getContext(), contact.getCallPhone());
                }
            });
        }

        /**
         * 根据命中信息高亮显示查询命中的部分
         */
        private void setHitInfoUI(SearchContact.HitInfo hitInfo,
                                  SearchContact contact, SearchItemViewHolder holder) {
            // No hit means the plain text stays.
            if (hitInfo == null) {
                return;
            }
            // Type 2 highlights the phone and type 1 the name; other types change nothing. For
            // content "13800001234" with start 3 and end 7, characters 3 to 6 ("0000") are
            // coloured. The span text replaces what was set before.
            if (hitInfo.type == 2) {
                // 命中电话号码
                SpannableString ss = new SpannableString(hitInfo.content);
                ss.setSpan(new ForegroundColorSpan(SessionColors.highlightColor), hitInfo.start,
                        hitInfo.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.phoneTextView.setText(ss);
            } else if (hitInfo.type == 1) {
                // 命中姓名
                SpannableString ss = new SpannableString(hitInfo.content);
                ss.setSpan(new ForegroundColorSpan(SessionColors.highlightColor), hitInfo.start,
                        hitInfo.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.nameTextView.setText(ss);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, which is empty until a non-empty input
            // produces matches.
            return mSearchContactList.size();
        }
    }
}
