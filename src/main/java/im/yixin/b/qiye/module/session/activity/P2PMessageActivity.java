package im.yixin.b.qiye.module.session.activity;

import android.os.Bundle;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.nim.NimKit;
import im.yixin.business.qiye.module.session.SessionCustomization;

/**
 * A one-to-one chat.
 */
public class P2PMessageActivity extends BaseMessageActivity {

    /**
     * The extras that open a one-to-one chat (for example from a notification).
     */
    public static Bundle buildLaunchArgs(String sessionId, SessionCustomization customization, boolean unread) {
        return NimKit.buildLaunchArgs(sessionId, SessionTypeEnum.P2P, customization, unread, null);
    }

    @Override
    protected SessionTypeEnum getDefaultSessionType() {
        return SessionTypeEnum.P2P;
    }
}
