package im.yixin.b.qiye.module.contact;

import java.util.HashMap;
import java.util.Map;

import im.yixin.b.qiye.module.contact.item.BaseContactItem;

/**
 * Decides which group a list row goes to and how the groups are ordered and titled.
 * Groups are ordered by the order given to add; equal orders keep the order of registration.
 * Rows whose group is null go first, groups nobody registered go last (by id).
 */
public class ContactGroupStrategy {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Map<String, Integer> orders = new HashMap<>();

    private final Map<String, Integer> sequence = new HashMap<>();

    private final Map<String, String> titles = new HashMap<>();

    public ContactGroupStrategy() {
    }

    /**
     * Registers a group. A non-empty title is shown as the group's header row.
     */
    public final void add(String groupId, int order, String title) {
        if (!sequence.containsKey(groupId)) {
            sequence.put(groupId, sequence.size());
        }
        orders.put(groupId, order);
        titles.put(groupId, title);
    }

    /**
     * Letter groups A..Z then "#", from the given order on, each headed by its letter.
     */
    public final void addABC(int order) {
        addLetters(order, true);
    }

    /**
     * Letter groups A..Z then "#", from the given order on, without header rows.
     */
    public final void addABC2(int order) {
        addLetters(order, false);
    }

    private void addLetters(int order, boolean titled) {
        for (int i = 0; i < LETTERS.length(); i++) {
            String letter = String.valueOf(LETTERS.charAt(i));
            add(letter, order + i, titled ? letter : null);
        }
    }

    /**
     * The group of an item; subclasses map item types, the default asks the item.
     */
    public String belongs(BaseContactItem item) {
        return item.belongsGroup();
    }

    public final String getTitle(String groupId) {
        return groupId == null ? null : titles.get(groupId);
    }

    /**
     * Orders two group ids: null first, registered groups by order then registration, unknown last.
     */
    public final int compare(String lhs, String rhs) {
        if (lhs == null || rhs == null) {
            return lhs == null ? (rhs == null ? 0 : -1) : 1;
        }
        Integer o1 = orders.get(lhs);
        Integer o2 = orders.get(rhs);
        if (o1 == null || o2 == null) {
            if (o1 == null && o2 == null) {
                return lhs.compareTo(rhs);
            }
            return o1 == null ? 1 : -1;
        }
        if (!o1.equals(o2)) {
            return o1 < o2 ? -1 : 1;
        }
        return Integer.compare(sequence.get(lhs), sequence.get(rhs));
    }
}
