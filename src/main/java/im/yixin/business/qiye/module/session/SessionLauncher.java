/*
 * Connects the chat module to the NIM SDK and decides which screen and session customization open
 * for a given account or team. init registers the custom attachment parser, maps each attachment
 * class to the item class that renders it, installs the avatar click listener, and subscribes an
 * observer that re-posts self-targeted team member changes as system notice text. openChat tests
 * the account against helper predicates in a fixed order, and the first match chooses the
 * activity. The four SessionCustomization objects are static and built lazily on first use. Each
 * getter replaces the object's buttons list on every call, so sessions sharing an object all see
 * the buttons from the most recent call.
 */
package im.yixin.business.qiye.module.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.module.clouddisk.activity.TeamFileBrowserActivity;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.session.activity.MessageInfoActivity;
import im.yixin.b.qiye.module.session.activity.SpecailContactMessageActivity;
import im.yixin.b.qiye.module.session.activity.SpecialSessionSettingActivity;
import im.yixin.b.qiye.module.session.activity.TeamMessageActivity;
import im.yixin.b.qiye.module.session.attachment.RoamingDividerAttachment;
import im.yixin.b.qiye.module.session.attachment.ReplyAttachment;
import im.yixin.b.qiye.module.session.attachment.ForwardAttachment;
import im.yixin.b.qiye.module.session.attachment.NoticeAttachment;
import im.yixin.b.qiye.module.session.attachment.SessionCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentListener;
import im.yixin.b.qiye.module.session.attachment.UrlShareAttachment;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.module.session.attachment.QuestionAttachment;
import im.yixin.b.qiye.module.session.attachment.ExtraAttachment;
import im.yixin.b.qiye.module.session.attachment.StickerAttachment;
import im.yixin.b.qiye.module.session.attachment.SnapChatAttachment;
import im.yixin.b.qiye.module.session.attachment.TeamCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.P2PCustomAttachment;
import im.yixin.b.qiye.module.session.attachment.AudioAttachment;
import im.yixin.b.qiye.module.session.attachment.FolderAttachment;
import im.yixin.b.qiye.module.session.attachment.VideoAttachment;
import im.yixin.b.qiye.module.session.attachment.SessionIdHelper;
import im.yixin.b.qiye.module.session.attachment.LocationShareAttachment;
import im.yixin.b.qiye.module.session.attachment.ExternContactAttachment;
import im.yixin.b.qiye.module.session.attachment.ImageAttachment;
import im.yixin.b.qiye.module.session.attachment.FileAttachment;
import im.yixin.b.qiye.module.session.message.MsgDigestFormatter;
import im.yixin.b.qiye.module.session.message.RoamingDividerMessageItem;
import im.yixin.b.qiye.module.session.message.ReplyMessageItem;
import im.yixin.b.qiye.module.session.message.ForwardMessageItem;
import im.yixin.b.qiye.module.session.message.SessionMessageItem;
import im.yixin.b.qiye.module.session.message.VideoMessageItem;
import im.yixin.b.qiye.module.session.message.ImageMessageItem;
import im.yixin.b.qiye.module.session.message.LocationShareMessageItem;
import im.yixin.b.qiye.module.session.message.CustomMessageItem;
import im.yixin.b.qiye.module.session.message.GroupLogoMessageItem;
import im.yixin.b.qiye.module.session.message.StickerMessageItem;
import im.yixin.b.qiye.module.session.message.AvChatMessageItem;
import im.yixin.b.qiye.module.session.message.SnapChatMessageItem;
import im.yixin.b.qiye.module.session.message.LinkMessageItem;
import im.yixin.b.qiye.module.session.message.MergeMessageItem;
import im.yixin.b.qiye.module.session.message.FolderMessageItem;
import im.yixin.b.qiye.module.session.message.QuestionMessageItem;
import im.yixin.b.qiye.module.session.message.AudioMessageItem;
import im.yixin.b.qiye.module.session.message.P2PMessageItem;
import im.yixin.b.qiye.module.session.message.SessionIdMessageItem;
import im.yixin.b.qiye.module.session.message.FileMessageItem;
import im.yixin.b.qiye.module.session.message.AudioVideoMessageItem;
import im.yixin.b.qiye.module.session.message.ExternContactCardItem;
import im.yixin.b.qiye.module.session.message.ExtraMessageItem;
import im.yixin.b.qiye.module.session.message.NoticeMessageItem;
import im.yixin.qiye.module.session.helper.AppAssistantHelper;
import im.yixin.qiye.module.session.helper.BizNewsHelper;
import im.yixin.qiye.module.session.helper.PbxAssistantHelper;
import im.yixin.qiye.module.session.helper.SystemNoticeHelper;
import im.yixin.qiye.module.session.helper.WorkflowHelper;
import im.yixin.qiye.module.session.helper.SessionHelper;
import im.yixin.qiye.module.session.helper.ChatHistoryHelper;
import im.yixin.b.qiye.module.team.activity.TeamInfoActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.work.email.EmailHelper;
import im.yixin.b.qiye.module.work.email.activity.InlineEmailListActivity;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.qiye.module.session.helper.SessionMessageTextHelper;
import im.yixin.b.qiye.module.session.action.SessionAction;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.module.session.location.message.LocationMessageItem;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;
import im.yixin.b.qiye.module.session.teamMsgReply.message.TeamReplyMessageItem;
import im.yixin.b.qiye.module.audiovideo.attachment.AudioVideoAttachment;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; its state is the lazily built customization objects below, which live
 * for the whole process.
 */
public class SessionLauncher {

    /**
     * Built on first call of getTeamConfigFor and reused for every team chat, with or without a
     * team id; only its buttons change between calls.
     */
    private static SessionCustomization teamConfig;
    /**
     * Built on first call of getP2pConfig and used for ordinary one-to-one chats.
     */
    private static SessionCustomization p2pConfig;
    /**
     * One object returned by getSpecialConfig and by its aliases getSpecialContactConfig,
     * getAssistantConfig and getFallbackConfig, so those branches of openChat share it.
     */
    private static SessionCustomization specialConfig;
    /**
     * Built by getCreateTeamConfig; openChat uses it for the conversation whose account matches
     * RecentFileAssist.isCurrentAccount.
     */
    private static SessionCustomization createTeamConfig;

    /**
     * Must run before any session opens. The parser is registered first so custom attachments in
     * incoming messages are decoded before the observer inspects them.
     */
    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        registerViewHolders();
        registerSessionListener();
        // Passing true registers the observer with the SDK; false with the same instance would
        // remove it. The static field is already initialized here because class initialization
        // runs before init is called.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(systemNoticeObserver, true);
    }

    /**
     * A team change that names the user (added to or removed from a team) is also a system notice.
     */
    private static final Observer<List<IMMessage>> systemNoticeObserver = new Observer<List<IMMessage>>() {
        // Runs once per batch of received messages; each message is checked on its own.
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                // A null attachment or any other attachment type fails instanceof, so ordinary
                // chat messages pass through untouched.
                if (message.getAttachment() instanceof MemberChangeAttachment
                        && SystemNoticeHelper.isTargetedAtSelf((MemberChangeAttachment) message.getAttachment())) {
                    // The notice text is built from the member-change message and its session id,
                    // which is the team the change belongs to.
                    SystemNoticeHelper.sendNoticeText(SessionMessageTextHelper.buildText(message, message.getSessionId()));
                }
            }
        }
    };

    /**
     * Marks the session as unread-aware and supplies no anchor message.
     */
    public static void openSession(Context context, String account) {
        openChat(context, account, true, null);
    }

    /**
     * Like openSession, but passes a message for the chat screen to start from.
     */
    public static void openSessionWithMessage(Context context, String account, IMMessage message) {
        openChat(context, account, true, message);
    }

    /**
     * The checks run top to bottom and the first match wins, so an account that satisfies two
     * predicates goes to the earlier branch. Every special-activity branch gets the same special
     * config object, whichever getter it calls.
     */
    public static void openChat(Context context, String account, boolean unread, IMMessage message) {
        if(AppAssistantHelper.isAppAssistant(account) || PbxAssistantHelper.isPbxAssistant(account)) {
            SpecailContactMessageActivity.start(context,
                    account,
                    getFallbackConfig(),
                    message,
                    unread);
        } else if (EmailHelper.isEmail(account)) {
            // The email entry ignores account, message and unread; it always opens the inline mail
            // list.
            InlineEmailListActivity.start(context);
        } else if (BizNewsHelper.isBizNews(account)) {
            SpecailContactMessageActivity.start(context,
                    account,
                    getSpecialConfig(),
                    message,
                    unread);
        } else if (SessionHelper.isSpecialSession(account)) {
            SpecailContactMessageActivity.start(context,
                    account,
                    getSpecialContactConfig(),
                    message,
                    unread);
        } else if (RecentFileAssist.isCurrentAccount(account)) {
            // This branch uses the create-team config and does not forward message, unlike the
            // last P2P branch.
            NimKit.startChatting(context, account, SessionTypeEnum.P2P, getCreateTeamConfig(), unread);
        } else if (SystemNoticeHelper.isSystemNoticeSession(account)) {
            SpecailContactMessageActivity.start(context,
                    account,
                    getSpecialConfig(),
                    message,
                    unread);
        } else if (WorkflowHelper.isWorkflow(account)) {
            SpecailContactMessageActivity.start(context,
                    account,
                    getAssistantConfig(),
                    message,
                    unread);
        } else {
            // Default path for any account no predicate claims: an ordinary P2P chat with the P2P
            // config and the optional anchor message.
            NimKit.startChatting(context,
                    account,
                    SessionTypeEnum.P2P,
                    getP2pConfig(),
                    unread,
                    message);
        }
    }

    /**
     * Both choices return the same teamConfig object; they differ only in buttons. Example: with
     * cloud disk status normal and tid "123" the buttons are the team file button then the team
     * info button; otherwise only the team info button.
     */
    public static void openTeamSessionWithMessage(Context context, String tid, IMMessage message) {
        // 云盘应用可用时群聊带群文件按钮
        NimKit.startChatting(context,
                tid,
                SessionTypeEnum.Team,
                AppAssistantHelper.getAppStatus("yixinwork://local_actions/clouddisk") == AppAssistantHelper.AppStatus.normal ? getTeamConfigFor(tid) : getDefaultTeamConfig(),
                true,
                message);
    }

    /**
     * Delegates with no anchor message, so the team chat opens at its default position.
     */
    public static void openTeamSession(Context context, String tid) {
        openTeamSessionWithMessage(context, tid, null);
    }

    /**
     * The object is created once, but the buttons are rebuilt below on every call.
     */
    private static SessionCustomization getP2pConfig() {
        if (p2pConfig == null) {
            p2pConfig = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    // Stickers picked in a P2P chat are sent as a StickerAttachment built from the
                    // chosen category and item.
                    return new StickerAttachment(category, item);
                }
            };
            p2pConfig.withSticker = true;

        }

        // A fresh list on each call means the icon reflects the boss-mode setting at the moment
        // the chat is opened, not when the object was first built.
        ArrayList<SessionCustomization.CustomButton> actions = new ArrayList<>();
        SessionCustomization.CustomButton infoButton = new SessionCustomization.CustomButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // The session id comes from the chat screen at click time, so one button object
                // works for whichever peer is open.
                MessageInfoActivity.start(context, sessionId);
            }
        };
        infoButton.iconId = AppConfig.isBossMode() ? R.drawable.p2p_icon_setting_bossmode : R.drawable.p2p_icon_setting;
        actions.add(infoButton);
        p2pConfig.buttons = actions;

        return p2pConfig;
    }

    /**
     * Alias kept as its own method; it hands back the shared special config object.
     */
    private static SessionCustomization getSpecialContactConfig() {
        return getSpecialConfig();
    }

    /**
     * Same shared object as getSpecialConfig.
     */
    private static SessionCustomization getAssistantConfig() {
        return getSpecialConfig();
    }

    /**
     * Special sessions get no extra input actions but do get stickers and a settings button.
     */
    private static SessionCustomization getSpecialConfig() {
        if (specialConfig == null) {
            specialConfig = new SessionCustomization();
            // An empty list rather than null, so consumers of actions see zero entries.
            ArrayList<SessionAction> actions = new ArrayList<>();
            specialConfig.actions = actions;
            specialConfig.withSticker = true;
        }

        // Replaces the buttons on the shared object each call, so every special session shows the
        // same single settings button.
        ArrayList<SessionCustomization.CustomButton> actions = new ArrayList<>();
        SessionCustomization.CustomButton infoButton = new SessionCustomization.CustomButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // Opens the special-session settings screen for the session id the chat screen
                // passes in.
                SpecialSessionSettingActivity.start(context, sessionId);
            }
        };
        infoButton.iconId = AppConfig.isBossMode() ? R.drawable.app_aide_setting_bossmode : R.drawable.app_aide_setting;
        actions.add(infoButton);
        specialConfig.buttons = actions;

        return specialConfig;
    }

    /**
     * Same shared object as getSpecialConfig.
     */
    private static SessionCustomization getFallbackConfig() {
        return getSpecialConfig();
    }

    /**
     * Public, so code outside this class can obtain it too. Its result handler can jump from this
     * chat into a newly created team.
     */
    public static SessionCustomization getCreateTeamConfig() {
        if (createTeamConfig == null) {
            createTeamConfig = new SessionCustomization() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Only request code 4 with RESULT_OK is handled; any other request or a
                    // cancelled result leaves the activity as is.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String reason = data.getStringExtra("RESULT_EXTRA_REASON");
                        // A result without a reason extra is ignored.
                        if (reason == null) {
                            return;
                        }
                        // Only the create reason switches chats; other reasons fall through and
                        // nothing happens.
                        if (reason.equals("RESULT_EXTRA_REASON_CREATE")) {
                            String tid = data.getStringExtra("RESULET_EXTRA_DATA");
                            // Without a team id there is nothing to open, so the current chat
                            // stays.
                            if (TextUtils.isEmpty(tid)) {
                                return;
                            }
                            // Opens the new team chat first, then finishes this activity so it is
                            // removed from the back stack.
                            openTeamSessionWithMessage(activity, tid, null);
                            activity.finish();
                        }
                    }
                }

            };
            createTeamConfig.withSticker = true;

        }

        // Same settings button as the special config, rebuilt on each call so the icon follows
        // boss mode.
        ArrayList<SessionCustomization.CustomButton> actions = new ArrayList<>();
        SessionCustomization.CustomButton infoButton = new SessionCustomization.CustomButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                SpecialSessionSettingActivity.start(context, sessionId);
            }
        };
        infoButton.iconId = AppConfig.isBossMode() ? R.drawable.app_aide_setting_bossmode : R.drawable.app_aide_setting;
        actions.add(infoButton);
        createTeamConfig.buttons = actions;

        return createTeamConfig;
    }

    /**
     * Passing null skips the team file button, leaving only the team info button.
     */
    public static SessionCustomization getDefaultTeamConfig() {
        return getTeamConfigFor(null);
    }

    /**
     * Shared by all team chats. The result handler closes the chat when the returned reason says
     * the team was dismissed or the user quit it.
     */
    public static SessionCustomization getTeamConfigFor(String tid) {
        if (teamConfig == null) {
            teamConfig = new SessionCustomization() {

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // Request code 4 with RESULT_OK is the only result acted on.
                    if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                        String reason = data.getStringExtra("RESULT_EXTRA_REASON");
                        // The null check comes first so a missing reason simply means stay open
                        // instead of throwing.
                        boolean finish = reason != null && (reason.equals("RESULT_EXTRA_REASON_DISMISS")
                                || reason.equals("RESULT_EXTRA_REASON_QUIT"));
                        if (finish) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public MsgAttachment createStickerAttachment(String category, String item) {
                    return new StickerAttachment(category, item);
                }

            };

            teamConfig.withSticker = true;
        }

        // Order of insertion sets the list order: file button first when present, then info.
        ArrayList<SessionCustomization.CustomButton> actions = new ArrayList<>();

        // Null or empty tid both skip the file button.
        if (! TextUtils.isEmpty(tid)) {
            addTeamFileButton(actions, tid);
        }
        addTeamInfoButton(actions);
        teamConfig.buttons = actions;

        return teamConfig;
    }

    /**
     * The team id is captured when the button is built, so the session id passed at click time is
     * ignored.
     */
    private static void addTeamFileButton(ArrayList<SessionCustomization.CustomButton> actions, final String teamId) {
        SessionCustomization.CustomButton teamFileButton = new SessionCustomization.CustomButton() {
            @Override
            public void onClick(Context context, View view, String ignore) {
                Intent intent = new Intent(context, TeamFileBrowserActivity.class);
                // The team is looked up in the cache at click time, not when the button is built,
                // so the intent carries whatever the cache holds then.
                intent.putExtra("team", TeamDataCache.getInstance().getTeamById(teamId));
                context.startActivity(intent);
            }
        };
        teamFileButton.iconId = AppConfig.isBossMode() ? R.drawable.nim_ic_message_actionbar_team_file_bossmode : R.drawable.nim_ic_message_actionbar_team_file;
        actions.add(teamFileButton);
    }

    /**
     * Unlike the file button, this one takes the team id from the session id passed at click time.
     */
    private static void addTeamInfoButton(ArrayList<SessionCustomization.CustomButton> actions) {
        SessionCustomization.CustomButton teamInfoButton = new SessionCustomization.CustomButton() {
            @Override
            public void onClick(Context context, View view, String tid) {
                Team team = TeamDataCache.getInstance().getTeamById(tid);
                // A team missing from the cache, or one the user is no longer in, gets a toast
                // instead of the info screen.
                if (team == null || !team.isMyTeam()) {
                    ToastUtil.showToast(context, R.string.team_invalid_tip);
                } else {
                    TeamInfoActivity.start(context, tid);
                }

                // Tracked on every click, whether the info screen opened or the toast was shown.
                AnalyticsTracker.trackEvent("Group details-click", null);
            }
        };
        teamInfoButton.iconId = AppConfig.isBossMode() ? R.drawable.nim_ic_message_actionbar_team_bossmode : R.drawable.nim_ic_message_actionbar_team;
        actions.add(teamInfoButton);
    }

    /**
     * 注册各类自定义消息附件对应的 item 样式及提示消息样式
     */
    private static void registerViewHolders() {
        // Each call pairs an attachment class with the item class that renders messages carrying
        // that attachment.
        NimKit.registerMsgItemViewHolder(AVChatAttachment.class, AvChatMessageItem.class);
        NimKit.registerMsgItemViewHolder(StickerAttachment.class, StickerMessageItem.class);
        NimKit.registerMsgItemViewHolder(SnapChatAttachment.class, SnapChatMessageItem.class);
        NimKit.registerMsgItemViewHolder(TeamCustomAttachment.class, GroupLogoMessageItem.class);
        NimKit.registerMsgItemViewHolder(P2PCustomAttachment.class, P2PMessageItem.class);
        NimKit.registerMsgItemViewHolder(SessionCustomAttachment.class, SessionMessageItem.class);
        NimKit.registerMsgItemViewHolder(AudioAttachment.class, AudioMessageItem.class);
        NimKit.registerMsgItemViewHolder(UrlShareAttachment.class, LinkMessageItem.class);
        NimKit.registerMsgItemViewHolder(VideoAttachment.class, VideoMessageItem.class);
        NimKit.registerMsgItemViewHolder(SessionIdHelper.class, SessionIdMessageItem.class);
        NimKit.registerMsgItemViewHolder(ReplyAttachment.class, ReplyMessageItem.class);
        NimKit.registerMsgItemViewHolder(ForwardAttachment.class, ForwardMessageItem.class);
        NimKit.registerMsgItemViewHolder(ExtraAttachment.class, ExtraMessageItem.class);
        NimKit.registerMsgItemViewHolder(CustomAttachmentListener.class, CustomMessageItem.class);
        // Tip messages are registered with one class, not an attachment and item pair.
        NimKit.registerTipMsgViewHolder(MsgDigestFormatter.class);
        NimKit.registerMsgItemViewHolder(ImageAttachment.class, ImageMessageItem.class);
        NimKit.registerMsgItemViewHolder(FileAttachment.class, FileMessageItem.class);
        NimKit.registerMsgItemViewHolder(RoamingDividerAttachment.class, RoamingDividerMessageItem.class);
        NimKit.registerMsgItemViewHolder(CustomAttachment.class, MergeMessageItem.class);
        NimKit.registerMsgItemViewHolder(LocationAttachment.class, LocationMessageItem.class);
        NimKit.registerMsgItemViewHolder(TeamReplyAttachment.class, TeamReplyMessageItem.class);
        NimKit.registerMsgItemViewHolder(FolderAttachment.class, FolderMessageItem.class);
        NimKit.registerMsgItemViewHolder(AudioVideoAttachment.class, AudioVideoMessageItem.class);
        NimKit.registerMsgItemViewHolder(LocationShareAttachment.class, LocationShareMessageItem.class);
        NimKit.registerMsgItemViewHolder(QuestionAttachment.class, QuestionMessageItem.class);
        NimKit.registerMsgItemViewHolder(NoticeAttachment.class, NoticeMessageItem.class);
        NimKit.registerMsgItemViewHolder(ExternContactAttachment.class, ExternContactCardItem.class);
    }


    /**
     * 会话窗口的事件监听
     */
    private static void registerSessionListener() {
        // One listener for all chat screens; it decides whose profile card an avatar tap opens and
        // handles avatar long presses.
        NimKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                String account;
                String fileAssistantId = SpecialContactEnum.FILE_ASSISTANT.getUserId();
                // An incoming message in the session whose id is the user's own account shows the
                // file assistant's profile instead of the user's.
                if(TextUtils.equals(message.getSessionId(), NimKit.getAccount())
                        && message.getDirect() == MsgDirectionEnum.In) {
                    account = fileAssistantId;
                } else if(message.getSessionType() == SessionTypeEnum.P2P
                        && message.getDirect() == MsgDirectionEnum.In) {
                    account = message.getSessionId();
                } else {
                    // Outgoing messages and any team message fall here and show the sender, which
                    // is the user for outgoing ones.
                    account = message.getFromAccount();
                }
                ProfileCardActivity.start(context, account);
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
                // Long press only acts inside a team chat screen; elsewhere it does nothing.
                if (context instanceof TeamMessageActivity) {
                    TeamMessageActivity teamMessageActivity = (TeamMessageActivity) context;

                    if (message != null) {
                        // Long pressing one's own avatar inserts nothing, and a missing input
                        // panel is skipped rather than dereferenced.
                        if (!TextUtils.equals(message.getFromAccount(), NimKit.getAccount()) && teamMessageActivity.getMessageFragment().getInputPanel() != null) {
                            // Inserts an @mention of the sender into the input, with the team id
                            // so the panel can resolve the member.
                            teamMessageActivity.getMessageFragment().getInputPanel().insertAtMember(message.getFromAccount(), message.getSessionId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the SDK's local history for the session, then the helper's record for the same id;
     * the helper call is keyed by id alone, without the type.
     */
    public static void clearSessionHistory(String id, SessionTypeEnum type) {
        NIMClient.getService(MsgService.class).clearChattingHistory(id, type);
        ChatHistoryHelper.getInstance().clearHistory(id);
    }

    /**
     * Wraps the array under the "at_list" key. Example: ["a","b"] becomes {"at_list":["a","b"]}.
     */
    public static String buildAtListJson(JSONArray atArray) {
        JSONObject payload = new JSONObject();
        payload.put("at_list", atArray);
        return payload.toJSONString();
    }

    /**
     * An account counts as normal exactly when SpecialContactEnum does not flag it as special.
     */
    public static boolean isNormalAccount(String account) {
        return !SpecialContactEnum.isSpecialAccount(account);
    }

    /**
     * Team sessions are always normal whatever the id; every other session type falls back to the
     * account check.
     */
    public static boolean isNormalSession(String account, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.Team) {
            return true;
        } else {
            return isNormalAccount(account);
        }
    }
}
