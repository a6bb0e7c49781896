package im.yixin.b.qiye.module.telemeeting.config;

import im.yixin.b.qiye.common.exception.ParseException;
import im.yixin.b.qiye.network.http.policy.FNHttpsParser;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A phone-conference command (FNHttpsPolicy.CMD.TEL_*): the request bean is sent as the body and
 * the reply is read into resClass, or into resClass's "list" when listName is given.
 */
public class TelTrans extends FNHttpsTrans {
    private final int cmd;
    private final Class<?> resClass;
    private final String listName;

    public TelTrans(int action, int cmd, Serializable req, Class<?> resClass, String listName) {
        super(2000, action);
        this.cmd = cmd;
        this.resClass = resClass;
        this.listName = listName;
        setReqData(req);
    }

    @Override
    public Object decode(String jsonString) throws ParseException {
        if (resClass == null) {
            return buildJsonToString(jsonString);
        }
        return listName == null ? buildJsonToContactObj(jsonString, resClass)
                : buildJsonToContactObj(jsonString, resClass, listName);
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
