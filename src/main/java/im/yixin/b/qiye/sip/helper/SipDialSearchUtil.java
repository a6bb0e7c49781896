/*
 * Matches a dialed digit string against contacts and gathers the matches into a caller-supplied
 * result list capped at DIAL_SEARCH_MAX_NUM. Each public filter tests one kind of match: caller
 * inside the full-pinyin code, inside the initials code, or inside the phone number. When the same
 * destList and uplist are passed to every filter, uplist (keyed by guid) keeps one primary entry
 * per contact, and later matches only add a highlight range to it. Highlight ranges are mapped
 * from digit positions back to name characters through the per-character codes from
 * buildDialCodes. Each filter returns true only when the list was already full on entry, which
 * tells the caller to stop.
 */
package im.yixin.b.qiye.sip.helper;

import android.text.TextUtils;

import im.yixin.b.qiye.common.util.LetterConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SipDialSearchUtil {
    /**
     * Each filter checks this cap before it looks at the contact at all.
     */
    public static final int DIAL_SEARCH_MAX_NUM = 50;

    // 已在 uplist 中时返回 true
    private static boolean checkCouldAddToList(Map<String, SearchContact> uplist, String guid) {
        return uplist.get(guid) != null;
    }

    /**
     * Matches when caller occurs anywhere in nameFullT9Code. A new guid gets a primary entry and,
     * when its numbers differ, a second entry for phone; a guid already in uplist only gains a
     * highlight.
     */
    public static boolean searchFilterBySimpleName(String caller, String guid, String name, String localRealPbx, String localBakPbx, String phone,
                                                   String nameSimpleT9Code, String nameFullT9Code, List<SearchContact> destList, int type, Map<String, SearchContact> uplist) {

        if (destList.size() >= DIAL_SEARCH_MAX_NUM) {
            return true;
        }
        if (TextUtils.isEmpty(name) || (TextUtils.isEmpty(localRealPbx) && TextUtils.isEmpty(phone))) {
            return false;
        }

        // localRealPbx "8001" with phone "5551234" gives validPhone "8001" and a second entry for
        // "5551234"; with localRealPbx empty, validPhone is phone and no second entry is made.
        String validPhone = phone;
        if (!TextUtils.isEmpty(localRealPbx) || TextUtils.isEmpty(phone)) {
            validPhone = localRealPbx;
        }

        if (TextUtils.isEmpty(nameFullT9Code)) {
            return false;
        }

        if (nameFullT9Code.contains(caller)) {
            SearchContact contact = null;
            SearchContact contact2 = null;
            // A guid that an earlier match recorded keeps its single list entry, so the order of
            // the filter calls decides which hit becomes hitInfo.
            if (checkCouldAddToList(uplist, guid)) {
                contact = uplist.get(guid);
                if (contact == null) {
                    contact = createSearchContact(guid, name, validPhone, localBakPbx, nameSimpleT9Code, nameFullT9Code, type);
                }
            } else {
                // 记录本地和手机对应关系
                contact = createSearchContact(guid, name, validPhone, localBakPbx, nameSimpleT9Code, nameFullT9Code, type);

                destList.add(contact);

                if (phone != null && !TextUtils.isEmpty(phone) && !TextUtils.equals(validPhone, phone)) {
                    contact2 = createSearchContact(guid, name, phone, null, nameSimpleT9Code, nameFullT9Code, type);
                    destList.add(contact2);
                }

                // Only the primary entry goes into uplist; the second entry is reachable only
                // through nextSearchContact.
                uplist.put(guid, contact);
            }
            if (contact != null) {
                SearchContact.HitInfo hitInfo = new SearchContact.HitInfo();
                hitInfo.content = name;
                hitInfo.type = SearchContact.HIT_TYPE_NAME;
                // start is the name character whose full code holds the hit, and end is the
                // exclusive character index after the last one covered by caller.
                hitInfo.start = calculateNameStartHitLength(nameFullT9Code, name, caller);
                // Sums the code lengths of the characters before start to find where that
                // character's code begins; this lines up only if nameFullT9Code is the
                // concatenation of buildDialCodes(name).
                List<String> codes = buildDialCodes(name);
                int codeStart = 0;
                for (int i = 0; i < hitInfo.start; i++) {
                    codeStart += codes.get(i).length();
                }
                // With per-character code lengths 5 and 3 and a 4-digit caller found at digit 3,
                // start and codeStart are 0, the substring covers digits 0 to 7, and
                // calculateNameHitEnd reaches 5 and then 8 digits, giving end 2.
                hitInfo.end = calculateNameHitEnd(hitInfo.start, name,
                        nameFullT9Code.substring(codeStart, nameFullT9Code.indexOf(caller) + caller.length()));
                contact.setHitInfo(hitInfo);
                if (contact2 != null) {
                    contact.nextSearchContact = contact2;

                    contact2.setHitInfo(hitInfo);

                    if (contact.hitInfo2 != null) {
                        contact2.setHitInfo(contact.hitInfo2);
                    }
                }
            }
        }
        return false;

    }

    /**
     * Matches when caller occurs in the initials code nameSimpleT9Code and contactNameT9Match
     * accepts that position; the list handling, the validPhone choice and the return value work as
     * in searchFilterBySimpleName.
     */
    public static boolean searchFilterByName(String caller, String guid, String name, String localRealPbx, String localBakPbx, String phone,
                                             String nameSimpleT9Code, String nameFullT9Code, List<SearchContact> destList, int type, Map<String, SearchContact> uplist) {

        if (destList.size() >= DIAL_SEARCH_MAX_NUM) {
            return true;
        }
        if (TextUtils.isEmpty(name) || (TextUtils.isEmpty(localRealPbx) && TextUtils.isEmpty(phone))) {
            return false;
        }

        if (TextUtils.isEmpty(nameSimpleT9Code) || TextUtils.isEmpty(nameFullT9Code)) {
            return false;
        }

        String validPhone = phone;
        if (!TextUtils.isEmpty(localRealPbx) || TextUtils.isEmpty(phone)) {
            validPhone = localRealPbx;
        }

        if (nameSimpleT9Code.contains(caller) && contactNameT9Match(name, nameSimpleT9Code, caller) >= 0) {
            SearchContact contact = null;
            SearchContact contact2 = null;
            if (checkCouldAddToList(uplist, guid)) {
                contact = uplist.get(guid);
                if (contact == null) {
                    contact = createSearchContact(guid, name, validPhone, localBakPbx, nameSimpleT9Code, nameFullT9Code, type);
                }
            } else {
                contact = createSearchContact(guid, name, validPhone, localBakPbx, nameSimpleT9Code, nameFullT9Code, type);

                destList.add(contact);

                if (phone != null && !TextUtils.isEmpty(phone) && !TextUtils.equals(validPhone, phone)) {
                    contact2 = createSearchContact(guid, name, phone, null, nameSimpleT9Code, nameFullT9Code, type);
                    destList.add(contact2);
                }

                uplist.put(guid, contact);
            }
            if (contact != null) {
                SearchContact.HitInfo hitInfo = new SearchContact.HitInfo();
                hitInfo.content = name;
                hitInfo.type = SearchContact.HIT_TYPE_NAME;
                // The digit index in nameSimpleT9Code is turned into a character index by walking
                // the full-code lengths of the name, as calculateNameStartHitLength does.
                hitInfo.start = calculateNameStartHitLength(nameSimpleT9Code, name, caller);
                // Each dialed digit counts as one name character, clamped to the name length: 2
                // digits starting at character 1 of a 4-character name give [1, 3).
                hitInfo.end = Math.min(name.length(), hitInfo.start + caller.length());
                contact.setHitInfo(hitInfo);
                if (contact2 != null) {
                    contact.nextSearchContact = contact2;

                    contact2.setHitInfo(hitInfo);

                    if (contact.hitInfo2 != null) {
                        contact2.setHitInfo(contact.hitInfo2);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches only when caller has at least three digits and occurs in phone; the entry keeps
     * phone as given, with no PBX substitution and no second entry.
     */
    public static boolean searchFilterByPhoneNumber(String caller, String guid, String name, String phone,
                                                    String localBakPbx, String nameSimpleT9Code, String nameFullT9Code, List<SearchContact> destList
            , int type, Map<String, SearchContact> uplist) {
        if (destList.size() >= DIAL_SEARCH_MAX_NUM) {
            return true;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            return false;
        }

        if (caller.length() > 2 && phone.contains(caller)) {
            SearchContact contact = null;
            if (checkCouldAddToList(uplist, guid)) {
                contact = uplist.get(guid);
                if (contact == null) {
                    contact = createSearchContact(guid, name, phone, localBakPbx, nameSimpleT9Code, nameFullT9Code, type);
                }
            } else {
                contact = createSearchContact(guid, name, phone, localBakPbx, nameSimpleT9Code, nameFullT9Code, type);
                destList.add(contact);
                uplist.put(guid, contact);
            }
            if (contact != null) {
                SearchContact.HitInfo hitInfo = new SearchContact.HitInfo();
                hitInfo.content = phone;
                // Uses the first occurrence, with end exclusive: phone "5551234" with caller "512"
                // gives [2, 5).
                hitInfo.start = phone.indexOf(caller);
                hitInfo.end = hitInfo.start + caller.length();
                hitInfo.type = SearchContact.HIT_TYPE_PHONE;
                contact.setHitInfo(hitInfo);
                // The phone hit is copied to the linked second entry, which exists only when a
                // name filter created this contact earlier.
                if (contact.nextSearchContact != null) {
                    contact.nextSearchContact.setHitInfo(hitInfo);
                }
            }
        }
        return false;
    }

    // 从名字的头开始计算拼音缩写码的命中
    // simpleName 中的命中位置，对应 content 中的字符起点
    private static int calculateNameStartHitLength(String simpleName, String content, String caller) {
        // A result of 0 also comes back for a miss, for empty input and for a position past all
        // codes, so 0 alone does not prove a hit at the first character.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(caller)) {
            return 0;
        }

        if (simpleName.indexOf(caller) == -1) {
            return 0; // 没有命中
        }
        int simpleNamePos = simpleName.indexOf(caller);

        int len = content.length();
        String[] pinyinArray = new String[len];
        List<String> dialCodeList = new ArrayList<String>(8);
        int startPos = 0;

        // Adds each character's full-pinyin code length and returns the first index whose running
        // total passes the position of caller in simpleName: with lengths 5 and 3, position 3
        // gives 0 and position 6 gives 1.
        for (int i = 0; i < len; i++) {
            pinyinArray[i] = LetterConverter.getPinyin(content.charAt(i));
            String calledCode = null;
            if (pinyinArray[i] != null) {
                calledCode = DialT9Helper.genDialCode(pinyinArray[i], false);
            } else {
                calledCode = String.valueOf(DialT9Helper.lettersToDialCode(content.charAt(i)));
            }
            dialCodeList.add(calledCode);
            startPos += calledCode.length();
            if (startPos > simpleNamePos) {
                return i;
            }
        }

        return 0;
    }

    // 计算拼音缩写码的命中
    private static int calculateSimpleNameHitLength(String content, String caller) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(caller)) {
            return 0;
        }
        int len = content.length();
        String[] pinyinArray = new String[len];
        List<String> dialCodeList = new ArrayList<String>(8);

        for (int i = 0; i < len; i++) {
            pinyinArray[i] = LetterConverter.getPinyinInitial(content.charAt(i));
            if (pinyinArray[i] != null) {
                String calledCode = DialT9Helper.genDialCode(String.valueOf(content.charAt(i)), true);
                dialCodeList.add(calledCode);
            } else {
                dialCodeList.add(String.valueOf(DialT9Helper.lettersToDialCode(content.charAt(i))));
            }
        }

        int offset = 0;
        for (int i = 0; i < caller.length() && offset < dialCodeList.size(); i += dialCodeList.get(offset).length(), offset++) {
        }
        return offset;
    }

    /**
     * Starting at character start, adds code lengths until the total reaches caller's length and
     * returns the exclusive index after that character. caller must not be longer than the codes
     * from start onward, or get() runs past the list; empty content or caller gives 0.
     */
    private static int calculateNameHitEnd(int start, String content, String caller) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(caller)) {
            return 0;
        }

        List<String> dialCodeList = buildDialCodes(content);

        int total = 0;
        int offset = start;

        while (total <= caller.length()) {
            total += dialCodeList.get(offset).length();
            if (total >= caller.length()) {
                return offset + 1;
            }
            offset++;
        }

        return offset + 1;
    }

    /**
     * Only TYPE_SYSTEM keeps localBakPbx, as the number getCallPhone prefers; TYPE_PHONE and
     * TYPE_EXTERN drop it, and any other type yields null, which the filters check before they
     * attach highlights.
     */
    private static SearchContact createSearchContact(String guid, String name, String phone, String localBakPbx
            , String nameSimpleT9Code, String nameT9Code, int type) {
        SearchContact contact = null;
        switch (type) {
            case SearchContact.TYPE_SYSTEM:
                contact = SearchContact.buildSystemContact(guid, name, phone, localBakPbx, nameSimpleT9Code, nameT9Code);
                break;
            case SearchContact.TYPE_PHONE:
                contact = SearchContact.buildInternalContact(SearchContact.TYPE_PHONE, guid, name, phone, nameSimpleT9Code, nameT9Code);
                break;
            case SearchContact.TYPE_EXTERN:
                contact = SearchContact.buildInternalContact(SearchContact.TYPE_EXTERN, guid, name, phone, nameSimpleT9Code, nameT9Code);
                break;
            default:
                break;
        }
        return contact;
    }

    /**
     * Returns caller's position in simpleName only when that position equals the total full-code
     * length of some leading run of characters, else -1. Position 0 always qualifies, and the
     * total over all characters is never tested; with lengths 5 and 3, positions 0 and 5 pass and
     * 2 fails.
     */
    public static int contactNameT9Match(String name, String simpleName, String caller) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(simpleName) || TextUtils.isEmpty(caller)) {
            return -1;
        }

        int callerSimpleNamePos = simpleName.indexOf(caller); // 在拼音缩写码中的位置
        if (callerSimpleNamePos < 0) {
            return -1;
        }

        List<String> dialCodeList = buildDialCodes(name);

        int curDialT9Code = 0;
        int matchPos = -1;

        for (int i = 0; i < dialCodeList.size(); i++) {
            if (curDialT9Code == callerSimpleNamePos) {
                matchPos = curDialT9Code;
                break;
            }

            curDialT9Code += dialCodeList.get(i).length(); // 第i个字符对应的拨号码长度，可能是多个
        }

        return matchPos;
    }

    /**
     * Gives one code per character in order: the dial code of its full pinyin, or
     * lettersToDialCode's result as a string when LetterConverter has no pinyin. Index i lines up
     * with name.charAt(i), which every length sum above relies on.
     */
    private static ArrayList<String> buildDialCodes(String name) {
        if (TextUtils.isEmpty(name)) {
            return new ArrayList<String>();
        }

        int len = name.length();
        String[] pinyinArray = new String[len];
        ArrayList<String> dialCodeList = new ArrayList<String>(8);

        for (int i = 0; i < len; i++) {
            pinyinArray[i] = LetterConverter.getPinyin(name.charAt(i));
            String calledCode = null;
            if (pinyinArray[i] != null) {
                calledCode = DialT9Helper.genDialCode(pinyinArray[i], false);
            } else {
                calledCode = String.valueOf(DialT9Helper.lettersToDialCode(name.charAt(i)));
            }
            dialCodeList.add(calledCode);
        }
        return dialCodeList;
    }
}
