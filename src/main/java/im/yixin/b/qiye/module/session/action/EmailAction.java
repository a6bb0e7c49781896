/*
 * Opens the in-app email composer addressed to the people in the current chat, but only when the
 * current user's own email is in the locally cached list of bound addresses. If it is not, a
 * dialog offers to bind. Choosing to bind starts the bind screen for a result, and an OK result in
 * onActivityResult then opens the composer. Recipients come from the contact cache: the peer in a
 * one-to-one chat, or eligible team members in a group.
 */
package im.yixin.b.qiye.module.session.action;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.work.email.activity.InlineEmailBindActivity;
import im.yixin.b.qiye.module.work.email.activity.SendInlineEmailActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发邮件
 *
 */
public class EmailAction extends SessionAction {
    private static final int REQUEST_CODE_BIND = 11;

    public EmailAction() {
        super(R.drawable.action_input_email, R.string.send_email);
    }

    @Override
    public void onClick() {
        super.onClick();

        // The cached bound addresses are a JSON array of strings that defaults to an empty array.
        // With nothing cached, the contains check fails and the user always gets the bind dialog.
        String cacheJson = FNPreferences.BIND_INLINE_MAIL.getString("[]");
        // 通过工号查询内部地址
        // 判断是否需要绑定邮箱
        if (!JSON.parseArray(cacheJson, String.class).contains(ContactsDataCache.getInstance().getEmailByUserId(AppContextHolder.getCurrentAccount()))) {
            showBindDialog();
            return;
        }

        sendEmail();
    }

    // 打开写邮件页面
    private void sendEmail() {
        // 获取当前联系人
        SessionTypeEnum sessionType = getSessionType();
        // Recipient list handed to the composer.
        ArrayList<String> emails = new ArrayList<>();
        // 单聊联系人
        if (sessionType == SessionTypeEnum.P2P) {
            Contact contact = ContactsDataCache.getInstance().getContact(getAccount());
            // When the peer has no cached contact, neither the composer nor a dialog is shown, but
            // the tracking events below are still sent.
            if (contact != null) {
                // 仅状态为 1 或 5 的联系人可以发送邮件
                if (contact.getState() == 1 || contact.getState() == 5) {
                    emails.add(contact.getEmail());
                    SendInlineEmailActivity.start(getActivity(), emails);
                } else {
                    ConfirmDialog.show(getActivity(), getActivity().getString(R.string.inline_email_cannot_send_email), null);
                }
            }
        } else if (sessionType == SessionTypeEnum.Team) {
            //群 根据account 获取 group 成员
            List<TeamMember> userAccounts = TeamDataCache.getInstance().getTeamMembers(getAccount());
            // Collection stops at 500 addresses in member order. For example, with 600 eligible
            // members only the first 500 are added. Members missing from the contact cache are
            // skipped, and the current user is left out.
            for (int i = 0; i < userAccounts.size() && emails.size() < 500; i++) {
                Contact contact = ContactsDataCache.getInstance().getContact(userAccounts.get(i).getAccount());
                if (contact == null) {
                    continue;
                }
                if ((contact.getState() == 1 || contact.getState() == 5)
                        && !AppContextHolder.getCurrentAccount().equals(contact.getUserId())) {
                    emails.add(contact.getEmail());
                }
            }
            // The composer opens even when no member qualified, in which case the list is empty.
            SendInlineEmailActivity.start(getActivity(), emails);
        }

        // Runs after either branch, and also for other session types where no composer opens. The
        // container's activity must be a TActionBarActivity, or this cast throws
        // ClassCastException.
        TActionBarActivity taat = (TActionBarActivity) getContainer().activity;
        taat.trackEvent(EventTracker.LaunchEvent.IntoWriteMailIM_mobile, null);
        taat.trackEvent(EventTracker.LaunchEvent.IntoEnterMailMobile, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the bind screen continues to the composer, and the cached bound
        // list is not checked again.
        if (requestCode == REQUEST_CODE_BIND && resultCode == Activity.RESULT_OK) {
            sendEmail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showBindDialog() {
        // The dialog has an empty title, the bind prompt as its message, and go-to-bind and cancel
        // buttons. Cancelling only closes it.
        ConfirmDialog.create(getActivity(), "", getActivity().getString(R.string.inline_email_bo_bind_tip),
                getActivity().getString(R.string.inline_email_goto_bind), getActivity().getString(R.string.cancel),
                true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // The request code carries this action's panel position in its high bits,
                        // as built by makeRequestCode.
                        InlineEmailBindActivity.startForResult(getActivity(), makeRequestCode(REQUEST_CODE_BIND));
                    }

                    @Override
                    public void doCancelAction() {
                        // do nothing;
                    }
                }).show();
    }
}
