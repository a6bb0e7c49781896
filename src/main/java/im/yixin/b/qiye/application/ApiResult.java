/*
 * Holds a status code, a message and a payload of type SPEC returned by a call.
 */
package im.yixin.b.qiye.application;

public class ApiResult<SPEC> {
    private int code;
    private String message;
    private SPEC data;

    public ApiResult(int code, String message, SPEC data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * Only code 200 counts as success, and other 2xx codes do not.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getMessage() {
        return this.message;
    }

    public SPEC getData() {
        return this.data;
    }
}
