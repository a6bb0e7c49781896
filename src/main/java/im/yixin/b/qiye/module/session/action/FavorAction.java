/*
 * Opens the favorites list from the plus menu and passes it an empty message stamped with the
 * current peer, session type and current time. It then logs an analytics event.
 */
package im.yixin.b.qiye.module.session.action;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.module.favor.activity.FavorListActivity;
import im.yixin.qiye.R;

/**
 * 收藏
 *
 */
public class FavorAction extends SessionAction {
    public FavorAction() {
        super(R.drawable.selector_favor, R.string.favor);
    }

    @Override
    public void onClick() {
        super.onClick();

        IMMessage msg = MessageBuilder.createEmptyMessage(getAccount(), getSessionType(), System.currentTimeMillis());
        FavorListActivity.start(getActivity(), FavorListActivity.ParentPage.Message, msg);

        AnalyticsTracker.logEvent("Plus menu-collect", null);
    }
}
