/*
 * Routes queued remote events to local caches, tables and preferences, and starts follow-up
 * requests. Callers pass a Remote to handle, which puts it on a RemoteQueue. The queue's listener
 * switches on the remote's what code. It sends HTTPS results to handleHttpsResult, push
 * transactions to handleNimPush, force-logout events to handleForceLogout and session events to
 * dispatchSessionRemote. HTTPS results and pushes are first gated by canSendHttp or canSendNim,
 * which check whether a login token is stored. Many handlers save a server timetag in AppConfig
 * that later requests read back, so each sync resumes from the last saved value.
 */
package im.yixin.remote.qiye.common.content;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.init.AppCacheInitializer;
import im.yixin.b.qiye.common.config.constants.ConfigConstants;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.thread.ExecutorHolder;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.ui.views.watermark.WaterMarkHelper;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.model.dao.table.DepartmentTableHelper;
import im.yixin.b.qiye.model.dao.table.NoticesTableHelper;
import im.yixin.b.qiye.module.app.AppDataManager;
import im.yixin.b.qiye.module.app.AppDataMessage;
import im.yixin.b.qiye.module.cloudstorage.DiskStorageDataManager;
import im.yixin.b.qiye.module.contact.ContactStatusCache;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.ExternContactManager;
import im.yixin.b.qiye.module.contact.RequestContactCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.login.auth.AccountPrefs;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginSyncManager;
import im.yixin.b.qiye.module.me.MyInfoHelper;
import im.yixin.b.qiye.module.settings.prefs.SettingsPrefs;
import im.yixin.b.qiye.module.session.remote.SessionRemoteHandler;
import im.yixin.b.qiye.module.sticker.helper.StickerHelper;
import im.yixin.b.qiye.module.teamsns.cache.FeedDraftCache;
import im.yixin.b.qiye.module.teamsns.cache.TopicListCache;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsMsgCountManager;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsProtocol;
import im.yixin.b.qiye.module.telemeeting.TelConHelp;
import im.yixin.b.qiye.module.telemeeting.config.TelConfigManager;
import im.yixin.b.qiye.module.todo.data.source.AlarmManager;
import im.yixin.b.qiye.module.todo.data.source.LabelsManager;
import im.yixin.b.qiye.module.todo.data.source.LabelsRemote;
import im.yixin.b.qiye.module.todo.data.source.MessageManager;
import im.yixin.b.qiye.module.todo.data.source.TasksManager;
import im.yixin.b.qiye.module.todo.data.source.TasksRemote;
import im.yixin.b.qiye.module.webview.FNUrlUtil;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.module.work.email.EmailHelper;
import im.yixin.b.qiye.module.work.email.EmailProvider;
import im.yixin.b.qiye.module.work.importantnotice.Notice;
import im.yixin.b.qiye.module.work.importantnotice.NoticeCache;
import im.yixin.b.qiye.module.work.importantnotice.SyncIMPNotice;
import im.yixin.b.qiye.module.work.model.AppGroupList;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.req.GetBatchUserInfoReqInfo;
import im.yixin.b.qiye.network.http.req.TSPutFeedReqInfo;
import im.yixin.b.qiye.network.http.req.UpdateMobileReqInfo;
import im.yixin.b.qiye.network.http.req.UpdateUserInfoReqInfo;
import im.yixin.b.qiye.network.http.res.ContactResInfo;
import im.yixin.b.qiye.network.http.res.DesktopOnlineUserResInfo;
import im.yixin.b.qiye.network.http.res.FavorDeleteResInfo;
import im.yixin.b.qiye.network.http.res.FavorListResInfo;
import im.yixin.b.qiye.network.http.res.FetchExternContactResp;
import im.yixin.b.qiye.network.http.res.FetchFavorResInfo;
import im.yixin.b.qiye.network.http.res.GetBetchUserInfoListResInfo;
import im.yixin.b.qiye.network.http.res.GetBindEmailResInfo;
import im.yixin.b.qiye.network.http.res.GetChildByDepIdResInfo;
import im.yixin.b.qiye.network.http.res.GetCompanyConfigResInfo;
import im.yixin.b.qiye.network.http.res.GetDepartmentResInfo;
import im.yixin.b.qiye.network.http.res.GetFeedbackUnreadResInfo;
import im.yixin.b.qiye.network.http.res.GetFrequentUserListResInfo;
import im.yixin.b.qiye.network.http.res.GetImportantNoticeResInfo;
import im.yixin.b.qiye.network.http.res.GetRemarkResInfo;
import im.yixin.b.qiye.network.http.res.GetUserInfoListResInfo;
import im.yixin.b.qiye.network.http.res.GetUserInfoResInfo;
import im.yixin.b.qiye.network.http.res.GetUserStatusResInfo;
import im.yixin.b.qiye.network.http.res.GetVisiblePermissionResInfo;
import im.yixin.b.qiye.network.http.res.InlineEmailAuthResInfo;
import im.yixin.b.qiye.network.http.res.InlineGetBindInfoResInfo;
import im.yixin.b.qiye.network.http.res.SetRemarkResInfo;
import im.yixin.b.qiye.network.http.res.StickerDeleteResInfo;
import im.yixin.b.qiye.network.http.res.StickerItemResInfo;
import im.yixin.b.qiye.network.http.res.StickersResInfo;
import im.yixin.b.qiye.network.http.res.TSCountResInfo;
import im.yixin.b.qiye.network.http.res.TSGetTopicListResInfo;
import im.yixin.b.qiye.network.http.res.UsersStatus;
import im.yixin.b.qiye.network.http.trans.GetBatchUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.GetVisiblePermissionTrans;
import im.yixin.b.qiye.network.http.trans.SetFrequentUserTrans;
import im.yixin.b.qiye.network.http.trans.UpdateMobileTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.b.qiye.nim.fnpush.msg.FavorChangeMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushAppRedMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushAwaitMeetingMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushContactListChange;
import im.yixin.b.qiye.nim.fnpush.msg.PushEmailBindStateMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushExternContactMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushKickOutMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushSetNickNameMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushSipMeetingMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushTelFailureMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushTelStartMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUpdateFrequentContactMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUserModifyMyInfoMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUserModifyPWMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUserStateChangeMsg;
import im.yixin.b.qiye.nim.fnpush.msg.RemoveMobileMsg;
import im.yixin.b.qiye.nim.fnpush.msg.TaskMsg;
import im.yixin.b.qiye.nim.fnpush.msg.TaskNotificationMsg;
import im.yixin.b.qiye.nim.trans.NimTrans;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.SipService;
import im.yixin.b.qiye.sip.helper.BusUtil;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteDispatcher {

    /**
     * Lazily created single instance; getInstance builds it on the first call and returns the same
     * object afterwards.
     */
    private static RemoteDispatcher instance;

    /**
     * Private so instances come only from getInstance; creating the instance also builds the
     * remoteQueue field and its listener.
     */
    private RemoteDispatcher() {
    }

    public static RemoteDispatcher getInstance() {
        if (instance == null) {
            instance = new RemoteDispatcher();
        }
        return instance;
    }

    /**
     * Only enqueues the remote; the actual dispatch happens later, when the queue calls the
     * listener's onRemote.
     */
    public void handle(Remote remote) {
        remoteQueue.enQueue(remote);
    }

    /**
     * Passes the acknowledgement straight to the queue, which owns the remote after handle has
     * enqueued it.
     */
    public void ack(Remote remote) {
        remoteQueue.ack(remote);
    }

    /**
     * Exposes the same queue that handle and ack use, so outside code works on the dispatcher's
     * shared state.
     */
    public RemoteQueue getRemoteQueue() {
        return remoteQueue;
    }

    ////////////////////////////// remote dispatch, handle and responder //////////////////////////////

    private RemoteQueue remoteQueue = new RemoteQueue(new RemoteQueue.RemoteListener() {
        // Listener for the queue field: each dequeued remote is routed by its what code, and the
        // boolean returned here is what the queue receives. A null remote returns false. Case 2000
        // and case 7000 return false when their gate check fails. Case 92000 returns whatever
        // handleForceLogout returns. An HTTPS result returns its handler's value. Every other
        // path, including unknown codes and the exception path, falls through to true.
        @Override
        public boolean onRemote(Remote remote) {
            if (remote == null) {
                return false;
            }

            switch (remote.getWhat()) {
                // https response
                case 2000:
                    // The object is cast without a type check, so a remote with what 2000 must
                    // carry an FNHttpsTrans.
                    FNHttpsTrans trans = (FNHttpsTrans) remote.getObject();
                    // Without a stored token, results for cmd values of 400 and above are dropped
                    // here before any handler sees them.
                    if (!canSendHttp(trans)) {
                        return false;
                    }
                    try {
                        return handleHttpsResult(trans);
                    } catch (Exception e) {
                        // If a handler throws, the exception is swallowed and the transaction is
                        // marked with result code -1 and a localized message. Control then breaks
                        // out of the switch, so the listener returns true, not false.
                        trans.setResCode(-1);
                        trans.setResMsg(AppContextHolder.getString(R.string.auto_gen_stringid108));
                    }
                    break;
                // nim push
                case 7000:
                    NimTrans nimTrans = (NimTrans) remote.getObject();
                    // A NimTrans is cast to Transaction for the token check; a push arriving with
                    // no stored token is logged and dropped.
                    if (!canSendNim((Transaction) nimTrans)) {
                        Logger.log("failed # valid trans");
                        return false;
                    }
                    handleNimPush(nimTrans);
                    break;
                case 92000:
                    // Returns the handler's result directly rather than the listener's default
                    // true.
                    return handleForceLogout(remote);

                // session events
                case 3000:
                    dispatchSessionRemote(remote);
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Only action 92001 reinitialises the app caches; any other action on a what-92000 remote does
     * nothing. Both paths return false.
     */
    private boolean handleForceLogout(Remote remote) {
        if (remote.getAction() == 92001) {
            AppCacheInitializer.initCaches();
        }
        return false;
    }

    private void dispatchSessionRemote(Remote remote){
        // Only actions 3026 through 3030 are forwarded to SessionRemoteHandler; any other session
        // action is ignored silently.
        switch (remote.getAction()){
            case 3026:
            case 3027:
            case 3028:
            case 3029:
            case 3030:
                SessionRemoteHandler.getInstance().handle(remote);
                break;
            default:
                break;
        }
    }

    private void handleNimPush(NimTrans trans) {
        // Switches on the push action, casting the result data to the message class that each
        // action carries; an action with no case is ignored.
        switch (trans.getAction()) {
            //状态变更 推送
            case 7001:
                PushUserStateChangeMsg stateMsg = (PushUserStateChangeMsg) trans.getResData();
                ArrayList<String> uidList = stateMsg.getUids();
                // Type 2 logs out with code 6 whatever the state. For other types, state 2 logs
                // out with code 2 only if the current uid is in the pushed list. Otherwise it
                // refetches the user list from the stored user timetag. Any state other than 2
                // also refetches.
                if (stateMsg.getType() == 2) {
                    LoginHelper.logout(6);
                } else if (stateMsg.getState() == 2) {//禁用
                    if (uidList.contains(AppContextHolder.getUid())) {
                        LoginHelper.logout(2);
                        // Returns early so no user-list fetch is issued after logging out.
                        return;
                    }
                    FNHttpClient.getUserList(AppContextHolder.getCorpId(), AppConfig.getUserTimetag());
                } else if (stateMsg.getState() != 2) {//启用
                    FNHttpClient.getUserList(AppContextHolder.getCorpId(), AppConfig.getUserTimetag());
                }
                break;
            //密码变更,账号状态
            case 7002:
                PushUserModifyPWMsg pwMsg = (PushUserModifyPWMsg) trans.getResData();
                // Client 8 with flag 1 logs out with code 5. Every other client except 1 logs out
                // with code 0; for example client 8 with flag 0 reaches the second branch, because
                // 8 is not 1. Client 1 causes no action.
                if (pwMsg.getClient() == 8 && pwMsg.getFlag() == 1) {
                    LoginHelper.logout(5);
                    return;
                } else if (pwMsg.getClient() != 1) {
                    LoginHelper.logout(0);
                    return;
                }
                break;
            //用户资料变更
            case 7003:
                PushUserModifyMyInfoMsg infoMsg = (PushUserModifyMyInfoMsg) trans.getResData();
                // An empty update uid falls back to the current user's uid, so the refetch targets
                // the caller's own profile.
                String account = TextUtils.isEmpty(infoMsg.getUpdateUid()) ? AppContextHolder
                        .getUid()
                        : infoMsg.getUpdateUid();
                FNHttpClient.getUserInfo(account, null);
                break;
            //应用信息变动刷新
            case 7005:
                FNHttpClient.getAppList(AppContextHolder.getCompanyId());
                break;
            //无阅读渠道通知协议推送
            case 7006:
                SyncIMPNotice msg = (SyncIMPNotice) trans.getResData();
                // The notice is removed from the table before the notification is rebuilt, so the
                // rebuilt message no longer includes it. The false argument differs from the
                // insert case below, which passes true.
                NoticesTableHelper.deleteById(msg.getId());
                NoticeCache.createMsgAndSendNotify(false);
                break;
            //无阅读渠道站内通知协议推送
            case 7007:
                Notice notice = (Notice) trans.getResData();
                NoticesTableHelper.insertOrUpdate(notice);
                NoticeCache.createMsgAndSendNotify(true);
                break;
            //新增或删除协同或评论
            case 7008:
                PushAppRedMsg pushAppRedMsg = (PushAppRedMsg) trans.getResData();
                // Type 0 increments the local unread feed count, but only when the pushed sender
                // differs from the logged-in account, so the user's own posts never raise it. Type
                // 1 asks the server for fresh counts instead, and other types do nothing.
                if (pushAppRedMsg.getType() == 0
                        && !TextUtils.equals(NimKit.getAccount(), pushAppRedMsg.getFromAccount())) {
                    TeamsnsMsgCountManager.getInstance().addFeedUnreadCount();
                } else if (pushAppRedMsg.getType() == 1) {
                    TeamsnsProtocol.getInstance().getCount(0, false, true);
                }
                break;
            // 开始
            case 7010:
                TelConHelp.sendNotification((PushTelStartMsg) trans.getResData());
                break;
            // 取消
            case 7011:
                TelConHelp.sendErrorNotification((PushTelFailureMsg) trans.getResData());
                break;
            //绑定邮箱
            case 7016:
                PushEmailBindStateMsg emailMsg = (PushEmailBindStateMsg) trans.getResData();
                // Flag 0 clears recent email contacts first. Both flags then refetch inline bind
                // info, using the current user's email looked up in the contact cache.
                if (emailMsg.getFlag() == 0) {
                    EmailHelper.delectRecentContact();
                }
                FNHttpClient.getInlineBindInfo(ContactsDataCache.getInstance().getEmailByUserId(
                        AppContextHolder.getUid()));
                break;
            //备注名修改
            case 7017:
                PushSetNickNameMsg nickNameMsg = (PushSetNickNameMsg) trans.getResData();
                // The remark and its timetag come straight from the push, so later remark-list
                // requests start after this update time.
                ContactTableHelper.updateRemarkName(nickNameMsg.getGuid(), nickNameMsg.getRemark());
                AppConfig.setRemarkTimetag(nickNameMsg.getUpdateTime());
                break;
            //被踢
            case 7018:
                int type = ((PushKickOutMsg) trans.getResData()).getType();
                // Kick-out types 1, 2 and 3 map to logout codes 6, 7 and 8. Any other type leaves
                // the user logged in.
                switch (type) {
                    case 1:
                        LoginHelper.logout(6);
                        break;
                    case 2:
                        LoginHelper.logout(7);
                        break;
                    case 3:
                        LoginHelper.logout(8);
                        break;
                }
                break;
            //收藏表情推送
            case 7019:
                StickerHelper.getCollectStickersRequest();
                break;
            //常用联系人变更
            case 7020:
                PushUpdateFrequentContactMsg frequentContactMsg = (PushUpdateFrequentContactMsg) trans.getResData();
                // Special contact guids are kept in a JSON object stored in AppConfig rather than
                // in the contact table. The object is parsed, updated with the guid's state, and
                // written back whole.
                if (SpecialContactEnum.isSpecialContact(frequentContactMsg.getGuid())) { // 特殊um保存在本地
                    JSONObject specialJo = JSONObject.parseObject(AppConfig.getSpecialContacts());
                    specialJo.put(frequentContactMsg.getGuid(), frequentContactMsg.getState());
                    AppConfig.setSpecialContacts(specialJo.toJSONString());
                } else {
                    ContactTableHelper.updateOftenContact(frequentContactMsg.getGuid(), frequentContactMsg.getState());
                }
                // The frequent timetag advances for both storage paths, so the next frequent-list
                // request starts from this update time.
                AppConfig.setFrequentTimetag(frequentContactMsg.getUpdateTime());
                break;
            //用户状态访问端更新
            case 7022:
                // The instanceof test also rejects null, so a push without UsersStatus data is
                // ignored.
                if (trans.getResData() instanceof UsersStatus) {
                    ContactStatusCache.getInstance().handleUsersStatusPush((UsersStatus) trans.getResData());
                }
                break;
            //收藏或取消收藏后推送
            case 7023:
                FavorChangeMsg favorpMsg = (FavorChangeMsg) trans.getResData();
                // Pushes whose client FavorHelper filters out do not trigger a refetch; the
                // remaining pushes fetch favorites again.
                if (favorpMsg != null && !FavorHelper.filterPush(favorpMsg.getClient())) {
                    FNHttpClient.fetchFavor();
                }
                break;
            case 7029:
                FNHttpClient.getCompanyCongig(AppContextHolder.getCorpId());
                break;

            // 通讯录变更
            case 7032:
                PushContactListChange push = (PushContactListChange) trans.getResData();
                // Flag 1 resets the department timetag to 0 before the type switch. For types 0
                // and 2, the department request in this same push is sent with 0. For type 1 only
                // the user list is fetched, so the reset takes effect at the next department
                // request.
                if (push.getFlag() == 1) {
                    AppConfig.setDepartmentTimetag(0);
                }
                switch (push.getType()) {
                    // Type 0 refreshes departments, users and the senior list; type 1 refreshes
                    // users only; type 2 refreshes departments and the senior list. Any other type
                    // only applies the flag reset above.
                    case 0:
                        FNHttpClient.getDepaetmentList(AppContextHolder.getCorpId(), AppConfig.getDepartmentTimetag());
                        FNHttpClient.getUserList(AppConfig.getCorpId(),
                                AppConfig.getUserTimetag());
                        FNHttpClient.fetchSeniorList();
                        break;
                    case 1:
                        FNHttpClient.getUserList(AppConfig.getCorpId(),
                                AppConfig.getUserTimetag());
                        break;
                    case 2:
                        FNHttpClient.getDepaetmentList(AppContextHolder.getCorpId(), AppConfig.getDepartmentTimetag());
                        FNHttpClient.fetchSeniorList();
                        break;
                }
                break;
            //更新可见权限信息
            case 7033:
                FNHttpClient.getVisiblePermission();
                break;
            //手机号码解绑
            case 7034:
                int clientType = ((RemoveMobileMsg) trans.getResData()).getClient();
                // Client 1 is ignored. For other clients, login type 2 logs out with code 11; any
                // other login type refetches the user's own info instead.
                if (clientType != 1) {
                    if (AppConfig.getLoginType() == 2) {
                        LoginHelper.logout(11);
                    } else {
                        FNHttpClient.getUserInfo(AppContextHolder.getUid(), null);
                    }
                }
                break;
            //自建任务
            case 7035:
                TaskMsg taskMsg = (TaskMsg) trans.getResData();
                // The type picks which data to refetch; type 4 combines types 1 and 3. An unknown
                // type fetches nothing but still reaches the alarm step.
                switch (taskMsg.getType()) {
                    case 1:
                        TasksRemote.getTasks();
                        break;
                    case 2:
                        LabelsRemote.getLabels();
                        break;
                    case 3:
                        FNHttpClient.fetchUnreadTaskMessages();
                        break;
                    case 4:
                        TasksRemote.getTasks();
                        FNHttpClient.fetchUnreadTaskMessages();
                        break;
                    default:
                        break;
                }
                // Action 0 stops after the refetch, so no alarm is added. For example, type 4 with
                // action 0 fetches tasks and unread messages but schedules nothing.
                if (taskMsg.getAction() == 0) {
                    return;
                }
                AlarmManager.getInstance().addMsgAlarm(taskMsg);
                break;

            case 7036:
                TaskNotificationMsg addToDoingMsg = (TaskNotificationMsg) trans.getResData();
                // The pushed notification is handed to AlarmManager without any type check or null
                // guard.
                AlarmManager.getInstance().addTaskAlarm(addToDoingMsg);
                break;
            case 7037:
                // Unlike case 7022, this routes UsersStatus data to the contacts cache for desktop
                // presence rather than to the status cache.
                if (trans.getResData() != null && trans.getResData() instanceof UsersStatus) {
                    ContactsDataCache.getInstance().handleDesktopPushUpdate((UsersStatus) trans.getResData());
                }
                break;
            //更新高管列表
            case 7039:
                FNHttpClient.fetchSeniorList();
                break;
            case 7040: //Sip会议通知
                if (trans.getResData() != null && trans.getResData() instanceof PushSipMeetingMsg) {
                    PushSipMeetingMsg pushSipMeetingMsg = (PushSipMeetingMsg) trans.getResData();
                    long sipMeetingId = pushSipMeetingMsg.getConfId();
                    // The pushed conference id is stored only when no positive id is already held
                    // and the user state is 0 or 1. An existing positive id is never overwritten
                    // here.
                    if (SipApp.getInstance().sipMeetingId <= 0
                            && (pushSipMeetingMsg.getUserState() == 1
                            || pushSipMeetingMsg.getUserState() == 0)) {
                        SipApp.getInstance().sipMeetingId = sipMeetingId;
                    }
                }
                break;
            case 7042: //共享外部通讯录同该企业通讯录成员
                if (trans.getResData() != null && trans.getResData() instanceof PushExternContactMsg) {
                    PushExternContactMsg pushMsg = (PushExternContactMsg) trans.getResData();
                    // A flag of 1 becomes true for the fetch; any other flag value becomes false.
                    // Case 7043 applies the same rule to the company external contacts.
                    FNHttpClient.fetchLocalExternContact(pushMsg.getFlag() == 1);
                }
                break;
            case 7043: //非企业通讯录同本企业通讯录成员
                if (trans.getResData() != null && trans.getResData() instanceof PushExternContactMsg) {
                    PushExternContactMsg pushMsg = (PushExternContactMsg) trans.getResData();
                    FNHttpClient.fetchCompanyExternContact(pushMsg.getFlag() == 1);
                }
                break;
            case 7044: //候会列表变化推送
                if (trans.getResData() != null && trans.getResData() instanceof PushAwaitMeetingMsg) {
                    PushAwaitMeetingMsg pushMsg = (PushAwaitMeetingMsg) trans.getResData();
                    int updateState = pushMsg.getUpdateState();
                    // Only update states 1 and 2 refetch the await list; other states and
                    // mismatched data are ignored.
                    if (updateState == 1 || updateState == 2) {
                        FNHttpClient.getQueryAwaitList();
                    }
                }
                break;

        }

    }

    /**
     * Success results are routed by action. A failed batch user-info request (2081) frees its
     * pending ids. Other failures are checked for logout and favorite-limit codes. All paths
     * except the logout path end by telling LoginSyncManager that the cmd has loaded. The return
     * value stays true unless a case sets handled to false.
     */
    private boolean handleHttpsResult(FNHttpsTrans trans) {
        boolean handled = true;
        if (trans.isSuccess()) { //http success
            switch (trans.getAction()) {
                case 2010:
                    GetUserInfoListResInfo resData = (GetUserInfoListResInfo) trans.getResData();
                    String url = resData.getIcons();
                    if (url != null) {
                        AppConfig.setIcons(url);
                    }
                    if (VisiblePermissionHelper.checkRefreshPermission(resData.getCl())) {
                        FNHttpClient.getVisiblePermission(0);
                    }

                    // init must be read before the timetag is overwritten. If it were read
                    // afterwards, it would be false unless the server's timetag were 0. For
                    // example, a stored timetag of 0 gives init true, even if the response carries
                    // 500.
                    boolean init = AppConfig.getUserTimetag() == 0;
                    AppConfig.setUserTimetag(resData.getTimetag());
                    ContactTableHelper.updateUserContact(resData, init);
                    //init 状态下重新拉取全部列表 保证数据完整
                    long time = init ? 0 : AppConfig.getFrequentTimetag();
                    if (init) {
                        AppConfig.setFrequentTimetag(0);
                    }
                    FNHttpClient.getFrequentUserList(time);
                    FNHttpClient.getRemarkList(AppConfig.getRemarkTimetag());
                    //联系人更新权限
                    if (VisiblePermissionHelper.visibleInfo != null) {
                        VisiblePermissionHelper.updateVisiblePermission();
                    }
                    break;
                case 2118:
                    GetDepartmentResInfo departmentResInfo = (GetDepartmentResInfo) trans
                            .getResData();
                    // The department timetag is saved before the table write, so the next
                    // department request starts from this response's timetag.
                    AppConfig.setDepartmentTimetag(departmentResInfo.getTimetag());
                    DepartmentTableHelper.insertOrUpdate(departmentResInfo.getDeps());
                    if (VisiblePermissionHelper.visibleInfo != null) {
                        DepartmentTableHelper.updateDepartmentVisible(VisiblePermissionHelper.visibleInfo.getV(), VisiblePermissionHelper.visibleInfo.getH());
                    }
                    // The department cache and tree are rebuilt only when the response has at
                    // least one department. The tree build runs on the shared executor, not on the
                    // thread that is dispatching.
                    if (departmentResInfo.getDeps() != null && departmentResInfo.getDeps().size() > 0) {
                        DepartmentDataCache.getInstance().buildCache();
                        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                ContactTreeCache.getInstance().buildTree();
                            }
                        });
                    }
                    break;
                case 2009:

                    GetUserInfoResInfo infoResInfo = (GetUserInfoResInfo) ((GetUserInfoTrans) trans)
                            .getResData();
                    // The response is written to the contact table first. It is then added to the
                    // active or the not-active cache, depending on whether the user id is
                    // non-empty and not "0".
                    List<Contact> contacts = GetUserInfoResInfo.convert2Contact(infoResInfo);
                    ContactTableHelper.insertOrUpdate(contacts);
                    String userId = null;
                    GetUserInfoResInfo.User user = infoResInfo.getUser();
                    if (user != null) {
                        userId = user.getUserId();
                    }
                    if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "0")) {
                        ContactsDataCache.getInstance().addOrUpdateContact(contacts, false, false);
                        // The rest applies only when the response describes the logged-in user: it
                        // updates the user type, bits, account, bind flags and PBX settings.
                        if (AppContextHolder.getUid().equals(userId)) {
                            AppContextHolder.setUserType(user.getUserType());
                            AppConfig.setUserType(user.getUserType());
                            GetUserInfoResInfo.ConInfo info = infoResInfo.getContactDetail();
                            AppConfig.setUserBits(user.getBits());
                            // Login type 2 with no bound mobile logs out with code 11, but the
                            // code below still saves the bind flags and PBX data. With a bound
                            // mobile, the account becomes countryCode-mobile, for example 86 and
                            // 123 give "86-123". Other login types use the email as the account.
                            if (AppConfig.getLoginType() == 2) {
                                if (info.getIsMobileBind() == 0) {
                                    LoginHelper.logout(11);
                                } else {
                                    AppConfig.setAccount(info.getCountryCode() + "-" + info.getBindMobile());
                                }

                            } else {
                                AppConfig.setAccount(info.getEmail());
                            }
                            AppConfig.setMobileBind(info.getIsMobileBind());
                            AppConfig.setEmailBind(info.getIsEmailBind());
                            String phone = info.getBindMobile();
                            AccountPrefs.saveAccount(info.getCountryCode(), phone);
                            // The old PBX values are read now, before the posted task overwrites
                            // them. hadPbx is true when either old value is non-empty.
                            final String oldPbxExtPhone = AppConfig.getPbxExtPhone();
                            final String oldPbxPhone = AppConfig.getPbxPhone();
                            final boolean hadPbx = !(TextUtils.isEmpty(oldPbxPhone) && TextUtils.isEmpty(oldPbxExtPhone));
                            // changed is true when the PBX phone or the PBX extension differs from
                            // the stored values.
                            final boolean changed = !TextUtils.equals(oldPbxPhone, info.getPbxPhone()) || !TextUtils.equals(oldPbxExtPhone, info.getPbxExtPhone());
                            // Computed here so the main-thread task acts on the values from this
                            // response.
                            final boolean pbxPhoneEmpty = TextUtils.isEmpty(info.getPbxPhone());
                            // Posted to the main looper because the task shows a Toast and drives
                            // the SIP client. The captured values stay fixed even if AppConfig
                            // changes before the task runs.
                            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // 取消PBX号码后，正在通话则强制关闭通话
                                    if (pbxPhoneEmpty && hadPbx) {
                                        if (SipApp.getInstance().isSipLineBusy()) {
                                            SipApp.getInstance().hangUp(0);
                                            BusUtil.getInstance().notify(1001);
                                            Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.hang_up_tip), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // The SIP session is logged out only when a PBX existed before
                                    // and a value changed. A first-time PBX assignment skips this,
                                    // because hadPbx is false.
                                    if (hadPbx && changed) {
                                        SipApp.getInstance().sipLoginOut();//通知服务注销
                                    }

                                    // The new PBX values are saved and SipService is started on
                                    // every own-user response, whether or not anything changed.
                                    AppConfig.setPbxExtPhone(info.getPbxExtPhone());
                                    AppConfig.setPbxUserId(info.getPbxUserId());
                                    AppConfig.setPbxPhone(info.getPbxPhone());
                                    AppConfig.setPbxUserSeckey(info.getPbxUserSeckey());
                                    AppContextHolder.updatePbxInfo();
                                    //通知服务登录
                                    SipService.start(AppContextHolder.getContext());
                                }
                            });
                        }
                    } else {
                        ContactsDataCache.getInstance().addOrUpdateNotActiveContact(contacts, false);
                    }
                    break;
                case 2011:
                    MyInfoHelper.onUserInfoUpdated((UpdateUserInfoReqInfo) trans.getReqData());
                    break;
                case 2081:
                    // The ids come from the original request, not the response. Every requested id
                    // is removed from the pending set even if the server returned fewer contacts.
                    GetBatchUserInfoTrans batchUserInfoTrans = (GetBatchUserInfoTrans) trans;
                    GetBatchUserInfoReqInfo reqInfo = (GetBatchUserInfoReqInfo) batchUserInfoTrans.getReqData();
                    GetBetchUserInfoListResInfo batchResInfo = (GetBetchUserInfoListResInfo) batchUserInfoTrans.getResData();
                    ContactsDataCache.getInstance().addOrUpdateContact(batchResInfo.getContacts(), true, false);
                    removeRequestContacts(reqInfo.getUserIds());
                    break;
                /////////////////////////////////////////////////////////////////////
                // 联系人功能 http 回调处理
                /////////////////////////////////////////////////////////////////////
                case 2075:
                    SetFrequentUserTrans setFrequentUserTrans = (SetFrequentUserTrans) trans;
                    GetFrequentUserListResInfo responseData = (GetFrequentUserListResInfo) setFrequentUserTrans
                            .getResData();
                    // After sorting by the items' natural order, the frequent timetag is written
                    // once per item, so it ends at the last item's update time. An empty list
                    // leaves the timetag unchanged but still rewrites the special-contact JSON.
                    List<GetFrequentUserListResInfo.FrequenResItem> itemSet = responseData.getItems();
                    Collections.sort(itemSet);
                    JSONObject specialJo = JSONObject.parseObject(AppConfig.getSpecialContacts());
                    for (GetFrequentUserListResInfo.FrequenResItem frequenResItem : itemSet) {
                        if (SpecialContactEnum.isSpecialContact(frequenResItem.getGuid())) { // 特殊um保存在本地
                            specialJo.put(frequenResItem.getGuid(), frequenResItem.getState());
                        } else {
                            ContactTableHelper.updateOftenContact(frequenResItem.getGuid(), frequenResItem.getState());
                        }
                        AppConfig.setFrequentTimetag(frequenResItem.getUpdateTime());
                    }
                    AppConfig.setSpecialContacts(specialJo.toJSONString());
                    break;
                case 2074:
                    GetFrequentUserListResInfo listResInfo = (GetFrequentUserListResInfo) trans.getResData();
                    List<GetFrequentUserListResInfo.FrequenResItem> itemList = listResInfo.getItems();
                    // Unlike the set-frequent case, a null or empty list skips all writes. The
                    // timetag is taken once, from the last item after sorting.
                    if (itemList != null && itemList.size() > 0) {
                        Collections.sort(itemList);
                        JSONObject specialJos = JSONObject.parseObject(AppConfig.getSpecialContacts());
                        for (GetFrequentUserListResInfo.FrequenResItem item : itemList) {
                            if (SpecialContactEnum.isSpecialContact(item.getGuid())) { // 特殊um保存在本地
                                specialJos.put(item.getGuid(), item.getState());
                            } else {
                                ContactTableHelper.updateOftenContact(item.getGuid(), item.getState());
                            }
                        }
                        AppConfig.setFrequentTimetag(itemList.get(itemList.size() - 1).getUpdateTime());
                        AppConfig.setSpecialContacts(specialJos.toJSONString());
                    }
                    break;
                case 2121:
                    GetRemarkResInfo remarkItems = (GetRemarkResInfo) trans.getResData();
                    List<GetRemarkResInfo.RemarkItem> remarkList = remarkItems.getItems();
                    // Same pattern for remarks: the list is sorted, each remark is written, and
                    // the remark timetag is taken from the last sorted item. A null or empty list
                    // changes nothing.
                    if (remarkList != null && remarkList.size() > 0) {
                        Collections.sort(remarkList);
                        for (GetRemarkResInfo.RemarkItem remarkItem : remarkList) {
                            ContactTableHelper.updateRemarkName(remarkItem.getGuid(), remarkItem.getRemark());
                        }
                        AppConfig.setRemarkTimetag(remarkList.get(remarkList.size() - 1).getUpdateTime());
                    }
                    break;
                case 2073:
                    SetRemarkResInfo remarkResInfo = (SetRemarkResInfo) trans.getResData();
                    // The single updated remark comes back in the response, and its update time
                    // becomes the new remark timetag.
                    ContactTableHelper.updateRemarkName(remarkResInfo.getGuid(), remarkResInfo.getRemark());
                    AppConfig.setRemarkTimetag(remarkResInfo.getUpdateTime());
                    break;
                case 2122:
                    VisiblePermissionHelper.saveRemoteVisibleInfo((GetVisiblePermissionResInfo) ((
                            GetVisiblePermissionTrans) trans).getResData());
                    break;
                case 2119:
                    GetChildByDepIdResInfo childResInfo = (GetChildByDepIdResInfo) trans.getResData();
                    String childIcons = childResInfo.getIcons();
                    // The icons from this response are stored only if the stored icons are still
                    // the literal "{}" and the response has icons, so existing icon data is kept.
                    if ("{}".equals(AppConfig.getIcons()) && childIcons != null) {
                        AppConfig.setIcons(childIcons);
                    }
                    List<Department> deps = childResInfo.getDeps();
                    List<ContactResInfo> cl = childResInfo.getCl();
                    DepartmentTableHelper.insertOrUpdate(deps);
                    ContactTableHelper.insertOrUpdateContactInfos(cl, 0);
                    // Called without the null check used in case 2010, after departments and
                    // contacts from the response have been written.
                    VisiblePermissionHelper.updateVisiblePermission();
                    break;
                /////////////////////////////////////////////////////////////////////

                case 2026:
                    //接收新的webApp数据
                    FNUrlUtil.receiveWebAppList(trans);
                    // Marked as not handled even after the web app list has been received.
                    handled = false;
                    break;
                case 2013:
                    ContactStatusCache.getInstance().updateContactStatus(trans);
                    break;
                case 2014:
                    GetUserStatusResInfo statusResInfo = (GetUserStatusResInfo) trans.getResData();
                    // Stores the status value from the response in FNPreferences; a response
                    // without a value object would fail on this call.
                    FNPreferences.STATUS.put(statusResInfo.getValue().getStatus());
                    break;
                /////////////////////////////////////////////////////////////////////
                // 绑定手机功能 http 回调处理
                /////////////////////////////////////////////////////////////////////
                case 2071:
                    UpdateMobileReqInfo reqMobileReq = (UpdateMobileReqInfo) ((UpdateMobileTrans) trans)
                            .getReqData();
                    // The account is saved from the request data, since the mobile the user
                    // submitted is what this successful response confirms.
                    AccountPrefs.saveAccount(reqMobileReq.getCountryCode(),
                            reqMobileReq.getMobile());
                    break;
                /////////////////////////////////////////////////////////////////////
                // webapp公众号 http 回调处理
                /////////////////////////////////////////////////////////////////////
                case 2025:
                    //保存公众号列表
                    AppHelper.saveAppList(trans);
                    // A successful app-list save is followed by a request for the user's app group
                    // set.
                    FNHttpClient.getUserAppGroupSet();
                    break;
                case 2052:
                    GetBindEmailResInfo resInfo = (GetBindEmailResInfo) trans.getResData();
                    // The email list is stored as a JSON string, and a separate flag records that
                    // bind emails have been loaded.
                    AppConfig.setBindEmails(JSONObject.toJSONString(resInfo.getEmails()));
                    FNPreferences.IS_LOAD_BIND_EMAIL.put(true);
                    break;
                case 2066:
                    EmailProvider.saveEmaiAuthCookie((InlineEmailAuthResInfo) trans.getResData());
                    break;
                case 2067:
                    InlineGetBindInfoResInfo getBindInfoResInfo = (InlineGetBindInfoResInfo) trans.getResData();
                    FNPreferences.BIND_INLINE_MAIL.put(JSONObject.toJSONString(getBindInfoResInfo.getAllBind()));
                    FNPreferences.IS_LOAD_BIND_INLINE_EMAIL.put(true);
                    break;
                case 2048:
                    GetImportantNoticeResInfo importantResInfo = (GetImportantNoticeResInfo) trans.getResData();
                    // All notices are deleted before inserting the new list, so the table ends up
                    // matching the response. An empty list leaves it empty.
                    NoticesTableHelper.deleteAll();
                    NoticesTableHelper.insertOrUpdate(importantResInfo.getList());
                    NoticeCache.createMsgAndSendNotify(false);
                    break;
                case 2088:
                    FavorListResInfo favorlResInfo = (FavorListResInfo) trans.getResData();
                    // A successful list clears the over-limit state that the 438/413 failure path
                    // sets. The favorites are applied only when the response is not null.
                    FavorHelper.favorExceed(false);
                    if (favorlResInfo != null) {
                        FavorHelper.updateFavor(favorlResInfo.getFavors());
                    }
                    break;
                case 2089:
                    FetchFavorResInfo fetchFavorResInfo = (FetchFavorResInfo) trans.getResData();
                    // The timetag is saved before the favorites are applied, so the next fetch
                    // starts after this response.
                    AppConfig.setFavorTimetag(fetchFavorResInfo.getTimetag());
                    FavorHelper.updateFavor(fetchFavorResInfo.getFavors());
                    break;
                case 2087:
                    FavorHelper.deleteFavor(((FavorDeleteResInfo) trans.getResData()).getList());
                    break;
                /////////////////////////////////////////////////////////////////////
                // 表情收藏功能 http 回调处理
                /////////////////////////////////////////////////////////////////////
                case 2080:
                    StickersResInfo stickersResInfo = (StickersResInfo) trans.getResData();
                    StickerHelper.updateCollectStickers(stickersResInfo);
                    // The sticker timetag is updated after the collection has been applied.
                    AppConfig.setStickerTimetag(stickersResInfo.getTimetag());
                    break;
                case 2077:
                    StickerItemResInfo stickerItemResInfo = (StickerItemResInfo) trans.getResData();
                    StickerHelper.addCollectStickerItem(stickerItemResInfo);
                    break;
                case 2078:
                    StickerDeleteResInfo stickerDeleteResInfo = (StickerDeleteResInfo) trans.getResData();
                    StickerHelper.deleteCollectStickers(stickerDeleteResInfo.getList());
                    break;
                case 2079:
                    StickersResInfo moveStickersResInfo = (StickersResInfo) trans.getResData();
                    StickerHelper.moveCollectStickers(moveStickersResInfo);
                    break;
                //////////////////////// sip pbx接口回包处理 ////////////////////////////
                case 2090:
                    TelConfigManager.getInstance().receiveMyConfig(trans);
                    break;

                case 2143:
                case 2144:
                    // Both actions go to MessageManager, which receives the whole transaction and
                    // reads its own data from it.
                    MessageManager.getInstance().onHttpsComplete(trans);
                    break;

                case 2134:
                case 2135:
                case 2136:
                    LabelsManager.getInstance().onHttpsComplete(trans);
                    break;
                case 2131:
                case 2132:
                case 2133:
                case 2137:
                case 2138:
                case 2139:
                case 2178:
                    // All seven task-related actions go to TasksManager with the whole
                    // transaction.
                    TasksManager.getInstance().onHttpsComplete(trans);
                    break;
                case 2060:
                    GetFeedbackUnreadResInfo feedbackUnreadResInfo = (GetFeedbackUnreadResInfo) trans.getResData();
                    // Only an unread value of exactly 1 marks feedback as unread. The check time
                    // is saved as the current time in milliseconds.
                    SettingsPrefs.getInstance().setFeedbackUnread(feedbackUnreadResInfo.getUnread() == 1);
                    SettingsPrefs.getInstance().setFeedbackCheckTime(System.currentTimeMillis());
                    break;
                ///////////////////////////////// 云盘 回包处理 ///////////////////////////////
                case 2153:
                    DiskStorageDataManager.syncDiskFile(trans);
                    break;
                case 2155:
                    DiskStorageDataManager.syncDiskPermission(trans);
                    break;
                case 2152:
                    DiskStorageDataManager.createFolder(trans);
                    break;
                case 2150:
                    DiskStorageDataManager.rename(trans);
                    break;
                ///////////////////////////////////////////////////////////////////////////////
                case 2162:

                    // The instanceof test skips null or unexpected response data.
                    if (trans != null && trans.getResData() instanceof DesktopOnlineUserResInfo) {
                        DesktopOnlineUserResInfo infoSet = (DesktopOnlineUserResInfo) trans.getResData();
                        ContactsDataCache.getInstance().updateDesktopUsersStatus(infoSet.getResult());
                    }
                    break;
                case 2031:
                    TSPutFeedReqInfo reqInfo1 = (TSPutFeedReqInfo) trans.getReqData();
                    // A successful feed post deletes its draft, using the draft id from the
                    // request.
                    FeedDraftCache.getInstance().deleteDraft(reqInfo1.getDraftId(), false);
                    break;
                case 2040: {
                    TSCountResInfo countResInfo = (TSCountResInfo) trans.getResData();
                    TeamsnsMsgCountManager.getInstance().setFeedUnreadCount(countResInfo.getNewFeed());
                    TeamsnsMsgCountManager.getInstance().setMsgUnreadCount(countResInfo.getRelated());
                    if (countResInfo.getMyLastMsg() != null && countResInfo.getMyLastMsg().getObject() != null) {
                        // The last message's uid is turned into a string by concatenating it with
                        // an empty string, and only when both nested objects are present.
                        TeamsnsMsgCountManager.getInstance().setLastMsgAccount(countResInfo.getMyLastMsg().getObject().getUid() + "");
                    }
                    break;
                }
                case 2046:
                    TSGetTopicListResInfo topicListResInfo = (TSGetTopicListResInfo) trans.getResData();
                    if (topicListResInfo != null) {
                        TopicListCache.getInstance().updateCache(topicListResInfo.getTopics());
                    }
                    break;
                case 2177:
                    if (trans != null && trans.getResData() instanceof AppGroupList) {
                        AppGroupList appGroupList = (AppGroupList) trans.getResData();
                        if (appGroupList != null) {
                            AppHelper.updateAppGroupItem(appGroupList.getList());
                        }
                    }
                    break;
                case 2179:
                    if (trans != null && trans.getResData() instanceof AppDataMessage) {
                        AppDataMessage appDataMessage = (AppDataMessage) trans.getResData();
                        AppDataManager.getInstance().update(appDataMessage, true);
                    }
                    break;
                case 2188:
                    // The same string is stored in both the in-memory holder and AppConfig, so
                    // both stay in step.
                    if (trans != null && trans.getResData() instanceof String) {
                        String nodes = (String) trans.getResData();
                        AppContextHolder.setBusinessInfo(nodes);
                        AppConfig.setBusinessInfo(nodes);
                    }
                    break;
                case 2120:
                    GetCompanyConfigResInfo companyInfo = (GetCompanyConfigResInfo) trans.getResData();
                    AppConfig.setDisplayNum(companyInfo.getIsDisplayNum());  //是否允许通讯录外显示电话
                    AppConfig.setCanSearch(companyInfo.getCanSearch());  //是否允许按手机电子搜索
                    AppConfig.setCrossCompanyFields(JSONArray.toJSONString(companyInfo.getFields())); //跨企业可见个人信息项
                    AppConfig.setTaskReceiverLimit(companyInfo.getTaskReceiverLimit()); //最大任务接受者数
                    AppConfig.setVideoMemberLimit(companyInfo.getVideoMemberLimit()); // 视频会议
                    // A non-zero expiry gives a limit one greater, for example 7 gives 8. An
                    // expiry of 0 keeps the limit at 0.
                    ConfigConstants.fileExpireLimit = (companyInfo.getFileExpire() != 0 ? companyInfo.getFileExpire() + 1 : 0);
                    ConfigConstants.fileExpire = companyInfo.getFileExpire();

                    NimKit.getSDKOptions();
                    // The old watermark setting is read before the new one is saved, so the helper
                    // receives both the previous and the new value.
                    int waterMark = AppConfig.getWaterMark();
                    AppConfig.setWaterMark(companyInfo.getWaterMark());
                    WaterMarkHelper.onWaterMarkChanged(waterMark, companyInfo.getWaterMark());

                    AppConfig.setCloseClientFile(companyInfo.getIsCloseClientFile());
                    AppConfig.setCloseClientFileShare(companyInfo.getIsCloseClientFileShare());
                    break;
                //外部通讯录远程回调
                case 2191:
                    if(trans!=null && trans.getResData() instanceof FetchExternContactResp){
                        ExternContactManager.getInstance().updateLocalExternContact((FetchExternContactResp)trans.getResData());
                    }
                    break;
                case 2192:
                    if(trans!=null && trans.getResData() instanceof FetchExternContactResp){
                        ExternContactManager.getInstance().updateCompanyExternContact((FetchExternContactResp)trans.getResData());
                    }
                    break;

            }
        } else if (trans.getAction() == 2081) {
            removeRequestContacts(((GetBatchUserInfoReqInfo) trans.getReqData()).getUserIds());
            handled = false;
        } else {
            // Failures are checked by cmd, not by action. Cmd 410 sets requestAppStatus to 1 and
            // skips the logout and favorite checks.
            if (trans.getCmd() == 410) {
                AppHelper.requestAppStatus = 1;
            } else {
                // Cmd 400 or higher with result 403 or -108 logs out with code 1. It returns
                // before onCmdLoaded, so LoginSyncManager is not told about this cmd.
                if (trans.getCmd() >= 400 && (trans.getResCode() == 403 || trans.getResCode() == -108)) {
                    LoginHelper.logout(1);
                    return false;
                }
                // Cmd 438 with result 413 marks favorites as over the limit, and still applies any
                // favorites the failed response carries.
                if (trans.getCmd() == 438 && trans.getResCode() == 413) {
                    FavorHelper.favorExceed(true);
                    FavorListResInfo exceedResInfo = (FavorListResInfo) trans.getResData();
                    if (exceedResInfo != null) {
                        FavorHelper.updateFavor(exceedResInfo.getFavors());
                    }
                }
            }
        }
        // Reached on success and on every failure except the logout return above.
        LoginSyncManager.getInstance().onCmdLoaded(trans.getCmd());
        return handled;
    }

    private void removeRequestContacts(List<String> userIds) {
        // Hands the ids to RequestContactCache, which removes them and moves on to the next
        // request.
        RequestContactCache.getInstance().removeAndNextRequest(userIds);
    }

    /**
     * Null gives false. With a stored token every cmd passes; without one, only cmd values below
     * 400 pass. For example, cmd 300 passes and cmd 410 is dropped.
     */
    public boolean canSendHttp(HttpTrans trans) {
        if (trans == null) {
            return false;
        }
        return !TextUtils.isEmpty(AppConfig.getToken()) || trans.getCmd() < 400;
    }

    /**
     * Unlike the HTTP check there is no cmd exemption: any push is rejected while the token is
     * empty.
     */
    public boolean canSendNim(Transaction trans) {
        if (trans == null) {
            return false;
        }
        return !TextUtils.isEmpty(AppConfig.getToken());
    }

}
