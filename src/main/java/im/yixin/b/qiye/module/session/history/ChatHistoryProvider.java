/*
 * Turns the IM SDK's full-text message search into list rows for the search screens. Both provide
 * methods return an empty list without calling the SDK when the query is null or its keyword is
 * empty. Otherwise they ask MsgService for matching records and wrap each one, in the SDK's order,
 * in a RecentRecordItem. A null result from the SDK also gives an empty list.
 */
package im.yixin.b.qiye.module.session.history;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat history hits for the search screens: one row per chat across all chats, or one row per
 * message inside one chat.
 */
public class ChatHistoryProvider {

    /** Item type of chat history rows in the search lists. */
    public static final int ITEM_TYPE = 8;
    /**
     * Most chats the all-chats search asks the SDK for.
     */
    private static final int MAX_SESSIONS = 100;

    /**
     * A hit: the chat, its newest matching message and how many messages matched.
     */
    public static class RecentRecordItem extends BaseContactItem {
        /**
         * The SDK record as received; rows read it back through getRecord.
         */
        private final MsgIndexRecord record;

        public RecentRecordItem(MsgIndexRecord record) {
            this.record = record;
        }

        public MsgIndexRecord getRecord() {
            return record;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE;
        }

        @Override
        public String belongsGroup() {
            // Every row of this kind reports the same group key, so the search lists put all chat
            // history hits in one group.
            return "GROUP_MSG_RECORD";
        }
    }

    public static List<BaseContactItem> provide(SearchQuery query) {
        List<BaseContactItem> items = new ArrayList<>();
        if (query == null || query.keyword.isEmpty()) {
            return items;
        }
        // One record per chat, capped at MAX_SESSIONS.
        List<MsgIndexRecord> records = NIMClient.getService(MsgService.class).searchAllSessionBlock(query.keyword, MAX_SESSIONS);
        if (records != null) {
            for (MsgIndexRecord record : records) {
                items.add(new RecentRecordItem(record));
            }
        }
        return items;
    }

    public static List<BaseContactItem> provide(SearchQuery query, String sessionId, SessionTypeEnum sessionType) {
        List<BaseContactItem> items = new ArrayList<>();
        // Without a chat id there is nothing to search inside, so an empty list comes back.
        if (query == null || query.keyword.isEmpty() || sessionId == null) {
            return items;
        }
        List<MsgIndexRecord> records = NIMClient.getService(MsgService.class).searchSessionBlock(query.keyword, sessionType, sessionId);
        if (records != null) {
            for (MsgIndexRecord record : records) {
                items.add(new RecentRecordItem(record));
            }
        }
        return items;
    }
}
