// Stands in for the company server: its data, kept in memory and seeded from seed.json, and the work of each command.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * One company, its departments and users, and what they keep on the server (frequent contacts,
 * remarks, labels, tasks, meetings, call records, stickers, favourites, mails, extern contacts...).
 * answer(cmd, uid, request) does a command's work for the signed-in uid ("0" before sign-in) and
 * returns its result, or throws Fail with the error code. Ids and timetags grow monotonically;
 * every changed record carries "updated", so a timetag asks for what changed after it.
 */
public final class CompanyState {

    /** A refused command: its code and message go back in place of a result. */
    public static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final int BAD_REQUEST = 400, NOT_SIGNED_IN = 403, NOT_FOUND = 404, NO_ACCOUNT = 405,
            MOBILE_TAKEN = 407, WRONG_PASSWORD = 409, WEAK_PASSWORD = 410, DELETED = 420, ACTIVATED = 421,
            NOT_ACTIVATED = 422, ALREADY_ACTIVE = 423, OVER_LIMIT = 430, NOT_ALLOWED = 433, WRONG_CODE = 471,
            UNKNOWN_COMMAND = 501;

    private static final SecureRandom random = new SecureRandom();

    private final String base;
    private final JSONObject company;
    private final JSONArray departments, users, apps;
    /** Lists shared by the company: tasks, comments, taskMessages, meetings, records, externContacts, ... */
    private final Map<String, JSONArray> lists = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private long lastStamp, lastId = 100000;

    /**
     * Reads the seed (/server/seed.json on the class path when null). base is the server's own
     * address, for the links it hands out.
     */
    public CompanyState(InputStream seed, String base) throws IOException {
        this.base = base;
        JSONObject data = JSON.parseObject(read(seed != null ? seed : CompanyState.class.getResourceAsStream("/server/seed.json")));
        company = data.getJSONObject("company");
        departments = data.getJSONArray("departments");
        users = data.getJSONArray("users");
        apps = data.getJSONArray("apps");
        for (String name : new String[]{"banners", "notices", "externContacts", "records", "tasks", "disk", "feeds", "feedComments", "feedMessages"}) {
            JSONArray list = data.getJSONArray(name);
            lists.put(name, list == null ? new JSONArray() : list);
        }
        long now = stamp();
        for (JSONArray list : new JSONArray[]{departments, users, list("externContacts")}) {
            for (int i = 0; i < list.size(); i++) {
                list.getJSONObject(i).put("updated", now);
            }
        }
        for (int i = 0; i < users.size(); i++) {
            JSONArray labels = users.getJSONObject(i).getJSONArray("labels");
            for (int j = 0; labels != null && j < labels.size(); j++) {
                lastId = Math.max(lastId, labels.getJSONObject(j).getLongValue("id"));
            }
        }
        for (Object o : list("banners")) {
            JSONObject b = (JSONObject) o;
            try (InputStream image = CompanyState.class.getResourceAsStream("/server/" + b.getString("name"))) {
                keep(b, image.readAllBytes());
            }
        }
        for (Object o : list("disk")) {
            JSONObject f = (JSONObject) o;
            String text = (String) f.remove("content");
            if (text != null) {
                f.put("size", keep(f, text.getBytes(StandardCharsets.UTF_8)));
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("server seed not found");
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    // ------------------------------------------------------------------ what tests may read

    /** A user by uid or login account ("86-138...", mobile or email), as the server holds it. */
    public synchronized JSONObject user(String uidOrAccount) {
        JSONObject u = userById(uidOrAccount);
        return u != null ? u : userByAccount(uidOrAccount);
    }

    /** The last code sent to a mobile ("86-13800000001") or mail address, or null. */
    public synchronized String sentCode(String key) {
        return codes.get(key);
    }

    /** A company-wide list: tasks, comments, taskMessages, meetings, records, externContacts, telNows, ... */
    public synchronized JSONArray list(String name) {
        return lists.computeIfAbsent(name, k -> new JSONArray());
    }

    public synchronized JSONArray departments() {
        return departments;
    }

    /**
     * Commands from 400 on need a signed-in, active user whose request is keyed with the key
     * handed out at sign-in.
     */
    synchronized void checkSession(int cmd, String uid, String requestKey) {
        if (cmd < 400) {
            return;
        }
        JSONObject u = userById(uid);
        if (u == null || u.getIntValue("state") != 1 || requestKey == null || !requestKey.equals(sessions.get(uid))) {
            throw new Fail(NOT_SIGNED_IN, "Please sign in again");
        }
    }

    /** The HTTP key handed to a user at sign-in, or null. */
    synchronized String sessionKey(String uid) {
        return sessions.get(uid);
    }

    // ------------------------------------------------------------------ commands

    synchronized Object answer(int cmd, String uid, JSONObject q) {
        switch (cmd) {
            // sign-in and account
            case 100: return validUser(q);
            case 101: return createUser(q);
            case 102: return login(q);
            case 103: case 452: return sendCode(q.getString("account"));
            case 105: return validPassword(q);
            case 106: return findPassword(q);
            case 109: return sendSmsCode(q, null);
            case 113: return checkSmsCode(q);
            case 114: return bindAccount(q);
            case 119: return codeLogin(q);
            case 402: return updateUserInfo(me(uid), q);
            case 403: return updatePassword(me(uid), q);
            case 406: return checkPassword(me(uid), q.getString("password"));
            case 405: return userStatus(q);
            case 417: return updateMobile(me(uid), q);
            case 418: touch(me(uid)).put("isMobileVisible", q.getIntValue("isVisible") == 1 ? 1 : 0); return null;
            case 419: return sendSmsCode(q, me(uid));
            case 451: return bindMailAccount(me(uid), q);
            case 455: return removeMobile(me(uid));
            case 456: return inviteActive(q);
            case 908: me(uid).put("push", pick(q, "platform", "model")); return null;
            case 909: me(uid).remove("push"); return null;
            // contacts
            case 440: return setFrequent(me(uid), q);
            case 441: return changedSince(items(me(uid), "frequent"), q.getLongValue("timetag"), "items");
            case 442: return userInfo(uid, q);
            case 443: return userList(uid, q);
            case 444: return departmentList(q);
            case 446: return search(uid, q.getString("keyword"));
            case 447: return setRemark(me(uid), q);
            case 448: return changedSince(items(me(uid), "remarks"), q.getLongValue("timetag"), "items");
            case 449: return batchUserInfo(uid, q);
            case 450: return visibility();
            case 466: return company.getJSONObject("senior");
            case 501: checkCorp(q.getString("corpId")); return company.getJSONObject("config");
            // extern contacts
            case 470: return externContacts(null, q);
            case 471: return externContacts(uid, q);
            case 472: return addExternContact(uid, q);
            case 473: return removeExternContact(uid, q);
            case 474: return updateExternContact(uid, q);
            // work panel, mail, notices, feeds
            case 410: return appList();
            case 112: case 600: return release();
            case 480: return meetingUser(me(uid));
            case 464: return new JSONObject().fluentPut("list", appGroups(me(uid)));
            case 465: return saveAppGroups(me(uid), q);
            case 412: return bindInlineMail(me(uid), q);
            case 413: return unbindInlineMail(me(uid), q);
            case 414: return inlineMailAuth(me(uid), q);
            case 415: return new JSONObject().fluentPut("allBind", items(me(uid), "inlineMails").keySet());
            case 537: return new JSONObject().fluentPut("list", list("notices"));
            case 538: return bindMail(me(uid), q);
            case 539: return unbindMail(me(uid), q);
            case 540: return new JSONObject().fluentPut("emails", items(me(uid), "mails").keySet());
            case 529: return feedCount(uid);
            case 523: return removeFeed(uid, q);
            case 524: return addFeedComment(uid, q);
            case 526: return feedComments(q);
            case 527: return removeFeedComment(uid, q);
            case 531: return feedMessages(uid, q);
            case 557: return telBookings(uid);
            case 558: return new JSONObject().fluentPut("unread", me(uid).getIntValue("feedbackUnread"));
            case 559: return new JSONObject().fluentPut("url", base + "/feedback?uid=" + uid);
            case 560: return createFeedback(uid, q);
            case 751: return new JSONObject().fluentPut("createPage", base + "/exam/create?teamId=" + need(q, "teamId"))
                    .fluentPut("createPageMobile", base + "/exam/mobile/create?teamId=" + q.getString("teamId"));
            case 900: return company.getJSONArray("webApps") != null ? company.getJSONArray("webApps") : new JSONArray();
            case 907: list("uploads").add(pick(q, "name", "url", "size").fluentPut("uid", uid).fluentPut("time", stamp())); return null;
            // stickers and favourites
            case 421: return addSticker(me(uid), q);
            case 422: return deleteStickers(me(uid), q);
            case 423: return moveStickers(me(uid), q);
            case 424: return stickers(me(uid));
            case 432: return favours(me(uid), q);
            case 433: case 438: return addFavours(me(uid), q);
            case 434: return deleteFavours(me(uid), q);
            // teams
            case 700: return limit(q.getIntValue("count"), "teamMembers");
            case 701: activeUser(q.getString("newOwnerId")); return null;
            case 702: return limit(q.getIntValue("count"), "teamMembers");
            case 703: return limit(q.getIntValue("count"), "teamAdmins");
            case 704: return qrCode(uid, need(q, "teamId"), false);
            case 705: return qrCode(uid, need(q, "teamId"), true);
            case 706: return joinByQrCode(q);
            // tasks and labels
            case 620: return fetchTasks(uid);
            case 621: return updateTask(uid, q);
            case 622: return deleteTask(uid, q);
            case 623: return labels(me(uid), uid);
            case 624: return updateLabel(me(uid), q);
            case 625: return deleteLabel(me(uid), q);
            case 627: return setTaskAlarm(uid, q);
            case 628: return taskComments(uid, q);
            case 629: return addTaskComment(uid, q);
            case 630: return deleteTaskComment(uid, q);
            case 631: return setTaskStatus(uid, q);
            case 632: return setTaskLabels(uid, q);
            case 634: return readTaskMessages(uid, q);
            case 635: return unreadTaskMessages(uid);
            case 636: return urgeTask(uid, q);
            // team files (one space per team, "group") and the company's storage
            case 584: return teamRoot(me(uid), need(q, "groupId"));
            case 574: return new JSONObject().fluentPut("files", children(teamDir(q.getString("groupId"), q.getLongValue("parentId"))));
            case 573: return fileMeta(teamFile(q.getString("groupId"), q.getLongValue("fileId")));
            case 572: return new JSONObject().fluentPut("files", deleteTeamFiles(q.getString("groupId"), q.getJSONArray("fileIds")));
            case 571: return moveTeamFile(q.getString("groupId"), q.getLongValue("fileId"), q.getLongValue("parentId"));
            case 585: return teamFilesPage(q.getString("groupId"), q.getIntValue("offset"), q.getIntValue("limit"));
            case 731: me(uid); return new JSONObject().fluentPut("files", diskFolder(q.getString("parentId")));
            case 733: me(uid); return diskUrl(q.getString("id"));
            // phone conferences
            case 562: return myTelNow(uid);
            case 563: return telNowList(q);
            case 564: return createTelNow(uid, q.getString("teamId"), q.getString("theme"), null);
            case 565: return recreateTelNow(uid, q);
            case 566: return telNow(q.getLongValue("nowId"));
            case 569: return endTelNow(uid, q);
            case 611: return muteTelNow(uid, q);
            // SIP
            case 781: return callRecords(uid, q);
            case 782: return p2pCallDetail(uid, q);
            case 783: return meetingCallDetail(uid, q);
            case 794: return inviteToMeeting(uid, q);
            case 795: return removeFromMeeting(uid, q);
            case 796: return muteMeeting(uid, q);
            case 797: return meetingDetail(meeting(q.getLongValue("confId")));
            case 798: return meetingUsers(meeting(q.getLongValue("confId")));
            case 799: return awaitMeetings(uid);
            case 800: return company.getString("conferencePhone");
            case 801: return addMeeting(uid);
            case 802: return company.getJSONObject("sip");
            default:
                throw new Fail(UNKNOWN_COMMAND, "Unknown command " + cmd);
        }
    }

    // ------------------------------------------------------------------ helpers

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private long newId() {
        return ++lastId;
    }

    private JSONObject touch(JSONObject o) {
        o.put("updated", stamp());
        return o;
    }

    private static JSONObject add(JSONArray list, JSONObject o) {
        list.add(o);
        return o;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            if (src.containsKey(k)) {
                o.put(k, src.get(k));
            }
        }
        return o;
    }

    private static String need(JSONObject q, String key) {
        String v = q.getString(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail(BAD_REQUEST, "Missing " + key);
        }
        return v.trim();
    }

    private static boolean has(JSONArray ids, Object id) {
        if (ids != null && id != null) {
            for (Object o : ids) {
                if (String.valueOf(o).equals(String.valueOf(id))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject byField(JSONArray list, String field, Object value) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            if (String.valueOf(o.get(field)).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject found(JSONObject o, String what) {
        if (o == null) {
            throw new Fail(NOT_FOUND, what + " not found");
        }
        return o;
    }

    /** A per-user keyed store (frequent, remarks, mails, inlineMails, stickers, favors). */
    private static JSONObject items(JSONObject user, String name) {
        JSONObject m = user.getJSONObject(name);
        if (m == null) {
            m = new JSONObject(true);
            user.put(name, m);
        }
        return m;
    }

    /** {name: items changed after timetag (all when 0), oldest first}. */
    private static JSONObject changedSince(JSONObject store, long timetag, String name) {
        JSONArray out = new JSONArray();
        for (Object v : store.values()) {
            JSONObject o = (JSONObject) v;
            if (o.getLongValue("updateTime") > timetag) {
                out.add(o);
            }
        }
        out.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("updateTime"), ((JSONObject) b).getLongValue("updateTime")));
        return new JSONObject().fluentPut(name, out);
    }

    private JSONObject userById(String uid) {
        return uid == null ? null : byField(users, "uid", uid);
    }

    private JSONObject me(String uid) {
        JSONObject u = userById(uid);
        if (u == null || u.getIntValue("state") != 1) {
            throw new Fail(NOT_SIGNED_IN, "Please sign in again");
        }
        return u;
    }

    private JSONObject activeUser(String uid) {
        JSONObject u = found(userById(uid), "User");
        if (u.getIntValue("state") != 1) {
            throw new Fail(NOT_ACTIVATED, "The user has not activated the account");
        }
        return u;
    }

    private static long uidOf(String uid) {
        try {
            return Long.parseLong(uid);
        } catch (NumberFormatException e) {
            throw new Fail(NOT_SIGNED_IN, "Please sign in again");
        }
    }

    /** "86-13800000001" for a mobile in any of the forms the app sends ("+86", "86-...", bare). */
    private static String mobileKey(String countryCode, String mobile) {
        String cc = countryCode == null || countryCode.isEmpty() ? "86" : countryCode.replace("+", "");
        return cc + "-" + mobile;
    }

    private static String accountKey(String account) {
        if (account == null || account.contains("@")) {
            return account == null ? null : account.trim().toLowerCase();
        }
        int dash = account.indexOf('-');
        return dash < 0 ? mobileKey(null, account.trim()) : mobileKey(account.substring(0, dash), account.substring(dash + 1).trim());
    }

    private static String loginName(JSONObject u) {
        String mobile = u.getString("mobile");
        return mobile == null || mobile.isEmpty() ? u.getString("email") : mobileKey(u.getString("countryCode"), mobile);
    }

    private JSONObject userByAccount(String account) {
        String key = accountKey(account);
        if (key == null) {
            return null;
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            String mobile = u.getString("mobile");
            if (key.equalsIgnoreCase(u.getString("email"))
                    || (mobile != null && !mobile.isEmpty() && key.equals(mobileKey(u.getString("countryCode"), mobile)))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject account(String account) {
        JSONObject u = userByAccount(account);
        if (u == null) {
            throw new Fail(NO_ACCOUNT, "Account does not exist");
        }
        if (u.getIntValue("state") == 2) {
            throw new Fail(DELETED, "This account has been deleted");
        }
        return u;
    }

    private void checkCorp(String corpId) {
        if (corpId != null && !corpId.isEmpty() && !corpId.equals(company.getString("id"))) {
            throw new Fail(NOT_FOUND, "Company not found");
        }
    }

    private Object limit(int count, String name) {
        if (count > company.getJSONObject("limits").getIntValue(name)) {
            throw new Fail(OVER_LIMIT, "Over the company limit");
        }
        return null;
    }

    // ------------------------------------------------------------------ sign-in and account

    private JSONObject validUser(JSONObject q) {
        String account = need(q, "account");
        boolean mail = account.contains("@");
        JSONObject res = new JSONObject().fluentPut("account", account)
                .fluentPut("isValid", mail ? (account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 1 : 0)
                        : (accountKey(account).matches("\\d{1,4}-\\d{5,15}") ? 1 : 0));
        if (res.getIntValue("isValid") == 0) {
            return res;
        }
        JSONObject u = userByAccount(account);
        if (u == null) {
            throw new Fail(NO_ACCOUNT, "Account does not exist");
        }
        int state = u.getIntValue("state");
        // An account still to be activated goes the SMS way (1); an active phone account signs in by
        // its bound mobile (2).
        return res.fluentPut("account", mail ? account : loginName(u)).fluentPut("state", state)
                .fluentPut("thirdParty", state == 0 ? 1 : 2).fluentPut("isKolibri", 1).fluentPut("needActive", 0)
                .fluentPut("needBind", 0).fluentPut("accountType", mail ? 1 : 2)
                .fluentPut("user", new JSONObject().fluentPut("name", u.getString("name")).fluentPut("isEdit", state == 0 ? 1 : 0));
    }

    /** What the app stores at sign-in; a new HTTP key (key2) starts the session. */
    private JSONObject signIn(JSONObject u) {
        String uid = u.getString("uid");
        String key2 = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uid, key2);
        return new JSONObject().fluentPut("key2", key2).fluentPut("uid", Long.parseLong(uid))
                .fluentPut("nimToken", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("companyId", company.getLongValue("id")).fluentPut("account", loginName(u))
                .fluentPut("email", u.getString("email")).fluentPut("pbxUserId", u.getString("pbxUserId"))
                .fluentPut("pbxUserSeckey", u.getString("pbxUserSeckey")).fluentPut("pbxPhone", u.getString("pbxPhone"))
                .fluentPut("pbxExtPhone", u.getString("pbxExtPhone"));
    }

    private JSONObject login(JSONObject q) {
        JSONObject u = account(need(q, "account"));
        if (u.getIntValue("state") == 0) {
            throw new Fail(NOT_ACTIVATED, "The account has not been activated");
        }
        checkPassword(u, q.getString("password"));
        return signIn(u);
    }

    private Object checkPassword(JSONObject u, String password) {
        if (password == null || !password.equals(u.getString("password"))) {
            throw new Fail(WRONG_PASSWORD, "Wrong password");
        }
        return null;
    }

    private static String strongPassword(String password) {
        if (password == null || password.length() < 8 || password.length() > 30 || !password.matches("[\\x21-\\x7e]+")
                || !password.matches(".*[A-Za-z].*") || !password.matches(".*\\d.*")) {
            throw new Fail(WEAK_PASSWORD, "The password needs 8 to 30 letters and digits");
        }
        return password;
    }

    private Object validPassword(JSONObject q) {
        account(need(q, "account"));
        strongPassword(q.getString("password"));
        return null;
    }

    /** Sends (records) a code for a mobile or mail; a seeded user's mobile always gets its seeded code. */
    private Object sendCode(String key) {
        JSONObject owner = key.contains("@") ? null : userByAccount(key);
        String code = owner != null && owner.getString("smsCode") != null ? owner.getString("smsCode")
                : String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        verified.remove(key);
        return null;
    }

    private Object sendSmsCode(JSONObject q, JSONObject me) {
        String key = mobileKey(q.getString("countryCode"), need(q, "mobile"));
        JSONObject owner = userByAccount(key);
        if (me == null && owner == null) {
            throw new Fail(NO_ACCOUNT, "Account does not exist");
        }
        if (me != null && owner != null && owner != me) {
            throw new Fail(MOBILE_TAKEN, "The mobile number is bound to another account");
        }
        if (owner != null && owner.getIntValue("state") == 2) {
            throw new Fail(DELETED, "This account has been deleted");
        }
        return sendCode(key);
    }

    private void checkCode(String key, String code) {
        if (code == null || !code.equals(codes.get(key))) {
            throw new Fail(WRONG_CODE, "Incorrect verification code");
        }
    }

    private void useCode(String key, String code) {
        if (code != null || !verified.contains(key)) {
            checkCode(key, code);
        }
        codes.remove(key);
        verified.remove(key);
    }

    private Object checkSmsCode(JSONObject q) {
        String key = mobileKey(q.getString("countryCode"), need(q, "mobile"));
        checkCode(key, q.getString("code"));
        verified.add(key);
        return null;
    }

    private JSONObject createUser(JSONObject q) {
        JSONObject u = account(need(q, "account"));
        if (u.getIntValue("state") == 1) {
            throw new Fail(ACTIVATED, "The account is already activated");
        }
        String password = strongPassword(q.getString("password"));
        useCode(loginName(u), q.getString("code"));
        String name = q.getString("userName");
        touch(u).fluentPut("state", 1).fluentPut("password", password).fluentPut("isMobileVisible", q.getIntValue("showMobile"));
        if (name != null && !name.trim().isEmpty()) {
            u.put("name", name.trim());
        }
        return signIn(u);
    }

    private Object findPassword(JSONObject q) {
        JSONObject u = account(need(q, "account"));
        String password = strongPassword(q.getString("password"));
        useCode(loginName(u), q.getString("code"));
        u.put("password", password);
        return null;
    }

    private JSONObject bindAccount(JSONObject q) {
        JSONObject u = account(need(q, "account"));
        String password = strongPassword(q.getString("password"));
        useCode(loginName(u), need(q, "code"));
        touch(u).fluentPut("password", password).fluentPut("state", 1);
        return signIn(u);
    }

    private JSONObject codeLogin(JSONObject q) {
        JSONObject u = account(need(q, "account"));
        if (u.getIntValue("state") == 0) {
            throw new Fail(NOT_ACTIVATED, "The account has not been activated");
        }
        useCode(loginName(u), need(q, "code"));
        return signIn(u);
    }

    private JSONObject updatePassword(JSONObject me, JSONObject q) {
        checkPassword(me, q.getString("oldPassword"));
        me.put("password", strongPassword(q.getString("newPassword")));
        String key2 = UUID.randomUUID().toString().replace("-", "");
        sessions.put(me.getString("uid"), key2);
        return new JSONObject().fluentPut("key2", key2);
    }

    private Object updateUserInfo(JSONObject me, JSONObject q) {
        for (String[] f : new String[][]{{"name", "name"}, {"position", "position"}, {"mobile", "phone"}, {"sex", "sex"},
                {"signature", "sign"}, {"icon", "icon"}}) {
            if (q.get(f[0]) != null) {
                me.put(f[1], q.get(f[0]));
            }
        }
        if (q.getString("extName") != null) {
            items(me, "ext").put(q.getString("extName"), q.getString("extValue"));
        }
        if (me.getString("name") == null || me.getString("name").trim().isEmpty()) {
            throw new Fail(BAD_REQUEST, "Missing name");
        }
        touch(me);
        return null;
    }

    private Object updateMobile(JSONObject me, JSONObject q) {
        String mobile = need(q, "mobile");
        String key = mobileKey(q.getString("countryCode"), mobile);
        JSONObject owner = userByAccount(key);
        if (owner != null && owner != me) {
            throw new Fail(MOBILE_TAKEN, "The mobile number is bound to another account");
        }
        useCode(key, need(q, "code"));
        touch(me).fluentPut("mobile", mobile).fluentPut("countryCode", key.substring(0, key.indexOf('-')));
        return null;
    }

    private Object removeMobile(JSONObject me) {
        if (me.getString("email") == null) {
            throw new Fail(NOT_ALLOWED, "The account has no other way to sign in");
        }
        touch(me).put("mobile", "");
        return null;
    }

    private Object bindMailAccount(JSONObject me, JSONObject q) {
        String email = need(q, "email").toLowerCase();
        JSONObject owner = userByAccount(email);
        if (owner != null && owner != me) {
            throw new Fail(MOBILE_TAKEN, "The address is bound to another account");
        }
        useCode(email, need(q, "code"));
        touch(me).fluentPut("email", email).fluentPut("isEmailBind", 1);
        return null;
    }

    private Object inviteActive(JSONObject q) {
        JSONObject u = found(userById(need(q, "guid")), "User");
        if (u.getIntValue("state") != 0) {
            throw new Fail(ALREADY_ACTIVE, "The user is already active");
        }
        u.put("invited", u.getIntValue("invited") + 1);
        return null;
    }

    private JSONArray userStatus(JSONObject q) {
        JSONArray out = new JSONArray();
        JSONArray uids = q.getJSONArray("uids");
        for (int i = 0; uids != null && i < uids.size(); i++) {
            JSONObject u = userById(uids.getString(i));
            if (u != null) {
                out.add(new JSONObject().fluentPut("type", 1).fluentPut("uid", u.getString("uid"))
                        .fluentPut("value", new JSONObject().fluentPut("status", u.getIntValue("status"))));
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ contacts

    /** Contact state: 1 active, 5 not yet activated, 2 deleted. */
    private static int contactState(JSONObject u) {
        int state = u.getIntValue("state");
        return state == 1 ? 1 : state == 0 ? 5 : 2;
    }

    private static String userId(JSONObject u) {
        return u.getIntValue("state") == 0 ? "0" : u.getString("uid");
    }

    private static String contactId(JSONObject u, String depId) {
        return String.valueOf(Long.parseLong(u.getString("uid")) * 1000 + Long.parseLong(depId));
    }

    private static boolean mobileShown(JSONObject u, String viewer) {
        return u.getIntValue("isMobileVisible") == 1 || u.getString("uid").equals(viewer);
    }

    private static List<String> deps(JSONObject u) {
        return u.getJSONArray("deps").toJavaList(String.class);
    }

    private JSONObject contactRes(JSONObject u, String dep, String viewer) {
        boolean shown = mobileShown(u, viewer);
        return new JSONObject().fluentPut("c", contactId(u, dep)).fluentPut("d", dep).fluentPut("u", userId(u))
                .fluentPut("s", contactState(u)).fluentPut("n", u.getString("name")).fluentPut("e", u.getString("email"))
                .fluentPut("p", 0).fluentPut("pt", "0").fluentPut("i", u.getString("icon"))
                .fluentPut("b", shown ? u.getString("mobile") : null).fluentPut("a", u.getString("countryCode"))
                .fluentPut("v", u.getIntValue("isMobileVisible")).fluentPut("m", shown ? u.getString("phone") : null)
                .fluentPut("g", u.getString("uid")).fluentPut("pos", u.getString("position"))
                .fluentPut("pbxU", u.getString("pbxUserId")).fluentPut("pbxPhone", u.getString("pbxPhone"))
                .fluentPut("pbxExtPhone", u.getString("pbxExtPhone"));
    }

    private JSONArray depInfos(JSONObject u) {
        JSONArray out = new JSONArray();
        for (String dep : deps(u)) {
            out.add(new JSONObject().fluentPut("depId", dep).fluentPut("contactId", contactId(u, dep))
                    .fluentPut("top", 0).fluentPut("topTime", 0).fluentPut("state", contactState(u)));
        }
        return out;
    }

    /** The card fields shared by 442's contactDetail and 449's contacts. */
    private JSONObject card(JSONObject u, String viewer) {
        boolean self = u.getString("uid").equals(viewer), shown = mobileShown(u, viewer);
        String dep = deps(u).get(0);
        String mobile = u.getString("mobile");
        return new JSONObject().fluentPut("guid", u.getString("uid")).fluentPut("contactId", contactId(u, dep))
                .fluentPut("departmentId", dep).fluentPut("name", u.getString("name")).fluentPut("email", u.getString("email"))
                .fluentPut("icon", u.getString("icon")).fluentPut("position", u.getString("position"))
                .fluentPut("mobile", shown ? u.getString("phone") : null).fluentPut("sign", u.getString("sign"))
                .fluentPut("bindMobile", shown ? mobile : null).fluentPut("countryCode", u.getString("countryCode"))
                .fluentPut("isMobileVisible", u.getIntValue("isMobileVisible"))
                .fluentPut("isMobileBind", mobile == null || mobile.isEmpty() ? 0 : 1)
                .fluentPut("isEmailBind", u.getIntValue("isEmailBind")).fluentPut("sex", u.getIntValue("sex"))
                .fluentPut("extField", u.getJSONObject("ext") == null ? null : u.getJSONObject("ext").toJSONString())
                .fluentPut("pbxUserId", u.getString("pbxUserId")).fluentPut("pbxUserSeckey", self ? u.getString("pbxUserSeckey") : null)
                .fluentPut("pbxPhone", u.getString("pbxPhone")).fluentPut("pbxExtPhone", u.getString("pbxExtPhone"));
    }

    private JSONObject userInfo(String viewer, JSONObject q) {
        me(viewer);
        JSONObject u = userById(q.getString("uid"));
        String contactId = q.getString("contactId");
        for (int i = 0; u == null && contactId != null && i < users.size(); i++) {
            JSONObject c = users.getJSONObject(i);
            for (String dep : deps(c)) {
                if (contactId.equals(contactId(c, dep))) {
                    u = c;
                }
            }
        }
        found(u, "User");
        JSONObject detail = card(u, viewer).fluentPut("deps", depInfos(u));
        return new JSONObject().fluentPut("user", new JSONObject().fluentPut("userId", userId(u))
                        .fluentPut("name", u.getString("name")).fluentPut("userType", u.getIntValue("userType"))
                        .fluentPut("state", contactState(u)).fluentPut("bits", u.getLongValue("bits")))
                .fluentPut("contactDetail", detail);
    }

    private JSONObject batchUserInfo(String viewer, JSONObject q) {
        JSONArray out = new JSONArray();
        JSONArray ids = q.getJSONArray("userIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject u = userById(ids.getString(i));
            if (u != null) {
                out.add(card(u, viewer).fluentPut("userId", userId(u)).fluentPut("state", contactState(u))
                        .fluentPut("userType", u.getIntValue("userType")).fluentPut("depInfos", depInfos(u)));
            }
        }
        return new JSONObject().fluentPut("contacts", out);
    }

    private JSONObject userList(String viewer, JSONObject q) {
        checkCorp(q.getString("corpId"));
        long timetag = q.getLongValue("timetag");
        JSONArray cl = new JSONArray(), ul = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getLongValue("updated") > timetag) {
                for (String dep : deps(u)) {
                    cl.add(contactRes(u, dep, viewer));
                }
                if (u.getIntValue("state") != 0) {
                    ul.add(new JSONObject().fluentPut("i", u.getString("uid")).fluentPut("s", contactState(u))
                            .fluentPut("u", u.getIntValue("userType")));
                }
            }
        }
        return new JSONObject().fluentPut("timetag", stamp()).fluentPut("icons", company.getString("icons"))
                .fluentPut("cl", cl).fluentPut("ul", ul);
    }

    private JSONObject departmentList(JSONObject q) {
        checkCorp(q.getString("corpId"));
        long timetag = q.getLongValue("timetag");
        JSONArray out = new JSONArray();
        for (int i = 0; i < departments.size(); i++) {
            JSONObject d = departments.getJSONObject(i);
            if (d.getLongValue("updated") > timetag) {
                int members = 0;
                for (int j = 0; j < users.size(); j++) {
                    JSONObject u = users.getJSONObject(j);
                    members += u.getIntValue("state") != 2 && deps(u).contains(d.getString("deptId")) ? 1 : 0;
                }
                out.add(pick(d, "deptId", "name", "parentId", "state", "sort").fluentPut("timetag", d.getLongValue("updated"))
                        .fluentPut("userNum", members));
            }
        }
        return new JSONObject().fluentPut("timetag", stamp()).fluentPut("deps", out);
    }

    private JSONObject search(String viewer, String keyword) {
        JSONArray out = new JSONArray();
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        boolean byMobile = company.getJSONObject("config").getIntValue("canSearch") == 1;
        for (int i = 0; !k.isEmpty() && i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            String mobile = u.getString("mobile");
            boolean hit = u.getString("name").toLowerCase().contains(k)
                    || (u.getString("email") != null && u.getString("email").toLowerCase().contains(k))
                    || (byMobile && mobile != null && mobile.contains(k));
            if (hit && u.getIntValue("state") != 2) {
                String dep = deps(u).get(0);
                out.add(new JSONObject().fluentPut("u", userId(u)).fluentPut("g", u.getString("uid")).fluentPut("d", dep)
                        .fluentPut("c", contactId(u, dep)).fluentPut("s", contactState(u)).fluentPut("n", u.getString("name"))
                        .fluentPut("i", u.getString("icon")).fluentPut("e", u.getString("email")));
            }
        }
        return new JSONObject().fluentPut("list", out);
    }

    private void knownGuid(String guid) {
        if (userById(guid) == null && !has(company.getJSONArray("specialGuids"), guid)) {
            throw new Fail(NOT_FOUND, "Contact not found");
        }
    }

    private JSONObject setFrequent(JSONObject me, JSONObject q) {
        String guid = need(q, "guid");
        knownGuid(guid);
        JSONObject item = new JSONObject().fluentPut("guid", guid).fluentPut("state", q.getIntValue("state") == 1 ? 1 : 0)
                .fluentPut("updateTime", stamp());
        items(me, "frequent").put(guid, item);
        return new JSONObject().fluentPut("items", new JSONArray().fluentAdd(item));
    }

    private JSONObject setRemark(JSONObject me, JSONObject q) {
        String guid = need(q, "guid");
        knownGuid(guid);
        String remark = q.getString("remark") == null ? "" : q.getString("remark").trim();
        JSONObject item = new JSONObject().fluentPut("guid", guid).fluentPut("remark", remark).fluentPut("updateTime", stamp());
        items(me, "remarks").put(guid, item);
        return item;
    }

    private JSONObject visibility() {
        return new JSONObject().fluentPut("h", company.getJSONArray("hiddenDepartments")).fluentPut("vc", new JSONArray())
                .fluentPut("vctype", 0).fluentPut("lastUpdateTime", company.getLongValue("visibleUpdateTime") + 1);
    }

    // ------------------------------------------------------------------ extern contacts

    private static final String[] EXTERN_FIELDS = {"name", "mobile", "sex", "companyName", "position", "email", "remark", "extra",
            "spellFull", "spellSimple"};

    /** uid null: the company's extern contacts; else the user's own (personal) ones. */
    private JSONObject externContacts(String uid, JSONObject q) {
        boolean full = q.getBooleanValue("full");
        long timetag = full ? 0 : q.getLongValue("timetag");
        JSONArray out = new JSONArray();
        for (Object o : list("externContacts")) {
            JSONObject c = (JSONObject) o;
            boolean mine = uid == null ? c.getIntValue("type") == 2 : c.getIntValue("type") == 1 && uid.equals(c.getString("creator"));
            if (mine && c.getLongValue("updated") > timetag && (!full || c.getIntValue("state") == 1)) {
                out.add(externOut(c));
            }
        }
        return new JSONObject().fluentPut("dataType", full ? 2 : 1).fluentPut("timetag", stamp())
                .fluentPut(uid == null ? "extCompanyContactList" : "extPersonalContactList", out);
    }

    private static JSONObject externOut(JSONObject c) {
        JSONObject out = (JSONObject) c.clone();
        out.remove("updated");
        return out.fluentPut("updateTime", c.getLongValue("updated"));
    }

    private JSONObject ownExtern(String uid, Object id) {
        JSONObject c = byField(list("externContacts"), "id", id);
        if (c == null || c.getIntValue("type") != 1 || !uid.equals(c.getString("creator")) || c.getIntValue("state") != 1) {
            throw new Fail(NOT_FOUND, "Contact not found");
        }
        return c;
    }

    private JSONObject addExternContact(String uid, JSONObject q) {
        me(uid);
        need(q, "name");
        long now = stamp();
        JSONObject c = pick(q, EXTERN_FIELDS).fluentPut("id", newId()).fluentPut("type", 1).fluentPut("creator", uid)
                .fluentPut("state", 1).fluentPut("createTime", now).fluentPut("updated", now);
        list("externContacts").add(c);
        return externOut(c);
    }

    private JSONObject updateExternContact(String uid, JSONObject q) {
        me(uid);
        JSONObject c = ownExtern(uid, q.get("id"));
        c.putAll(pick(q, EXTERN_FIELDS));
        need(c, "name");
        return externOut(touch(c));
    }

    private Object removeExternContact(String uid, JSONObject q) {
        me(uid);
        touch(ownExtern(uid, need(q, "id"))).put("state", 2);
        return null;
    }

    // ------------------------------------------------------------------ work panel, mail, feeds

    /** The company's apps ("list") and its work-panel banners, each an image it serves and the page a tap opens. */
    private JSONObject appList() {
        JSONArray banners = new JSONArray();
        for (Object o : list("banners")) {
            JSONObject b = (JSONObject) o;
            banners.add(new JSONObject().fluentPut("url", base + "/files/" + b.getString("token") + "/" + encode(b.getString("name")))
                    .fluentPut("link", base + b.getString("link")));
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < apps.size(); i++) {
            JSONObject a = apps.getJSONObject(i);
            out.add(pick(a, "appId", "appName", "icon", "sortNum").fluentPut("visible", 1)
                    .fluentPut("url", a.getString("url").startsWith("/") ? base + a.getString("url") : a.getString("url")));
        }
        return new JSONObject().fluentPut("list", out).fluentPut("banners", banners);
    }

    /** The user's grouping, or the company's default (its common apps first) until the user saves one. */
    private JSONArray appGroups(JSONObject me) {
        JSONArray saved = me.getJSONArray("appGroups");
        if (saved != null) {
            return saved;
        }
        JSONArray out = new JSONArray();
        for (int i = 0, n = 0; i < apps.size(); i++) {
            JSONObject a = apps.getJSONObject(i);
            boolean common = a.getBooleanValue("common");
            out.add(new JSONObject().fluentPut("appId", a.getString("appId")).fluentPut("groupType", common ? 1 : 2)
                    .fluentPut("mySortNum", common ? n++ : 0));
        }
        return out;
    }

    private Object saveAppGroups(JSONObject me, JSONObject q) {
        JSONArray list = q.getJSONArray("list");
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject g = list.getJSONObject(i);
            found(byField(apps, "appId", g.getString("appId")), "App");
            out.add(pick(g, "appId", "groupType", "mySortNum"));
        }
        me.put("appGroups", out);
        return null;
    }

    private static String mail(JSONObject q) {
        String email = need(q, "email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(BAD_REQUEST, "Not a mail address");
        }
        return email;
    }

    private Object bindMail(JSONObject me, JSONObject q) {
        String email = mail(q);
        items(me, "mails").put(email, new JSONObject().fluentPut("email", email).fluentPut("updateTime", stamp()));
        return null;
    }

    private Object unbindMail(JSONObject me, JSONObject q) {
        if (items(me, "mails").remove(mail(q)) == null) {
            throw new Fail(NOT_FOUND, "Mail address not bound");
        }
        return null;
    }

    private String bindInlineMail(JSONObject me, JSONObject q) {
        String email = mail(q);
        items(me, "inlineMails").put(email, new JSONObject().fluentPut("email", email).fluentPut("updateTime", stamp()));
        return "true";
    }

    private Object unbindInlineMail(JSONObject me, JSONObject q) {
        if (items(me, "inlineMails").remove(mail(q)) == null) {
            throw new Fail(NOT_FOUND, "Mail address not bound");
        }
        return null;
    }

    /** The newest app version the company hands out, with its download address. */
    private JSONObject release() {
        JSONObject r = company.getJSONObject("release");
        return pick(r, "versionCode", "versionName", "desc", "force").fluentPut("url", base + r.getString("url"));
    }

    /** The user's account at the meeting service, which the app signs in to with it. */
    private JSONObject meetingUser(JSONObject me) {
        return new JSONObject().fluentPut("appKey", company.getString("meetingAppKey"))
                .fluentPut("accountId", "meeting-" + me.getString("uid"))
                .fluentPut("accountToken", me.computeIfAbsent("meetingToken", k -> UUID.randomUUID().toString()));
    }

    private JSONObject inlineMailAuth(JSONObject me, JSONObject q) {
        String email = mail(q);
        if (!items(me, "inlineMails").containsKey(email) && !email.equalsIgnoreCase(me.getString("email"))) {
            throw new Fail(NOT_FOUND, "Mail address not bound");
        }
        return new JSONObject().fluentPut("cookie", UUID.randomUUID().toString()).fluentPut("expireTime", stamp() + 2 * 3600 * 1000L);
    }

    private JSONObject feedCount(String uid) {
        me(uid);
        int feeds = 0, related = 0;
        for (Object o : list("feeds")) {
            feeds += uid.equals(((JSONObject) o).getString("uid")) ? 0 : 1;
        }
        for (Object o : list("feedMessages")) {
            related += uid.equals(((JSONObject) o).getString("to")) && !((JSONObject) o).getBooleanValue("read") ? 1 : 0;
        }
        return new JSONObject().fluentPut("newFeed", feeds).fluentPut("related", related);
    }

    private static final int FEED_PAGE = 20;

    private JSONObject feed(long feedId) {
        for (Object o : list("feeds")) {
            if (((JSONObject) o).getLongValue("id") == feedId) {
                return (JSONObject) o;
            }
        }
        throw new Fail(NOT_FOUND, "The post was deleted");
    }

    /** The writer removes a post, with its comments and the messages about it. */
    private Object removeFeed(String uid, JSONObject q) {
        JSONObject feed = feed(q.getLongValue("feedId"));
        if (!uid.equals(feed.getString("uid"))) {
            throw new Fail(NOT_ALLOWED, "Only the writer can delete the post");
        }
        list("feeds").remove(feed);
        list("feedComments").removeIf(c -> ((JSONObject) c).getLongValue("feedId") == feed.getLongValue("id"));
        list("feedMessages").removeIf(m -> ((JSONObject) m).getLongValue("feedId") == feed.getLongValue("id"));
        return null;
    }

    /** A comment (or a reply to one); the post's writer and the one replied to get a message. */
    private Object addFeedComment(String uid, JSONObject q) {
        JSONObject feed = feed(q.getLongValue("feedId"));
        String text = need(q, "content");
        JSONObject c = add(list("feedComments"), new JSONObject().fluentPut("id", newId()).fluentPut("feedId", feed.getLongValue("id"))
                .fluentPut("uid", uidOf(uid)).fluentPut("text", text).fluentPut("createTime", stamp())
                .fluentPut("replyUid", q.getLongValue("replyUid")).fluentPut("replyCommentId", q.getLongValue("replyCommentId")));
        feed.put("textCommentCount", feed.getIntValue("textCommentCount") + 1);
        Set<String> to = new LinkedHashSet<>();
        to.add(feed.getString("uid"));
        if (q.getLongValue("replyUid") > 0) {
            to.add(q.getString("replyUid"));
        }
        to.remove(uid);
        for (String t : to) {
            list("feedMessages").add(new JSONObject().fluentPut("id", newId()).fluentPut("type", 1)
                    .fluentPut("feedId", feed.getLongValue("id")).fluentPut("to", t).fluentPut("object", c));
        }
        return new JSONObject().fluentPut("comment", c);
    }

    /** A page of a post's comments older than time, newest first. */
    private Object feedComments(JSONObject q) {
        JSONObject feed = feed(q.getLongValue("feedId"));
        long before = q.getLongValue("time");
        List<JSONObject> page = new ArrayList<>();
        for (Object o : list("feedComments")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("feedId") == feed.getLongValue("id") && c.getLongValue("createTime") < before) {
                page.add(c);
            }
        }
        page.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return new JSONObject().fluentPut("texts", new JSONArray(new ArrayList<>(page.subList(0, Math.min(FEED_PAGE, page.size())))));
    }

    /** The comment's writer or the post's writer removes a comment. */
    private Object removeFeedComment(String uid, JSONObject q) {
        JSONObject feed = feed(q.getLongValue("feedId"));
        for (Object o : list("feedComments")) {
            JSONObject c = (JSONObject) o;
            if (c.getLongValue("id") == q.getLongValue("id") && c.getLongValue("feedId") == feed.getLongValue("id")) {
                if (!uid.equals(c.getString("uid")) && !uid.equals(feed.getString("uid"))) {
                    throw new Fail(NOT_ALLOWED, "You cannot delete this comment");
                }
                list("feedComments").remove(c);
                list("feedMessages").removeIf(m -> ((JSONObject) m).getJSONObject("object") != null
                        && ((JSONObject) m).getJSONObject("object").getLongValue("id") == c.getLongValue("id"));
                feed.put("textCommentCount", Math.max(0, feed.getIntValue("textCommentCount") - 1));
                return null;
            }
        }
        throw new Fail(NOT_FOUND, "The comment was deleted");
    }

    /**
     * The account's messages (comments and likes on its posts, replies to it) older than since,
     * newest first, with the posts they are about; catupdate: only the unread ones, now read.
     */
    private Object feedMessages(String uid, JSONObject q) {
        long since = q.getLongValue("since");
        boolean unreadOnly = q.getBooleanValue("catupdate");
        List<JSONObject> page = new ArrayList<>();
        for (Object o : list("feedMessages")) {
            JSONObject m = (JSONObject) o;
            if (uid.equals(m.getString("to")) && m.getJSONObject("object").getLongValue("createTime") < since
                    && (!unreadOnly || !m.getBooleanValue("read"))) {
                page.add(m);
            }
        }
        page.sort((a, b) -> Long.compare(b.getJSONObject("object").getLongValue("createTime"), a.getJSONObject("object").getLongValue("createTime")));
        page = page.subList(0, Math.min(FEED_PAGE, page.size()));
        JSONArray msgs = new JSONArray(), feeds = new JSONArray();
        Set<Long> feedIds = new HashSet<>();
        for (JSONObject m : page) {
            if (unreadOnly) {
                m.put("read", true);
            }
            msgs.add(pick(m, "id", "type", "feedId", "object"));
            if (feedIds.add(m.getLongValue("feedId"))) {
                feeds.add(feed(m.getLongValue("feedId")));
            }
        }
        return new JSONObject().fluentPut("myMsgs", msgs).fluentPut("feeds", feeds);
    }

    private JSONObject telBookings(String uid) {
        me(uid);
        int count = 0;
        long now = System.currentTimeMillis();
        for (Object o : list("telBookings")) {
            JSONObject b = (JSONObject) o;
            count += b.getLongValue("time") > now && has(b.getJSONArray("members"), uid) ? 1 : 0;
        }
        return new JSONObject().fluentPut("count", count);
    }

    private Object createFeedback(String uid, JSONObject q) {
        need(q, "content");
        list("feedbacks").add(pick(q, "content", "imageUrl", "type", "logUrl").fluentPut("id", newId()).fluentPut("uid", uid)
                .fluentPut("time", stamp()));
        return null;
    }

    /** A team's join code (a new one on reset, which ends the old): a link to 706 naming the team and who shared it. */
    private Object qrCode(String uid, String teamId, boolean reset) {
        JSONObject code = teamCode(teamId);
        if (code == null) {
            code = add(list("teamCodes"), new JSONObject().fluentPut("teamId", teamId));
        }
        if (reset || code.getString("code") == null) {
            code.put("code", UUID.randomUUID().toString().replace("-", ""));
        }
        return new JSONObject().fluentPut("codeUrl", base + "/api?c=706&tid=" + teamId + "&uid=" + uid + "&code=" + code.getString("code"));
    }

    private JSONObject teamCode(String teamId) {
        for (Object o : list("teamCodes")) {
            if (teamId.equals(((JSONObject) o).getString("teamId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A scanned join code: the team it opens while the code is the team's current one. */
    private Object joinByQrCode(JSONObject q) {
        String teamId = q.getString("teamId") != null ? q.getString("teamId") : need(q, "tid");
        JSONObject code = teamCode(teamId);
        if (code == null || !need(q, "code").equals(code.getString("code"))) {
            throw new Fail(NOT_FOUND, "This QR code is no longer valid");
        }
        return new JSONObject().fluentPut("teamId", teamId);
    }

    // ------------------------------------------------------------------ stickers and favourites

    private JSONObject stickers(JSONObject me) {
        return new JSONObject().fluentPut("timetag", stamp()).fluentPut("list", new JSONArray(new ArrayList<>(items(me, "stickers").values())));
    }

    private JSONObject addSticker(JSONObject me, JSONObject q) {
        need(q, "url");
        JSONObject s = pick(q, "name", "url", "suffix", "w", "h").fluentPut("id", newId());
        // A new sticker comes first, as the app shows it.
        JSONObject kept = new JSONObject(true).fluentPut(s.getString("id"), s);
        kept.putAll(items(me, "stickers"));
        me.put("stickers", kept);
        return s;
    }

    private JSONObject deleteStickers(JSONObject me, JSONObject q) {
        JSONArray ids = q.getJSONArray("ids"), out = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (items(me, "stickers").remove(ids.getString(i)) != null) {
                out.add(ids.getLong(i));
            }
        }
        return new JSONObject().fluentPut("list", out);
    }

    /** The given stickers move to the front, in the given order. */
    private JSONObject moveStickers(JSONObject me, JSONObject q) {
        JSONObject old = items(me, "stickers"), moved = new JSONObject(true);
        JSONArray ids = q.getJSONArray("ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            moved.put(ids.getString(i), found(old.getJSONObject(ids.getString(i)), "Sticker"));
        }
        for (Map.Entry<String, Object> e : old.entrySet()) {
            moved.putIfAbsent(e.getKey(), e.getValue());
        }
        me.put("stickers", moved);
        return stickers(me);
    }

    private JSONObject favours(JSONObject me, JSONObject q) {
        return changedSince(items(me, "favors"), q.getLongValue("timetag"), "favors").fluentPut("timetag", stamp());
    }

    /** Adds one favourite (the body) or several ("favors" or "list"); answers the stored ones. */
    private JSONObject addFavours(JSONObject me, JSONObject q) {
        JSONArray in = q.getJSONArray(q.containsKey("favors") ? "favors" : "list");
        if (in == null) {
            in = new JSONArray().fluentAdd(q);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            long now = stamp();
            JSONObject f = ((JSONObject) in.getJSONObject(i).clone()).fluentPut("id", newId()).fluentPut("userId", me.getString("uid"))
                    .fluentPut("createTime", now).fluentPut("updateTime", now).fluentPut("state", 1);
            items(me, "favors").put(f.getString("id"), f);
            out.add(f);
        }
        return new JSONObject().fluentPut("favors", out);
    }

    private JSONObject deleteFavours(JSONObject me, JSONObject q) {
        JSONArray ids = q.getJSONArray(q.containsKey("ids") ? "ids" : "list"), out = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            // A favourite is named by its id or by the uuid of the message it keeps.
            for (Object o : items(me, "favors").values()) {
                JSONObject f = (JSONObject) o;
                if (f.getIntValue("state") == 1 && (ids.getString(i).equals(f.getString("id"))
                        || ids.getString(i).equals(f.getString("msgUUID")))) {
                    f.fluentPut("state", 2).put("updateTime", stamp());
                    out.add(f.getLongValue("id"));
                }
            }
        }
        return new JSONObject().fluentPut("list", out);
    }

    // ------------------------------------------------------------------ tasks and labels

    private static boolean involved(JSONObject task, long me) {
        return task.getLongValue("sender") == me || has(task.getJSONArray("receivers"), me)
                || has(task.getJSONArray("receiversDone"), me) || has(task.getJSONArray("copyers"), me);
    }

    /** Each user's own labels on a task; the sender's start as the labels the task was made with. */
    private static JSONObject taskLabels(JSONObject t) {
        JSONObject m = t.getJSONObject("labelsBy");
        if (m == null) {
            m = new JSONObject();
            if (t.getJSONArray("labelIds") != null) {
                m.put(t.getString("sender"), t.getJSONArray("labelIds"));
            }
            t.put("labelsBy", m);
        }
        return m;
    }

    /**
     * The task as one user sees it: type 1 for myself, 2 I assigned, 3 assigned to me, 4 copied to
     * me; status 0 new, 1 read, 2 my part done, 3 all done; the user's own reminder and labels.
     */
    private static JSONObject taskView(JSONObject t, long viewer) {
        JSONObject v = (JSONObject) t.clone();
        v.remove("readBy");
        v.remove("alarms");
        v.remove("labelsBy");
        JSONArray receivers = t.getJSONArray("receivers"), done = t.getJSONArray("receiversDone");
        boolean others = false;
        for (JSONArray ids : new JSONArray[]{receivers, done}) {
            for (int i = 0; ids != null && i < ids.size(); i++) {
                others |= ids.getLongValue(i) != viewer;
            }
        }
        int type = t.getLongValue("sender") == viewer ? (others ? 2 : 1) : has(receivers, viewer) || has(done, viewer) ? 3 : 4;
        int status = t.getIntValue("status") == 3 ? 3 : has(done, viewer) ? 2
                : type <= 2 || has(t.getJSONArray("readBy"), viewer) ? 1 : 0;
        JSONObject alarms = t.getJSONObject("alarms");
        JSONArray labels = taskLabels(t).getJSONArray(String.valueOf(viewer));
        return v.fluentPut("type", type).fluentPut("status", status)
                .fluentPut("alarmTime", alarms == null ? 0 : alarms.getLongValue(String.valueOf(viewer)))
                .fluentPut("labelIds", labels == null ? new JSONArray() : labels);
    }

    private JSONObject task(String uid, Object id) {
        JSONObject t = byField(list("tasks"), "id", id);
        if (t == null || t.getIntValue("state") == 2 || !involved(t, uidOf(uid))) {
            throw new Fail(NOT_FOUND, "Task not found");
        }
        return t;
    }

    private JSONObject ownTask(String uid, Object id) {
        JSONObject t = task(uid, id);
        if (t.getLongValue("sender") != uidOf(uid)) {
            throw new Fail(NOT_ALLOWED, "Only the task's sender may do this");
        }
        return t;
    }

    /** Tells everyone on the task but the actor: type 1 comment, 2 urge, 3 new or changed task. */
    private void notifyTask(JSONObject task, String actor, int type, String content) {
        Set<Long> to = new HashSet<>();
        to.add(task.getLongValue("sender"));
        for (String field : new String[]{"receivers", "copyers"}) {
            JSONArray ids = task.getJSONArray(field);
            for (int i = 0; ids != null && i < ids.size(); i++) {
                to.add(ids.getLong(i));
            }
        }
        to.remove(uidOf(actor));
        for (long uid : to) {
            list("taskMessages").add(new JSONObject().fluentPut("id", newId()).fluentPut("taskId", task.getLongValue("id"))
                    .fluentPut("type", type).fluentPut("sender", uidOf(actor)).fluentPut("to", uid)
                    .fluentPut("content", content).fluentPut("time", stamp()));
        }
    }

    /** Every task the user is on, as the user sees it; deleted ones too (state 2), so the app drops them. */
    private JSONObject fetchTasks(String uid) {
        me(uid);
        JSONArray out = new JSONArray();
        for (Object o : list("tasks")) {
            JSONObject t = (JSONObject) o;
            if (involved(t, uidOf(uid))) {
                out.add(taskView(t, uidOf(uid)));
            }
        }
        return new JSONObject().fluentPut("timetag", stamp()).fluentPut("tasks", out);
    }

    private static final String[] TASK_FIELDS = {"parentId", "type", "contentType", "content", "voiceUrl", "voiceTime", "voiceSize",
            "attachment", "remark", "priority", "deadline", "alarmTime", "warnAll", "labelIds", "receivers", "copyers"};

    /**
     * Adds (id 0) or changes a task; only its sender may change it. newReceivers, when sent, is
     * the whole new set of receivers: those who are done stay done, the others wait.
     */
    private JSONObject updateTask(String uid, JSONObject q) {
        me(uid);
        JSONArray receivers = q.getJSONArray(q.containsKey("newReceivers") ? "newReceivers" : "receivers");
        if (receivers != null && receivers.size() > company.getJSONObject("config").getIntValue("taskReceiverLimit")) {
            throw new Fail(OVER_LIMIT, "Too many receivers");
        }
        for (JSONArray ids : new JSONArray[]{receivers, q.getJSONArray("copyers")}) {
            for (int i = 0; ids != null && i < ids.size(); i++) {
                activeUser(ids.getString(i));
            }
        }
        long now = stamp();
        JSONObject t;
        if (q.getLongValue("id") == 0) {
            need(q, "content");
            t = pick(q, TASK_FIELDS).fluentPut("id", newId()).fluentPut("sender", uidOf(uid)).fluentPut("status", 0)
                    .fluentPut("state", 1).fluentPut("createTime", now).fluentPut("commentCount", 0)
                    .fluentPut("receiversDone", new JSONArray());
            list("tasks").add(t);
        } else {
            t = ownTask(uid, q.getLongValue("id"));
            t.putAll(pick(q, TASK_FIELDS));
        }
        JSONArray done = t.getJSONArray("receiversDone"), waiting = new JSONArray();
        if (done == null) {
            t.put("receiversDone", done = new JSONArray());
        }
        for (int i = 0; receivers != null && i < receivers.size(); i++) {
            if (!has(done, receivers.get(i)) && !has(waiting, receivers.get(i))) {
                waiting.add(receivers.getLong(i));
            }
        }
        if (receivers != null) {
            done.removeIf(id -> !has(receivers, id));
        }
        t.put("receivers", waiting);
        if (q.containsKey("labelIds")) {
            taskLabels(t).put(uid, q.getJSONArray("labelIds"));
        }
        t.put("time", now);
        notifyTask(t, uid, 3, t.getString("content"));
        return taskView(t, uidOf(uid));
    }

    private Object deleteTask(String uid, JSONObject q) {
        ownTask(uid, q.getLongValue("id")).fluentPut("state", 2).put("time", stamp());
        return null;
    }

    /**
     * 1: the user has read the task. 2: a receiver's part is done (the sender's own task is then
     * done); when no receiver is left waiting the task is done. 3: the sender ends the task for all.
     */
    private Object setTaskStatus(String uid, JSONObject q) {
        JSONObject t = task(uid, q.getLongValue("id"));
        long me = uidOf(uid);
        int status = q.getIntValue("status");
        JSONArray receivers = t.getJSONArray("receivers"), done = t.getJSONArray("receiversDone");
        if (receivers == null) {
            t.put("receivers", receivers = new JSONArray());
        }
        if (done == null) {
            t.put("receiversDone", done = new JSONArray());
        }
        boolean sender = t.getLongValue("sender") == me;
        if (status == 1) {
            JSONArray read = t.getJSONArray("readBy");
            if (read == null) {
                t.put("readBy", read = new JSONArray());
            }
            if (!has(read, me)) {
                read.add(me);
            }
            return null;
        } else if (status == 2 && (has(receivers, me) || has(done, me))) {
            receivers.removeIf(id -> String.valueOf(id).equals(String.valueOf(me)));
            if (!has(done, me)) {
                done.add(me);
            }
            if (receivers.isEmpty()) {
                t.put("status", 3);
            }
        } else if ((status == 2 && sender && taskView(t, me).getIntValue("type") == 1) || (status == 3 && sender)) {
            t.put("status", 3);
        } else if (status == 2 || status == 3) {
            throw new Fail(NOT_ALLOWED, status == 3 ? "Only the task's sender may end it" : "Only a receiver may complete the task");
        } else {
            throw new Fail(BAD_REQUEST, "Bad status");
        }
        t.put("time", stamp());
        notifyTask(t, uid, 3, t.getString("content"));
        return null;
    }

    /** The user's own reminder (type 2 clears it); the sender also decides whether all are reminded. */
    private Object setTaskAlarm(String uid, JSONObject q) {
        JSONObject t = task(uid, q.getLongValue("id"));
        JSONObject alarms = t.getJSONObject("alarms");
        if (alarms == null) {
            t.put("alarms", alarms = new JSONObject());
        }
        alarms.put(uid, q.getIntValue("type") == 2 ? 0 : q.getLongValue("timetag"));
        if (t.getLongValue("sender") == uidOf(uid)) {
            t.put("warnAll", q.getIntValue("warnAll"));
        }
        return null;
    }

    /** Files the task under the user's own labels (0 = no label). */
    private Object setTaskLabels(String uid, JSONObject q) {
        JSONObject t = task(uid, q.getLongValue("id"));
        JSONArray ids = q.getJSONArray("labelIds"), kept = new JSONArray();
        JSONArray own = me(uid).getJSONArray("labels");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.getLongValue(i) != 0) {
                found(own == null ? null : byField(own, "id", ids.get(i)), "Label");
                kept.add(ids.getLongValue(i));
            }
        }
        taskLabels(t).put(uid, kept);
        return null;
    }

    private Object urgeTask(String uid, JSONObject q) {
        JSONObject t = ownTask(uid, q.getLongValue("id"));
        t.put("urgeTime", stamp());
        notifyTask(t, uid, 2, t.getString("content"));
        return null;
    }

    private JSONObject taskComments(String uid, JSONObject q) {
        long taskId = task(uid, q.getLongValue("taskId")).getLongValue("id"), timetag = q.getLongValue("timetag");
        boolean older = q.getBooleanValue("pullUp");
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list("comments")) {
            JSONObject c = (JSONObject) o;
            long time = c.getLongValue("createTime");
            if (c.getLongValue("taskId") == taskId && (timetag == 0 || (older ? time < timetag : time > timetag))) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime")));
        return new JSONObject().fluentPut("comments", out);
    }

    private JSONObject addTaskComment(String uid, JSONObject q) {
        JSONObject t = task(uid, q.getLongValue("taskId"));
        JSONObject c = new JSONObject().fluentPut("id", newId()).fluentPut("taskId", t.getLongValue("id"))
                .fluentPut("sender", uidOf(uid)).fluentPut("content", need(q, "content")).fluentPut("createTime", stamp());
        list("comments").add(c);
        t.put("commentCount", t.getIntValue("commentCount") + 1);
        notifyTask(t, uid, 1, c.getString("content"));
        return c;
    }

    private Object deleteTaskComment(String uid, JSONObject q) {
        JSONObject t = task(uid, q.getLongValue("taskId"));
        JSONObject c = byField(list("comments"), "id", q.getLongValue("commentId"));
        if (c == null || c.getLongValue("taskId") != t.getLongValue("id")) {
            throw new Fail(NOT_FOUND, "Comment not found");
        }
        if (c.getLongValue("sender") != uidOf(uid)) {
            throw new Fail(NOT_ALLOWED, "Only its writer may delete a comment");
        }
        list("comments").remove(c);
        t.put("commentCount", Math.max(0, t.getIntValue("commentCount") - 1));
        return null;
    }

    private JSONArray unreadTaskMessages(String uid) {
        me(uid);
        JSONArray out = new JSONArray();
        for (Object o : list("taskMessages")) {
            if (((JSONObject) o).getLongValue("to") == uidOf(uid)) {
                out.add(o);
            }
        }
        return out;
    }

    private Object readTaskMessages(String uid, JSONObject q) {
        me(uid);
        long taskId = q.getLongValue("taskId");
        boolean all = q.getBooleanValue("all"), comment = q.getBooleanValue("comment"), urge = q.getBooleanValue("urge");
        list("taskMessages").removeIf(o -> {
            JSONObject m = (JSONObject) o;
            int type = m.getIntValue("type");
            return m.getLongValue("to") == uidOf(uid) && (all || (m.getLongValue("taskId") == taskId
                    && (type == 3 || (comment && type == 1) || (urge && type == 2))));
        });
        return null;
    }

    private JSONArray labels(JSONObject me, String uid) {
        JSONArray own = me.getJSONArray("labels"), out = new JSONArray();
        for (int i = 0; own != null && i < own.size(); i++) {
            JSONObject label = own.getJSONObject(i);
            int count = 0;
            for (Object o : list("tasks")) {
                JSONObject t = (JSONObject) o;
                count += t.getIntValue("state") != 2 && involved(t, uidOf(uid)) && has(taskLabels(t).getJSONArray(uid), label.get("id")) ? 1 : 0;
            }
            out.add(pick(label, "id", "name").fluentPut("taskNum", count));
        }
        return out;
    }

    private JSONObject updateLabel(JSONObject me, JSONObject q) {
        String name = need(q, "name");
        JSONArray own = me.getJSONArray("labels");
        if (own == null) {
            me.put("labels", own = new JSONArray());
        }
        JSONObject same = byField(own, "name", name);
        if (same != null && same.getLongValue("id") != q.getLongValue("id")) {
            throw new Fail(NOT_ALLOWED, "A label with this name exists");
        }
        JSONObject label = q.getLongValue("id") == 0 ? add(own, new JSONObject().fluentPut("id", newId()))
                : found(byField(own, "id", q.getLongValue("id")), "Label");
        label.put("name", name);
        return pick(label, "id", "name").fluentPut("taskNum", q.getIntValue("taskNum"));
    }

    private Object deleteLabel(JSONObject me, JSONObject q) {
        JSONArray own = me.getJSONArray("labels");
        JSONObject label = found(own == null ? null : byField(own, "id", q.getLongValue("id")), "Label");
        own.remove(label);
        for (Object o : list("tasks")) {
            JSONArray ids = taskLabels((JSONObject) o).getJSONArray(me.getString("uid"));
            if (ids != null) {
                ids.removeIf(id -> String.valueOf(id).equals(label.getString("id")));
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ team files and company storage

    /** A team's file or folder in the list "teamFiles": fileId, groupId, parentId, name, dir, size, version, creator, times, token. */
    private static final int FILE_DELETED = 20101;
    /** Stored contents by token; a file's url is base/files/token/name. */
    private final Map<String, byte[]> contents = new HashMap<>();

    private long keep(JSONObject f, byte[] content) {
        String token = UUID.randomUUID().toString().replace("-", "");
        contents.put(token, content);
        f.put("token", token);
        return content.length;
    }

    /** What a file's url serves, or null. */
    public synchronized byte[] content(String token) {
        return token == null ? null : contents.get(token);
    }

    /**
     * Puts a file into a team's space as its member creator would (folders on the way are made),
     * a new version over a file of the same name. Returns the file as the server keeps it.
     */
    public synchronized JSONObject addTeamFile(String groupId, String folderPath, String name, byte[] content, String creator) {
        JSONObject dir = teamRoot(activeUser(creator), groupId);
        dir = teamDir(groupId, dir.getLongValue("fileId"));
        for (String part : folderPath == null ? new String[0] : folderPath.split("/")) {
            if (!part.isEmpty()) {
                JSONObject next = childNamed(dir, part);
                dir = next != null ? next : add(list("teamFiles"), newTeamFile(dir, part, true, creator));
            }
        }
        JSONObject f = childNamed(dir, name);
        if (f == null) {
            f = add(list("teamFiles"), newTeamFile(dir, name, false, creator));
        } else {
            f.fluentPut("version", f.getIntValue("version") + 1).put("modifyTime", stamp());
            contents.remove(f.getString("token"));
        }
        f.put("size", keep(f, content));
        return f;
    }

    private JSONObject newTeamFile(JSONObject dir, String name, boolean isDir, String creator) {
        long now = stamp();
        return new JSONObject().fluentPut("fileId", newId()).fluentPut("groupId", dir.getString("groupId"))
                .fluentPut("parentId", dir.getLongValue("fileId")).fluentPut("name", name).fluentPut("dir", isDir)
                .fluentPut("size", 0).fluentPut("version", 1).fluentPut("creator", creator)
                .fluentPut("createTime", now).fluentPut("modifyTime", now);
    }

    private JSONObject childNamed(JSONObject dir, String name) {
        for (Object o : list("teamFiles")) {
            JSONObject f = (JSONObject) o;
            if (f.getLongValue("parentId") == dir.getLongValue("fileId") && name.equals(f.getString("name"))) {
                return f;
            }
        }
        return null;
    }

    /** The team's root folder, made on first use; childrenNum counts the team's files. */
    private JSONObject teamRoot(JSONObject me, String groupId) {
        JSONObject root = null;
        int files = 0;
        for (Object o : list("teamFiles")) {
            JSONObject f = (JSONObject) o;
            if (groupId.equals(f.getString("groupId"))) {
                root = f.getLongValue("parentId") == 0 ? f : root;
                files += f.getBooleanValue("dir") ? 0 : 1;
            }
        }
        if (root == null) {
            long now = stamp();
            root = add(list("teamFiles"), new JSONObject().fluentPut("fileId", newId()).fluentPut("groupId", groupId)
                    .fluentPut("parentId", 0).fluentPut("name", "").fluentPut("dir", true).fluentPut("version", 1)
                    .fluentPut("creator", me.getString("uid")).fluentPut("createTime", now).fluentPut("modifyTime", now));
        }
        return fileMeta(root).fluentPut("childrenNum", files);
    }

    private JSONObject teamFile(String groupId, long fileId) {
        JSONObject f = byField(list("teamFiles"), "fileId", fileId);
        if (f == null || !String.valueOf(groupId).equals(f.getString("groupId"))) {
            throw new Fail(FILE_DELETED, "The file has been deleted");
        }
        return f;
    }

    private JSONObject teamDir(String groupId, long fileId) {
        JSONObject f = teamFile(groupId, fileId);
        if (!f.getBooleanValue("dir")) {
            throw new Fail(BAD_REQUEST, "Not a folder");
        }
        return f;
    }

    private String teamPath(JSONObject f) {
        if (f.getLongValue("parentId") == 0) {
            return "/";
        }
        String parent = teamPath(byField(list("teamFiles"), "fileId", f.getLongValue("parentId")));
        return (parent.equals("/") ? "" : parent) + "/" + f.getString("name");
    }

    /** A file as the app reads it: with its full path, its url (files) and what it holds (folders). */
    private JSONObject fileMeta(JSONObject f) {
        JSONObject out = pick(f, "fileId", "groupId", "parentId", "name", "size", "version", "dir", "creator", "createTime", "modifyTime")
                .fluentPut("path", teamPath(f));
        if (f.getBooleanValue("dir")) {
            out.put("childrenNum", children(f).size());
        } else {
            out.put("url", base + "/files/" + f.getString("token") + "/" + encode(f.getString("name")));
        }
        return out;
    }

    private static String encode(String name) {
        try {
            return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONArray children(JSONObject dir) {
        JSONArray out = new JSONArray();
        for (Object o : list("teamFiles")) {
            JSONObject f = (JSONObject) o;
            if (f.getLongValue("parentId") == dir.getLongValue("fileId") && dir.getString("groupId").equals(f.getString("groupId"))) {
                out.add(fileMeta(f));
            }
        }
        return out;
    }

    /** Deletes files and folders with what they hold; answers every file deleted. */
    private JSONArray deleteTeamFiles(String groupId, JSONArray ids) {
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject f = teamFile(groupId, ids.getLongValue(i));
            if (f.getLongValue("parentId") == 0) {
                throw new Fail(NOT_ALLOWED, "The root folder cannot be deleted");
            }
        }
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject f = byField(list("teamFiles"), "fileId", ids.getLongValue(i));
            if (f != null) {
                deleteTree(f, out);
            }
        }
        return out;
    }

    private void deleteTree(JSONObject f, JSONArray out) {
        for (Object child : children(f)) {
            deleteTree(byField(list("teamFiles"), "fileId", ((JSONObject) child).getLongValue("fileId")), out);
        }
        out.add(fileMeta(f));
        contents.remove(f.getString("token"));
        list("teamFiles").remove(f);
    }

    /** Moves a file or folder into another folder of its team (not into itself, nor over a same-named one). */
    private JSONObject moveTeamFile(String groupId, long fileId, long parentId) {
        JSONObject f = teamFile(groupId, fileId), dir = teamDir(groupId, parentId);
        for (JSONObject d = dir; d != null; d = byField(list("teamFiles"), "fileId", d.getLongValue("parentId"))) {
            if (d == f) {
                throw new Fail(NOT_ALLOWED, "A folder cannot move into itself");
            }
        }
        JSONObject same = childNamed(dir, f.getString("name"));
        if (same != null && same != f) {
            throw new Fail(NOT_ALLOWED, "A file with this name is already there");
        }
        f.fluentPut("parentId", parentId).put("modifyTime", stamp());
        return fileMeta(f);
    }

    /** One page of all a team's files and folders (the root left out), oldest first. */
    private JSONObject teamFilesPage(String groupId, int offset, int limit) {
        JSONArray all = new JSONArray();
        for (Object o : list("teamFiles")) {
            JSONObject f = (JSONObject) o;
            if (String.valueOf(groupId).equals(f.getString("groupId")) && f.getLongValue("parentId") != 0) {
                all.add(fileMeta(f));
            }
        }
        int from = Math.min(Math.max(offset, 0), all.size()), to = Math.min(from + (limit > 0 ? limit : 100), all.size());
        return new JSONObject().fluentPut("files", new JSONArray(new ArrayList<Object>(all.subList(from, to)))).fluentPut("hasMore", to < all.size());
    }

    /** What a folder of the company's storage holds ("" = the top). */
    private JSONArray diskFolder(String parentId) {
        String parent = parentId == null ? "" : parentId;
        if (!parent.isEmpty()) {
            JSONObject dir = found(byField(list("disk"), "id", parent), "Folder");
            if (!dir.getBooleanValue("folder")) {
                throw new Fail(BAD_REQUEST, "Not a folder");
            }
        }
        JSONArray out = new JSONArray();
        for (Object o : list("disk")) {
            JSONObject f = (JSONObject) o;
            if (parent.equals(f.getString("parentId") == null ? "" : f.getString("parentId"))) {
                out.add(pick(f, "id", "parentId", "name", "size", "folder", "modifyTime"));
            }
        }
        return out;
    }

    private String diskUrl(String id) {
        JSONObject f = found(byField(list("disk"), "id", id), "File");
        if (f.getBooleanValue("folder") || f.getString("token") == null) {
            throw new Fail(BAD_REQUEST, "Not a file");
        }
        return base + "/files/" + f.getString("token") + "/" + encode(f.getString("name"));
    }

    // ------------------------------------------------------------------ phone conferences

    private JSONObject telMember(JSONObject u, int state) {
        return new JSONObject().fluentPut("guid", uidOf(u.getString("uid"))).fluentPut("uid", uidOf(u.getString("uid")))
                .fluentPut("phone", u.getString("mobile")).fluentPut("name", u.getString("name")).fluentPut("memberId", newId())
                .fluentPut("privacyFlag", 0).fluentPut("state", state);
    }

    private JSONObject telNow(long nowId) {
        return found(byField(list("telNows"), "nowId", nowId), "Conference");
    }

    private JSONObject createTelNow(String uid, String teamId, String theme, JSONArray members) {
        JSONObject me = me(uid);
        JSONArray list = new JSONArray().fluentAdd(telMember(me, 1));
        for (int i = 0; members != null && i < members.size(); i++) {
            JSONObject u = userById(members.getJSONObject(i).getString("uid"));
            if (u != null && u != me) {
                list.add(telMember(u, 0));
            }
        }
        JSONObject now = new JSONObject().fluentPut("nowId", newId()).fluentPut("teamId", teamId)
                .fluentPut("theme", theme == null || theme.isEmpty() ? me.getString("name") + "'s conference" : theme)
                .fluentPut("creator", uidOf(uid)).fluentPut("createTime", stamp()).fluentPut("state", 1).fluentPut("members", list);
        list("telNows").add(now);
        return now;
    }

    private JSONObject recreateTelNow(String uid, JSONObject q) {
        JSONObject old = telNow(q.getLongValue("nowId"));
        return createTelNow(uid, old.getString("teamId"), old.getString("theme"), old.getJSONArray("members"));
    }

    private JSONArray telNowList(JSONObject q) {
        String teamId = need(q, "teamId");
        JSONArray out = new JSONArray();
        for (Object o : list("telNows")) {
            JSONObject now = (JSONObject) o;
            if (now.getIntValue("state") == 1 && teamId.equals(now.getString("teamId"))) {
                out.add(new JSONObject().fluentPut("nowId", now.getLongValue("nowId")).fluentPut("theme", now.getString("theme"))
                        .fluentPut("members", now.getJSONArray("members").size())
                        .fluentPut("lastCreateTime", String.valueOf(now.getLongValue("createTime"))));
            }
        }
        return out;
    }

    private JSONObject myTelNow(String uid) {
        me(uid);
        for (Object o : list("telNows")) {
            JSONObject now = (JSONObject) o;
            JSONObject mine = byField(now.getJSONArray("members"), "uid", uid);
            if (now.getIntValue("state") == 1 && mine != null && mine.getIntValue("state") != 2) {
                return new JSONObject().fluentPut("nowId", now.getLongValue("nowId")).fluentPut("callId", mine.getLongValue("memberId"))
                        .fluentPut("theme", now.getString("theme")).fluentPut("creator", now.getLongValue("creator"));
            }
        }
        return new JSONObject().fluentPut("nowId", 0);
    }

    private Object endTelNow(String uid, JSONObject q) {
        JSONObject now = telNow(q.getLongValue("nowId"));
        if (now.getLongValue("creator") != uidOf(uid)) {
            throw new Fail(NOT_ALLOWED, "Only the host may end the conference");
        }
        now.put("state", 2);
        for (Object m : now.getJSONArray("members")) {
            ((JSONObject) m).put("state", 2);
        }
        return null;
    }

    private Object muteTelNow(String uid, JSONObject q) {
        JSONObject now = telNow(q.getLongValue("nowId"));
        if (now.getLongValue("creator") != uidOf(uid)) {
            throw new Fail(NOT_ALLOWED, "Only the host may mute the conference");
        }
        for (Object o : now.getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("uid") != uidOf(uid) && (m.getIntValue("state") == 1 || m.getIntValue("state") == 4)) {
                m.put("state", q.getIntValue("state"));
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ SIP meetings and call records

    private JSONObject meeting(long confId) {
        return found(byField(list("meetings"), "id", confId), "Meeting");
    }

    private JSONObject hostedMeeting(String uid, long confId) {
        JSONObject m = meeting(confId);
        if (m.getLongValue("creator") != uidOf(uid)) {
            throw new Fail(NOT_ALLOWED, "Only the host may do this");
        }
        return m;
    }

    private static JSONObject meetingDetail(JSONObject m) {
        return pick(m, "id", "companyId", "pbxConfRoomId", "subject", "creator", "confType", "createTime");
    }

    private static JSONArray meetingUsers(JSONObject m) {
        JSONArray out = new JSONArray();
        for (Object o : m.getJSONArray("users")) {
            if (((JSONObject) o).getIntValue("state") == 1) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject meetingUser(JSONObject m, String actor, int userType, long userId, String name, String extraNum, int userState) {
        return new JSONObject().fluentPut("uiType", 1).fluentPut("id", newId()).fluentPut("companyId", company.getLongValue("id"))
                .fluentPut("confId", m.getLongValue("id")).fluentPut("pbxConfId", m.getString("pbxConfRoomId"))
                .fluentPut("userType", userType).fluentPut("userId", userId).fluentPut("userName", name).fluentPut("extraNum", extraNum)
                .fluentPut("userState", userState).fluentPut("duration", 0).fluentPut("creator", m.getLongValue("creator"))
                .fluentPut("createTime", stamp()).fluentPut("updator", uidOf(actor)).fluentPut("state", 1);
    }

    /** A new instant meeting hosted by the user, and its call record. */
    private JSONObject addMeeting(String uid) {
        JSONObject me = me(uid);
        long id = newId(), now = stamp();
        JSONObject m = new JSONObject().fluentPut("id", id).fluentPut("companyId", company.getLongValue("id"))
                .fluentPut("pbxConfRoomId", company.getString("conferencePhone") + id)
                .fluentPut("subject", me.getString("name") + "'s meeting").fluentPut("creator", uidOf(uid)).fluentPut("confType", 1)
                .fluentPut("createTime", now).fluentPut("users", new JSONArray());
        m.getJSONArray("users").add(meetingUser(m, uid, 1, uidOf(uid), me.getString("name"), me.getString("pbxExtPhone"), 2));
        list("meetings").add(m);
        list("records").add(new JSONObject().fluentPut("id", (int) newId()).fluentPut("companyId", company.getLongValue("id"))
                .fluentPut("callNum", me.getString("pbxExtPhone")).fluentPut("answerNum", company.getString("conferencePhone"))
                .fluentPut("callGuid", uidOf(uid)).fluentPut("answerGuid", 0).fluentPut("callName", me.getString("name"))
                .fluentPut("answerName", m.getString("subject")).fluentPut("duration", 0).fluentPut("startTime", now)
                .fluentPut("endTime", 0).fluentPut("callType", 1).fluentPut("pbxConfId", m.getString("pbxConfRoomId"))
                .fluentPut("callState", 1).fluentPut("confId", id).fluentPut("subject", m.getString("subject")));
        openConferenceLine();
        return meetingDetail(m);
    }

    /**
     * The PBX's conference number on the in-process SIP stack, while the app's SIP library runs: it takes the calls,
     * and when one ends, its caller has quit.
     */
    private void openConferenceLine() {
        Account line = new Account() {
            @Override
            public void onIncomingCall(OnIncomingCallParam prm) {
                try {
                    new Call(this, prm.getCallId()) {
                        @Override
                        public void onCallState(OnCallStateParam state) {
                            try {
                                if (getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                                    quitMeetings(getInfo().getRemoteUri());
                                }
                            } catch (Exception ignored) {
                                // not a user's call
                            }
                        }
                    }.answer(new CallOpParam());
                } catch (Exception ignored) {
                    // the caller hung up first
                }
            }
        };
        AccountConfig config = new AccountConfig();
        config.setIdUri("sip:" + company.getString("conferencePhone") + "@" + company.getJSONObject("sip").getString("regInfo"));
        try {
            line.create(config);
        } catch (Exception ignored) {
            // the SIP library is not running: nobody can call in
        }
    }

    /** The caller ("sip:uid@host") quit the meetings it hosts, which end. */
    private synchronized void quitMeetings(String uri) {
        long uid = uidOf(uri.substring(uri.indexOf(':') + 1, uri.indexOf('@')));
        for (Object o : list("meetings")) {
            if (((JSONObject) o).getLongValue("creator") == uid) {
                endMeeting((JSONObject) o);
            }
        }
    }

    /** A meeting is over (all members gone or its host quit): its record takes the end time and the duration. */
    private void endMeeting(JSONObject m) {
        JSONObject r = byField(list("records"), "confId", m.getLongValue("id"));
        if (r != null && r.getLongValue("endTime") == 0) {
            long end = stamp();
            r.fluentPut("endTime", end).put("duration", (int) ((end - m.getLongValue("createTime")) / 1000));
        }
    }

    private static JSONObject findMeetingUser(JSONObject m, JSONObject u) {
        for (Object o : m.getJSONArray("users")) {
            JSONObject mu = (JSONObject) o;
            boolean same = u.getIntValue("userType") == 1 ? mu.getIntValue("userType") == 1 && mu.getLongValue("userId") == u.getLongValue("userId")
                    : mu.getIntValue("userType") == 2 && String.valueOf(mu.get("extraNum")).equals(u.getString("extraNum"));
            if (same) {
                return mu;
            }
        }
        return null;
    }

    private Object inviteToMeeting(String uid, JSONObject q) {
        JSONObject m = meeting(q.getLongValue("confId"));
        if (findMeetingUser(m, new JSONObject().fluentPut("userType", 1).fluentPut("userId", uidOf(uid))) == null) {
            throw new Fail(NOT_ALLOWED, "Only a participant may invite");
        }
        JSONArray users = q.getJSONArray("users");
        if (users == null || users.isEmpty()) {
            throw new Fail(BAD_REQUEST, "Missing users");
        }
        for (int i = 0; i < users.size(); i++) {
            JSONObject u = users.getJSONObject(i);
            String name = u.getString("userName"), number = u.getString("extraNum");
            if (u.getIntValue("userType") == 1) {
                JSONObject member = activeUser(u.getString("userId"));
                name = member.getString("name");
                number = member.getString("pbxExtPhone");
            } else if (number == null || number.isEmpty()) {
                throw new Fail(BAD_REQUEST, "Missing extraNum");
            }
            JSONObject old = findMeetingUser(m, u);
            if (old != null) {
                old.fluentPut("state", 1).fluentPut("userState", 1).put("updator", uidOf(uid));
            } else {
                m.getJSONArray("users").add(meetingUser(m, uid, u.getIntValue("userType") == 1 ? 1 : 2,
                        u.getLongValue("userId"), name, number, 1));
            }
            pushMeetingUser(m, findMeetingUser(m, u));
        }
        return null;
    }

    /** The PBX tells the app's signed-in account, when it is in the meeting, that a participant's state changed (push 7040). */
    private void pushMeetingUser(JSONObject m, JSONObject mu) {
        String account = com.netease.nimlib.impl.Store.account();
        if (account == null || findMeetingUser(m, new JSONObject().fluentPut("userType", 1).fluentPut("userId", uidOf(account))) == null) {
            return;
        }
        com.netease.nimlib.impl.Store.pass.push("0", new JSONObject().fluentPut("cmd", 7040).fluentPut("confId", m.getLongValue("id"))
                .fluentPut("userId", mu.getLongValue("userId")).fluentPut("userState", mu.getIntValue("userState"))
                .fluentPut("updateTime", stamp()).toJSONString());
    }

    private Object removeFromMeeting(String uid, JSONObject q) {
        JSONObject m = hostedMeeting(uid, q.getLongValue("confId"));
        JSONArray users = q.getJSONArray("users");
        for (int i = 0; users != null && i < users.size(); i++) {
            JSONObject mu = findMeetingUser(m, users.getJSONObject(i));
            if (mu == null || mu.getIntValue("state") != 1) {
                throw new Fail(NOT_FOUND, "Participant not found");
            }
            mu.fluentPut("state", 0).fluentPut("userState", 3).put("updator", uidOf(uid));
            pushMeetingUser(m, mu);
        }
        if (meetingUsers(m).isEmpty()) {
            endMeeting(m);
        }
        return null;
    }

    private Object muteMeeting(String uid, JSONObject q) {
        JSONObject m = hostedMeeting(uid, q.getLongValue("confId"));
        int type = q.getIntValue("type");
        if (type != 1 && type != 2) {
            throw new Fail(BAD_REQUEST, "Bad type");
        }
        JSONArray users = q.getJSONArray("users");
        List<JSONObject> targets = new ArrayList<>();
        if (users == null) {
            for (Object o : meetingUsers(m)) {
                if (((JSONObject) o).getLongValue("userId") != uidOf(uid)) {
                    targets.add((JSONObject) o);
                }
            }
        } else {
            for (int i = 0; i < users.size(); i++) {
                targets.add(found(findMeetingUser(m, users.getJSONObject(i)), "Participant"));
            }
        }
        for (JSONObject mu : targets) {
            mu.fluentPut("userState", type == 1 ? 4 : 2).put("updator", uidOf(uid));
            pushMeetingUser(m, mu);
        }
        return null;
    }

    private JSONArray awaitMeetings(String uid) {
        me(uid);
        JSONArray out = new JSONArray();
        for (Object o : list("awaitMeetings")) {
            if (has(((JSONObject) o).getJSONArray("members"), uid)) {
                out.add(o);
            }
        }
        return out;
    }

    private boolean recordVisible(JSONObject r, long me) {
        if (r.getLongValue("callGuid") == me || r.getLongValue("answerGuid") == me) {
            return true;
        }
        JSONObject m = r.getLongValue("confId") == 0 ? null : byField(list("meetings"), "id", r.getLongValue("confId"));
        return m != null && findMeetingUser(m, new JSONObject().fluentPut("userType", 1).fluentPut("userId", me)) != null;
    }

    private JSONArray callRecords(String uid, JSONObject q) {
        me(uid);
        long until = q.getLongValue("currentTime") > 0 ? q.getLongValue("currentTime") : Long.MAX_VALUE;
        long before = q.getIntValue("increment") == 1 && q.getLongValue("timetag") > 0 ? q.getLongValue("timetag") : Long.MAX_VALUE;
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list("records")) {
            JSONObject r = (JSONObject) o;
            long start = r.getLongValue("startTime");
            if (recordVisible(r, uidOf(uid)) && start <= until && start < before) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("startTime"), a.getLongValue("startTime")));
        return new JSONArray(new ArrayList<>(out.subList(0, Math.min(out.size(), 50))));
    }

    private JSONObject record(String uid, Object id) {
        JSONObject r = byField(list("records"), "id", id);
        if (r == null || !recordVisible(r, uidOf(uid))) {
            throw new Fail(NOT_FOUND, "Call record not found");
        }
        return r;
    }

    private static JSONObject callEntry(JSONObject r, long me) {
        return new JSONObject().fluentPut("type", r.getLongValue("callGuid") == me ? 2 : 1).fluentPut("callState", r.getIntValue("callState"))
                .fluentPut("totalDialTime", r.getIntValue("duration"))
                .fluentPut("ringingTime", r.getIntValue("callState") == 2 ? (int) ((r.getLongValue("endTime") - r.getLongValue("startTime")) / 1000) : 0)
                .fluentPut("startTime", String.valueOf(r.getLongValue("startTime")));
    }

    private JSONObject p2pCallDetail(String uid, JSONObject q) {
        me(uid);
        long me = uidOf(uid), target = q.getLongValue("targetUid");
        if (q.getIntValue("recordId") != 0) {
            record(uid, q.getIntValue("recordId"));
        }
        JSONObject other = found(userById(String.valueOf(target)), "User");
        JSONArray entries = new JSONArray();
        for (Object o : list("records")) {
            JSONObject r = (JSONObject) o;
            long a = r.getLongValue("callGuid"), b = r.getLongValue("answerGuid");
            if (r.getLongValue("confId") == 0 && ((a == me && b == target) || (a == target && b == me))) {
                entries.add(callEntry(r, me));
            }
        }
        return new JSONObject().fluentPut("phone", other.getString("pbxPhone") != null
                        ? other.getString("pbxPhone") + other.getString("pbxExtPhone") : mobileShown(other, uid) ? other.getString("mobile") : null)
                .fluentPut("userName", other.getString("name")).fluentPut("companyName", company.getString("name"))
                .fluentPut("position", other.getString("position")).fluentPut("recordInfoList", entries);
    }

    private JSONObject meetingCallDetail(String uid, JSONObject q) {
        JSONObject r = record(uid, q.getIntValue("id"));
        JSONObject m = found(byField(list("meetings"), "id", r.getLongValue("confId")), "Meeting");
        JSONObject creator = userById(m.getString("creator"));
        return new JSONObject().fluentPut("subject", m.getString("subject"))
                .fluentPut("creatorName", creator == null ? null : creator.getString("name"))
                .fluentPut("confUsers", m.getJSONArray("users")).fluentPut("recordList", new JSONArray().fluentAdd(callEntry(r, uidOf(uid))));
    }
}
