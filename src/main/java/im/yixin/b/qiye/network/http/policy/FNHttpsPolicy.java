/*
 * Holds the request-security helpers: building the command URL, choosing the key, encrypting and
 * decrypting bodies, and checking response signatures, plus the numeric command ids sent as the c
 * query parameter. getKey returns the user key stored in UserConfig once setKey2 has stored a
 * non-empty one, and the app default key before that. Signatures and body keys made before and
 * after setKey2 therefore use different keys. Body keys are derived from that key and the header's
 * unique, so the same FNHttpsHeader must be used to encrypt a request and decrypt its reply.
 * checkSign ties a response to its request by requiring both a matching signature and the same
 * unique.
 */
package im.yixin.b.qiye.network.http.policy;

import android.text.TextUtils;

import com.squareup.okhttp.Headers;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.config.server.ServerConfig;
import im.yixin.b.qiye.common.config.user.UserConfig;
import im.yixin.b.qiye.common.util.log.LogUtil;
import im.yixin.b.qiye.network.http.util.DigestHelper;
import im.yixin.b.qiye.network.http.util.SecretHelper;
import im.yixin.b.qiye.network.http.util.UrlSafeSecretHelper;

public class FNHttpsPolicy {

    public static String buildUrl(int cmd) {
        // e.g. cmd 102 gives the configured HTTP URL followed by ?c=102; the base URL must carry
        // no query of its own, since the command is joined with a literal ?.
        String strUrl = ServerConfig.getHttpUrl() + "?c=" + cmd;
        return strUrl;
    }

    /**
     * The default key from AppConfig, used before a user key is stored and by getPWKey in every
     * case.
     */
    public static String getKey1() {
        return AppConfig.getDefaultKey();
    }

    public static String getKey2() {
        return UserConfig.getHttpKey();
    }

    /**
     * Persists the user key in UserConfig; while it is non-empty, every later getKey, signature
     * and body key uses it.
     */
    public static void setKey2(String key2) {
        UserConfig.setHttpKey(key2);
    }

    public static String getKey() {
        // A null or empty stored key falls back to key1.
        if (TextUtils.isEmpty(getKey2())) {
            return getKey1();
        } else {
            return UserConfig.getHttpKey();
        }
    }

    public static String getNewKey(String unique) {
        // Derives the body key from the current key and unique; since each header gets its own
        // unique, each request gets its own body key.
        String newKey = SecretHelper.calculateKey(getKey(), unique);
        return newKey;
    }

    public static String getPWKey(String unique) {
        // Uses key1 even after setKey2, so passwords are encrypted with a key derived from the
        // default key.
        String pwKey = SecretHelper.calculateKey(getKey1(), unique);
        return pwKey;
    }

    public static String encryptBody(String source, FNHttpsHeader header) {
        // Decrypting the reply needs the same unique and the same current key; a setKey2 call in
        // between changes the derived key.
        return SecretHelper.encrypt(getNewKey(header.getUnique()), source);
    }

    public static String decryptBody(String source, FNHttpsHeader header) {
        return SecretHelper.decrypt(getNewKey(header.getUnique()), source);
    }

    public static String decryptBodyForUnique(String unique, String source) {
        // Uses UrlSafeSecretHelper rather than SecretHelper with the same derived key. Only the
        // unique string is needed, not a header.
        return UrlSafeSecretHelper.decrypt(getNewKey(unique), source);
    }

    public static String encryptPW(String source, FNHttpsHeader header) {
        // Uses the key1-derived key from getPWKey instead of the body key.
        return SecretHelper.encrypt(getPWKey(header.getUnique()), source);
    }

    /**
     * Stands in for empty bodies here and in FNHttpsParser.buildObjToJson.
     */
    public final static String emptyJson = "{}";

    /**
     * 对空字符串，切换成emptyJson {}
     */
    public static String checkEmptyBody(String content) {
        // null and "" both become "{}".
        if (TextUtils.isEmpty(content)) {
            return emptyJson;
        }

        return content;
    }

    /**
     * 检验签名
     * @param headers 返回的header
     * @param content 返回的内容
     * @param httpsHeader 请求时的header
     * @return 签名正确且unique一致时返回true
     */
    public static boolean checkSign(Headers headers, String content, FNHttpsHeader httpsHeader) {
        try {
            // The signature is recomputed from the response's own time and unique with the current
            // key, then compared with its sign header; a missing sign header makes equals return
            // false, and exceptions from convert or DigestHelper are logged and also give false.
            FNHttpsHeader fnHttpsHeader = FNHttpsHeader.convert(headers);
            String srcSign = DigestHelper.getSign(getKey(), String.valueOf(fnHttpsHeader.getTime()), fnHttpsHeader.getUnique(), content);
            String curSign = fnHttpsHeader.getSign();
            if(srcSign.equals(curSign)) {
                // unique也必须一致
                if(!httpsHeader.getUnique().equals(fnHttpsHeader.getUnique())) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            LogUtil.error("check sign failed");
        }
        return false;
    }


    /**
     * SCMD.ADD_GROUP_BY_QR_CODE (10000) and CMD.ADD_GROUP_BY_QR_CODE (706) share a name, so
     * callers must qualify which interface they mean.
     */
    public interface SCMD {
        int ADD_GROUP_BY_QR_CODE = 10000;
        int VALID_QR = 10001;
    }

    /**
     * Ids passed to buildUrl as the c parameter; they are not in numeric order, so check for a
     * clash with an existing value before adding a new one.
     */
    public interface CMD {
        int VALIDUSER = 100;
        int CREATE_USER = 101;
        int LOGIN = 102;
        int SEND_CODE = 103;
        int VALID_CODE = 104;
        int VALID_PW = 105;
        int FIND_PW = 106;
        int BIZ_LOGIN = 107;
        int GET_USER_ACTIVE_STATE = 108;
        int SEND_SMS_CODE = 109;
        int CHECK_SMS_CODE = 113;
        int CHECK_UPDATE_NOTLOGIN = 112;
        int BIND_ACCOUNT = 114;
        int SMS_CODE_LOGIN = 119;

        //personal info
        //login status
        int LOGINEDCODE = 400;
        // set busy
        int SET_BUSY = 404;
        // update pw
        int UPDATE_PW = 403;
        // update userinfo
        int UPDATE_USERINFO = 402;
        //validate pw
        int VALID_PW_SETTING = 406;

        //update mobile
        int SEND_CODE_LOGINED = 452;
        int SEND_SMS_CODE_LOGINED = 419;
        int UPDATE_MOBILE = 417;
        //isVisible
        int IS_MOBILE_VISIBLE = 418;


        //inline email auth
        int INLINE_EMAIL_AUTH = 414;
        //binding inline email
        int INLINE_EMAIL_BIND = 412;
        //anbind inline email
        int ACT_INLINE_EMAIL_UNBIND = 413;
        //get inline email udid
        int INLINE_EMAIL_BIND_INFO = 415;
        //getUserStatus
        int GETUSER_STATUS = 405;


        //application interface
        //get application list
        int GET_APP_LIST = 410;
        int GET_UPGRADE_INFO = 600;
        int GET_COMPANY_CONFIG = 501;
        int SYSTEM_EMOJI = 460;
        int GET_DESKTOP_ONLINE_USER = 461;
        int GET_SENIOR = 466;
        int GET_USER_APP_GROUP_SET = 464;
        int SAVE_USER_APP_GROUP_SET = 465;
        //web login api
        int WEB_CONFIRM_LOGIN = 408;
        int CANCEL_WEB_LOGIN = 407;

        //設備離綫，註銷手機號
        int REMOVE_MOBILE = 455;

        //邀请激活
        int INVITE_ACTIVE = 456;

        //排班接口
        int DO_PUNCH = 772;
        int PUNCH_DETAIL = 770;

        //考勤接口
        int ATTENDANCE_LIST = 771;
        int FIELD_WORK = 775;
        int OUTTING_PUNCH_DETAIL = 776;
        int DO_OUTTING_PUNCH = 774;

        //审批
        int PROCESS_LIST = 773;

        //聯绕人
        int GET_REMARK_LIST = 448;
        int GET_BATCH_USERINFO = 449;
        int SET_REMARK_NAME = 447;
        int SEARCH_NAME = 446;
        int GET_CHILD_BY_DEPID = 445;

        //会话模块
        int FETCH_CONVERSATION_LIST = 781;
        int FETCH_SIP_P2P_CALL_DETAIL = 782;
        int FETCH_SIP_MEETING_CALL_DETAIL = 783;
        //组织结构
        int GET_DEPARTMENT = 444;
        //USER协议
        int GET_USERLIST = 443;
        //USER信息
        int GET_USERINFO = 442;
        //儅前用戶可見權限
        int GET_VISIBLE_PERMISSION = 450;
        //绑定邮箱帐号
        int BIND_MAIL_ACCOUNT = 451;

        //常用联系人
        int GET_FREQUENT_USER_LIST = 441;
        int SET_FREQUENT_USER = 440;


        int URGE_STATUS_QUERY = 439;
        //收藏
        int FETCH_FAVORS = 432;
        int ADD_FAVOR = 433;
        int ADD_FAVORS = 438;
        int SESSION_CANCEL_TOP_BAT = 453;
        int SESSION_SET_TOP_BAT = 437;
        int DELETE_FAVORS = 434;

        //自定义表情
        int FETCH_COLLECT_STICKERS = 424;
        int REORDER_COLLECT_STICKERS = 423;
        int DELETE_COLLECT_STICKERS = 422;
        int ADD_COLLECT_STICKERS = 421;

        int SESSION_CANCEL_TOP = 431;
        int SESSION_SET_TOP = 430;
        int SESSION_GET_TOP_LIST = 429;

        //分組
        int GET_COMPANY_EXTERN_CONTACT = 470;
        int GET_LOCAL_EXTERN_CONTACT = 471;
        int BATCH_ADD_EXT_PERSONAL_CONTACT = 472;
        int REMOVE_EXTERN_CONTACT = 473;
        int UPDATE_BY_PERSONAL_ID = 474;

        //會議接口
        int GET_NIM_MEETING_USER = 480;

        //云盘的接口
        int CLOUD_DISK_CREATE_FILE = 570;
        /**
         * Shares the value 570 with CLOUD_DISK_CREATE_FILE, so both names send the same command.
         */
        int CLOUD_DISK_FILE = 570;
        int CLOUD_DISK_UPDATE_FILE = 571;
        int CLOUD_DISK_DELETE_FILE = 572;
        int CLOUD_DISK_GET_FILE = 573;
        int CLOUD_DISK_LIST_FILES = 574;
        int CLOUD_DISK_LIST_FILE_REVISION = 575;
        int CLOUD_DISK_SYNC_FILE = 576;
        int CLOUD_DISK_LIST_RECENT = 577;
        int CLOUD_DISK_LIST_ROOTS = 578;
        int CLOUD_DISK_LIST_GROUP = 579;
        int CLOUD_DISK_PREVIEW = 580;
        int CLOUD_DISK_TICKET = 581;
        int CLOUD_DISK_START_UPLOAD_FILE = 582;
        int CLOUD_DISK_QUERY_UPLOAD_FILE = 583;
        int CLOUD_DISK_CREATE_GROUP = 584;
        int CLOUD_DISK_SYNC_FILE_BY_PAGE = 585;
        int CLOUD_DISK_GET_ORG = 586;

        //朋友圈api
        int TS_PUT_FEED = 520;
        int TS_REMOVE_FEED = 523;
        int TS_GET_FEED = 522;
        int TS_GET_FEEDLIST = 521;
        int TS_PUT_COMMENT = 524;
        int TS_PUT_SMILE = 525;
        int TS_REMOVE_COMMENT = 527;
        int TS_REMOVE_SMILE = 528;
        int TS_COUNT = 529;
        int TS_SET_TIME = 530;
        int TS_GET_MSG = 531;
        int TS_DEL_MSG = 532;
        int TS_DEL_MSG_ALL = 533;
        int TS_GET_USER_FEEDLIST = 534;
        int TS_GET_TOPICLIST = 535;
        int TS_GET_COMMENTLIST = 526;
        int TS_GET_COMMENT_AFTER_COMMENTID = 536;

        int FEEDBACK_UNREAD = 558;
        int FEEDBACK_URL = 559;
        int SUBMIT_FEEDBACK = 560;

        //重要通知
        int IMPORTANT_NOTICE = 537;

        int MAIL_UNBIND = 539;//邮箱解绑
        int MAIL_BIND = 538;//邮箱绑定
        int MAIL_GET = 540;//邮箱信息

        //云盘
        int FETCH_DISK_USAGE = 730;
        /**
         * The 730 to 743 disk ids are a range apart from the 570 to 586 CLOUD_DISK ids above.
         */
        int SYNC_DISK_FILE = 731;
        int CREATE_FILE = 732;
        int FETCH_FILE_URL = 733;
        int MOVE_FILE = 734;
        int RENAME_FILE = 735;
        int CREATE_FOLDER = 736;
        int DELETE_FILE = 737;
        int FETCH_FOLDER_PERMISSION = 738;
        int FETCH_DISK_PERMISSION = 739;
        int ADD_FOLDER_PERMISSION = 740;
        int UPDATE_PERMISSION = 741;
        int REMOVE_PERMISSION = 742;
        int TRANSFER_PERMISSION = 743;

        //考试相关
        int DELETE_QUESTION = 750;
        int QUESTION_INFO = 751;


        //云信接口：服务器配置
        int SIP_SERVER_CONFIG = 802;

        //电话会议接口
        int TEL_CONFIG = 550;
        int TEL_CONFERENCE_LIST = 551;
        int TEL_HISTORY = 552;
        int TEL_DETAIL = 555;
        int TEL_GET_CANCEL = 556;
        int TEL_CONFERENCE = 557;
        int TEL_CREATE_NOW = 564;
        int TEL_GET_DETAILANDSTATUS = 561;
        int TEL_GET_NOW_LIST = 563;
        int TEL_GET_NOW_INFO = 566;
        int TEL_RECREATE_NOW = 565;
        int TEL_ADD_MEMBER = 567;
        int TEL_SET_MEMBER = 568;
        int TEL_MY = 562;
        int TEL_END_NOW = 569;
        int TEL_All_MUTE = 611;
        int TEL_BOOK = 614;

        //任务
        int FETCH_TASKS = 620;
        int UPDATE_TASKS = 621;
        int DELETE_TASKS = 622;
        int FETCH_LABELS = 623;
        int UPDATE_LABELS = 624;
        int DELETE_LABELS = 625;
        int SORT_LABELS = 626;

        int SET_TASK_ALARM = 627;
        int FETCH_TASK_COMMENTS = 628;
        int ADD_TASK_COMMENT = 629;
        int DELETE_TASK_COMMENT = 630;
        int UPDATE_TASK_STATUS = 631;
        int UPDATE_TASK_LABEL = 632;
        int FETCH_UNREAD_TASK_MESSAGES = 635;

        int SET_TASK_MESSAGE_READ = 634;
        int URGE_TASK = 636;

        //sip接口
        int SIP_QUERY_CONFERNCE_PHONE = 800;
        int SIP_QUERY_AWAIT_LIST = 799;
        int SIP_MEETING_USERS = 798;
        int SIP_MEETING_DETAIL = 797;
        int SIP_MEETING_MUTE = 796;
        int SIP_MEETING_REMOVE_USER = 795;
        int SIP_MEETING_INVITE = 794;
        /**
         * The SIP ids count down from 800 to 794, with SIP_MEETING_ADD at 801 and
         * SIP_SERVER_CONFIG at 802.
         */
        int SIP_MEETING_ADD = 801;

        //贴吧的校验权限的js接口
        int VALIDATE_JS = 902;

        //贴吧的获取web list
        int ADD_GET_WEB_LIST = 900;

        //贴吧的获取签名
        int ADD_GET_TICKET = 901;

        //贴吧的获取专人消息
        int FETCH_SPECIAL_CONTACT_MESSAGE = 905;
        int NOS_UPLOAD_RECORD = 907;

        //二维码入群接口
        int CHECK_CREATE_GROUP = 700;
        int CHECK_CHANGE_OWNER = 701;
        int CHECK_ADD_MEMBER_TO_GROUP = 702;
        int CHECK_ADD_ADMINS = 703;
        int GET_QR_CODE = 704;
        int RESET_QR_CODE = 705;
        int ADD_GROUP_BY_QR_CODE = 706;

        //推送注册
        int MIXPUSH_REGISTER = 908;
        int MIXPUSH_UNREGISTER = 909;

        //ELearning
        int ELARNING_SIGN = 980;
    }

}
