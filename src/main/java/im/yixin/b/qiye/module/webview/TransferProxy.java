/*
 * Input-panel callback that ignores expand and collapse, turns off long click, and hands each
 * message to MessageHelper.sendMessage2.
 */
package im.yixin.b.qiye.module.webview;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.b.qiye.module.session.module.InputPanelCallback;

public class TransferProxy implements InputPanelCallback {

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Returns true after handing the message off, whatever the send does.
        MessageHelper.sendMessage2(message, false);
        return true;
    }
}
