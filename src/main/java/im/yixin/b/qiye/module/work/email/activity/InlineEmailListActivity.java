/*
 * Lists inline emails from EmailProvider through a ContactDataAdapter with one view holder type,
 * and lets the user open, delete or write mail. On create it re-authenticates when EmailProvider
 * reports an expired time, and clears the unread count of the email session account. While resumed
 * it marks that account as the chatting account and reloads the list; on pause it resets the
 * chatting account to none. Opening an item marks it read in EmailTableHelper and reloads. A long
 * press offers deletion of the stored mail, its linked message and its attachments. Remote actions
 * 3011 and 3012 also trigger a reload.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.EmailTableHelper;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.provider.IDataProvider;
import im.yixin.b.qiye.module.work.email.EmailHelper;
import im.yixin.b.qiye.module.work.email.EmailItem;
import im.yixin.b.qiye.module.work.email.EmailProvider;
import im.yixin.b.qiye.module.work.email.holder.InlineEmailViewHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 邮箱收件箱列表页面
 */
public class InlineEmailListActivity extends TActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private ContactDataAdapter mAdapter;

    public static void start(Context context) {
        Intent it = new Intent(context, InlineEmailListActivity.class);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inline_email_list);

        refreshCookie();

        initAdapter();
        initViews();

        trackEvent(EventTracker.LaunchEvent.IntoEnterMailMobile, null);
        initRightMenu();

        // The unread count is cleared both here and in onBackPressed, so it is reset on entering
        // the page and on leaving it by back.
        NIMClient.getService(MsgService.class).clearUnreadCount(EmailHelper.getUID(),
                SessionTypeEnum.P2P);
    }

    private void initRightMenu() {
        View menuView = ActionBarUtils.addRightCustomView(this, R.layout.inline_email_list_menu);
        menuView.findViewById(R.id.menu_write).setOnClickListener(this);
        menuView.findViewById(R.id.menu_setting).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with the reset in onPause. Reloading here lets changes made on other
        // pages show when the user returns.
        NIMClient.getService(MsgService.class).setChattingAccount(EmailHelper.getUID(), SessionTypeEnum.P2P);
        refresh();
    }

    @Override
    protected void onPause() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        super.onPause();
    }

    private void refresh() {
        // load(true) rebuilds the list from the IDataProvider in initAdapter, which ignores query
        // and totalSize.
        mAdapter.load(true);
    }

    private void refreshCookie() {
        // 认证信息过期时重新认证
        if (EmailProvider.isInvalidTime()) {
            FNHttpClient.authInlineEmail(this, ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getUserId()));
        }
    }

    private void initAdapter() {
        mAdapter = new ContactDataAdapter(this, new ContactGroupStrategy(), new IDataProvider() {
            @Override
            public List<BaseContactItem> provide(SearchQuery query, int totalSize) {
                return EmailProvider.provider();
            }

            @Override
            public int getDataTypeCount() {
                // A single data type matches the single holder registered under index 0 below.
                return 1;
            }
        });
        mAdapter.addViewHolder(0, InlineEmailViewHolder.class);
    }

    @Override
    public void onBackPressed() {
        NIMClient.getService(MsgService.class).clearUnreadCount(EmailHelper.getUID(), SessionTypeEnum.P2P);
        super.onBackPressed();
    }

    private void initViews() {
        listView = findView(R.id.listview);
        // The empty view shows when the provider returns no items.
        listView.setEmptyView(findView(R.id.empty_view));
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onReceiveRemote(Remote r) {
        if (r.getAction() == 3011 || r.getAction() == 3012) {
            refresh();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each provider item must wrap an EmailItem, or these casts throw.
        ContactItem contactItem = (ContactItem) mAdapter.getItem(position);
        EmailItem item =  (EmailItem) contactItem.getContact();
        EmailWebViewActivity.viewEmail(this, item.getEmail());

        // The read state is updated after the viewer is started, then the list reloads to reflect
        // it.
        EmailTableHelper.updateReadState(item.getEmail().getMid());
        refresh();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ContactItem contactItem = (ContactItem) mAdapter.getItem(position);
        EmailItem item =  (EmailItem) contactItem.getContact();
        showDeleteDialog(item.getEmail().getMid(), item.getEmail().getMsgId());
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    private void showDeleteDialog(final String mid, final String msgId) {
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addItem(R.string.inline_email_delete, new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // The attachment path is looked up before the row is deleted, since the lookup
                // goes by mid.
                String attachmentPath = EmailTableHelper.getAttachUrl(mid);
                EmailTableHelper.delete(mid);// 删除邮件
                EmailHelper.deleteMsg(msgId);// 删除邮件绑定消息
                EmailHelper.cleanAttachments(attachmentPath);
                // The list reloads only after all three deletions have run.
                mAdapter.load(true);
            }
        });
        dialog.addItem(R.string.cancel, new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_write:
                trackEvent(EventTracker.LaunchEvent.IntoWriteMail, null);
                SendInlineEmailActivity.start(InlineEmailListActivity.this);
                break;

            case R.id.menu_setting:
                InlineEmailSettingActivity.start(this);
                break;
        }
    }
}
