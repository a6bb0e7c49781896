package im.yixin.b.qiye.module.team.provider;

import android.text.TextUtils;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.search.ContactSearch;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.model.TeamContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's teams as rows of the given type (2), those matching the query when it has a
 * keyword.
 */
public class TeamContactProvider {

    public static List<BaseContactItem> provide(SearchQuery query, int itemType) {
        List<BaseContactItem> items = new ArrayList<>();
        boolean searching = query != null && !TextUtils.isEmpty(query.keyword);
        for (Team team : TeamDataCache.getInstance().getAllTeams()) {
            if (searching && !ContactSearch.hitTeam(team, query)) {
                continue;
            }
            items.add(new ContactItem(new TeamContact(team), itemType));
        }
        return items;
    }
}
