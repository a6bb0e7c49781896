/*
 * Passthrough bodies go from the observer into parse. parse reads cmd, checks its range, picks a
 * payload bean through beanOf, fills the bean from the same JSON object, and hands the NimTrans to
 * RemoteDispatcher with result code 200. observe must run before pushes can arrive. parse can also
 * be called directly with a body string.
 */
package im.yixin.b.qiye.nim.fnpush;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.passthrough.PassthroughServiceObserve;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;

import im.yixin.b.qiye.common.util.log.LogUtil;
import im.yixin.b.qiye.module.work.importantnotice.Notice;
import im.yixin.b.qiye.module.work.importantnotice.SyncIMPNotice;
import im.yixin.b.qiye.network.http.res.UsersStatus;
import im.yixin.b.qiye.nim.fnpush.msg.FavorChangeMsg;
import im.yixin.b.qiye.nim.fnpush.msg.NowTelStateChangeMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushAppRedMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushAwaitMeetingMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushContactListChange;
import im.yixin.b.qiye.nim.fnpush.msg.PushEmailBindStateMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushExternContactMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushKickOutMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushSetNickNameMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushSipMeetingMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushTelFailureMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushTelStartMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUpdateFrequentContactMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUserModifyMyInfoMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUserModifyPWMsg;
import im.yixin.b.qiye.nim.fnpush.msg.PushUserStateChangeMsg;
import im.yixin.b.qiye.nim.fnpush.msg.RemoveMobileMsg;
import im.yixin.b.qiye.nim.fnpush.msg.TaskMsg;
import im.yixin.b.qiye.nim.fnpush.msg.TaskNotificationMsg;
import im.yixin.b.qiye.nim.trans.NimTrans;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.io.Serializable;

/**
 * Turns the company server's pushes, which come through the IM link as passthrough notifies, into
 * NimTrans(7000, cmd) on the remote bus. A push is one JSON object: "cmd" is the action code
 * (7001 to 7044) and the other fields are those of the action's bean, e.g. {"cmd":7018,"type":1}.
 */
public class FNPushParser {

    private static final Observer<PassthroughNotifyData> observer = data -> parse(data.getBody());

    /** Registering twice keeps one observer. */
    public static void observe() {
        NIMClient.getService(PassthroughServiceObserve.class).observePassthroughNotify(observer, true);
    }

    /** A push that is not JSON or whose cmd is outside 7001 to 7044 is dropped. */
    public static void parse(String body) {
        try {
            JSONObject json = JSON.parseObject(body);
            // fastjson returns null for a null or empty body, and getIntValue gives 0 for an
            // object without cmd; both cases end up with cmd 0 and fail the range check.
            int cmd = json == null ? 0 : json.getIntValue("cmd");
            // For example, {"cmd":6999} or {"cmd":7045} is logged and dropped. Since cmd 0 never
            // passes, json is non-null from here on.
            if (cmd < 7001 || cmd > 7044) {
                LogUtil.error("fnpush dropped: " + body);
                return;
            }
            NimTrans trans = new NimTrans(7000, cmd);
            // A code inside the range that has no bean, such as 7004, is still dispatched, with no
            // resData, as a bare signal.
            Class<? extends Serializable> bean = beanOf(cmd);
            if (bean != null) {
                // toJavaObject maps the whole object, cmd included. Bean fields missing from the
                // JSON keep their defaults, so {"cmd":7018} gives a PushKickOutMsg with type 0.
                trans.setResData(json.toJavaObject(bean));
            }
            // Every push that is dispatched carries code 200.
            trans.setResCode(200);
            RemoteDispatcher.getInstance().handle(new Remote(trans.getWhat(), trans.getAction(), trans));
        } catch (RuntimeException e) {
            LogUtil.error("fnpush bad body " + body + ": " + e);
        }
    }

    /** The payload bean of each action; actions that only ask for a refetch carry none. */
    private static Class<? extends Serializable> beanOf(int cmd) {
        // Several codes share one bean: 7022 and 7037 map to UsersStatus, 7040 and 7041 to
        // PushSipMeetingMsg, and 7042 and 7043 to PushExternContactMsg. A new action with a
        // payload needs a case here, and a code past 7044 also needs the range check in parse
        // widened.
        switch (cmd) {
            case 7001: return PushUserStateChangeMsg.class;
            case 7002: return PushUserModifyPWMsg.class;
            case 7003: return PushUserModifyMyInfoMsg.class;
            case 7006: return SyncIMPNotice.class;
            case 7007: return Notice.class;
            case 7008: return PushAppRedMsg.class;
            case 7010: return PushTelStartMsg.class;
            case 7011: return PushTelFailureMsg.class;
            case 7016: return PushEmailBindStateMsg.class;
            case 7017: return PushSetNickNameMsg.class;
            case 7018: return PushKickOutMsg.class;
            case 7020: return PushUpdateFrequentContactMsg.class;
            case 7022:
            case 7037: return UsersStatus.class;
            case 7023: return FavorChangeMsg.class;
            case 7026: return NowTelStateChangeMsg.class;
            case 7032: return PushContactListChange.class;
            case 7034: return RemoveMobileMsg.class;
            case 7035: return TaskMsg.class;
            case 7036: return TaskNotificationMsg.class;
            case 7040:
            case 7041: return PushSipMeetingMsg.class;
            case 7042:
            case 7043: return PushExternContactMsg.class;
            case 7044: return PushAwaitMeetingMsg.class;
            default: return null;
        }
    }
}
