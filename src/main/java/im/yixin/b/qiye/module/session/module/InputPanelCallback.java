package im.yixin.b.qiye.module.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the input panel and the list panel ask of the chat that holds them.
 */
public interface InputPanelCallback {

    /**
     * Sends a message of this chat; false when it was refused.
     */
    boolean sendMessage(IMMessage message);

    /**
     * The input panel opened (keyboard, stickers or actions).
     */
    void onInputPanelExpand();

    /**
     * The list was touched: the input panel should close.
     */
    void shouldCollapseInputPanel();

    /**
     * Long presses on messages open the menu only when this is true.
     */
    boolean isLongClickEnabled();
}
