/*
 * Receives kick-out and auth-expiry events from the "auth" channel and passes them to registered
 * NEAuthListener instances. handleCall maps the method name to a type code, and notifyListeners
 * snapshots the listener set under its lock and calls each listener. addListener and
 * removeListener change that same set under the same lock. Unrecognized methods fall through to
 * BaseService, which replies notImplemented.
 */
package app.meeting.sdk;

import com.netease.meetinglib.sdk.NEAuthListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashSet;
import java.util.Set;

public class AuthService extends BaseService {

    public final Set<NEAuthListener> listeners = new HashSet<>();

    @Override
    public String serviceName() {
        return "auth";
    }

    @Override
    public void handleCall(MethodCall call, MethodChannel.Result result) {
        boolean handled = true;
        if ("onKickOut".equals(call.method)) {
            notifyListeners(1);
        } else if ("onAuthInfoExpired".equals(call.method)) {
            notifyListeners(2);
        } else {
            handled = false;
        }
        // Each recognized event is acknowledged with success(null) whether or not any listener is
        // registered.
        if (handled) {
            result.success(null);
        } else {
            super.handleCall(call, result);
        }
    }

    // type 1: kicked out, type 2: auth info expired
    public void notifyListeners(int type) {
        NEAuthListener[] arr;
        synchronized (listeners) {
            // Copying under the lock lets listeners add or remove themselves during the callback
            // without a ConcurrentModificationException; a type other than 1 or 2 calls nothing.
            arr = listeners.toArray(new NEAuthListener[0]);
        }
        for (NEAuthListener l : arr) {
            if (type == 1) {
                l.onKickOut();
            } else if (type == 2) {
                l.onAuthInfoExpired();
            }
        }
    }

    public void addListener(NEAuthListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(NEAuthListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

}
