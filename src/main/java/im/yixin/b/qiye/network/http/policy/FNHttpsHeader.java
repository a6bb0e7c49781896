/*
 * Builds and carries the fields that sign and identify each HTTP call: time in seconds, a
 * lowercase GUID called unique, a signature, the user id, a client string and the OS API level.
 * Callers use build(content) before sending, then buildHeaders or buildMap to emit the fields.
 * rebuild(content) refreshes time, sign and uid but keeps the same unique. The signature depends
 * on time and unique, so the time must be set before buildSign runs. convert turns response
 * headers back into an instance so FNHttpsPolicy.checkSign can verify them.
 */
package im.yixin.b.qiye.network.http.policy;

import android.os.Build;
import android.text.TextUtils;

import com.squareup.okhttp.Headers;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.GuidUtil;
import im.yixin.b.qiye.model.account.AccountInfo;
import im.yixin.b.qiye.network.http.util.DigestHelper;
import im.yixin.b.qiye.network.http.util.SecretHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FNHttpsHeader implements Serializable {

    public final static String UID = "0"; // 未登录时使用的uid

    private String sign; // 签名
    private long time; // 时间戳
    private String ua; // 客户端信息, 平台/版本号
    private String uid; // 用户id
    private String unique; // 唯一id


    private String osVersion;

    /**
     * Each new instance gets a fresh unique, but time, sign and uid stay unset until build or
     * rebuild fills them; osVersion is the API level as text, e.g. "28".
     */
    public FNHttpsHeader() {
        unique = getGUid();
        ua = "AOS/" + AppConfig.getVersionName();
        osVersion = String.valueOf(Build.VERSION.SDK_INT);
    }

    public static FNHttpsHeader build(String content) {

        FNHttpsHeader fnhttpheader = new FNHttpsHeader();

        // Time is set before signing because buildSign reads the time field; signing first would
        // hash a time of 0.
        fnhttpheader.setTime(getCurTime());
        fnhttpheader.setSign(fnhttpheader.buildSign(content));
        String uid = buildUid();
        fnhttpheader.setUid(uid);

        return fnhttpheader;
    }

    // 如果登录了, 那么使用登录返回的uid
    // 某些接口还是没有登录的, 此时使用0
    private static String buildUid() {
        String uid = "";
        if (TextUtils.isEmpty(AccountInfo.getUid())) {
            uid = UID;
        } else {
            uid = AccountInfo.getUid();
        }
        return uid;
    }


    /**
     * 重置一下参数
     */
    public void rebuild(String content) {
        // Same order as build, time before sign; unique is kept, so FNHttpsPolicy.checkSign still
        // compares the response against the unique first sent.
        setTime(getCurTime());
        setSign(buildSign(content));
        setUid(buildUid());
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    private String buildSign(String content) {
        // Signs the current key from FNHttpsPolicy.getKey together with the time as decimal text,
        // unique and the body content; checkSign repeats this call with the response's values.
        return DigestHelper.getSign(FNHttpsPolicy.getKey(), String.valueOf(time), unique, content);
    }

    /**
     * time goes in as a Long here but as text in buildHeaders; uid is Base64 of the uid string's
     * bytes, so uid must already be set by build or rebuild or getBytes fails.
     */
    public HashMap buildMap() {
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("time", getTime());
        hashMap.put("unique", getUnique());
        hashMap.put("sign", getSign());
        hashMap.put("uid", SecretHelper.base64Encode(getUid().getBytes()));
        hashMap.put("ua", getUa());

        // 添加系统版本
        hashMap.put("osVersion", getOsVersion());

        return hashMap;
    }

    /**
     * 构建okhttp习惯的header
     * @param headers 额外添加的header
     * @return okhttp的Headers
     */
    public Headers buildHeaders(HashMap<String, String> headers) {
        // Emits the same six fields as buildMap, then the extras; Headers.Builder.add keeps
        // duplicates, so an extra named "time" adds a second value instead of replacing the first.
        Headers.Builder builder = new Headers.Builder();
        builder.add("time", String.valueOf(getTime()));
        builder.add("unique", getUnique());
        builder.add("sign", getSign());
        builder.add("uid", SecretHelper.base64Encode(getUid().getBytes()));
        builder.add("ua", getUa());

        // 添加系统版本
        builder.add("osVersion", getOsVersion());

        // null or empty extras add nothing.
        if(headers != null && headers.size() > 0) {
            for(Map.Entry<String, String> entry : headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }


    /**
     * osVersion is not read, so it keeps the local API level from the constructor, and uid is
     * stored as received without Base64 decoding; a missing or non-numeric time header makes
     * Long.valueOf throw, which checkSign catches as a failed check.
     */
    public static FNHttpsHeader convert(Headers headers) {
        FNHttpsHeader fnHeader = new FNHttpsHeader();
        fnHeader.time = Long.valueOf(headers.get("time"));
        fnHeader.unique = headers.get("unique");
        fnHeader.sign = headers.get("sign");
        fnHeader.uid = headers.get("uid");
        fnHeader.ua = headers.get("ua");
        return fnHeader;
    }

    public static String getGUid() {

        String guid = GuidUtil.newGuid().toLowerCase();

        return guid;
    }

    public static long getCurTime() {
        // Whole seconds since the epoch, e.g. 1,234,567 ms becomes 1234.
        return System.currentTimeMillis() / 1000;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

}
