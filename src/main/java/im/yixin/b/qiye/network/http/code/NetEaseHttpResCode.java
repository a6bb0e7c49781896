package im.yixin.b.qiye.network.http.code;

/**
 * The mail service answers with a text code: "S_OK" is success (200); any other text is a failure
 * (-1) and is kept as the message.
 */
public class NetEaseHttpResCode {

    public static final String S_OK = "S_OK";

    private final int code;
    private final String msg;

    public NetEaseHttpResCode(String code) {
        this.code = S_OK.equals(code) ? 200 : -1;
        this.msg = S_OK.equals(code) ? "" : code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
