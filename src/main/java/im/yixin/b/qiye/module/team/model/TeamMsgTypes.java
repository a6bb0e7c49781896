/*
 * Maps the numeric type of a team event message to a constant, with UNKNOWN for numbers not
 * listed.
 */
package im.yixin.b.qiye.module.team.model;

/**
 * Kinds of team event messages, by the "type" number their remote extension carries.
 */
public enum TeamMsgTypes {

    UNKNOWN(-1),
    CREATE(1),
    INVITE(2),
    KICK(3),
    LEAVE(4),
    UPDATE_NAME(5),
    UPDATE_ANNOUNCEMENT(6),
    TRANSFER_OWNER(7),
    ADD_MANAGER(8),
    REMOVE_MANAGER(9),
    DISMISS(10),
    JOIN(11);

    private final int id;

    TeamMsgTypes(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear search over values(). For example, 7 gives TRANSFER_OWNER, while 0 or 12 gives
     * UNKNOWN; the result is never null.
     */
    public static TeamMsgTypes getTypeByid(int id) {
        for (TeamMsgTypes type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
