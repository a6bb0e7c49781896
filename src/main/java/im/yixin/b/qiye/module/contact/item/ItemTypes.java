/*
 * Integer constants that tag contact list rows; BaseContactItem.compareType subtracts them, so a
 * lower value orders first. Plain row types are 0 to 9, labels and search helpers are negative,
 * and the nested sets start at 0x10000 and 0x30000 so that no two values collide.
 */
package im.yixin.b.qiye.module.contact.item;

public interface ItemTypes {

    public final static int FUNC = 0;

    public final static int CONTACT = 1;

    public final static int TEAM = 2;

    public final static int TEAM_MEMBER = 3;

    public final static int RECENT_CONTACT = 4;

    public final static int SELECTOR_ALL = 5;

    public final static int PHONE_CONTACT = 6;

    public final static int DEPARTMENT = 7;

    public final static int CHAT_HISTORY = 8;

    public final static int EXTERN_CONTACT = 9;

    /**
     * Negative values sit below every plain type, e.g. LABEL against CONTACT gives -1 - 1 = -2.
     */
    public final static int LABEL = -1;

    public final static int SEARCH_CHAT_HISTORY_MORE = -9;

    public final static int SEARCH_CHAT_LOCAL_SESSION = -10;

    public final static int SEARCH_BAR = -11;

    public final static int SEARCH_CLOUD = -7;

    public final static int SEARCH_MORE = -6;

    public final static int SEARCH_CONTACT_MORE = -3;

    public final static int SEARCH_TEAM_MORE = -4;

    public final static int OFTEN_CONTACTS_EMPTY = -12;

    public final static int SEPERATE = -8;

    public interface CONTACTS {

        /**
         * 0x10000 is 65536, so these values lie above every top-level type.
         */
        public final static int BASE = 0x10000;

        public final static int CONTACT_SPECIAL_GLOBAL_SEARCH = BASE + 1;

        //全局云端
        public final static int CONTACT_SPECIAL_GLOBAL_CLOUD = BASE + 2;

        public final static int CONTACT_OFTEN_SELECT = BASE + 4;

        public final static int CONTACT_OFTEN = BASE + 5;

        public final static int CONTACT_OFTEN_SELECT_PHONE_NUMBER = BASE + 6;

        public final static int CONTACT_SELECT_PHONE_NUMBER = BASE + 7;

        public final static int CONTACT_NULL = BASE + 8;

        public final static int CONTACT_COMPOSE = BASE + 9;
    }

    public interface TEAM_MEMBERS {

        /**
         * 0x30000 is 196608. The manager type is BASE + 1, lower than the normal type at BASE + 2,
         * so managers order first under subtraction.
         */
        public final static int BASE = 0x30000;

        public final static int TEAM_MEMBER_NORMAL = BASE + 2;

        public final static int TEAM_MEMBER_MANAGER = BASE + 1;

        public final static int TEAM_MEMBER_PHONE = BASE + 3;

    }

}
