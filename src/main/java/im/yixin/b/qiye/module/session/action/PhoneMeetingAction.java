/*
 * Starts a phone meeting for the current group from the plus menu, and sets the container already
 * in the constructor. A click chooses one of three outcomes based on the bound phone. With no
 * bound phone, the unusable dialog is shown. With country code 86, the meeting screen opens for
 * the team's room when calling is available. With any other code, the unbind dialog is shown. The
 * analytics event is logged in every case.
 */
package im.yixin.b.qiye.module.session.action;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.AudioVideoChecker;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.telemeeting.TelNowDialogHelp;
import im.yixin.b.qiye.module.telemeeting.TelNowsInGroupActivity;
import im.yixin.qiye.R;

/**
 * 电话会议
 *
 */
public class PhoneMeetingAction extends SessionAction {
    public PhoneMeetingAction(SessionContainer sessionContainer) {
        super(R.drawable.message_action_call_selector, R.string.input_phone_meeting);
        setContainer(sessionContainer);
    }

    @Override
    public void onClick() {
        super.onClick();
        if (StringUtils.isEmpty(AppContextHolder.getBoundPhone())) { // 未绑定手机
            TelNowDialogHelp.showUnusable(getActivity());
        } else if ("86".equals(AppContextHolder.getCountryCode())) { // 绑定手机号 且号码为国内
            if (AudioVideoChecker.checkAvailable(false)) {
                TelNowsInGroupActivity.start(getActivity(), getAccount(), TeamDataCache.getInstance().getTeamRoomId(getAccount())); // 功能可用
            }
        } else {
            TelNowDialogHelp.showUnBind(getActivity()); // 号码为国外号码
        }
        AnalyticsTracker.logEvent("Plus menu-telephone conference", null);
    }
}
