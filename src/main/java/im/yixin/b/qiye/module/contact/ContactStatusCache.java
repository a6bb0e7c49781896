/*
 * Keeps an in-memory map from user id to ContactStatus, filled from HTTP status replies and from
 * pushed status lists. The request methods ask FNHttpClient for statuses only when FeedbackSwitch
 * is enabled, and the replies must be passed to updateContactStatus(FNHttpsTrans) to reach the
 * map. queryContactStatus reads the map and returns 1 for unknown users, the current account and
 * special accounts, and -1 for an empty id. The single instance is created lazily under a class
 * lock.
 */
package im.yixin.b.qiye.module.contact;

import android.text.TextUtils;

import im.yixin.b.qiye.common.config.switches.FeedbackSwitch;
import im.yixin.b.qiye.common.util.CollectionUtils;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.contact.model.ContactStatus;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.GetUserStatusResInfo;
import im.yixin.b.qiye.network.http.res.UsersStatus;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactStatusCache {

    private static ContactStatusCache mInstance;
    /**
     * Keyed by uid; entries are added or overwritten but never removed in this class.
     */
    private Map<String, ContactStatus> mStatusMap = new HashMap<String, ContactStatus>();

    private ContactStatusCache() {
    }

    public synchronized static ContactStatusCache getInstance() {
        if (null == mInstance) {
            mInstance = new ContactStatusCache();
        }
        return mInstance;
    }

    public void requestUserStatus(String uid) {
        if (!FeedbackSwitch.isEnabled()) {
            return;
        }

        FNHttpClient.getUserStatus(uid);
    }

    public void updateContactStatus(FNHttpsTrans fnHttpTrans) {

        if (fnHttpTrans == null) {
            return;
        }

        Object resObject = fnHttpTrans.getResData();
        // Only a List result is handled. Entries whose type is 0x01 and that carry a value update
        // the map; all others are skipped.
        if (resObject instanceof List) {
            List<GetUserStatusResInfo> userStatus = (List<GetUserStatusResInfo>) fnHttpTrans.getResData();
            for (int i = 0; i < userStatus.size(); ++i) {
                GetUserStatusResInfo statusInfo = userStatus.get(i);
                if (0x01 == statusInfo.getType() && statusInfo.getValue() != null) {
                    updateContactStatus(statusInfo.getUid(), statusInfo.getValue().getStatus());
                }
            }
        }

    }

    /**
     * Replaces any existing entry with a new ContactStatus object, whereas updateStatus changes an
     * existing entry in place.
     */
    public void updateContactStatus(String uid, int status) {
        ContactStatus stat = ContactStatus.createStatus(uid, status);
        mStatusMap.put(uid, stat);
    }

    public int queryContactStatus(String uid) {

        if (TextUtils.isEmpty(uid)) {
            return -1;
        }

        if (RecentFileAssist.isCurrentAccount(uid) || SpecialContactEnum.isSpecialAccount(uid)) {
            return 1;
        }

        ContactStatus contactStatus = mStatusMap.get(uid);
        // Unknown users get 1, the same value returned for the current and special accounts.
        int status = (null == contactStatus) ? 1 : contactStatus.getStatus();
        return status;
    }


    public void requestContactStatus(List<String> uids) {

        if (!FeedbackSwitch.isEnabled()) {
            return;
        }

        if (CollectionUtils.isEmpty(uids)) {
            return;
        }

        FNHttpClient.getUserStatus(uids.toArray(new String[uids.size()]));
    }

    public void handleUsersStatusPush(UsersStatus statusLst) {

        if (!FeedbackSwitch.isEnabled()) {
            return;
        }

        if (null == statusLst || CollectionUtils.isEmpty(statusLst.getStatus())) {
            return;
        }

        // Each pushed group pairs one status with a list of user ids, so one push can set many
        // users to the same status.
        List<UsersStatus.StatusType> types = statusLst.getStatus();
        for (UsersStatus.StatusType type : types) {
            updateStatus(type.getS(), type.getU());
        }

    }

    private void updateStatus(int status, List<String> uids) {
        if (CollectionUtils.isEmpty(uids)) {
            return;
        }

        for (String uid : uids) {
            // Existing entries are changed in place through setStatus; missing ones are created.
            ContactStatus contactStatus = mStatusMap.get(uid);
            if (contactStatus != null) {
                contactStatus.setStatus(status);
            } else {
                ContactStatus stat = ContactStatus.createStatus(uid, status);
                mStatusMap.put(uid, stat);
            }
        }
    }
}
