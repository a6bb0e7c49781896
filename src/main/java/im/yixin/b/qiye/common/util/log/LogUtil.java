package im.yixin.b.qiye.common.util.log;

/**
 * Error log of the network layer.
 */
public class LogUtil {

    public static void error(String msg) {
        Logger.e("http", msg);
    }
}
