package im.yixin.b.qiye.common.exception;

/**
 * A server answer without a body.
 */
public class NullBodyException extends Exception {

    public NullBodyException(String message) {
        super(message);
    }
}
