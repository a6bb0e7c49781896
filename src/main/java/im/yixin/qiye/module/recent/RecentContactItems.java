/*
 * Builds the recent-contact items used in contact search. queryFilteredRecents reads the SDK's
 * recent sessions and keeps those whose display name matches the query. getRecentItems then wraps
 * each kept session through createItem. Every wrapped item sorts by session time, newest first,
 * and reports the group key GROUP_RECENT.
 */
package im.yixin.qiye.module.recent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.search.ContactSearch;

import java.util.ArrayList;
import java.util.List;

public class RecentContactItems {

    /**
     * ********************** 构造最近联系人items *******************
     */

    /**
     * 带过滤条件的查询联系人
     */
    public static List<BaseContactItem> getRecentItems(SearchQuery qry) {
        List<BaseContactItem> recents = new ArrayList<BaseContactItem>();

        // The helper returns an empty list rather than null when the SDK has nothing, so this
        // normally just loops zero times.
        List<RecentContactData> alls = queryFilteredRecents(qry);
        if (alls != null) {
            for (RecentContactData data : alls) {
                recents.add(createItem(data));
            }
        }

        return recents;
    }

    /**
     * 最近联系人对应的ContactItem
     */
    private static BaseContactItem createItem(final RecentContactData contact) {
        return new ContactItem(contact, 4) {
            @Override
            public int compareTo(ContactItem item) {
                // Both sides are cast to RecentContactData, so comparison holds only among items
                // built here; any other ContactItem would throw ClassCastException.
                RecentContact rc = ((RecentContactData)getContact()).getRecentContact();
                RecentContact rc2 = ((RecentContactData)item.getContact()).getRecentContact();

                // 比时间，时间新的排前面
                return compareByTime(rc, rc2);
            }

            @Override
            public String belongsGroup() {
                return "GROUP_RECENT";
            }
        };
    }

    /**
     * Orders by time, descending. With lt=200 and rt=100 the result is -1, so the newer contact
     * sorts ahead; equal times give 0.
     */
    private static int compareByTime(RecentContact rc, RecentContact rc2) {
        long lt = rc.getTime();
        long rt = rc2.getTime();
        if (lt > rt) {
            return -1;
        } else if (lt < rt) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 带过滤条件的查询最近联系人
     */
    private static List<RecentContactData> queryFilteredRecents(SearchQuery qry) {
        // This is a blocking SDK call, so the caller's thread waits for the whole recent list; a
        // null result yields an empty list.
        List<RecentContact> recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        List<RecentContactData> specials = new ArrayList<RecentContactData>();
        if (recents == null) {
            return specials;
        }

        for (RecentContact rc : recents) {
            // A null query means no filtering, and every recent session is kept.
            if (qry == null)
            {
                specials.add(new RecentContactData(rc));
                continue;
            }

            // 最近联系人
            RecentContactData contact = new RecentContactData(rc);
            // Only the display name is tested against the query, through ContactSearch.hitText.
            if (ContactSearch.hitText(contact.getDisplayName(), qry)) { // 检索名字
                specials.add(new RecentContactData(rc));
            }
        }

        return specials;
    }
}
