package im.yixin.b.qiye.common.permision;

/**
 * The answer to a runtime permission request.
 */
public interface PermissionCallback {

    void onPermissionAllowed();

    void onPermissionDenied();
}
