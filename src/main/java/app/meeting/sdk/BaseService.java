/*
 * Base for services routed over a shared ServiceRouter. Each subclass supplies a unique name,
 * attach registers its handleCall under that name in the router, and invoke sends outgoing calls
 * tagged with the name. Calls made before attach fail at once with an SDK_UN_INITIALIZE error.
 */
package app.meeting.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseService {

    private static final String TAG = "BaseService";

    public abstract String serviceName();

    public Context context;

    public ServiceRouter channel;

    /**
     * Static, so each name can be constructed once per process; a second instance of the same
     * subclass throws in the constructor.
     */
    public static final Set<String> registeredNames = new HashSet<>();

    public BaseService() {
        String name = serviceName();
        if (TextUtils.isEmpty(name)) {
            throw new IllegalStateException("Service implementation does not have a valid name.");
        }
        if (!registeredNames.add(name)) {
            throw new IllegalStateException("Service name '" + name + "' has already been used.");
        }
        ActivityTracker.log(TAG, name + " onCreate");
    }

    public void attach(Context context, ServiceRouter channel) {
        // Re-attaching to the same router does nothing; switching routers first unregisters from
        // the old one so it stops dispatching here.
        if (this.channel != channel) {
            ServiceRouter old = this.channel;
            if (old != null) {
                String name = serviceName();
                if (!TextUtils.isEmpty(name)) {
                    old.services.remove(name);
                }
                this.channel = null;
                this.context = null;
                Log.i(TAG, serviceName() + " onDetach");
            }
            String name = serviceName();
            MethodChannel.MethodCallHandler handler = this::handleCall;
            if (channel == null) {
                // A null router throws NullPointerException, after any previous router has already
                // been detached.
                throw null;
            }
            if (!TextUtils.isEmpty(name)) {
                channel.services.put(name, handler);
            }
            this.context = context;
            this.channel = channel;
            Log.i(TAG, serviceName() + " onAttach");
        }
    }

    public void handleCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    public void invoke(String name, Object arguments, MethodChannel.Result result) {
        boolean ready = true;
        if (channel == null) {
            ready = false;
            if (result != null) {
                // For example, invoke before attach reports code -100002, which
                // ResultCallback.error turns into the message "-100002|SDK_UN_INITIALIZE".
                result.error(String.valueOf(-100002), "SDK_UN_INITIALIZE", null);
            }
            Log.e(TAG, "Service of " + serviceName() + " is not ready!");
        }
        if (ready) {
            channel.invokeWithService(serviceName(), name, arguments, result);
        }
    }

}
