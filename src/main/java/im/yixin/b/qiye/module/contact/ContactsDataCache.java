/*
 * Keeps a process-wide in-memory cache of contacts built from the contact table. Active members
 * sit in one concurrent map keyed by user id, and not-active entries sit in another keyed by guid.
 * The table helper calls back through the listener methods, which re-read one row and merge it
 * into the matching map, or rebuild everything through buildCache. A merge copies fields onto the
 * cached object, so references handed out earlier stay current. Several getters queue a
 * RequestContactCache fetch on a miss. Caller-number lookup tries cached members, then extern
 * contacts, then the device address book.
 */
package im.yixin.b.qiye.module.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.table.ContactTableHelper;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.UsersStatus;
import im.yixin.b.qiye.sip.helper.PbxPhoneKit;
import im.yixin.b.qiye.sip.helper.SearchContact;
import im.yixin.b.qiye.sip.helper.SipDialSearchUtil;
import im.yixin.b.qiye.sip.helper.SipUri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通讯录
 */
public class ContactsDataCache implements ContactTableHelper.ContactUpdateListener {

    /**
     * User id given to contacts made by genSimpleContact for numbers matched outside the member
     * maps; this class does not put such contacts into either map.
     */
    public static final String NONE_USERID = "-1";

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    static class InstanceHolder {
        static final ContactsDataCache instance = new ContactsDataCache();
    }

    public static ContactsDataCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Active members. buildCache keys a row by guid when its user id is empty, but
     * addOrUpdateContact keys by getUserId() as given, so one map can hold both kinds of key.
     */
    private Map<String, Contact> id2ContactMap = new ConcurrentHashMap<>();
    /**
     * Not-active entries keyed by guid; onUpdateByGuid sends rows here when their user id is empty
     * or "0".
     */
    private Map<String, Contact> id2NotActiveContactMap = new ConcurrentHashMap<>();
    private Set<String> deskTopOnlineUsers = new HashSet<>();

    /**
     * Volatile, so a thread that reads true also sees the maps as filled before it was set;
     * clear() does not reset it.
     */
    private volatile boolean init;
    public boolean isInit() {
        return init;
    }

    /**
     * Registering here means that creating the singleton is what connects table change callbacks
     * to this cache.
     */
    private ContactsDataCache() {
        ContactTableHelper.setContactUpdateListener(this);
    }

    /**
     * Full rebuild from the table. Both maps are updated in place, then lose the contacts no
     * longer in the table, so readers during a rebuild never see them empty. Null rows are
     * skipped, and on duplicate guids the later row wins.
     */
    public void buildCache() {
        long start = System.currentTimeMillis();

        List<Contact> contacts = ContactTableHelper.getSimpleContactsList();
        List<Contact> contacts_notActive = ContactTableHelper.getSimpleNotActiveContactsList();
        Set<String> ids = new HashSet<>();
        Set<String> notActiveIds = new HashSet<>();
        // Extern contacts are cleared at the start and only reloaded by loadExternContacts below,
        // so unlike the two maps they are empty for part of a rebuild.
        ExternContactManager.getInstance().clearData();

        for (Contact c : contacts) {
            if (c == null) {
                continue;
            }
            // Example: a row with user id "" and guid "g1" is stored under "g1", while a row with
            // user id "u7" is stored under "u7" whatever its guid.
            String id = TextUtils.isEmpty(c.getUserId()) ? c.getGuid() : c.getUserId();
            ids.add(id);
            id2ContactMap.put(id, c);
        }

        for (Contact c : contacts_notActive) {
            if (c == null) {
                continue;
            }
            notActiveIds.add(c.getGuid());
            id2NotActiveContactMap.put(c.getGuid(), c);
        }
        // retainAll on the key-set view removes entries from the map itself, so this drops every
        // id that was not in this table read.
        id2ContactMap.keySet().retainAll(ids);
        id2NotActiveContactMap.keySet().retainAll(notActiveIds);

        loadExternContacts();

        // Set only after both maps and extern contacts are loaded, so isInit() returning true
        // means at least one full build has finished.
        init = true;
        Logger.info("contact_cache", "build contact cache: " + ((System.currentTimeMillis() - start)) + "ms");
        CmdRegistry.report(3000, 3002);
    }

    public void clear() {
        id2ContactMap.clear();
        id2NotActiveContactMap.clear();

        ExternContactManager.getInstance().clearData();
    }

    @Override
    public void onUpdateByUid(String uid) {
        // A null result, for an id no longer in the table, is ignored by addOrUpdateContact, so
        // this path never removes a cached entry.
        Contact c = ContactTableHelper.getContactById(uid, true);
        addOrUpdateContact(c);
    }

    @Override
    public void onUpdateByGuid(String guid) {
        Contact c = ContactTableHelper.getContactByGuid(guid);
        if (c == null)
            return;

        // An empty or "0" user id sends the row to the not-active map, keyed by guid; any other
        // value merges it into the member map, keyed by user id.
        if (TextUtils.isEmpty(c.getUserId()) ||
                TextUtils.equals("0", c.getUserId())) {
            addOrUpdateNotActiveContact(c);
        } else {
            addOrUpdateContact(c);
        }
    }

    @Override
    public void onUpdate() {
        // A bulk table change is handled by a full rebuild, which also reloads extern contacts.
        buildCache();
    }


    public void addOrUpdateContact(Contact contact) {
        if (contact == null) return;

        // Wrapping the contact in a one-element list lets single and batch updates share one merge
        // path, with guidOnly false and updateFrequent true.
        ArrayList<Contact> list = new ArrayList<>(1);
        list.add(contact);
        addOrUpdateContact(list);
    }

    public void addOrUpdateContact(List<Contact> contacts) {
        addOrUpdateContact(contacts, false, true);
    }

    /**
     * Merges each non-null contact into id2ContactMap under its user id. With guidOnly, an
     * existing entry gets only email, name, icon and state, and a new entry has its guid set to
     * its user id before insertion. Otherwise a new entry is stored as given, and an existing one
     * gets the full copy below. The frequent-user flag and remark name are copied only when
     * updateFrequent is true.
     */
    public void addOrUpdateContact(List<Contact> contacts, boolean guidOnly, boolean updateFrequent) {
        if (contacts == null || contacts.isEmpty()) return;

        Contact c0;
        for (Contact c : contacts) {
            if (c == null) {
                continue;
            }
            // Each contact needs a non-null user id, because ConcurrentHashMap.get and put throw
            // NullPointerException on a null key.
            c0 = id2ContactMap.get(c.getUserId());
            if (guidOnly) {
                if (c0 != null) {
                    c0.setEmail(c.getEmail());
                    // The cached name field is filled from the incoming real name, not from its
                    // name field.
                    c0.setName(c.getRealName());
                    c0.setIcon(c.getIcon());
                    c0.setState(c.getState());
                } else {
                    c.setGuid(c.getUserId());
                    id2ContactMap.put(c.getUserId(), c);
                }
                continue;
            }

            if (c0 == null) {
                id2ContactMap.put(c.getUserId(), c);
            } else {
                // The cached object is updated in place rather than replaced, so views already
                // holding it see the new values without a new lookup.
                c0.setUserId(c.getUserId());
                c0.setState(c.getState());
                c0.setEmail(c.getEmail());
                c0.setName(c.getRealName());
                if (updateFrequent) {
                    c0.setIsFrequentUser(c.getIsFrequentUser());
                    c0.setRemarkName(c.getRemarkName()); // 设置备注
                }
                c0.setIcon(c.getIcon());
                c0.setPosition(c.getPosition());
                c0.setMobile(c.getMobile());
                c0.setSign(c.getSign());
                c0.setUserType(c.getUserType());
                // optTag is set to 1 and updateTag to the current time on each merge into an
                // existing entry; newly inserted contacts keep whatever they arrived with.
                c0.setOptTag(1);
                c0.setUpdateTag(System.currentTimeMillis());
                c0.setBindMobile(c.getBindMobile());
                c0.setIsMobileVisible(c.getIsMobileVisible());
                c0.setContactId(c.getContactId());
                c0.setDepartmentId(c.getDepartmentId());
                c0.setCountryCode(c.getCountryCode());
                c0.setExtField(c.getExtField());
                c0.setSex(c.getSex());
                c0.setGuid(c.getGuid());
                c0.setDepInfos(c.getDepInfos());
                c0.setQiyeMailMobile(c.getQiyeMailMobile());
                c0.setPbxUserId(c.getPbxUserId());
                c0.setPbxPhone(c.getPbxPhone());
                c0.setPbxExtPhone(c.getPbxExtPhone());
            }
        }
    }

    public void addOrUpdateNotActiveContact(Contact c) {
        if (c == null) return;
        List<Contact> contact = new ArrayList<>(1);
        contact.add(c);
        // The single-contact form always copies the frequent-user flag and remark name.
        addOrUpdateNotActiveContact(contact, true);
    }

    /**
     * Same field copy as the full path of addOrUpdateContact, but keyed by guid and without the
     * three pbx fields; an unknown guid stores the incoming object as is.
     */
    public void addOrUpdateNotActiveContact(List<Contact> contacts, boolean updateFrequent) {
        if (contacts == null || contacts.isEmpty()) return;

        Contact c0;
        for (Contact c : contacts) {
            if (c == null) {
                continue;
            }
            c0 = id2NotActiveContactMap.get(c.getGuid());

            if (c0 != null) {
                c0.setEmail(c.getEmail());
                c0.setName(c.getRealName());
                if (updateFrequent) {
                    c0.setIsFrequentUser(c.getIsFrequentUser());
                    c0.setRemarkName(c.getRemarkName());
                }
                c0.setIcon(c.getIcon());
                c0.setPosition(c.getPosition());
                c0.setMobile(c.getMobile());
                c0.setSign(c.getSign());
                c0.setUserType(c.getUserType());
                c0.setOptTag(1);
                c0.setUpdateTag(System.currentTimeMillis());
                c0.setBindMobile(c.getBindMobile());
                c0.setIsMobileVisible(c.getIsMobileVisible());
                c0.setContactId(c.getContactId());
                c0.setDepartmentId(c.getDepartmentId());
                c0.setCountryCode(c.getCountryCode());
                c0.setExtField(c.getExtField());
                c0.setSex(c.getSex());
                c0.setGuid(c.getGuid());
                c0.setDepInfos(c.getDepInfos());
                c0.setQiyeMailMobile(c.getQiyeMailMobile());
            } else {
                id2NotActiveContactMap.put(c.getGuid(), c);
            }
        }
    }

    /**
     * Returns a new list holding only members whose state is 1 or 5. The ConcurrentHashMap
     * iterator is weakly consistent, so merges running during the scan may or may not show.
     */
    public List<Contact> getAllContacts() {
        List<Contact> contacts = new ArrayList<>();
        Iterator<Contact> itr = id2ContactMap.values().iterator();
        while (itr.hasNext()) {
            Contact c = itr.next();
            if (c.getState().intValue() != 1 && c.getState().intValue() != 5) {
                continue;
            }

            contacts.add(c);
        }
        return contacts;
    }


    /**
     * 查询用户信息（带有自动缓存功能）
     */
    public Contact getContactInDetail(String uid, boolean cache2DB) {
        if (TextUtils.isEmpty(uid)) return null;

        Contact c = getContactFromCache(uid);
        if (c == null && cache2DB) {
            FNHttpClient.getUserInfo(uid, null);
        }
        return c;
    }

    /**
     * 从缓存中查询用户信息
     */
    public Contact getContactFromCache(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return id2ContactMap.get(uid);
    }

    /**
     * 从内存中查询用户信息
     */
    public Contact getContact(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        Contact contact = id2ContactMap.get(uid);
        // Unlike getContactFromCache, a miss here also queues the uid with RequestContactCache,
        // and the method returns null at once without waiting.
        if (contact == null) {
            RequestContactCache.getInstance().requestContact(uid);
        }
        return contact;
    }

    public Contact getContactFromDB(String userId) {
        return getContactFromDB(userId,true);
    }
    /**
     * Reads the table directly and skips both maps. A remote request is queued on a miss only when
     * the flag is true; the one-argument form passes true.
     */
    public Contact getContactFromDB(String userId,boolean isNotActive) {
        Contact contact = im.yixin.b.qiye.model.dao.table.ContactTableHelper.getContactById(userId,isNotActive);
        if (contact == null && isNotActive) {
            RequestContactCache.getInstance().requestContact(userId);
        }
        return contact;
    }

    /**
     * 根据用户guid获取email
     */
    public String getEmailByUserId(String guid) {
        // Goes through getContact, so an unknown id also queues a request; the result is "" rather
        // than null for unknown ids.
        Contact contact = getContact(guid);
        return contact != null ? contact.getEmail() : "";
    }

    /**
     * 根据用户guid获取用户昵称
     */
    public String getContactName(String guid) {
        Contact contact = getContact(guid);
        if (contact == null) {
            return "";
        } else if (!TextUtils.isEmpty(contact.getName())) {
            return contact.getName();
        }
        return "";
    }

    /**
     * 根据用户guid获取用户昵称
     */
    public String getContactRealName(String guid) {
        Contact contact = getContact(guid);
        if (contact == null) {
            return "";
        } else if (!TextUtils.isEmpty(contact.getRealName())) {
            return contact.getRealName();
        }
        return "";
    }

    /**
     * 获取用户昵称(t9搜索规则里的name)
     */
    public String getContactNameNi(String guid) {
        String name;
        // AppContextHolder.getUserId() must be non-null here. The logged-in user gets a fixed
        // label, and everyone else gets the name from getContactName.
        if (AppContextHolder.getUserId().equals(guid)) {
            name = "您";
        } else {
            name = getContactName(guid);
        }
        return name;
    }

    public boolean hasContact(String guid) {
        // Checks only member-map keys, not the not-active map and not guids stored inside values,
        // so a member keyed by user id is not found by its guid.
        return id2ContactMap.containsKey(guid);
    }

    /**
     * 由msgevent调用的本地通过邮箱查找联系人
     */
    public Contact getContactByEmail(String email) {
        // Linear scan that remembers the latest email match but stops at the first match whose
        // state is 1 or 5. Example: if the scan meets a state-2 match and then a state-5 match,
        // the state-5 one is returned; if every match is state 2, the last one visited is
        // returned. email must be non-null.
        Iterator<Map.Entry<String, Contact>> itr = id2ContactMap.entrySet().iterator();
        Contact contact = null;
        Contact c;
        while (itr.hasNext()) {
            Map.Entry<String, Contact> en = itr.next();
            if (!email.equals(en.getValue().getEmail())) {
                continue;
            }
            c = en.getValue();
            contact = c;
            if (c.getState().intValue() == 1 || c.getState().intValue() == 5) {
                break;
            }
        }
        return contact;
    }

    /**
     * 由开放域中邮箱非成员找出本地模拟guid找出对应的联系人模型
     */
    public Contact getNotActiveContact(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        return id2NotActiveContactMap.get(guid);
    }

    public List<Contact> getNotActiveAllContacts() {
        List<Contact> contacts = new ArrayList<>();
        Iterator<Contact> itr = id2NotActiveContactMap.values().iterator();
        while (itr.hasNext()) {
            Contact c = itr.next();
            // Same state filter as getAllContacts, applied to the not-active map.
            if (c.getState().intValue() != 1 && c.getState().intValue() != 5) {
                continue;
            }

            contacts.add(c);
        }
        return contacts;
    }

    /**
     * 获取指定的成员
     */
    public final Contact getContactByGuid(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return null;
        }

        // Tries the member map by key, then the not-active map by key. The loop then scans member
        // values for an equal guid, which covers members keyed by user id.
        Contact contact = id2ContactMap.get(guid);
        if (contact == null) {
            contact = id2NotActiveContactMap.get(guid);
        }
        // The loop condition ends the scan once contact is non-null; each step sets contact back
        // to null when the guid differs.
        for (Iterator<Contact> itr = id2ContactMap.values().iterator(); contact == null && itr.hasNext(); ) {
            Contact c = itr.next();
            contact = TextUtils.equals(guid, c.getGuid()) ? c : null;
        }
        // A remote request is queued only when all three lookups miss.
        if (contact == null) {
            RequestContactCache.getInstance().requestContact(guid);
        }

        return contact;
    }

    /**
     * Sets desktop status to 1 on each member whose guid is in the list and to 0 on all others. A
     * null or empty list returns early and leaves every status untouched.
     */
    public void updateDesktopUsersStatus(List<String> usersInfo) {
        long s = System.currentTimeMillis();
        if (usersInfo == null || usersInfo.size() == 0) {
            return;
        }

        // Converting to a set gives constant-time membership checks during the scan over all
        // members.
        Set<String> desktopUsers = new HashSet<>(usersInfo);

        updateDesktopUsersStatus(id2ContactMap, desktopUsers);
        long e = System.currentTimeMillis();

    }

    /**
     * Applies a pushed update: each status group writes its value to every listed uid found in the
     * member map. Unknown uids are skipped, and members not listed keep their current status.
     */
    public void handleDesktopPushUpdate(UsersStatus s) {
        if (s == null) return;
        if (s.getStatus() == null) return;

        for (UsersStatus.StatusType type : s.getStatus()) {
            List<String> uids = type.getU();
            if (uids == null || uids.size() == 0) {
                continue;
            }
            for (String id : uids) {
                Contact c = id2ContactMap.get(id);
                if (c == null) {
                    continue;
                }
                c.setDesktopStatus(type.getS());
            }
        }

        CmdRegistry.report(3000, 3044);
    }


    /**
     * Matches on each contact's guid rather than on the map key, so members keyed by user id still
     * match by guid.
     */
    private static void updateDesktopUsersStatus(Map<String, Contact> map,
                                                 Set<String> desktopUsers) {
        if (map == null || desktopUsers == null) {
            return;
        }

        for (String key : map.keySet()) {
            Contact c = map.get(key);
            if (c == null) {
                continue;
            }

            if (desktopUsers.contains(c.getGuid())) {
                c.setDesktopStatus(1);
            } else {
                c.setDesktopStatus(0);
            }

        }

        CmdRegistry.report(3000, 3044);
    }

    /**
     * 从缓存中根据绑定手机号或引行座机号查找Contact
     */
    public Contact findContactByBindMobileAndPbxNum(String number) {
        if(TextUtils.isEmpty(number)){
            return null;
        }
        Set<Map.Entry<String, Contact>> set = id2ContactMap.entrySet();
        if(set!=null){
            String pbxNumber = PbxPhoneKit.obtainPbxPhone(number);
            for (Map.Entry<String, Contact> entry : set) {
                Contact c = entry.getValue();
                if (TextUtils.equals(c.getBindMobile(), number)) {
                    return c;
                }else{
                    String pbxNum = c.getPbxPhone();
                    if(!TextUtils.isEmpty(c.getPbxExtPhone())){
                        pbxNum += c.getPbxExtPhone();
                    }
                    if(TextUtils.equals(pbxNum, pbxNumber)){
                        return c;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 根据来显号从缓存中查找联系人信息
     */
    public Contact findContactBySipNumber(String sipNumber){
        if(TextUtils.isEmpty(sipNumber)){
            return null;
        }
        // The input is normalized once, and each member's pbx phone plus extension is normalized
        // the same way, so the two compare in one format; bind mobile is compared unnormalized
        // against the normalized input.
        sipNumber = SipUri.phoneNumberFormat(sipNumber);//多语言格式化
        Set<Map.Entry<String, Contact>> set = id2ContactMap.entrySet();
        if(set!=null){
            for (Map.Entry<String, Contact> entry : set) {
                Contact c = entry.getValue();
                String pbxExt = TextUtils.isEmpty(c.getPbxExtPhone())?"":c.getPbxExtPhone();
                String pbxExtNumber = c.getPbxPhone()+pbxExt ;
                pbxExtNumber = SipUri.phoneNumberFormat(pbxExtNumber);
                if (TextUtils.equals(pbxExtNumber, sipNumber)) {//引行号
                    return c;
                }else if(!TextUtils.isEmpty(c.getBindMobile()) &&
                        TextUtils.equals(sipNumber, c.getBindMobile())){//手机号

                    return c;
                }

            }
        }

        //查找本地联系人及企业外部联系人
        String targetNumber = SipUri.phoneNumberFormat2(sipNumber);
        // The number is reformatted with phoneNumberFormat2 for the remaining checks, which try
        // local extern contacts, then company extern contacts, then the device address book. A
        // match there returns a contact made by genSimpleContact rather than a cached one.
        List<ExternContact> localExternContacts = ExternContactManager.getInstance().getAllLocalContacts();
        for (ExternContact contact : localExternContacts) {
            if (TextUtils.equals(contact.getMobile(), targetNumber)) {
                return genSimpleContact(contact.getName(), targetNumber);
            }
        }

        List<ExternContact> companyExternContacts = ExternContactManager.getInstance().getAllCompanyContacts();
        for (ExternContact contact : companyExternContacts) {
            if (TextUtils.equals(contact.getMobile(), targetNumber)) {
                return genSimpleContact(contact.getName(), targetNumber);
            }
        }

        //查找个人手机通讯录
        int permissionCheck= ContextCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_CONTACTS);
        // The device address book is read only when READ_CONTACTS is granted; otherwise the lookup
        // ends here with null.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED){//已授权
            List<PhoneContact> phoneContacts = PhoneContactsDataCache.getInstance().getAllPhoneContact();

            for (PhoneContact phoneContact : phoneContacts) {
                if (phoneContact.getTelContact() != null && TextUtils.equals(phoneContact.getTelContact().getPhone(), targetNumber)) {
                    return genSimpleContact(phoneContact.getTelContact().getName(), targetNumber);
                }

            }
        }

        return null;
    }

    /**
     * Builds a new contact that is not stored, with user id NONE_USERID, the given name, and the
     * number in both mobile and bind mobile.
     */
    public static Contact genSimpleContact(String name, String number){
        Contact c = new Contact();
        c.setUserId(NONE_USERID);
        c.setName(name);
        c.setMobile(number);
        c.setBindMobile(number);
        return c;
    }

    /**
     * Returns the live map, not a copy, so writes made through it change the cache directly.
     */
    public Map<String,Contact> getMap(){
        return id2ContactMap;
    }


    /**
     * 从缓存中模糊搜索联系人姓名或手机号（表示登录用户的联系人）
     */
    public List<SearchContact> searchByNumberT9Code(String keyword){
        ArrayList<SearchContact> list = new ArrayList<SearchContact>(4);
        if(TextUtils.isEmpty(keyword)){
            return list;
        }
        searchByNumberT9CodeFromMap(keyword, id2ContactMap, list);
        searchByNumberT9CodeFromMap(keyword, id2NotActiveContactMap, list);
        return list;
    }


    /**
     * Makes up to three passes over the map in order: simple-name match, full-name match, then
     * phone match on the pbx number and, if present, the bind mobile. One tmpmap is shared by all
     * passes for this map and handed to each filter. A filter returning true ends the current
     * pass, and the 50-result check runs only on entry.
     */
    private void searchByNumberT9CodeFromMap(String key, Map<String, Contact> base,
                                             List<SearchContact> list){
        if(list.size()>= 50 ){
            return;
        }
        if (base== null || base.isEmpty()
                || TextUtils.isEmpty(key)) {
            return;
        }

        Set<Map.Entry<String, Contact>> set = base.entrySet();
        HashMap<String, SearchContact> tmpmap = new HashMap<String, SearchContact>();
        for (Map.Entry<String, Contact> entry : set) {
            Contact c = entry.getValue();
            // T9 name codes are generated on the cached contact the first time it is searched and
            // kept for later searches, so the later passes read them without regenerating.
            if (TextUtils.isEmpty(c.getNameT9Code())) {
                c.genNameT9Code();
            }
            if (SipDialSearchUtil.searchFilterBySimpleName(key, c.getGuid(), c.getRealName(),
                    c.getPbxPhoneForShowAndSearch(), c.getPbxPhoneForUse(), c.getBindMobile(),
                    c.getNameT9Code(), c.getNameSimpleT9Code(), list, 1, tmpmap)) {
                break;
            }
        }

        for (Map.Entry<String, Contact> entry : set) {
            Contact c = entry.getValue();
            if (SipDialSearchUtil.searchFilterByName(key, c.getGuid(), c.getRealName(),
                    c.getPbxPhoneForShowAndSearch(), c.getPbxPhoneForUse(), c.getBindMobile(),
                    c.getNameT9Code(), c.getNameSimpleT9Code(),list, 1, tmpmap)) {
                break;
            }
        }

        for (Map.Entry<String, Contact> entry : set) {
            Contact c = entry.getValue();
            if (SipDialSearchUtil.searchFilterByPhoneNumber(key, c.getGuid(), c.getRealName(),
                    c.getPbxPhoneForShowAndSearch(), c.getPbxPhoneForUse(),
                    c.getNameT9Code(), c.getNameSimpleT9Code(), list, 1, tmpmap)) {
                break;
            }

            //绑定号码
            if (TextUtils.isEmpty(c.getBindMobile())) {
                // Contacts without a bind mobile skip the second phone check, which searches the
                // bind mobile in place of the pbx number.
                continue;
            }
            if (SipDialSearchUtil.searchFilterByPhoneNumber(key, c.getGuid(), c.getRealName(),
                    c.getBindMobile(), null,
                    c.getNameT9Code(), c.getNameSimpleT9Code(), list, 1, tmpmap)) {
                break;
            }
        }
    }

    private void loadExternContacts(){
        ExternContactManager.getInstance().loadExternContacts();
    }

    public List<ExternContact> getLocalExternContacts(){
        return ExternContactManager.getInstance().getLocalExternContacts();
    }

    public List<ExternContact> getCompanyExternContacts(){
        return ExternContactManager.getInstance().getCompanyExternContacts();
    }

    /**
     * Compares the raw number, with no normalization unlike findContactBySipNumber, checking local
     * extern contacts before company ones; returns null when neither list has it.
     */
    public ExternContact findExternContactByNum(String number){

        List<ExternContact> localExternContacts = getLocalExternContacts();
        for (ExternContact contact : localExternContacts) {
            if (TextUtils.equals(number, contact.getMobile())) {
                return contact;
            }
        }

        List<ExternContact> companyExternContacts = getCompanyExternContacts();
        for (ExternContact contact : companyExternContacts) {
            if (TextUtils.equals(number, contact.getMobile())) {
                return contact;
            }
        }

        return null;
    }
}
