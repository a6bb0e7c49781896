package im.yixin.b.qiye.common.exception;

/**
 * A server answer that cannot be read.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
