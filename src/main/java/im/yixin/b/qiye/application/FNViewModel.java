/*
 * Base view model that listens for Remote messages while it is alive. The listener is bound on
 * construction and unbound in onCleared, and each message goes to onReceiveRemote for subclasses
 * to override.
 */
package im.yixin.b.qiye.application;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;

public class FNViewModel extends AndroidViewModel {

    protected Handler handler = new Handler();

    public FNViewModel(Application application) {
        super(application);
        // Field initializers run before the constructor body, so proxy is already set here
        // although it is declared below.
        this.proxy.bind(true);
    }

    private RemoteListener proxy = new RemoteListener() {
        @Override
        public void onReceive(Remote message) {
            _onReceive(message);
        }
    };

    private void _onReceive(Remote message) {
        onReceiveRemote(message);
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (proxy != null) {
            this.proxy.bind(false);
        }
    }

    public void onReceiveRemote(Remote message) {

    }
}
