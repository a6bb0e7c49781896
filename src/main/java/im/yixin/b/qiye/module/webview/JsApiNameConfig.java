/*
 * Holds the string names of JS APIs, the numeric IDs of menu actions and the field names of an API
 * availability check, and answers that check. checkJsApi parses a page's JSON params and reads its
 * jsApiList array. Through parseArray, it maps each listed name to whether the given set of valid
 * names contains it. Problems are reported in an errMsg field of the returned object rather than
 * thrown, so callers always get an object back.
 */
package im.yixin.b.qiye.module.webview;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;

public class JsApiNameConfig {

    /**
     * The string values, not the constant names, are what get compared, so renaming a constant
     * changes nothing but changing a value changes what matches; for example
     * SELECT_NOTICE_MEMBER_NEW holds selectGroupMember.
     */
    public static final String CONFIRM = "confirm";
    public static final String ALERT = "alert";
    public static final String ACTION_SHEET = "actionsheet";
    public static final String TOAST = "toast";
    public static final String DATE_PICKER = "datepicker";
    public static final String TIME_PICKER = "timepicker";
    public static final String DATE_TIME_PICKER = "datetimepicker";

    public static final String  UPDATE_ACTION_BAR_COLOR = "updateBarColor";

    public static final String INIT = "init";

    public static final String SELECT_MEMBER = "selectMember";
    public static final String SELECT_NOTICE_MEMBER = "selectNoticeMember";
    public static final String SELECT_NOTICE_MEMBER_NEW = "selectGroupMember";
    public static final String SELECT_DEPART = "selectDepart";
    public static final String EVENT_ALERT = "eventAlert";
    public static final String USER_CARD = "userCard";
    public static final String OPEN_CHAT = "openChat";
    public static final String OPEN_P2P = "openP2P";
    public static final String IS_NET_AVAILABLE = "isNetAvailable";
    public static final String UPLOAD_IMAGE = "uploadImage";
    public static final String JSSDK_DOWN_APK = "downPackage";
    public static final String JSSDK_UPDATE = "update";
    public static final String OPEN_BROWSER = "openBrowser";
    public static final String COPYURL = "copyUrl";
    public static final String FRONT_SIZE = "frontSize";
    public static final String CLOSE_WEB_VIEW = "closeWebView";//关闭 WebView
    public static final String SCANQRCODE = "scanQRCode";//扫描二维码
    public static final String USER_AGENT = "getUserAgentInfo";//获取 UserAgent
    public static final String PREVIEW_IMAGE = "previewImage";//预览图片

    public static final String CALL_SIP_PHONE = "callSipPhone";//sip 拨号
    public static final String PICK_IMAGE = "pickImage";//相机和相册选取图
    public static final String GET_CLIENT_INFO = "getClientInfo";//获得手机和客户端信息
    public static final String SELECT_MEMBER_V2 = "selectMemberV2";
    public static final String CHECK_VIRTUAL_POSITION = "checkVirtualPosition";//检查是否虚拟定位
    public static final String SELECT_TRANSMIT_MEMBER = "selectTransmitMember";//通用选人器
    public static final String MAIL_TRANS_MAIL_2_NAME = "transMail2Name";//邮箱转用户的userid
    public static final String MAIL_GETID = "mailGetId";//邮箱获取当前用户的 id
    public static final String MAIL_KEYDOWN = "listenKeybord";//监听键盘按键
    public static final String MAIL_GET_NAME_ID = "getNameByEmail";//获取邮箱用户的信息
    public static final String MAIL_USERINFO = "userInfo";
    public static final String MAIL_SEND_TO_CHAT = "sendToChat";
    public static final String MAIL_ATTACHMENT = "viewAttach";
    public static final String MAIL_UPLOAD = "mailUpload";
    public static final String MAIL_DELETE = "mailDeleteByMid";
    public static final String MAIL_REPLY_MAIL = "replyMail";
    public static final String MAIL_VIEWLOADING = "viewLoading";//邮箱加载提示
    public static final String MAIL_VIEWLOADINGCLOSE = "viewLoadingClose";//关闭邮箱加载
    public static final String CLIENT_SYNCHRONIZE = "clientSynchronize";
    public static final String MENU_CIRCLE = "menuCircle";
    public static final String MENU_REFRESH = "menuRefresh";//刷新按钮


    public static final String OPEN_VIEW_CONTAINER = "openViewContainer";


    /**
     * ERR_MSG, JS_API_LIST and CHECK_RESULT name the JSON fields that checkJsApi reads and writes.
     */
    public static final String ERR_MSG = "errMsg";
    public static final String BUILD_TITLE_BTN = "setOptionButtons";
    public static final String CLEAR_CAPTURE = "clearBackActionCapture";
    public static final String CAPTURE_BACKACTION = "captureBackAction";
    public static final String SET_TITLE = "setTitle";
    public static final String SHOW_OPTION_MENU = "setMoreButtons";
    public static final String HIDE_OPTION_MENU = "hideOptionMenu";
    public static final String SHARE2CONTACT = "share2Contact";
    public static final String SET_TITLEBAR_VISIBLE = "setTitleBarVisible";
    public static final String GET_LOCATION = "getLocation";//获取定位信息
    public static final String DISPLAY_LOCATION = "showLocation";//显示定位信息
    public static final String JS_API_LIST = "jsApiList";
    public static final String CHECK_RESULT = "checkResult";
    public static final String PREVIEW_FILE = "previewFile";//预览文件
    public static final String GET_MOBILE_ID = "getMobileId";//获取手机的id
    public static final String CALLALIPAY = "callAliPay";//获取阿里支付
    public static final String DROP_DOWN_MENU = "dropdownMenu";
    public static final String SET_BACK_DATA_FOR_OPENER = "setBackDataForOpener";
    public static final String GET_DATA_FROM_OPENER = "getDataFromOpener";
    public static final String GET_NETWORK_STATE = "getNetworkType";//获取设备网络状态
    public static final String GET_IMAGE_URLS = "getImageUrls"; //获取图片url
    public static final String GET_WIFI_INFO_NEW = "getWifiInfoNew";//获取 WiFi 信息更新版本
    public static final String GET_WIFI_LIST = "getWifiList";//获取 wifi 信息
    public static final String GET_WIFI_DETAIL = "getWifiDetail";//获取当前 wifi 信息

    /**
     * Menu action IDs, each a distinct value from 1 to 6.
     */
    public static final int MENU_SHARE_CONTACT = 0x01;
    public static final int MENU_SHARE_CIRCLE = 0x02;
    public static final int MENU_SHARE_OPEN_BROWSER = 0x03;
    public static final int MENU_SHARE_COPY_URL = 0x04;
    public static final int MENU_FRONT_SIZE = 0x05;
    public static final int MENU_SHARE_REFRESH = 0x06;

    public static final String SKIP_TAG_IMAGE = "qyyx:imageClick:";

    /**
     * Example: params {"jsApiList":["toast","foo"]} with a valid set holding only toast returns
     * {"checkResult":{"toast":true,"foo":false}}. A null or empty valid set returns only errMsg
     * "params is null" without reading params, as do params that parse to null.
     */
    public static final JSONObject checkJsApi(String params, HashSet<String> validJsApis) {
        JSONObject resultJo = new JSONObject();
        try {
            if (validJsApis != null && validJsApis.size() != 0) {
                JSONObject jsapiParams = JSONObject.parseObject(params);
                if (jsapiParams == null) {
                    resultJo.put(ERR_MSG, "params is null");
                } else {
                    JSONArray list = jsapiParams.getJSONArray(JS_API_LIST);
                    // An empty list records errMsg but still falls through, so the result also
                    // carries an empty checkResult.
                    if (list == null || list.size() == 0) {
                        resultJo.put(ERR_MSG, "params is null");
                    }
                    resultJo.put(CHECK_RESULT, parseArray(list, validJsApis));
                }
            } else {
                resultJo.put(ERR_MSG, "params is null");
            }

        } catch (Exception e) {
            // Malformed JSON, or a non-string list entry that fails the cast in parseArray, ends
            // here with errMsg "params parse error".
            resultJo.put(ERR_MSG, "params parse error");
        }
        return resultJo;
    }

    /**
     * Builds a name-to-boolean map from the requested names, each mapped to whether validJsApis
     * contains it; a name listed twice yields one key.
     */
    private static JSONObject parseArray(JSONArray jsApis, HashSet<String> validJsApis) {
        JSONObject result = new JSONObject();
        int size = jsApis.size();
        for (int i = 0; i < size; i++) {
            String api = (String) jsApis.get(i);
            result.put(api, validJsApis.contains(api));
        }
        return result;
    }
}
