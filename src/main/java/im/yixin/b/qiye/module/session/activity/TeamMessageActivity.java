package im.yixin.b.qiye.module.session.activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.remote.qiye.common.content.Remote;

/**
 * A team chat. Team events (10000) may change whether the user can still write in it.
 */
public class TeamMessageActivity extends BaseMessageActivity {

    @Override
    protected SessionTypeEnum getDefaultSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote != null && remote.getWhat() == 10000 && getMessageFragment() != null
                && getMessageFragment().getMessageListPanel() != null) {
            getMessageFragment().refreshInputState();
            onMessagesLoaded(null);
        }
    }
}
