/*
 * Converts a chat room MemberType into the ordinal of the matching MemberRole. The int follows
 * MemberRole's declaration order, so reordering that enum changes every result.
 */
package im.netease.nim.convert;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

import im.netease.nim.chatroom.MemberRole;

public class MemberTypeMapper {

    /**
     * A null memberType throws NullPointerException at the switch, and any constant not listed
     * keeps MemberRole.unknown.
     */
    public static int toIndex(MemberType memberType) {
        MemberRole memberRole = MemberRole.unknown;

        switch (memberType) {
            case GUEST:
                memberRole = MemberRole.guest;
                break;
            case LIMITED:
                memberRole = MemberRole.limited;
                break;
            case NORMAL:
                memberRole = MemberRole.normal;
                break;
            case CREATOR:
                memberRole = MemberRole.creator;
                break;
            case ADMIN:
                memberRole = MemberRole.admin;
                break;
            case ANONYMOUS:
                memberRole = MemberRole.anonymous;
                break;
        }

        return memberRole.ordinal();
    }
}
