// Stands in for the IM SDK: supplies the link addresses for entering a chat room without an IM sign-in.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

public interface ChatRoomIndependentCallback {
    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
