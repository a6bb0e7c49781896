package im.yixin.b.qiye.module.clouddisk.exceptions;

/**
 * A cloud-disk request the server refused or could not serve; error is the server's code (20101:
 * the file was deleted) or an HTTP status.
 */
public class ServerException extends Exception {

    private final int error;

    public ServerException(int error, String message) {
        super(message);
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
