/*
 * Wraps a RecentContact as an IContact of type 4, so a recent conversation can be listed and
 * picked among selector contacts; the display, real and nick names are all the same computed name.
 */
package im.yixin.qiye.module.recent;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;

/**
 * A recent conversation as a selectable contact (type 4): a person, a team or a service account.
 */
public class RecentContactData implements IContact {

    /**
     * Selector results with this type are resolved back to a chat through RecentContactCache when
     * forwarding.
     */
    public static final int CONTACT_TYPE = 4;

    private final RecentContact recentContact;

    public RecentContactData(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }

    @Override
    public String getContactId() {
        // Only the id is exposed, so the session type must be looked up again from the cache by
        // whoever receives it.
        return recentContact.getContactId();
    }

    @Override
    public String getDisplayName() {
        return displayNameOf(recentContact.getContactId(), recentContact.getSessionType());
    }

    @Override
    public String getRealName() {
        return getDisplayName();
    }

    @Override
    public String getNickName() {
        return getDisplayName();
    }

    @Override
    public int getContactType() {
        return CONTACT_TYPE;
    }

    /**
     * Team name for teams, the fixed name for service accounts, else the person's name.
     */
    public static String displayNameOf(String id, SessionTypeEnum type) {
        String name = null;
        // Teams are decided by the session type alone; every other type goes through the person
        // lookups below.
        if (type == SessionTypeEnum.Team) {
            name = TeamDataCache.getInstance().getTeamName(id);
        } else {
            // Checked in order: special service accounts, then the user's own account, which gets
            // the file-assistant title, then the contacts cache.
            SpecialContactEnum special = SpecialContactEnum.getSpecialContactByUid(id);
            if (special != null) {
                name = special.getName();
            } else if (RecentFileAssist.isCurrentAccount(id)) {
                name = RecentFileAssist.fileAssistTitle;
            } else {
                name = ContactsDataCache.getInstance().getContactName(id);
            }
        }
        // An empty or missing name falls back to the id, e.g. an unknown account "a1" shows as
        // "a1".
        return TextUtils.isEmpty(name) ? id : name;
    }
}
