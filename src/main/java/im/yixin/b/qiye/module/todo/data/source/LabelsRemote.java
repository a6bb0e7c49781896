package im.yixin.b.qiye.module.todo.data.source;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.util.HashMap;

/**
 * Label requests: fetch the user's labels (2134), add or rename one (2135: id 0 adds, the reply
 * is the stored label) and delete one (2136). Replies reach LabelsManager through
 * RemoteDispatcher.
 */
public class LabelsRemote {
    public static final int ACTION_UPDATE_LABEL = 2135;
    public static final int ACTION_DELETE_LABEL = 2136;

    public static FNHttpsTrans getLabels() {
        return FNHttpClient.fetchLabels();
    }

    public static FNHttpsTrans addLabels(Label label) {
        return FNHttpClient.execute(new LabelTrans(ACTION_UPDATE_LABEL, FNHttpsPolicy.CMD.UPDATE_LABELS, label));
    }

    public static FNHttpsTrans deleteLabel(long labelId) {
        return FNHttpClient.execute(new LabelTrans(ACTION_DELETE_LABEL, FNHttpsPolicy.CMD.DELETE_LABELS,
                new Label(labelId, null, 0)));
    }

    /**
     * Sends one label; the reply is the label as stored.
     */
    static class LabelTrans extends FNHttpsTrans {
        private final int cmd;

        LabelTrans(int action, int cmd, Label label) {
            super(2000, action);
            this.cmd = cmd;
            setReqData(label);
        }

        @Override
        public Object decode(String jsonString) throws ParseException {
            return buildJsonToContactObj(jsonString, Label.class);
        }

        @Override
        public Object encode() {
            return FNHttpsParser.buildObjToJson(getReqData());
        }

        @Override
        public int getCmd() {
            return cmd;
        }

        @Override
        public HashMap<String, String> getPropertys() {
            return null;
        }
    }
}
