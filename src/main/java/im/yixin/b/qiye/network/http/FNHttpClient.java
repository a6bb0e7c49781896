/*
 * Gathers the client's server calls into static methods grouped by area: account, contacts, teams,
 * work and mail, tasks, and phone meetings. Each command method fills a request object or passes
 * its arguments to a transaction constructor, then sends it through execute, directly or through
 * an overload. execute gives the transaction to the HttpTaskManager singleton and returns that
 * same instance. The returned transaction is the handle for the call, and cancel removes its task
 * using that object as the key. Some methods read stored values from AppConfig at call time
 * instead of taking them as arguments, and a few set fields on the transaction before it is handed
 * over.
 */
package im.yixin.b.qiye.network.http;

import android.app.Activity;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.work.model.AppGroupItem;
import im.yixin.b.qiye.network.http.req.CheckSmsCodeReqInfo;
import im.yixin.b.qiye.network.http.req.CodeLoginReqInfo;
import im.yixin.b.qiye.network.http.req.DeleteTaskCommentReqInfo;
import im.yixin.b.qiye.network.http.req.DeleteTaskReqInfo;
import im.yixin.b.qiye.network.http.req.FetchTaskCommentReqInfo;
import im.yixin.b.qiye.network.http.req.GetBatchUserInfoReqInfo;
import im.yixin.b.qiye.network.http.req.GetAppListReqInfo;
import im.yixin.b.qiye.network.http.req.GetUserInfoReqInfo;
import im.yixin.b.qiye.network.http.req.GetUserStatusReqInfo;
import im.yixin.b.qiye.network.http.req.IsMobileVisibleReqInfo;
import im.yixin.b.qiye.network.http.req.SearchUserListReqInfo;
import im.yixin.b.qiye.network.http.req.SendSmsCodeReqInfo;
import im.yixin.b.qiye.network.http.req.SetFrequentUserReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskAlarmReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskLabelsReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskStatusReqInfo;
import im.yixin.b.qiye.network.http.req.TSCountReqInfo;
import im.yixin.b.qiye.network.http.req.UpdateMobileReqInfo;
import im.yixin.b.qiye.network.http.req.UpdateUserInfoReqInfo;
import im.yixin.b.qiye.network.http.req.UrgeTaskReqInfo;
import im.yixin.b.qiye.network.http.res.EmojiInfo;
import im.yixin.b.qiye.network.http.res.FetchExternContactParams;
import im.yixin.b.qiye.network.http.res.RemoveExternContactParams;
import im.yixin.b.qiye.network.http.task.HttpTaskManager;
import im.yixin.b.qiye.network.http.trans.AddCollectStickerTrans;
import im.yixin.b.qiye.network.http.trans.AddTaskCommentTrans;
import im.yixin.b.qiye.network.http.trans.BatchAddExtPersonalContactTrans;
import im.yixin.b.qiye.network.http.trans.BindAccountTrans;
import im.yixin.b.qiye.network.http.trans.BindEmailTrans;
import im.yixin.b.qiye.network.http.trans.BindMailAccountTrans;
import im.yixin.b.qiye.network.http.trans.CheckAddAdminsTrans;
import im.yixin.b.qiye.network.http.trans.CheckAddMemberToGroupTrans;
import im.yixin.b.qiye.network.http.trans.CheckChangeOwnerTrans;
import im.yixin.b.qiye.network.http.trans.CheckCreateGroupTrans;
import im.yixin.b.qiye.network.http.trans.CheckSmsCodeTrans;
import im.yixin.b.qiye.network.http.trans.CodeLoginTrans;
import im.yixin.b.qiye.network.http.trans.CreateFeedbackTrans;
import im.yixin.b.qiye.network.http.trans.CreateUserTrans;
import im.yixin.b.qiye.network.http.trans.DeleteCollectStickersTrans;
import im.yixin.b.qiye.network.http.trans.DeleteTaskCommentTrans;
import im.yixin.b.qiye.network.http.trans.DeleteTaskTrans;
import im.yixin.b.qiye.network.http.trans.FeebackUrlTrans;
import im.yixin.b.qiye.network.http.trans.FetchCollectStickersTrans;
import im.yixin.b.qiye.network.http.trans.FetchCompanyExternContactTrans;
import im.yixin.b.qiye.network.http.trans.FetchConversationListTrans;
import im.yixin.b.qiye.module.favor.model.FavorModel;
import im.yixin.b.qiye.network.http.trans.AddFavorsTrans;
import im.yixin.b.qiye.network.http.trans.DeleteFavorTrans;
import im.yixin.b.qiye.network.http.trans.FetchFavorTrans;
import im.yixin.b.qiye.network.http.trans.FetchLabelsTrans;
import im.yixin.b.qiye.network.http.trans.FetchLocalExternContactTrans;
import im.yixin.b.qiye.network.http.trans.FetchTaskCommentTrans;
import im.yixin.b.qiye.network.http.trans.FetchTasksTrans;
import im.yixin.b.qiye.network.http.trans.FetchUnreadTaskMessagesTrans;
import im.yixin.b.qiye.network.http.trans.FindPWTrans;
import im.yixin.b.qiye.network.http.trans.GetAppListTrans;
import im.yixin.b.qiye.network.http.trans.GetBatchUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.GetBindEmailTrans;
import im.yixin.b.qiye.network.http.trans.GetCompanyConfigTrans;
import im.yixin.b.qiye.network.http.trans.GetDepartmentListTrans;
import im.yixin.b.qiye.network.http.trans.GetFrequentUserListTrans;
import im.yixin.b.qiye.network.http.trans.GetImportantNoticeTrans;
import im.yixin.b.qiye.network.http.trans.GetQRCodeTrans;
import im.yixin.b.qiye.network.http.trans.GetRemarkListTrans;
import im.yixin.b.qiye.network.http.trans.GetSeniorListTrans;
import im.yixin.b.qiye.network.http.trans.GetUserAppGroupSetTrans;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.GetUserListTrans;
import im.yixin.b.qiye.network.http.trans.GetUserStatusTrans;
import im.yixin.b.qiye.network.http.trans.GetVisiblePermissionTrans;
import im.yixin.b.qiye.network.http.trans.InlineBindEmailTrans;
import im.yixin.b.qiye.network.http.trans.InlineEmailAuthTrans;
import im.yixin.b.qiye.network.http.trans.InlineGetBindInfoTrans;
import im.yixin.b.qiye.network.http.trans.InviteActiveTrans;
import im.yixin.b.qiye.network.http.trans.IsMobileVisibleTrans;
import im.yixin.b.qiye.network.http.trans.LoginTrans;
import im.yixin.b.qiye.network.http.trans.MixPushTrans;
import im.yixin.b.qiye.network.http.trans.MoveCollectStickersTrans;
import im.yixin.b.qiye.network.http.trans.QueryWebListTrans;
import im.yixin.b.qiye.network.http.trans.QuestionInfoTrans;
import im.yixin.b.qiye.network.http.trans.RemoveExternContactTrans;
import im.yixin.b.qiye.network.http.trans.RemoveMobileTrans;
import im.yixin.b.qiye.network.http.trans.ResetQRTrans;
import im.yixin.b.qiye.network.http.trans.SaveUserAppGroupSetTrans;
import im.yixin.b.qiye.network.http.trans.SearchUserListTrans;
import im.yixin.b.qiye.network.http.trans.SendCodeTrans;
import im.yixin.b.qiye.network.http.trans.SendSmsCodeLoginedTrans;
import im.yixin.b.qiye.network.http.trans.SendSmsCodeTrans;
import im.yixin.b.qiye.network.http.trans.SetFrequentUserTrans;
import im.yixin.b.qiye.network.http.trans.SetRemarkNameTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskAlarmTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskLabelsTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskMsgReadTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskStatusTrans;
import im.yixin.b.qiye.network.http.trans.SipConferencePhoneTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingAddTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingCallDetailTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingDetailTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingInviteTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingMuteTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingQueryUserListTrans;
import im.yixin.b.qiye.network.http.trans.SipMeetingRemoveUserTrans;
import im.yixin.b.qiye.network.http.trans.SipP2PCallDetailTrans;
import im.yixin.b.qiye.network.http.trans.SipQueryAwaitListTrans;
import im.yixin.b.qiye.network.http.trans.SipServerConfigTrans;
import im.yixin.b.qiye.network.http.trans.TSCountTrans;
import im.yixin.b.qiye.network.http.trans.TelConferenceTrans;
import im.yixin.b.qiye.network.http.trans.UnBindEmailTrans;
import im.yixin.b.qiye.network.http.trans.UpdateByPersonalIdTrans;
import im.yixin.b.qiye.network.http.trans.UpdateMobileTrans;
import im.yixin.b.qiye.network.http.trans.UpdatePWTrans;
import im.yixin.b.qiye.network.http.trans.UpdateTaskTrans;
import im.yixin.b.qiye.network.http.trans.UpdateUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.UploadNosRecordTrans;
import im.yixin.b.qiye.network.http.trans.UrgeTaskTrans;
import im.yixin.b.qiye.network.http.trans.ValidPWForSettingTrans;
import im.yixin.b.qiye.network.http.trans.ValidPWTrans;
import im.yixin.b.qiye.network.http.trans.ValidUserTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.b.qiye.sip.ConversationListParam;
import im.yixin.b.qiye.sip.SipCallDetailParams;
import im.yixin.b.qiye.sip.SipConfUser;
import im.yixin.b.qiye.sip.SipMeetingUsersParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The company server's commands. Each builds its request and transaction, hands it to the runner
 * and returns it; the answer comes back as a Remote(2000, action) carrying the transaction.
 */
public class FNHttpClient {

    /**
     * Runs any transaction; the others below are built on it.
     */
    public static <T extends FNHttpsTrans> T execute(T trans) {
        // The generic return type lets every method below return its own transaction class without
        // a cast; this line only passes the object to the HttpTaskManager singleton.
        HttpTaskManager.getInstance().execute(trans);
        // Returns the very object it was given, so a caller can keep it to match the answer's
        // transaction or to pass to cancel later.
        return trans;
    }

    /**
     * Takes the wider HttpTrans type, and the transaction object itself is the key, so the caller
     * must pass the instance returned by execute, not a newly built one with the same values.
     */
    public static void cancel(HttpTrans trans) {
        HttpTaskManager.getInstance().cancelTaskForKey(trans);
    }

    /////////////////////////////// account ///////////////////////////////

    public static ValidUserTrans netValidUser(String account) {
        return execute(new ValidUserTrans(account));
    }

    public static CreateUserTrans netCreateUser(String account, String userName, String password) {
        // Short form for sign-up without a code: passes a null code and 0 for showMobile to the
        // full overload below.
        return netCreateUser(account, userName, password, null, 0);
    }

    public static CreateUserTrans netCreateUser(String account, String userName, String password, String code,
                                                int showMobile) {
        // All five values go straight to the CreateUserTrans constructor; this method checks none
        // of them.
        return execute(new CreateUserTrans(account, userName, password, code, showMobile));
    }

    public static LoginTrans netLogin(String account, String password) {
        return execute(new LoginTrans(account, password));
    }

    /**
     * validPW and validPWForSetting take the same three strings but build different transaction
     * classes.
     */
    public static ValidPWTrans validPW(String account, String password, String type) {
        return execute(new ValidPWTrans(account, password, type));
    }

    public static FindPWTrans findPW(String account, String code, String password) {
        return execute(new FindPWTrans(account, code, password));
    }

    public static ValidPWForSettingTrans validPWForSetting(String account, String password, String type) {
        return execute(new ValidPWForSettingTrans(account, password, type));
    }

    public static UpdatePWTrans updatePW(String account, String oldPassword, String newPassword) {
        // Both the old and the new password are forwarded; this method does not compare them.
        return execute(new UpdatePWTrans(account, oldPassword, newPassword));
    }

    public static SendSmsCodeTrans sendSmsCode(String account, String mobile, String countryCode, int msgType,
                                               int type) {
        // Both SMS send methods build the same request through smsCodeReq and differ only in the
        // transaction class, SendSmsCodeTrans here and SendSmsCodeLoginedTrans below.
        return execute(new SendSmsCodeTrans(smsCodeReq(account, mobile, countryCode, msgType, type)));
    }

    public static SendSmsCodeLoginedTrans sendSmsCodeLogined(String account, String mobile, String countryCode,
                                                             int msgType, int type) {
        // Sends the same five fields as sendSmsCode, so a change to the request shape in
        // smsCodeReq affects both paths.
        return execute(new SendSmsCodeLoginedTrans(smsCodeReq(account, mobile, countryCode, msgType, type)));
    }

    private static SendSmsCodeReqInfo smsCodeReq(String account, String mobile, String countryCode, int msgType,
                                                 int type) {
        // A new request object is built on every call, so two sends never share or overwrite each
        // other's fields.
        SendSmsCodeReqInfo req = new SendSmsCodeReqInfo();
        req.setAccount(account);
        req.setMobile(mobile);
        req.setCountryCode(countryCode);
        req.setMsgType(msgType);
        req.setType(type);
        return req;
    }

    public static CheckSmsCodeTrans checkSmsCode(String mobile, String countryCode, String code, int type) {
        // Unlike the send methods, the check request carries no account, only mobile, country
        // code, code and type.
        CheckSmsCodeReqInfo req = new CheckSmsCodeReqInfo();
        req.setMobile(mobile);
        req.setCountryCode(countryCode);
        req.setCode(code);
        req.setType(type);
        return execute(new CheckSmsCodeTrans(req));
    }

    public static CodeLoginTrans smsCodeLogin(String account, String code) {
        CodeLoginReqInfo req = new CodeLoginReqInfo();
        req.setAccount(account);
        req.setCode(code);
        // The request holds only the account and the code; no password is sent on this path.
        return execute(new CodeLoginTrans(req));
    }

    public static BindAccountTrans bindAccount(String account, String password, String code) {
        // bindAccount forwards account, password and code, while bindMailAccount below takes an
        // email and a code instead.
        return execute(new BindAccountTrans(account, password, code));
    }

    public static SendCodeTrans sendCode(String account, int type, boolean logined) {
        // The logined flag is forwarded to SendCodeTrans as given; this method reads no login
        // state itself.
        return execute(new SendCodeTrans(account, type, logined));
    }

    public static BindMailAccountTrans bindMailAccount(String email, String code) {
        return execute(new BindMailAccountTrans(email, code));
    }

    public static UpdateMobileTrans updateMobile(String mobile, String code, String countryCode, int type) {
        // countryCode is the third parameter here but the second in checkSmsCode, so callers must
        // watch the argument order when moving between the two.
        UpdateMobileReqInfo req = new UpdateMobileReqInfo();
        req.setMobile(mobile);
        req.setCode(code);
        req.setCountryCode(countryCode);
        req.setType(type);
        return execute(new UpdateMobileTrans(req));
    }

    public static RemoveMobileTrans removeMobile() {
        return execute(new RemoveMobileTrans());
    }

    public static IsMobileVisibleTrans isMobileVisible(int isVisible) {
        IsMobileVisibleReqInfo req = new IsMobileVisibleReqInfo();
        // isVisible is an int, not a boolean, and is passed on unchanged; this method does not
        // limit it to any range.
        req.setIsVisible(isVisible);
        return execute(new IsMobileVisibleTrans(req));
    }

    public static MixPushTrans registerMixPush() {
        // Register and unregister share MixPushTrans; only the boolean differs, true here and
        // false in unRegisterMixPush.
        return execute(new MixPushTrans(true));
    }

    public static MixPushTrans unRegisterMixPush() {
        return execute(new MixPushTrans(false));
    }

    /////////////////////////////// contacts ///////////////////////////////

    public static GetUserInfoTrans getUserInfo(String uid, String contactId) {
        GetUserInfoReqInfo req = new GetUserInfoReqInfo();
        req.setUid(uid);
        req.setContactId(contactId);
        // Both uid and contactId go into one request; neither is checked for null here.
        return execute(new GetUserInfoTrans(req));
    }

    public static GetUserListTrans getUserList(String corpId, long timetag) {
        // The timetag is forwarded unchanged to GetUserListTrans; the department list below takes
        // the same pair of arguments.
        return execute(new GetUserListTrans(corpId, timetag));
    }

    public static GetDepartmentListTrans getDepaetmentList(String corpId, long timetag) {
        return execute(new GetDepartmentListTrans(corpId, timetag));
    }

    public static GetCompanyConfigTrans getCompanyCongig(String corpId) {
        return execute(new GetCompanyConfigTrans(corpId));
    }

    public static GetVisiblePermissionTrans getVisiblePermission() {
        // With no argument, the version is read from AppConfig at the moment of the call, so it is
        // whatever was stored last; pass a version to the overload to use another one.
        return getVisiblePermission(AppConfig.getVisiblePermissionVersion());
    }

    public static GetVisiblePermissionTrans getVisiblePermission(long version) {
        return execute(new GetVisiblePermissionTrans(version));
    }

    public static GetFrequentUserListTrans getFrequentUserList(long timetag) {
        return execute(new GetFrequentUserListTrans(timetag));
    }

    public static GetRemarkListTrans getRemarkList(long timetag) {
        return execute(new GetRemarkListTrans(timetag));
    }

    public static GetBatchUserInfoTrans getBatchUserInfo(List<String> userIds) {
        GetBatchUserInfoReqInfo req = new GetBatchUserInfoReqInfo();
        // Copies the caller's list into a new ArrayList, so later changes to userIds do not reach
        // the request; a null list throws NullPointerException here, before anything is sent.
        req.setUserIds(new ArrayList<>(userIds));
        return execute(new GetBatchUserInfoTrans(req));
    }

    public static SetFrequentUserTrans setFrequentContact(String guid, int state) {
        SetFrequentUserReqInfo req = new SetFrequentUserReqInfo();
        req.setGuid(guid);
        req.setState(state);
        return execute(new SetFrequentUserTrans(req));
    }

    public static SetRemarkNameTrans setRemarkName(String guid, String remark) {
        return execute(new SetRemarkNameTrans(guid, remark));
    }

    public static InviteActiveTrans inviteActive(String guid) {
        return execute(new InviteActiveTrans(guid));
    }

    public static SearchUserListTrans searchUserList(String keyword) {
        SearchUserListReqInfo req = new SearchUserListReqInfo();
        // The keyword goes out as given; an empty or null keyword is not filtered here.
        req.setKeyword(keyword);
        return execute(new SearchUserListTrans(req));
    }

    public static GetUserStatusTrans getUserStatus(String... uids) {
        GetUserStatusReqInfo req = new GetUserStatusReqInfo();
        // The varargs become a fresh ArrayList: getUserStatus("a", "b") gives a two-element list,
        // no arguments give an empty one, and a null array throws NullPointerException from
        // Arrays.asList.
        req.setUids(new ArrayList<>(Arrays.asList(uids)));
        return execute(new GetUserStatusTrans(req));
    }

    public static UpdateUserInfoTrans updateUserInfo(UpdateUserInfoReqInfo req) {
        // The caller builds the whole UpdateUserInfoReqInfo; this method adds nothing to it.
        return execute(new UpdateUserInfoTrans(req));
    }

    public static GetSeniorListTrans fetchSeniorList() {
        return execute(new GetSeniorListTrans());
    }

    public static BatchAddExtPersonalContactTrans batchAddExtPersonalContact(ExternContact contact) {
        // The contact object is handed to the transaction as is, with no copy made here;
        // updateByPersonalId below does the same.
        return execute(new BatchAddExtPersonalContactTrans(contact));
    }

    public static UpdateByPersonalIdTrans updateByPersonalId(ExternContact contact) {
        return execute(new UpdateByPersonalIdTrans(contact));
    }

    public static RemoveExternContactTrans removeExternContact(String id) {
        RemoveExternContactParams params = new RemoveExternContactParams();
        // The id is wrapped in a RemoveExternContactParams before the transaction is built.
        params.setId(id);
        return execute(new RemoveExternContactTrans(params));
    }

    public static FetchLocalExternContactTrans fetchLocalExternContact(boolean full) {
        // The local and company fetches share externContactParams, so both send the same full flag
        // and differ only in the transaction class.
        return execute(new FetchLocalExternContactTrans(externContactParams(full)));
    }

    public static FetchCompanyExternContactTrans fetchCompanyExternContact(boolean full) {
        return execute(new FetchCompanyExternContactTrans(externContactParams(full)));
    }

    private static FetchExternContactParams externContactParams(boolean full) {
        // Builds a new params object on each call, holding only the full flag.
        FetchExternContactParams params = new FetchExternContactParams();
        params.setFull(full);
        return params;
    }

    /////////////////////////////// teams ///////////////////////////////

    public static CheckCreateGroupTrans checkCreateGroup(int count) {
        return execute(new CheckCreateGroupTrans(count));
    }

    public static CheckAddAdminsTrans checkAddAdmins(String teamId, int count) {
        return execute(new CheckAddAdminsTrans(teamId, count));
    }

    public static CheckAddMemberToGroupTrans checkAddMemberToGroup(String teamId, int count, int type) {
        return execute(new CheckAddMemberToGroupTrans(teamId, count, type));
    }

    public static CheckChangeOwnerTrans checkChangeOwner(int newOwnerId) {
        // newOwnerId is an int, while the other team checks take a String teamId and no owner id.
        return execute(new CheckChangeOwnerTrans(newOwnerId));
    }

    public static GetQRCodeTrans getQRCode(String teamId) {
        return execute(new GetQRCodeTrans(teamId));
    }

    public static ResetQRTrans resetQRCode(String teamId) {
        return execute(new ResetQRTrans(teamId));
    }

    /////////////////////////////// work, mail, feeds ///////////////////////////////

    public static GetAppListTrans getAppList(String companyId) {
        GetAppListReqInfo req = new GetAppListReqInfo();
        req.setCompanyId(companyId);
        // The position is fixed at -1 for every call through this method; callers cannot choose
        // another value here.
        req.setPosition(-1);
        return execute(new GetAppListTrans(req));
    }

    public static GetUserAppGroupSetTrans getUserAppGroupSet() {
        return execute(new GetUserAppGroupSetTrans());
    }

    public static SaveUserAppGroupSetTrans saveUserAppGroupSet(List<AppGroupItem> list) {
        // The list reference is passed to SaveUserAppGroupSetTrans without a copy here.
        return execute(new SaveUserAppGroupSetTrans(list));
    }

    public static QueryWebListTrans queryWebList(String uid) {
        return execute(new QueryWebListTrans(uid));
    }

    public static GetImportantNoticeTrans getImportantNotice(String uid) {
        return execute(new GetImportantNoticeTrans(uid));
    }

    public static TelConferenceTrans telConference() {
        return execute(new TelConferenceTrans());
    }

    public static TSCountTrans tsCount(int feedNum, boolean feed, boolean msg) {
        // feedNum and the two booleans are copied into a new request on each call.
        TSCountReqInfo req = new TSCountReqInfo();
        req.setFeedNum(feedNum);
        req.setFeed(feed);
        req.setMsg(msg);
        return execute(new TSCountTrans(req));
    }

    public static GetBindEmailTrans getBindEmail(String uid) {
        return execute(new GetBindEmailTrans(uid));
    }

    public static BindEmailTrans bindEmail(String email) {
        // Bind and unbind each send only the email string.
        return execute(new BindEmailTrans(email));
    }

    public static UnBindEmailTrans unBindEmail(String email) {
        return execute(new UnBindEmailTrans(email));
    }

    public static InlineBindEmailTrans bindInlineEmail(String email) {
        return execute(new InlineBindEmailTrans(email));
    }

    public static InlineEmailAuthTrans authInlineEmail(Activity activity, String email) {
        return execute(new InlineEmailAuthTrans(email));
    }

    public static InlineGetBindInfoTrans getInlineBindInfo(String email) {
        return execute(new InlineGetBindInfoTrans(email));
    }

    public static QuestionInfoTrans getQuestionInfo(String teamId) {
        return execute(new QuestionInfoTrans(teamId));
    }

    public static UploadNosRecordTrans uploadNosRecord(String name, String url, long size) {
        // name, url and size go to UploadNosRecordTrans unchanged; size is not checked for zero or
        // negative values here.
        return execute(new UploadNosRecordTrans(name, url, size));
    }

    public static AddFavorsTrans addFavor(List<FavorModel> favors) {
        // The favor list is passed without a copy.
        return execute(new AddFavorsTrans(favors));
    }

    public static DeleteFavorTrans deleteFavor(String msgUuid) {
        return execute(new DeleteFavorTrans(msgUuid));
    }

    public static FetchFavorTrans fetchFavor() {
        // The timetag is read from AppConfig when this runs, not taken as an argument, so it is
        // whatever value was stored last.
        return execute(new FetchFavorTrans(AppConfig.getFavorTimetag()));
    }

    public static FetchCollectStickersTrans getCollectStickers() {
        // Follows the same pattern as fetchFavor, using the sticker timetag from AppConfig.
        return execute(new FetchCollectStickersTrans(AppConfig.getStickerTimetag()));
    }

    public static AddCollectStickerTrans addCollectSticker(EmojiInfo info) {
        return execute(new AddCollectStickerTrans(info));
    }

    public static MoveCollectStickersTrans moveCollectStickers(long[] ids) {
        // The ids array is passed as given, with no copy; move and delete take the same long[]
        // shape.
        return execute(new MoveCollectStickersTrans(ids));
    }

    public static DeleteCollectStickersTrans deleteCollectStickers(long[] ids) {
        return execute(new DeleteCollectStickersTrans(ids));
    }

    public static FeebackUrlTrans queryFeedbackUrl() {
        return execute(new FeebackUrlTrans());
    }

    public static CreateFeedbackTrans createFeedback(String content, String imageUrl, int type, String logUrl) {
        // All four feedback values, including both URLs, are forwarded unchanged; none is required
        // to be non-empty here.
        return execute(new CreateFeedbackTrans(content, imageUrl, type, logUrl));
    }

    /////////////////////////////// tasks ///////////////////////////////

    public static FetchTasksTrans fetchTasks() {
        return execute(new FetchTasksTrans());
    }

    public static UpdateTaskTrans changeTask(Task task) {
        // The whole Task object goes to UpdateTaskTrans; no fields are picked out here.
        return execute(new UpdateTaskTrans(task));
    }

    public static DeleteTaskTrans deleteTask(long taskId) {
        DeleteTaskReqInfo req = new DeleteTaskReqInfo();
        // deleteTask, setTaskStatus, setTaskAlarm, setTaskLabel and urgeTask each put the task id
        // into their own request type through setId.
        req.setId(taskId);
        return execute(new DeleteTaskTrans(req));
    }

    public static SetTaskStatusTrans setTaskStatus(long taskId, int status) {
        SetTaskStatusReqInfo req = new SetTaskStatusReqInfo();
        req.setId(taskId);
        // status is an int forwarded unchanged, with no range check here.
        req.setStatus(status);
        return execute(new SetTaskStatusTrans(req));
    }

    public static SetTaskAlarmTrans setTaskAlarm(long taskId, long timetag, boolean cancel, int warnAll) {
        SetTaskAlarmReqInfo req = new SetTaskAlarmReqInfo();
        req.setId(taskId);
        // timetag, cancel and warnAll go into the request together; warnAll is an int, not a
        // boolean like cancel.
        req.setTimetag(timetag);
        req.setCancel(cancel);
        req.setWarnAll(warnAll);
        return execute(new SetTaskAlarmTrans(req));
    }

    public static SetTaskLabelsTrans setTaskLabel(long taskId, long labelId) {
        SetTaskLabelsReqInfo req = new SetTaskLabelsReqInfo();
        req.setId(taskId);
        // Only one label goes out per call: the long is boxed into a one-element list, so
        // setTaskLabel(5, 9) sends label ids [9] for task 5.
        req.setLabelIds(new ArrayList<>(Arrays.asList(labelId)));
        return execute(new SetTaskLabelsTrans(req));
    }

    public static UrgeTaskTrans urgeTask(long taskId) {
        UrgeTaskReqInfo req = new UrgeTaskReqInfo();
        req.setId(taskId);
        return execute(new UrgeTaskTrans(req));
    }

    public static FetchTaskCommentTrans fetchTaskComments(long taskId, long timetag, boolean pullUp) {
        FetchTaskCommentReqInfo req = new FetchTaskCommentReqInfo();
        req.setTaskId(taskId);
        // timetag and pullUp are forwarded together; this method picks no default timetag or
        // direction itself.
        req.setTimetag(timetag);
        req.setPullUp(pullUp);
        return execute(new FetchTaskCommentTrans(req));
    }

    public static AddTaskCommentTrans addTaskComment(long taskId, String content) {
        // addTaskComment passes its arguments straight to the transaction rather than through a
        // request object.
        return execute(new AddTaskCommentTrans(taskId, content));
    }

    public static DeleteTaskCommentTrans deleteTaskComment(long taskId, long commentId) {
        DeleteTaskCommentReqInfo req = new DeleteTaskCommentReqInfo();
        // The task id and the comment id both go into one request.
        req.setTaskId(taskId);
        req.setCommentId(commentId);
        return execute(new DeleteTaskCommentTrans(req));
    }

    public static SetTaskMsgReadTrans setTaskMsgRead(long taskId, boolean all, boolean comment, boolean urge) {
        // The three booleans go to SetTaskMsgReadTrans as given; this method does not reconcile
        // all with comment or urge.
        return execute(new SetTaskMsgReadTrans(taskId, all, comment, urge));
    }

    public static FetchLabelsTrans fetchLabels() {
        return execute(new FetchLabelsTrans());
    }

    public static FetchUnreadTaskMessagesTrans fetchUnreadTaskMessages() {
        return execute(new FetchUnreadTaskMessagesTrans());
    }

    /////////////////////////////// phone and SIP meetings ///////////////////////////////

    public static SipServerConfigTrans getSipServerConfig() {
        return execute(new SipServerConfigTrans());
    }

    public static FetchConversationListTrans fetchConversationList() {
        ConversationListParam param = new ConversationListParam();
        // The current time is taken when the request is built, so each call stamps a new time; the
        // increment is always ConversationListParam.DATA_ALL here.
        param.setCurrentTime(System.currentTimeMillis());
        param.setIncrement(ConversationListParam.DATA_ALL);
        return execute(new FetchConversationListTrans(param));
    }

    public static SipQueryAwaitListTrans getQueryAwaitList() {
        return execute(new SipQueryAwaitListTrans());
    }

    public static SipConferencePhoneTrans sipGetConferencePhone() {
        return execute(new SipConferencePhoneTrans());
    }

    public static SipMeetingAddTrans sipMeetingAddInstant(int tag) {
        SipMeetingAddTrans trans = new SipMeetingAddTrans();
        // The tag is set on the transaction before execute hands it over, so it is already in
        // place when the manager receives it.
        trans.setTag(tag);
        return execute(trans);
    }

    public static SipMeetingQueryUserListTrans sipMeetingQueryList(long confId) {
        // Short form that uses 0 for reqType.
        return sipMeetingQueryList(confId, 0);
    }

    public static SipMeetingQueryUserListTrans sipMeetingQueryList(long confId, int reqType) {
        SipMeetingQueryUserListTrans trans = new SipMeetingQueryUserListTrans(new SipMeetingUsersParam(confId));
        // reqType is set on the transaction, not on the params, and before execute, like the tag
        // in sipMeetingAddInstant.
        trans.setReqType(reqType);
        return execute(trans);
    }

    public static SipMeetingDetailTrans sipMeetingQueryDetail(long confId) {
        // Uses the single-argument SipMeetingUsersParam, holding only the conference id.
        return execute(new SipMeetingDetailTrans(new SipMeetingUsersParam(confId)));
    }

    public static SipMeetingMuteTrans sipMeetingMute(long confId, List<SipConfUser> users, int type) {
        // The mute type goes into the params together with the conference id and user list; the
        // list is passed without a copy here.
        return execute(new SipMeetingMuteTrans(new SipMeetingUsersParam(confId, users, type)));
    }

    public static SipMeetingInviteTrans sipMeetingInvite(long confId, List<SipConfUser> users) {
        // Invite and remove build the same two-argument params; only the transaction class
        // differs.
        return execute(new SipMeetingInviteTrans(new SipMeetingUsersParam(confId, users)));
    }

    public static SipMeetingRemoveUserTrans sipMeetingRemoveMember(long confId, List<SipConfUser> users) {
        return execute(new SipMeetingRemoveUserTrans(new SipMeetingUsersParam(confId, users)));
    }

    public static SipMeetingCallDetailTrans fetchSipMeetingCallDetail(int recordId) {
        // The meeting call detail wraps recordId in SipCallDetailParams, while the peer-to-peer
        // detail below passes recordId and targetUid straight to its transaction.
        return execute(new SipMeetingCallDetailTrans(new SipCallDetailParams(recordId)));
    }

    public static SipP2PCallDetailTrans fetchSipP2pCallDetail(int recordId, long targetUid) {
        return execute(new SipP2PCallDetailTrans(recordId, targetUid));
    }
}
