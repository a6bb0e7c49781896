/*
 * Saves external contacts through HTTP requests and reports the outcomes through two LiveData
 * streams. saveExternalContact first looks in the local contact cache for another local contact
 * with the same unique id; if one exists it publishes a ConflictResult instead of saving,
 * otherwise it updates (positive id) or creates. Server replies arrive asynchronously through
 * remoteProxy, which is bound in the constructor and unbound in onCleared. Replacing a conflict is
 * a two-step chain: saveReplace sends a removal of the old contact and keeps the transaction, and
 * when that removal succeeds the pending new contact still held in tipsLiveData is saved.
 */
package im.yixin.b.qiye.module.contact.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.RemoveExternContactTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

/**
 * 文件说明：外部联系人bussniss
 **/
public class ExternalContactViewModel extends ViewModel {

    /**
     * Published through tipsLiveData when a save would duplicate another local contact's unique
     * id; newContact is what gets saved if the user chooses to replace.
     */
    public static class ConflictResult{
        public ExternContact newContact; //编辑后的为最新的数据
        public ExternContact oldContact; //冲突的为旧的数据
    }

    /**
     * Transaction returned by the latest saveReplace call; removal replies for any other
     * transaction are ignored.
     */
    private HttpTrans removeExternContact;

    /**
     * Receives the contact from the request on success, or null on failure, for both action 2194
     * and action 2195.
     */
    private MutableLiveData<ExternContact> createExternalContactsLiveDta = new MutableLiveData<>();

    /**
     * Shared between steps: saveReplace reads the old contact from it, and the removal reply reads
     * the new contact from it.
     */
    private MutableLiveData<ConflictResult> tipsLiveData = new MutableLiveData<>();

    public MutableLiveData<ExternContact> getCreateExternalContactsLiveDta() {
        return createExternalContactsLiveDta;
    }

    public MutableLiveData<ConflictResult> getTipsLiveData() {
        return tipsLiveData;
    }

    private final RemoteListener remoteProxy = new RemoteListener() {

        @Override
        public void onReceive(Remote remote) {
            onReceiveRemote(remote);
        }
    };

    /**
     * Bound for the ViewModel's whole lifetime, so replies are delivered until onCleared unbinds
     * it.
     */
    public ExternalContactViewModel(){
        remoteProxy.bind(true);
    }

    private void onReceiveRemote(Remote remote) {
        int id = remote.getAction();
        // Actions 2194 and 2195 are handled the same way: the server message is shown, then either
        // the transaction's request data or null is emitted.
        if (id == 2194){
            //创建
            FNHttpsTrans trans = (FNHttpsTrans) remote.getObj();
            ToastUtil.showToast(trans.getResMsg());
            if (trans.isSuccess()){
                ExternContact data = (ExternContact) trans.getReqData();
                createExternalContactsLiveDta.setValue(data);
            } else {
                createExternalContactsLiveDta.setValue(null);
            }
        } else if (id == 2195){
            //修改
            FNHttpsTrans trans = (FNHttpsTrans) remote.getObj();
            ToastUtil.showToast(trans.getResMsg());
            if (trans.isSuccess()){
                ExternContact data = (ExternContact) trans.getReqData();
                createExternalContactsLiveDta.setValue(data);
            } else {
                createExternalContactsLiveDta.setValue(null);
            }
        } else if (id == 2193) {
            if (remote.getObj() instanceof RemoveExternContactTrans){
                RemoveExternContactTrans trans = (RemoveExternContactTrans) remote.getObj();
                // Only the removal started by this ViewModel's own saveReplace triggers the
                // follow-up save.
                if (!trans.same(removeExternContact)){
                    return;
                }
                if (trans.isSuccess()){
                    //移除成功，保存外部联系人
                    ConflictResult value = tipsLiveData.getValue();
                    if (value != null){
                        ExternContact newContact = value.newContact;
                        // Same create-or-update rule as saveExternalContact: a positive id means
                        // an existing record.
                        if (newContact.getId() > 0) {
                            Logger.e("-->>", "保存替换操作--更新!");
                            updateByPersonalId(newContact);
                        } else {
                            Logger.e("-->>", "保存替换操作--创建!");
                            createExternalContact(newContact);
                        }
                    } else {
                        Logger.e("-->>", "保存替换操作参数异常!");
                    }
                } else {
                    // On failure the conflict stays in tipsLiveData, so saveReplace can be called
                    // again.
                    ToastUtil.showToast("保存替换失败，请稍后再试！");
                }
            }
        }
    }

    @Override
    protected void onCleared() {
        // Unbinding first keeps replies from reaching a cleared ViewModel.
        remoteProxy.bind(false);
        super.onCleared();
    }

    public void saveExternalContact(ExternContact contact){
        ExternContact conflictExternalContact = getConflictExternalContact(contact);
        if (conflictExternalContact != null){
            //跳冲突UI
            tipsLiveData.setValue(null);
            ConflictResult result = new ConflictResult();
            result.newContact = contact;
            result.oldContact = conflictExternalContact;
            tipsLiveData.setValue(result);
        } else {
            //直接保存
            if (contact.getId() > 0) {
                //更新
                updateByPersonalId(contact);
            } else {
                //创建
                createExternalContact(contact);
            }
        }
    }

    public void createExternalContact(ExternContact contact){
        FNHttpClient.batchAddExtPersonalContact(contact);
    }

    public void updateByPersonalId(ExternContact contact){
        FNHttpClient.updateByPersonalId(contact);
    }

    /**
     * 移除
     * @param tips
     */
    public void saveReplace(ConflictResult tips){
        ConflictResult value = tipsLiveData.getValue();
        if (value != null){
            // Nothing is sent when no conflict is pending; the removal targets the stored old
            // contact's id, not the new one.
            removeExternContact = FNHttpClient.removeExternContact(String.valueOf(value.oldContact.getId()));
        }
    }

    /**
     * Only local-type contacts are checked. For example, saving id 5 with unique id "x" when the
     * cache holds id 8 with "x" returns id 8. Id 5 itself is skipped, and a new contact with id 0
     * matches any cached entry with the same unique id.
     */
    private ExternContact getConflictExternalContact(ExternContact externContact){
        if (externContact.isLocalType()){
            for (ExternContact contact : ContactsDataCache.getInstance().getLocalExternContacts()) {
                //非自己本身，且唯一标识相同
                if (externContact.getId() != contact.getId() && externContact.getUniqueId().equals(contact.getUniqueId())) {
                    return contact;
                }
            }
        }
        return null;
    }

    public void fetchLocalExternContact(boolean fetch){
        FNHttpClient.fetchLocalExternContact(fetch);
    }

}
