package im.yixin.b.qiye.module.todo.data.source;

import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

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
        return FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_UPDATE_LABEL, FNHttpsPolicy.CMD.UPDATE_LABELS, label, Label.class));
    }

    public static FNHttpsTrans deleteLabel(long labelId) {
        return FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_DELETE_LABEL, FNHttpsPolicy.CMD.DELETE_LABELS,
                new Label(labelId, null, 0), null));
    }
}
