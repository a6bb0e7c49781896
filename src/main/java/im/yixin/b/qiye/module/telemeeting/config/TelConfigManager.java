package im.yixin.b.qiye.module.telemeeting.config;

import im.yixin.b.qiye.module.telemeeting.TelConHelp;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.io.Serializable;

/**
 * Keeps the phone conference the signed-in user is in, if any. reqMyConfig asks the server
 * (TEL_MY, reply action 2090); RemoteDispatcher hands the reply to receiveMyConfig, and
 * MainActivity then shows the float window while a conference runs.
 */
public class TelConfigManager {
    public static final int ACTION_TEL_MY = 2090;

    private static final TelConfigManager INSTANCE = new TelConfigManager();

    private volatile TelMyResInfo telMyResInfo;

    public static TelConfigManager getInstance() {
        return INSTANCE;
    }

    public TelMyResInfo getTelMyResInfo() {
        return telMyResInfo;
    }

    public boolean hasNowRunning() {
        TelMyResInfo info = telMyResInfo;
        return info != null && info.getNowId() != 0;
    }

    public FNHttpsTrans reqMyConfig() {
        return FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_TEL_MY, FNHttpsPolicy.CMD.TEL_MY, null, TelMyResInfo.class, null));
    }

    public void receiveMyConfig(FNHttpsTrans trans) {
        if (trans.isSuccess() && trans.getResData() instanceof TelMyResInfo) {
            telMyResInfo = (TelMyResInfo) trans.getResData();
        } else if (trans.isSuccess()) {
            telMyResInfo = null;
        }
    }

    /**
     * The conference is over: forget it and take down its notification.
     */
    public void setTelEnd() {
        telMyResInfo = null;
        TelConHelp.cancelNotification();
    }

    /**
     * The conference the user is in: nowId 0 means none.
     */
    public static class TelMyResInfo implements Serializable {
        private long nowId;
        private long callId;
        private String theme;
        private long creator;

        public long getNowId() { return nowId; }
        public void setNowId(long nowId) { this.nowId = nowId; }
        public long getCallId() { return callId; }
        public void setCallId(long callId) { this.callId = callId; }
        public String getTheme() { return theme; }
        public void setTheme(String theme) { this.theme = theme; }
        public long getCreator() { return creator; }
        public void setCreator(long creator) { this.creator = creator; }
    }
}
