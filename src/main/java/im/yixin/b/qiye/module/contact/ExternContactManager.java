/*
 * Keeps an in-memory cache of external contacts in two id-keyed maps, personal entries (type 1)
 * and company entries (type 2), filled from the database by loadExternContacts and kept in step
 * with server responses. An update response is split into add, update and remove lists while the
 * matching map is changed in place. The three lists are then written through
 * ExternContactTableHelper. When that write succeeds, the response's timetag is stored in
 * AppConfig for the next fetch. Callers read either the live cached objects or sorted clones, and
 * clearData empties both maps without touching the database.
 */
package im.yixin.b.qiye.module.contact;

import android.text.TextUtils;
import android.util.ArrayMap;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.model.dao.AppDbProvider;
import im.yixin.b.qiye.model.dao.MatchURI;
import im.yixin.b.qiye.model.dao.table.ExternContactTableHelper;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.network.http.res.FetchExternContactResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 第三方联系人
 */

public class ExternContactManager {

    /**
     * Personal contacts (type 1) keyed by contact id; loadExternContacts and updateExternContact
     * fill it, and findLocalExternContact searches only this map.
     */
    private ArrayMap<Long,ExternContact> localContactIds = new ArrayMap<>();
    /**
     * Company contacts (type 2) keyed by contact id, kept apart from the personal map so each type
     * can be cleared and saved on its own.
     */
    private ArrayMap<Long,ExternContact> companyContactIds = new ArrayMap<>();

    private ExternContactManager(){
    }

    /**
     * Returns the one shared instance, so both caches are shared by every caller.
     */
    public static ExternContactManager getInstance(){
        return ExternContactManagerHolder.INSTANCE;
    }

    /**
     * The instance is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class ExternContactManagerHolder{
        private static final ExternContactManager INSTANCE = new ExternContactManager();
    }


    /**
     * 获取所有个人
     */
    public List<ExternContact> getAllLocalContacts() {
        // Returns the cached objects themselves, unsorted and in map order, whereas
        // getLocalExternContacts returns sorted clones.
        List<ExternContact> list = new ArrayList<>();
        for (Map.Entry<Long,ExternContact> e : localContactIds.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }
    /**
     * 获取所有公司
     */
    public List<ExternContact> getAllCompanyContacts() {
        List<ExternContact> list = new ArrayList<>();
        for (Map.Entry<Long,ExternContact> e : companyContactIds.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }


    /**
     * 加载好友列表
     */
    public void loadExternContacts(){
        //从DB中获取个人第三方名片
        List<ExternContact> localExternContacts = ExternContactTableHelper.selectExternContactsByType(1);

        // The maps are not cleared first: loading again overwrites entries with the same id and
        // keeps entries that are no longer in the database.
        for (ExternContact eElem:localExternContacts ) {
            localContactIds.put(eElem.getId(),eElem);
        }

        //从DB中获取公司第三方名片
        List<ExternContact> companyExternContacts = ExternContactTableHelper.selectExternContactsByType(2);

        for (ExternContact eCElem:companyExternContacts ) {
            companyContactIds.put(eCElem.getId(),eCElem);
        }
    }

    /**
     * 获取个人
     */
    public List<ExternContact> getLocalExternContacts(){
        // Each entry goes through findExternContacts, so the result holds clones sorted by
        // ExternContact's natural order, not the cached objects.
        return findExternContacts(localContactIds);
    }
    /**
     * 获取公司
     */
    public List<ExternContact> getCompanyExternContacts(){
        return findExternContacts(companyContactIds);
    }

    /**
     * 更新个人
     */
    public void updateLocalExternContact(FetchExternContactResp res) {
        if (res == null) {
            return;
        }
        // Type 1 selects the personal map and rows, and the personal list is taken from the
        // response. The timetag is saved only when the database write reports success, so a failed
        // write leaves the old timetag for the next fetch.
        boolean success = updateExternContact(1,res.getDataType(),res.getExtPersonalContactList());
        if (success) {
            AppConfig.setLocalTimetag(res.getTimetag());

        }
    }


    /**
     * 更新公司
     */
    public void updateCompanyExternContact(FetchExternContactResp res) {
        if (res == null) {
            return;
        }
        // Same as the personal update, but for type 2 and the company list, with the company
        // timetag.
        boolean success = updateExternContact(2,res.getDataType(),res.getExtCompanyContactList());
        if (success) {
            AppConfig.setCompanyTimetag(res.getTimetag());
        }
    }

    /**
     * 更新第三方通讯录
     * @param type type   1-个人名片 2-公司名片
     */
    public boolean updateExternContact(int type,int dataType,List<ExternContact> contactList){
        //更新好友关系
        if (contactList == null || contactList.size() == 0) {
            // A null or empty list counts as success, so the caller still stores the new timetag.
            // With dataType 2 the full set is empty, so the cache and the rows of this type are dropped.
            if (dataType == 2) {
                (type == 1 ? localContactIds : companyContactIds).clear();
                clearExternContactsDao(type);
            }
            return true;
        }

        // Any type other than 1 falls through to the company map.
        ArrayMap<Long,ExternContact> contactIds;
        //区分个人与公司
        if (type == 1){
            contactIds = localContactIds;

        }else {
            contactIds = companyContactIds;
        }
        //所有数据，执行清空重新拉的逻辑
        if (dataType == 2){
            // After this clear every id is missing from the map. So in a full set (dataType 2)
            // each state-1 contact lands in addList and none in updateList; for example, three
            // contacts give three adds and zero updates.
            contactIds.clear();
            int daoClearAllCount = clearExternContactsDao(type);
            System.out.println("daoClearAllCount = "+ daoClearAllCount);
        }

        List<ExternContact> addList = new ArrayList<>();
        List<ExternContact> updateList = new ArrayList<>();
        List<ExternContact> removeList = new ArrayList<>();

        // Null entries and ids of zero or below are skipped, and states other than 1 and 2 are
        // ignored. They stay out of both the cache and the saved lists.
        for (int i = 0, size = contactList.size(); i < size; i++) {
            ExternContact contact = contactList.get(i);
            if (contact == null) continue;
            if (contact.getId() > 0) {
                contact.getUniqueId();
                //1 添加
                if (contact.getState() == 1){
                    //1、如果个人没有，则添加
                    if (contactIds.get(contact.getId()) == null) {
                        //2、本地列表里没有，新增数据
                        addList.add(contact);
                    }else {
                        // The entry is removed and then put back under the same id. The map ends
                        // up holding the new object, and only the new object goes into updateList.
                        ExternContact oldExternContact = contactIds.get(contact.getId());
                        //更新数据
                        updateList.add(contact);
                        //修改，则移除旧数据
                        contactIds.remove(oldExternContact.getId());
                    }
                    contactIds.put(contact.getId(),contact);

                    //2 删除
                }else if (contact.getState() == 2) {
                    // A removal is listed even when the id is not cached; removing a missing key
                    // from the map has no effect.
                    removeList.add(contact);
                    contactIds.remove(contact.getId());
                }

            }
        }
        //更新本地好友及信息
        return saveExternContact(type, addList, updateList, removeList);
    }

    /**
     * 根据type清空
     */
    private int clearExternContactsDao(int type) {
        // Deletes every row whose type column equals the given type, with the type bound as a
        // string argument, and returns the number of rows deleted.
        AppDbProvider appDbProvider = new AppDbProvider();
        String where = "type = ? ";
        String[] selectArgs = new String[]{String.valueOf(type)};
        return appDbProvider.delete(MatchURI.EXTERN_CONTACT, where, selectArgs);
    }

    /**
     * 保存第三方联系人到本地
     */
    private boolean saveExternContact(int type,List<ExternContact> addList, List<ExternContact> updateList,
                                   List<ExternContact> removeList) {

        System.out.println("saveExternContact type = "+type+"   addList : "+
                (addList == null? 0:addList.size())+"   updateList: "+
                (updateList == null? 0:updateList.size())+"  removeList: "+
                (removeList == null? 0:removeList.size()));

        // The helper's boolean is the value updateExternContact returns, and it decides whether
        // the callers store the new timetag.
        return ExternContactTableHelper.daoExternContacts(type,addList,updateList,removeList);
    }


    /**
     * 清除缓存
     */
    public void clearData() {
        // Only memory is cleared; rows in the database stay, so loadExternContacts can refill the
        // maps.
        localContactIds.clear();
        companyContactIds.clear();
    }


    /**
     * A null map gives an empty list, and null values are dropped. Each kept value is added as its
     * clone() result, then the list is sorted, which needs ExternContact to be Comparable.
     */
    private static List<ExternContact> findExternContacts(Map<Long,ExternContact> contactIds) {
        List<ExternContact> contacts = new ArrayList<>();
        if (contactIds != null) {
            for (Map.Entry<Long, ExternContact> entry : contactIds.entrySet()) {
                ExternContact contact = entry.getValue();
                if (contact != null) {
                    contacts.add(contact.clone());
                }
            }

        }
        Collections.sort(contacts);
        return contacts;
    }

    /**
     * 根据姓名、手机号获取数据
     */
    public ExternContact findLocalExternContact(String name,String mobile) {
        // Both name and mobile must be non-empty; otherwise nothing is searched.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)){
            return null;
        }
        for (Map.Entry<Long,ExternContact> e : localContactIds.entrySet()) {
            ExternContact externContact = e.getValue();
            if (externContact != null){
                if (TextUtils.equals(name,externContact.getName()) &&
                        TextUtils.equals(mobile,externContact.getMobile())) {
                    // This is the first match in map order, and it is the cached object, not a
                    // clone.
                    return externContact;
                }
            }
        }
        return null;
    }


}
