/*
 * Drives the bottom toolbar used when several chat messages are selected at once. Entering batch
 * mode optionally records a first message, sets the controller's mode to 3, hides the input panel
 * and slides in a panel inflated from a ViewStub. Selections live in selectedMessages keyed by
 * UUID, and getSelectedMessages turns them back into a list in the controller's message order. The
 * forward, favor and delete buttons first run check methods that return 1 to proceed or a negative
 * code that picks an error dialog. Forwarding saves its list in selectedList and opens a contact
 * selector with request code 1007 or 1008, so the host must route the activity result to
 * onActivityResultHandled, which sends the saved list.
 */
package im.yixin.b.qiye.module.session.module.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.util.CollectionUtils;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.b.qiye.module.session.activity.BaseMessageActivity;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.qiye.module.session.helper.ForwardHelper;
import im.yixin.qiye.module.session.helper.MergeMsgHelper;
import im.yixin.qiye.module.session.helper.MessageAttachments;
import im.yixin.b.qiye.module.session.module.input.InputPanel;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.network.http.res.MergeMsgsInfo;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天记录批量选择工具条
 */
public class BatchSelectBar implements View.OnClickListener {

    // 主面板控制器
    private BatchController controller;

    // 工具条
    private ViewStub batchPanelStub; // 批量模式底部菜单
    /**
     * Stays null until the stub inflates, which is why the code that animates or hides it checks
     * for null first.
     */
    private View panelView;
    private TextView forwardButton;
    private TextView favorButton;
    private TextView deleteButton;

    /**
     * Fetched lazily in setPanelVisible from the hosting BaseMessageActivity's message fragment,
     * then cached for later calls.
     */
    private InputPanel inputPanel;

    // 选中的消息
    public Map<String, IMMessage> selectedMessages = new ConcurrentHashMap<>();

    // 选中的消息副本
    private List<IMMessage> selectedList = new ArrayList<>(4);

    // 按钮图标
    private Drawable menuOpenIcon;
    /**
     * Normal icons paired with the disabled variants below, swapped in by updateButtons.
     */
    private Drawable favorIcon;
    private Drawable deleteIcon;
    /**
     * Disabled variants shown when the selection is empty.
     */
    private Drawable menuOpenDisabledIcon;
    private Drawable favorDisabledIcon;
    private Drawable deleteDisabledIcon;

    // 删除记录任务
    private DeleteTask deleteTask;

    /**
     * bindInflateListener looks up the stub in controller.rootView, so the root view must already
     * exist. The listener is registered before anything makes the stub visible, so initPanel sees
     * the panel. All icons are loaded once from the session activity.
     */
    public BatchSelectBar(BatchController controller) {
        this.controller = controller;
        bindInflateListener();
        Context context = this.controller.sessionContainer.activity;
        // 初始化每个按钮的图标
        menuOpenIcon = context.getResources().getDrawable(R.drawable.menu_open);
        favorIcon = context.getResources().getDrawable(R.drawable.add_favor_normal);
        deleteIcon = context.getResources().getDrawable(R.drawable.footer_menu_delete_normal);

        menuOpenDisabledIcon = context.getResources().getDrawable(R.drawable.menu_open_enable);
        favorDisabledIcon = context.getResources().getDrawable(R.drawable.add_favor_enable);
        deleteDisabledIcon = context.getResources().getDrawable(R.drawable.footer_menu_delete_disable);
    }

    /**
     * The listener fires when enterBatchMode first makes the stub visible, and this is the only
     * place the panel and its buttons get wired.
     */
    protected void bindInflateListener() {
        batchPanelStub = (ViewStub) controller.rootView.findViewById(R.id.batch_select_panel);
        batchPanelStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                initPanel(inflated);
            }
        });
    }

    /**
     * Does nothing for a null view, leaving panelView and the buttons unset.
     */
    private void initPanel(View view) {
        if (view == null) {
            return;
        }
        panelView = view;
        forwardButton = (TextView) view.findViewById(R.id.btn_forward);
        favorButton = (TextView) view.findViewById(R.id.btn_favor);
        deleteButton = (TextView) view.findViewById(R.id.btn_delete);

        forwardButton.setOnClickListener(this);
        favorButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Mode 3 is the value enterBatchMode writes; exitBatchMode writes 1.
     */
    public boolean isBatchMode() {
        return controller.mode == 3;
    }

    /**
     * 进入批量模式
     */
    public void enterBatchMode(IMMessage message) {
        // A null message enters batch mode with nothing preselected.
        if (message != null) {
            selectedMessages.put(message.getUuid(), message);
        }

        // 批量模式
        controller.mode = 3;
        controller.updateMode();

        setPanelVisible(false);
        // On the first call this inflates the stub, firing initPanel synchronously so panelView is
        // set by the next check. On later calls ViewStub passes the visibility to the inflated
        // panel, which re-shows it after exitBatchMode set it to GONE.
        batchPanelStub.setVisibility(View.VISIBLE);

        // 显示底部滑动动画
        if (panelView == null) {
            return;
        }
        // Moves the panel from one full panel height below its place (Y from 1.0 to 0 of its own
        // height), so it slides up.
        TranslateAnimation offsetAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        offsetAnim.setDuration(200);

        panelView.startAnimation(offsetAnim);

    }

    /**
     * 退出批处理模式
     */
    public void exitBatchMode() {
        // Cleared before updateMode runs, so the controller already sees an empty selection.
        selectedMessages.clear();

        // 普通模式
        controller.mode = 1;
        controller.updateMode();
        // If the panel never inflated, this early return also skips re-showing the input panel.
        if (panelView == null) {
            return;
        }

        panelView.setVisibility(View.GONE);
        setPanelVisible(true);
    }

    /**
     * 批处理模式隐藏聊天面板
     */
    private void setPanelVisible(boolean visible) {
        // The lookup runs only while nothing is cached and the host is a BaseMessageActivity;
        // otherwise no input panel is hidden or shown.
        if (inputPanel == null &&
                controller.sessionContainer != null &&
                controller.sessionContainer.activity instanceof BaseMessageActivity) {
            BaseMessageActivity baseMessageActivity = (BaseMessageActivity) controller.sessionContainer.activity;
            if (baseMessageActivity.getMessageFragment() != null) {
                inputPanel = baseMessageActivity.getMessageFragment().getInputPanel();
            }
        }

        if (inputPanel != null) {
            inputPanel.getContainer().setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible) {
                // Input state is refreshed only on hiding, not on showing.
                controller.updateInputState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three ids are the buttons wired in initPanel.
        switch (v.getId()) {
            case R.id.btn_forward: {
                showForwardDialog();
            }
            break;
            case R.id.btn_favor: {
                favorSelected();
            }
            break;
            case R.id.btn_delete: {
                deleteSelected();
            }
            break;
        }
    }

    /**
     * 转发菜单
     */
    protected void showForwardDialog() {
        // Offers two choices: one-by-one forwarding, where passing null means the whole selection,
        // and merged forwarding.
        Context context = controller.sessionContainer.activity;
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addItem(context.getString(R.string.forward_single), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                forwardSingle(null);
            }
        });
        dialog.addItem(context.getString(R.string.forward_merge), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                forwardMerged();
            }
        });
        dialog.show();
    }

    /**
     * 逐条转发
     */
    protected void forwardSingle(final IMMessage message) {
        // selectedList is the field that onActivityResultHandled reads for request 1007. For a
        // null message it is replaced by a fresh list, so the clear only matters when a single
        // message is passed.
        selectedList.clear();
        if (message != null) {
            selectedList.add(message);
        } else {
            selectedList = getSelectedMessages();
        }
        Activity activity = controller.sessionContainer.activity;

        // One unsupported message blocks the whole forward with a notice dialog.
        if (!canForwardAll()) {
            ConfirmDialog.showNotice(activity, 1, null);
            return;
        }

        // 检查当前消息列表中是否包括不能转发
        int result = checkForwardable(selectedList);
        // 1 means every message passed. The selector's result comes back as request code 1007.
        if (1 == result) {
            ContactSelectorFactory.startSelectorActivity(activity,
                    ContactSelectorFactory.createSpecialAccountConfig((Object) selectedList), 1007);
        } else {
            ConfirmDialog.createDialog(activity, activity.getString(R.string.choose_forward_failed_hint),
                    AppContextHolder.getString(R.string.iknow)).show();
        }
    }

    /**
     * Returns false at the first unsupported message and true for an empty list.
     */
    private boolean canForwardAll() {
        for (IMMessage selected : selectedList) {
            if (FileSizeFormatter.isUnsupported(selected)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查当前消息列表中不允许转发的消息，有则禁止转发
     *
     * @param items 被检查的消息
     */
    private static int checkForwardable(List<IMMessage> items) {
        // Returns 1 when each non-null item passes isForwardable and is not restricted, and -1 at
        // the first item that fails. Null items are skipped and an empty list gives 1.
        int result = 1;
        for (IMMessage item : items) {
            if (item == null) {
                continue;
            }
            if (!ForwardHelper.isForwardable(item)) {
                result = -1;
                break;
            }
            if (FileSizeFormatter.isRestricted(item)) {
                return -1;
            }
        }
        return result;
    }

    /**
     * 检查当前消息列表中不允许加入合并转发的消息，有则禁止转发
     *
     * @param items 被检查的消息
     * @return 可以合并则返回1
     */
    private static int checkMergeable(List<IMMessage> items) {
        // Each item is checked in this order: status, unsupported, restricted, mergeable. The
        // first failing item and check decide the code: -5 for status, -4 for a non-mergeable
        // custom message with a CustomAttachment, -1 otherwise. For example, a custom item with a
        // bad status returns -5 even if it also cannot be merged.
        int result = 1;
        for (IMMessage item : items) {
            if (item == null) {
                continue;
            }
            if (!MessageAttachments.isStatusSendable(item.getStatus())) {
                // 消息状态异常
                return -5;
            }
            if (FileSizeFormatter.isUnsupported(item)) {
                return -1;
            }
            if (FileSizeFormatter.isRestricted(item)) {
                return -1;
            }
            if (!MergeMsgHelper.isMergeable(item)) {
                // A custom attachment gets its own code so forwardMerged can show a different
                // dialog.
                if (item.getMsgType() == MsgTypeEnum.custom && item.getAttachment() instanceof CustomAttachment) {
                    return -4;
                }
                result = -1;
                break;
            }
        }
        return result;
    }

    protected void forwardMerged() {
        // A single selected message goes to forwardSingle, so merged forwarding only sends merged
        // messages for two or more.
        final List<IMMessage> selectedMessages = getSelectedMessages();
        if (!CollectionUtils.isEmpty(selectedMessages) && selectedMessages.size() == 1) {
            forwardSingle(selectedMessages.get(0));
            return;
        }

        selectedList.clear();
        // Saved for request 1008, where sendMergedMessage builds the merge info from this list.
        selectedList = getSelectedMessages();
        int result = checkMergeable(selectedList);
        Activity activity = controller.sessionContainer.activity;
        // Each check code maps to its own dialog: 1 opens the selector, and -5, -4 and -1 show
        // different hint strings.
        if (result == 1) {
            ContactSelectorFactory.startSelectorActivity(activity,
                    ContactSelectorFactory.createSpecialAccountConfig((Object) selectedList), 1008);
        } else if (result == -5) {
            ConfirmDialog.createDialog(activity, AppContextHolder.getString(R.string.auto_gen_stringid307),
                    AppContextHolder.getString(R.string.iknow)).show();
        } else if (result == -4) {
            ConfirmDialog.createDialog(activity, AppContextHolder.getString(R.string.auto_gen_stringid308),
                    AppContextHolder.getString(R.string.iknow)).show();
        } else if (result == -1) {
            ConfirmDialog.createDialog(activity, activity.getString(R.string.choose_forward_failed_hint),
                    AppContextHolder.getString(R.string.iknow)).show();
        }
    }

    /**
     * Returns false for a null id or type, when no merge info can be built, or when the attachment
     * info is longer than 5000. Otherwise it sends through the session's message sender and
     * returns true, even if createCustomMessage gave null.
     */
    private boolean sendMergedMessage(String sessionId, SessionTypeEnum sessionType) {
        if (sessionId == null || sessionType == null) {
            return false;
        }

        // The title describes the current session, not the target: your own name in a self chat,
        // "me和them" for P2P, or the team name.
        String title = getSessionTitle();
        MergeMsgsInfo attachment = MergeMsgHelper.buildMergeInfo(selectedList, title);
        if (attachment == null) {
            return false;
        }

        CustomAttachment customAttachment = new CustomAttachment(attachment);
        long length = customAttachment.getAttachInfoLength();
        if (length > 5000L) {
            ConfirmDialog.createDialog(controller.sessionContainer.activity, AppContextHolder.getString(R.string.auto_gen_stringid309),
                    AppContextHolder.getString(R.string.iknow)).show();
            return false;
        }

        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, customAttachment);
        if (message != null) {
            controller.sessionContainer.messageSender.sendMessage(message);
            ToastUtil.show(controller.sessionContainer.activity, controller.sessionContainer.activity.getString(R.string.has_send));
        }
        return true;
    }

    /**
     * P2P with yourself gives your own real name, P2P with another account gives "<own
     * name>和<their name>", Team gives the team name, and any other session type gives an empty
     * string.
     */
    private String getSessionTitle() {
        if (controller.sessionContainer.sessionType == SessionTypeEnum.P2P) {
            if (TextUtils.equals(NimKit.getAccount(), controller.sessionContainer.account)) {
                return "" +
                        ContactsDataCache.getInstance().getContactRealName(controller.sessionContainer.account);
            }
            return ContactsDataCache.getInstance().getContactRealName(NimKit.getAccount()) +
                    "和" + ContactsDataCache.getInstance().getContactRealName(controller.sessionContainer.account);
        } else if (controller.sessionContainer.sessionType == SessionTypeEnum.Team) {
            return "" + TeamDataCache.getInstance().getTeamName(controller.sessionContainer.account);
        } else {
            return "";
        }
    }

    /**
     * 收藏选中消息
     */
    protected void favorSelected() {
        // This local list shadows the field, so favoriting leaves selectedList from a forward
        // untouched.
        List<IMMessage> selectedList = getSelectedMessages();

        int result = checkFavorable(selectedList);
        Activity activity = controller.sessionContainer.activity;
        if (result == 1) {
            FavorHelper.addFavor(activity, selectedList);
        } else {
            // -1 picks the generic failure hint. The only other failure code checkFavorable
            // returns is -2, for a bad message status, which picks the second string.
            ConfirmDialog.createDialog(activity, result == -1 ?
                            activity.getString(R.string.choose_favor_failed_hint) :
                            AppContextHolder.getString(R.string.auto_gen_stringid310),
                    AppContextHolder.getString(R.string.iknow)).show();
        }
    }

    /**
     * 检查当前消息列表中不允许收藏的消息，有则禁止添加
     */
    private static int checkFavorable(final List<IMMessage> selectedList) {
        // An empty selection counts as favorable, so FavorHelper.addFavor is called with it. The
        // status check runs last, so a message that is both unfavorable and unsendable gives -1,
        // not -2.
        if (CollectionUtils.isEmpty(selectedList)) {
            return 1;
        }
        for (IMMessage selected : selectedList) {
            if (selected == null) {
                continue;
            }
            if (FileSizeFormatter.isUnsupported(selected)) {
                return -1;
            }
            if (FileSizeFormatter.isRestricted(selected)) {
                return -1;
            }
            if (MessageAttachments.isUnsupportedAttachment(selected.getAttachment())) {
                return -1;
            }
            if (!MessageAttachments.isFavorable(selected)) {
                return -1;
            }
            if (!MessageAttachments.isStatusSendable(selected.getStatus())) {
                // 消息状态异常
                return -2;
            }
        }
        return 1;
    }

    /**
     * 获取所有的选中消息
     */
    protected synchronized List<IMMessage> getSelectedMessages() {
        // Builds a new list on each call in controller.messages order, not selection order.
        // Selected UUIDs no longer in that list are dropped.
        List<IMMessage> selectedList = new ArrayList<>();
        if (selectedMessages.isEmpty()) {
            return selectedList;
        }

        // 回复消息转换为文本消息
        List<IMMessage> items = controller.messages;
        for (int index = 0, size = items.size(); index < size; ++index) {
            final IMMessage selected = items.get(index);
            if (!selectedMessages.containsKey(selected.getUuid())) {
                continue;
            }

            // Team-reply messages are swapped for a new text message in the same session built
            // from their content and marked success, so later status checks see a successful
            // message.
            if (selected.getMsgType() == MsgTypeEnum.custom && selected.getAttachment() instanceof TeamReplyAttachment) {
                IMMessage textMessage = MessageBuilder.createTextMessage(selected.getSessionId(), selected.getSessionType(), selected.getContent());
                textMessage.setStatus(MsgStatusEnum.success);
                selectedList.add(textMessage);
            } else {
                selectedList.add(selected);
            }
        }
        return selectedList;
    }

    /**
     * 删除选中消息项
     */
    protected void deleteSelected() {
        // Copied from the raw map before the dialog opens, so team replies are deleted as they
        // are, and selection changes during the dialog don't alter what is deleted. An empty
        // selection just leaves batch mode.
        final List<IMMessage> selectedList = new ArrayList<>(selectedMessages.values());
        if (CollectionUtils.isEmpty(selectedList)) {
            exitBatchMode();
            return;
        }

        String content = AppContextHolder.getString(R.string.auto_gen_stringid311);

        ConfirmDialog.createConfirmDialog(controller.sessionContainer.activity, null, content,
                AppContextHolder.getString(R.string.delete_has_blank),
                AppContextHolder.getString(R.string.cancel), false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // An earlier task still running is cancelled first; deleteTask only ever
                        // refers to the latest one.
                        if (deleteTask != null) {
                            deleteTask.cancel(true);
                        }
                        deleteTask = new DeleteTask();
                        deleteTask.execute(selectedList);
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
    }

    /**
     * 按钮状态改变
     */
    public void updateButtons() {
        // All three buttons switch together, based only on whether anything is selected.
        if (selectedMessages.isEmpty()) {
            deleteButton.setEnabled(false);
            favorButton.setEnabled(false);
            forwardButton.setEnabled(false);
            setButtonIcon(deleteButton, deleteDisabledIcon);
            setButtonIcon(favorButton, favorDisabledIcon);
            setButtonIcon(forwardButton, menuOpenDisabledIcon);
        } else {
            deleteButton.setEnabled(true);
            favorButton.setEnabled(true);
            forwardButton.setEnabled(true);
            setButtonIcon(deleteButton, deleteIcon);
            setButtonIcon(favorButton, favorIcon);
            setButtonIcon(forwardButton, menuOpenIcon);
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so they are set to the drawable's minimum
     * size before it goes in the top slot.
     */
    private static void setButtonIcon(TextView button, Drawable icon) {
        if (button != null && icon != null) {
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            button.setCompoundDrawables(null, icon, null, null);
        }
    }

    /**
     * Only action 3020 is handled, and it leaves batch mode. A null remote is ignored.
     */
    public void onRemoteEvent(final Remote remote) {
        if (remote == null) {
            return;
        }

        switch (remote.getAction()) {
            case 3020:
                exitBatchMode();
                break;
            default:
                break;
        }
    }

    public void onActivityResultHandled(final int requestCode, int resultCode, Intent data) {
        // A cancelled selector returns here, keeping selectedList for a later attempt.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Each saved message is forwarded separately to the targets in data, then the list is
        // cleared and batch mode ends.
        if (requestCode == 1007 && data != null) {
            int count = selectedList.size();
            for (int index = 0; index < count; ++index) {
                ForwardHelper.forwardMessage(controller.sessionContainer.activity, data,
                        selectedList.get(index), controller.sessionContainer.messageSender);
            }
            selectedList.clear();
            exitBatchMode();
        }

        if (requestCode == 1008 && data != null) {
            // Each pair is (id, type code): 1 means P2P and 2 means Team. Any other code leaves
            // the type null, so sendMergedMessage returns false for that contact. Batch mode only
            // ends when the contact list is non-empty.
            final List<Pair<String, Integer>> selectedContacts = ForwardHelper.getSelectedContacts(data);
            if (!CollectionUtils.isEmpty(selectedContacts)) {
                for (Pair<String, Integer> selectedContact : selectedContacts) {
                    SessionTypeEnum sessionType = null;
                    if (1 == selectedContact.second) {
                        sessionType = SessionTypeEnum.P2P;
                    } else if (2 == selectedContact.second) {
                        sessionType = SessionTypeEnum.Team;
                    }
                    sendMergedMessage(selectedContact.first, sessionType);
                }
                selectedList.clear();
                exitBatchMode();
            }
        }
    }

    /**
     * cancel(true) leads to onCancelled, which still removes already-deleted messages and leaves
     * batch mode.
     */
    public void cancelDeleteTask() {
        if (deleteTask != null) {
            deleteTask.cancel(true);
        }
    }

    /**
     * A progress dialog is shown before the background deletion. Both onPostExecute and
     * onCancelled then drop the deleted messages from controller.messages, dismiss the dialog and
     * exit batch mode.
     */
    private final class DeleteTask extends AsyncTask<List<IMMessage>, Void, Integer> {

        // 已删除的消息，在主线程中从内存列表移除
        private final List<IMMessage> deleted = new ArrayList<>();

        @Override
        protected Integer doInBackground(List<IMMessage>... params) {
            return deleteMessages(params);
        }

        @Override
        protected void onCancelled(Integer ret) {
            super.onCancelled(ret);
            // On cancel, deleted holds only the messages removed before the task stopped, so only
            // those leave the list.
            controller.messages.removeAll(deleted);
            DialogManager.dismissDialog();
            exitBatchMode();
        }

        @Override
        protected void onPostExecute(Integer ret) {
            super.onPostExecute(ret);
            controller.messages.removeAll(deleted);
            DialogManager.dismissDialog();
            exitBatchMode();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogManager.showDialog(controller.sessionContainer.activity,
                    AppContextHolder.getString(R.string.auto_gen_stringid312));
        }

        /**
         * params[0] is the list passed to execute. Messages are deleted in list order, and an
         * exception ends the loop so later messages stay. The result is 0 in every case.
         */
        protected Integer deleteMessages(List<IMMessage>... params) {
            List<IMMessage> selectedList = params[0];

            try {
                for (IMMessage selected : selectedList) {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(selected);
                    // Removing each message from the in-memory list as well, on the UI thread,
                    // keeps it from reappearing without a reload.
                    deleted.add(selected);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }
    }
}
