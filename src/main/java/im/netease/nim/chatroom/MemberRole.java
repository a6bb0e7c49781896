/*
 * Names the chat-room member roles, in a fixed declaration order.
 */
package im.netease.nim.chatroom;

public enum MemberRole {
    unknown,
    guest,
    limited,
    normal,
    creator,
    admin,
    anonymous
}
