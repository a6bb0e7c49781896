package im.yixin.b.qiye.module.contact.search;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * What a global search screen looks for: the item types (e.g. 65545 people, 2 teams, 8 messages),
 * how many rows of each to show, whether "more" rows lead on, and for a search inside one chat the
 * session and the prefix written in front of the query.
 */
public class SearchOption implements Serializable {

    public String query;

    public int[] types;

    public int[] showMax;

    public boolean isShowMore;

    public boolean localSearch;

    public String localSearchSession;

    public SessionTypeEnum localSearchSessionType;

    public LocalSearchInfo localSearchInfo;

    public SearchOption(String query, int[] types, int[] showMax, boolean isShowMore) {
        this.query = query;
        this.types = types;
        this.showMax = showMax;
        this.isShowMore = isShowMore;
    }

    /**
     * The protected prefix (session name + ":") at [start, end) of the search box.
     */
    public static class LocalSearchInfo implements Serializable {

        public String prefix;

        public int start;

        public int end;
    }
}
