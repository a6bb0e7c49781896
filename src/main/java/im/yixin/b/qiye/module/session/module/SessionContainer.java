package im.yixin.b.qiye.module.session.module;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Everything the parts of one chat share: its screen, whom it is with and where messages go.
 */
public class SessionContainer {

    public final Activity activity;
    /** The same screen, for calls that want a context. */
    public final Activity context;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final InputPanelCallback messageSender;
    /** The same sender, under the name some helpers use. */
    public final InputPanelCallback proxy;
    public boolean darkTheme;

    private JSONObject sessionConfig = new JSONObject();

    public SessionContainer(Activity activity, String account, SessionTypeEnum sessionType, InputPanelCallback proxy) {
        this.activity = activity;
        this.context = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.messageSender = proxy;
        this.proxy = proxy;
    }

    /**
     * The user's chat settings as saved (JSON text); "darkTheme" switches the chat to dark
     * colors.
     */
    public void setSessionConfig(String config) {
        JSONObject json = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                json = JSON.parseObject(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sessionConfig = json == null ? new JSONObject() : json;
        darkTheme = sessionConfig.getBooleanValue("darkTheme");
    }

    public JSONObject getSessionConfig() {
        return sessionConfig;
    }
}
