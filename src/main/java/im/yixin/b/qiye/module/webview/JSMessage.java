package im.yixin.b.qiye.module.webview;

/**
 * One request from the page: the JSON-RPC id, the method name and the raw params text.
 */
public class JSMessage {
    public int id;
    public String method;
    public String params;

    public JSMessage(int id, String method, String params) {
        this.id = id;
        this.method = method;
        this.params = params;
    }
}
