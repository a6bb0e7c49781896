package im.yixin.remote.qiye.common.content;

/**
 * One message on the remote bus. what is the module (2000 HTTP result, 3000 UI event, 7000 IM push,
 * 10000 team event, 92000 re-init), action the action code, data the payload (a transaction for
 * 2000 and 7000). Callers read the same three values under several names; each alias below answers
 * one of them.
 */
public class Remote {

    private final int what;
    private final int action;
    private Object data;

    public Remote(int what, int action) {
        this.what = what;
        this.action = action;
    }

    public Remote(int what, int action, Object data) {
        this(what, action);
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public int getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    // module
    public int getModule() { return what; }
    public int getModuleId() { return what; }
    public int getCategory() { return what; }

    // action
    public int getType() { return action; }
    public int getCode() { return action; }
    public int getCmd() { return action; }
    public int getId() { return action; }
    public int getActionId() { return action; }
    public int getCommand() { return action; }
    public int b() { return action; }

    // payload
    public Object getObject() { return data; }
    public Object getObj() { return data; }
    public Object getTrans() { return data; }
    public Object getResult() { return data; }
    public Object getBody() { return data; }
    public Object c() { return data; }

    @Override
    public String toString() {
        return "Remote{" + what + "/" + action + ", " + data + "}";
    }
}
