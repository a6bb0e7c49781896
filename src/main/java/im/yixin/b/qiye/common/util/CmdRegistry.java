package im.yixin.b.qiye.common.util;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

/**
 * Posts a UI command (what, action) on the remote bus, without data; every live screen gets it.
 * The different names are the ones the callers use.
 */
public class CmdRegistry {

    public static void execute(int what, int action) {
        RemoteDispatcher.getInstance().handle(new Remote(what, action));
    }

    public static void register(int what, int action) {
        execute(what, action);
    }

    public static void report(int what, int action) {
        execute(what, action);
    }

    public static void sendCommand(int what, int action) {
        execute(what, action);
    }

    public static void unregisterRange(int what, int action) {
        execute(what, action);
    }
}
