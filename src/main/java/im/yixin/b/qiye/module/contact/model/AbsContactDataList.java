/*
 * Collects contact-list rows into sections keyed by a group id and leaves their layout to
 * subclasses. Rows come in through add, which asks the group strategy for the id, or the row
 * itself when there is no strategy. Rows with a null id go to one untitled section; others go to a
 * section created on first use and titled by the strategy. Each section sorts its contact rows
 * lazily when read, and sortGroups orders sections by the strategy's id comparison. A search query
 * can be attached for subclasses and views to read.
 */
package im.yixin.b.qiye.module.contact.model;

import android.text.TextUtils;

import im.yixin.b.qiye.common.search.SearchQuery;
import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.item.LabelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a contact list, kept in the groups the strategy assigns. Subclasses lay the groups out
 * (build) and answer positions.
 */
public abstract class AbsContactDataList {

    /**
     * May be null; then rows place themselves through belongsGroup, sections get no titles and
     * sortGroups leaves the order as it is.
     */
    protected final ContactGroupStrategy groupStrategy;

    /**
     * Rows whose group is null.
     */
    protected final Group groupNull;

    /**
     * Sections by group id, filled lazily by add; a HashMap's iteration order is unspecified, so
     * sortGroups is what gives sections an order.
     */
    protected final Map<String, Group> groupMap = new HashMap<>();

    private SearchQuery query;

    public AbsContactDataList(ContactGroupStrategy groupStrategy) {
        this.groupStrategy = groupStrategy;
        // Null id and null title, so this section never has a header row.
        this.groupNull = new Group(null, null);
    }

    public abstract void build();

    public abstract AbsContactDataList copy();

    public abstract Map<String, Integer> getIndexes();

    public abstract int getCount();

    public abstract BaseContactItem getItem(int position);

    public abstract boolean isEmpty();

    public abstract List<BaseContactItem> getItems();

    public final void add(BaseContactItem item) {
        if (item == null) {
            return;
        }
        // With a strategy, the strategy alone decides the section; the row's own belongsGroup is
        // consulted only when there is no strategy.
        String id = groupStrategy != null ? groupStrategy.belongs(item) : item.belongsGroup();
        if (id == null) {
            groupNull.add(item);
            return;
        }
        Group group = groupMap.get(id);
        if (group == null) {
            // A section is made the first time its id is seen; a null or empty title from the
            // strategy leaves it without a header.
            group = new Group(id, groupStrategy != null ? groupStrategy.getTitle(id) : null);
            groupMap.put(id, group);
        }
        group.add(item);
    }

    /**
     * Adds every row of another list (its headers are made again by this list).
     */
    public final void add(AbsContactDataList other) {
        if (other == null) {
            return;
        }
        // Only data rows are copied, never headers, and each is grouped again by this list's
        // strategy, so a row can land in a different section than it had in the other list.
        for (BaseContactItem item : other.groupNull.items) {
            add(item);
        }
        for (Group group : other.groupMap.values()) {
            for (BaseContactItem item : group.items) {
                add(item);
            }
        }
    }

    public final void setQuery(SearchQuery query) {
        this.query = query;
    }

    public final SearchQuery getQuery() {
        return query;
    }

    public final String getQueryText() {
        // Null when no query has been set.
        return query != null ? query.text : null;
    }

    protected void sortGroups(List<Group> groups) {
        if (groupStrategy == null) {
            return;
        }
        Collections.sort(groups, new Comparator<Group>() {
            @Override
            public int compare(Group lhs, Group rhs) {
                // Collections.sort is stable, so sections the strategy ranks as equal keep their
                // current order.
                return groupStrategy.compare(lhs.id, rhs.id);
            }
        });
    }

    /**
     * One section: an optional header (the group's title) and its rows. Contact rows are sorted by
     * their own order; other rows keep the place they were added at.
     */
    public static class Group {

        public final String id;

        private final LabelItem head;

        private final List<BaseContactItem> items = new ArrayList<>();

        /**
         * True while items needs no sorting; every add clears it and sort sets it again, so rows
         * are sorted at most once per batch of adds.
         */
        private boolean sorted = true;

        public Group(String id, String title) {
            this.id = id;
            this.head = TextUtils.isEmpty(title) ? null : new LabelItem(title);
        }

        void add(BaseContactItem item) {
            items.add(item);
            sorted = false;
        }

        /**
         * Rows including the header.
         */
        public int getCount() {
            // An empty section counts as no rows at all, header included, so sections without rows
            // drop out of the list.
            if (items.isEmpty()) {
                return 0;
            }
            // For example, three rows under a header give 4; the same rows without a title give 3.
            return items.size() + (head != null ? 1 : 0);
        }

        public BaseContactItem getItem(int index) {
            // Sorting first makes positions match what getItems returns.
            sort();
            if (head != null) {
                if (index == 0) {
                    return head;
                }
                // With a header, index 0 is the header and index 1 is the first row, so the index
                // is shifted down by one.
                index--;
            }
            // Out-of-range indexes give null rather than an exception.
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        public BaseContactItem getHead() {
            // Same rule as getCount: an empty section shows no header.
            return items.isEmpty() ? null : head;
        }

        /**
         * Rows without the header.
         */
        public List<BaseContactItem> getItems() {
            sort();
            return items;
        }

        private void sort() {
            if (sorted) {
                return;
            }
            // Set before the early return below, so a section with fewer than two contact rows is
            // not scanned again until the next add.
            sorted = true;
            // Remember where contact rows sit so they can be sorted among themselves and written
            // back into those same positions.
            List<Integer> slots = new ArrayList<>();
            List<ContactItem> contacts = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof ContactItem) {
                    slots.add(i);
                    contacts.add((ContactItem) items.get(i));
                }
            }
            // Zero or one contact row is already in order.
            if (contacts.size() < 2) {
                return;
            }
            Collections.sort(contacts, new Comparator<ContactItem>() {
                @Override
                public int compare(ContactItem lhs, ContactItem rhs) {
                    // Different contact types are ordered by BaseContactItem.compareType; rows of
                    // one type use their own compareTo.
                    if (lhs.getItemType() != rhs.getItemType()) {
                        return BaseContactItem.compareType(lhs.getItemType(), rhs.getItemType());
                    }
                    return lhs.compareTo(rhs);
                }
            });
            // For example, [separator, b, label, a] has contact slots 1 and 3; sorted contacts [a,
            // b] go back there, giving [separator, a, label, b].
            for (int i = 0; i < slots.size(); i++) {
                items.set(slots.get(i), contacts.get(i));
            }
        }
    }
}
