/*
 * Supplies grouped search results for a search screen configured by a SearchOption. The
 * DataProvider base calls provide(itemType, query) for the configured types. Each branch fetches
 * its items, trims them to the per-type limit from option.showMax and, when option.isShowMore is
 * set, appends a MoreItem marker. The static provider gathers active and inactive directory
 * contacts, filters them by visible permission and ContactSearch.hitContacts, and wraps them in
 * ContactItems ordered by most recent conversation. The compose branch tops up directory hits with
 * phone-book and then external contacts until the limit is reached.
 */
package im.yixin.b.qiye.module.contact.search;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.helper.SessionNames;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.provider.DataProvider;
import im.yixin.b.qiye.module.contact.provider.ExternalContactDataProvider;
import im.yixin.b.qiye.module.contact.provider.PhoneNumberDataProvider;
import im.yixin.b.qiye.module.session.history.ChatHistoryProvider;
import im.yixin.b.qiye.module.team.provider.TeamContactProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactSearchDataProvider extends DataProvider {

    private SearchOption option;

    public boolean hasMoreItem = false;

    public static final int SEARCH_RESULT_MAX_COUNT = 50;

    ContactSearchDataProvider(SearchOption option) {
        this.option = option;
        // itemTypes is the base-class array that getMaxByType searches; its indexes line up with
        // option.showMax.
        itemTypes = option.types;
    }

    @Override
    public List<BaseContactItem> provide(SearchQuery query, int itemType) {
        return super.provide(query, itemType);
    }

    @Override
    protected List<BaseContactItem> provide(int itemType, SearchQuery query) {
        List<BaseContactItem> items = new ArrayList<>();
        // Item types 1 and 65538 share the directory search, and any type not listed returns an
        // empty list.
        switch (itemType) {
            case 65545:
                items = provideContactCompose(query);
                break;
            case 1:
            case 65538:
                items = provideContact(query);
                break;
            case 2:
                items = provideTeam(query);
                break;
            case 9:
                items = ExternalContactDataProvider.provider(query);
                break;
            case 8:
                items = provideChatHistory(query);
                break;
        }

        return items;
    }

    private List<BaseContactItem> provideChatHistory(SearchQuery query) {
        List<BaseContactItem> result = null;
        // A search inside one session puts a MoreItem(-10) carrying that session's name at the
        // head of the list and applies no limit. The global search instead keeps at most the
        // type-8 limit.
        if (option.localSearch) {
            result = ChatHistoryProvider.provide(query, option.localSearchSession, option.localSearchSessionType);
            MoreItem moreItem = new MoreItem(-10);
            moreItem.setInfo(SessionNames.getSessionName(option.localSearchSession, option.localSearchSessionType));
            result.add(0, moreItem);

        } else {
            result = ChatHistoryProvider.provide(query);
            final int max = getMaxByType(8);
            if (result.size() > max) {
                result = result.subList(0, max);
                if (option.isShowMore) {
                    result.add(new MoreItem(-9));
                }
            }
        }

        return result;
    }

    /**
     * 提供联系人数据
     */
    private List<BaseContactItem> provideContact(SearchQuery query) {
        List<BaseContactItem> items = new ArrayList<>();
        // With no corp id or no user id the search is not run, and a single MoreItem(-7) is
        // returned instead.
        if (AppConfig.getCurrentCorpId() == 0L || AppConfig.getCurrentUserId() == 0L) {
            items.add(new MoreItem(-7));
            return items;
        }

        items = provider(query);
        final int max = getMaxByType(1);
        if (items.size() > max) {
            // Trimming sorts the hits first, so with the recent-conversation ordering from
            // createContactItem the most recently chatted contacts survive the cut.
            items = getSortMaxItem(items, max);
            if (option.isShowMore) {
                items.add(new MoreItem(-3));
            }
        }

        return items;
    }

    /**
     * 提供联系人数据（含手机联系人和外部联系人）
     */
    private List<BaseContactItem> provideContactCompose(SearchQuery query) {
        List<BaseContactItem> items = new ArrayList<>();
        if (AppConfig.getCurrentCorpId() == 0L || AppConfig.getCurrentUserId() == 0L) {
            items.add(new MoreItem(-7));
            return items;
        }

        items = provider(query);
        final int max = getMaxByType(65545);
        // When directory hits alone exceed the limit, they are trimmed and marked, and the
        // phone-book and external sources are never queried.
        if (items.size() > max) {
            items = getSortMaxItem(items, max);
            // contact more
            if (option.isShowMore) {
                items.add(new MoreItem(-3));
            }
            return items;
        } else if (ContactsPermission.hasReadContactsPermission()) {
            List<BaseContactItem> phoneItems = PhoneNumberDataProvider.provider(query);
            if (phoneItems.size() > 0) {
                // Example: a limit of 10 with 7 directory hits and 5 phone hits gives remingSize
                // 3. The first three phone items are added, the more marker follows, and external
                // contacts are not fetched.
                int remingSize = max - items.size();
                //超过剩余数量时只添加剩余数量，并显示更多
                if (phoneItems.size() > remingSize) {
                    for (int i = 0; i < remingSize; i++) {
                        items.add(phoneItems.get(i));
                    }
                    if (option.isShowMore) {
                        items.add(new MoreItem(-3));
                    }
                    return items;
                } else {
                    items.addAll(phoneItems);
                }
            }
        }
        // External contacts fill whatever room remains by the same rule. If the list already
        // reached the limit exactly, they are not fetched at all.
        if (items.size() < max) {
            List<BaseContactItem> externalItems = ExternalContactDataProvider.provider(query);
            int externalSize = externalItems.size();
            if (externalSize > 0) {
                int remingSize = max - items.size();
                //超过剩余数量时只添加剩余数量，并显示更多
                if (externalSize > remingSize) {
                    for (int i = 0; i < remingSize; i++) {
                        items.add(externalItems.get(i));
                    }
                    if (option.isShowMore) {
                        items.add(new MoreItem(-3));
                    }
                    return items;
                } else {
                    items.addAll(externalItems);
                }
            }
        }


        return items;
    }

    private List<BaseContactItem> provideTeam(SearchQuery query) {
        List<BaseContactItem> items = TeamContactProvider.provide(query, 2);
        final int max = getMaxByType(2);
        if (items.size() > max) {
            items = getSortMaxItem(items, max);
            // team more
            if (option.isShowMore) {
                items.add(new MoreItem(-4));
            }
        }

        return items;
    }

    /**
     * Every item is cast to ContactItem so Collections.sort can use its compareTo. Callers pass a
     * max smaller than the list size, so get(i) stays in range.
     */
    private List<BaseContactItem> getSortMaxItem(List<BaseContactItem> items, int max) {
        List<ContactItem> contactItems = new ArrayList<>();
        for (BaseContactItem contactItem : items) {
            contactItems.add((ContactItem) contactItem);
        }
        Collections.sort(contactItems);
        List<BaseContactItem> baseContactItems = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            baseContactItems.add(contactItems.get(i));
        }
        return baseContactItems;
    }

    /**
     * Finds type's position in itemTypes and returns the showMax entry at that index. For example,
     * itemTypes {1, 2} with showMax {3, 5} gives 5 for type 2. A type that is absent yields
     * Integer.MAX_VALUE, which means no limit.
     */
    private int getMaxByType(int type) {
        for (int i = 0; i < itemTypes.length; i++) {
            if (itemTypes[i] == type) {
                return option.showMax[i];
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 提供陌生人/用户数据
     */
    public static List<BaseContactItem> provider(SearchQuery query) {
        List<BaseContactItem> items = new ArrayList<>();
        List<ContactsContact> contacts = query(query);
        // Recent sessions are fetched once here and shared by the comparator of every item built
        // below.
        List<RecentContact> recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        // A null query or an empty keyword returns an empty list, even though query(query) has
        // already run.
        if (query != null && !TextUtils.isEmpty(query.keyword)) {
            SpecialContactHelper.filterSpecialContact(contacts, query);
            for (ContactsContact contact : contacts) {
                items.add(createContactItem(contact, recents));
            }
        }

        return items;
    }

    private static BaseContactItem createContactItem(ContactsContact contact, List<RecentContact> recentContacts) {
        return new ContactItem(contact, 1) {
            @Override
            public int compareTo(ContactItem another) {
                if (recentContacts != null) {
                    long myTime = Long.MIN_VALUE;
                    long anotherTime = Long.MIN_VALUE;
                    for (RecentContact recent : recentContacts) {
                        if (recent.getContactId().equals(contact.getContactId())) {
                            myTime = recent.getTime();
                        }
                        if (recent.getContactId().equals(another.getContact().getContactId())) {
                            anotherTime = recent.getTime();
                        }
                    }

                    if (myTime > anotherTime) {
                        return -1;
                    } else if (myTime < anotherTime) {
                        return 1;
                    }
                }
                return super.compareTo(another);
            }

            @Override
            public String belongsGroup() {
                // Every item built here reports the group key GROUP_CONTACTS, whatever its source.
                return "GROUP_CONTACTS";
            }
        };
    }

    private static List<ContactsContact> query(SearchQuery query) {
        List<ContactsContact> temp = new ArrayList<>();
        List<Contact> contacts = ContactsDataCache.getInstance().getAllContacts();
        // Inactive contacts are appended to the active list before visibility filtering, so both
        // kinds can match.
        contacts.addAll(ContactsDataCache.getInstance().getNotActiveAllContacts());
        contacts = VisiblePermissionHelper.filterVisible(contacts, query);
        for (Contact contact : contacts) {
            // 普通联系人
            if (query == null || ContactSearch.hitContacts(contact, query)) {
                temp.add(new ContactsContact(contact));
            }
            // A non-null query stops after 50 matches; a null query collects every visible
            // contact.
            if (query!=null && temp.size() >= 50)
                break;
        }
        return temp;
    }


}
