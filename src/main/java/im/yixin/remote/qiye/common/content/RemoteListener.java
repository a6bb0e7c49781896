package im.yixin.remote.qiye.common.content;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A receiver of the Remotes the dispatcher lets through. bind(true) registers it, bind(false)
 * removes it; every bound listener gets each Remote on the main thread, in binding order.
 */
public abstract class RemoteListener {

    private static final CopyOnWriteArrayList<RemoteListener> bound = new CopyOnWriteArrayList<>();

    public abstract void onReceive(Remote remote);

    public void bind(boolean bind) {
        if (bind) {
            bound.addIfAbsent(this);
        } else {
            bound.remove(this);
        }
    }

    static void dispatch(Remote remote) {
        for (RemoteListener listener : bound) {
            listener.onReceive(remote);
        }
    }
}
