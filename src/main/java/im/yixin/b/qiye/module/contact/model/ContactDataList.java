/*
 * Flattens contact groups into one indexed list for display. build() must run before getCount,
 * getItem or getItems, because those read the groups field that build() sets. build() puts
 * groupNull and every group in groupMap into one list and sorts them. It then records, for each
 * single-character group id, the position where that group starts, and all positions follow that
 * sorted order.
 */
package im.yixin.b.qiye.module.contact.model;

import im.yixin.b.qiye.module.contact.ContactGroupStrategy;
import im.yixin.b.qiye.module.contact.item.BaseContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDataList extends AbsContactDataList {

    private List<AbsContactDataList.Group> groups;
    private Map<String, Integer> indexes;

    @Override
    public void build() {
        List<AbsContactDataList.Group> target = new ArrayList<>();
        // groupNull is added first, but sortGroups decides the final order.
        target.add(groupNull);
        target.addAll(groupMap.values());

        sortGroups(target);

        Map<String, Integer> _indexes = new HashMap<>();
        int totals = 0;
        for (AbsContactDataList.Group group : target) {
            // Only one-character ids, such as a letter initial or "#", get an index entry; with
            // groups A of count 3 and B of count 2, A maps to 0 and B to 3.
            if (group.id != null && group.id.length() == 1) {
                _indexes.put(group.id, totals);
            }

            totals += group.getCount();
        }

        // Both fields are replaced only after the new list and index are complete.
        this.groups = target;
        this.indexes = _indexes;
    }

    @Override
    public AbsContactDataList copy() {
        // Builds a new instance with the same group strategy; none of this list's groups are
        // passed to it.
        return new ContactDataList(groupStrategy);
    }

    @Override
    public Map<String, Integer> getIndexes() {
        return indexes;
    }

    public ContactDataList(ContactGroupStrategy contactGroupStrategy) {
        super(contactGroupStrategy);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (AbsContactDataList.Group group : groups) {
            count += group.getCount();
        }

        return count;
    }

    @Override
    public BaseContactItem getItem(int position) {
        // Keeps a running offset across groups: with counts 3 and 2, position 4 gives i = 1 in the
        // second group. A negative position or one at or past the total returns null.
        int totals = 0;
        for (AbsContactDataList.Group group : groups) {
            int i = position - totals;
            int count = group.getCount();
            if (i >= 0 && i < count) {
                return group.getItem(i);
            }

            totals += count;
        }

        return null;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public List<BaseContactItem> getItems() {
        // Unlike getItem, this adds each group's non-null head ahead of that group's items.
        List<BaseContactItem> target = new ArrayList<>();
        for (AbsContactDataList.Group group : groups) {
            BaseContactItem head = group.getHead();
            if (head != null) {
                target.add(head);
            }
            target.addAll(group.getItems());
        }

        return target;
    }

}
