/*
 * Base fragment that records which container id it goes into and listens to the Remote bus between
 * onCreate and onDestroy. Subclasses override onReceiveRemote to react. notifyUI posts to the same
 * bus, so every live listener can receive the event, and this fragment can as well. setContainerId
 * must come before the fragment is added, because TActionBarActivity.addFragment, switchContent
 * and addFragments all place it by getContainerId. Keyboard requests are passed to a
 * TActionBarActivity host.
 */
package im.yixin.b.qiye.common.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;
import im.yixin.remote.qiye.common.content.RemoteListener;

import java.util.Map;

/**
 * Base of the app's fragments: the container it goes into, and Remotes from the bus while it
 * lives.
 */
public abstract class TFragment extends Fragment {

    /**
     * Stays 0 until setContainerId is called.
     */
    private int containerId;

    private boolean destroyed;

    private final RemoteListener remoteListener = new RemoteListener() {
        @Override
        public void onReceive(Remote remote) {
            // Drops anything delivered once onDestroy has set the flag; unlike the activity
            // version, it does not check whether the host is finishing.
            if (!destroyed) {
                onReceiveRemote(remote);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listening starts in onCreate, before the view exists, so onReceiveRemote can run while
        // getView() and findView still return null.
        remoteListener.bind(true);
    }

    @Override
    public void onDestroy() {
        // The flag is set before unbinding, so a delivery arriving during teardown is ignored.
        destroyed = true;
        remoteListener.bind(false);
        super.onDestroy();
    }

    public void onReceiveRemote(Remote remote) {
    }

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getView();
        // Returns null before the view is created or after it is torn down.
        return root == null ? null : (T) root.findViewById(id);
    }

    public void notifyUI(int what, int action, Object data) {
        RemoteDispatcher.getInstance().handle(new Remote(what, action, data));
    }

    public void trackEvent(Object event, Map<String, ?> params) {
        AnalyticsTracker.trackEvent(event, params);
    }

    /**
     * Adds child fragments, each into its own container inside this fragment's view.
     */
    public void addFragments(TFragment... fragments) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (TFragment fragment : fragments) {
            transaction.add(fragment.getContainerId(), fragment);
        }
        // Allowing state loss lets this run after the state is saved, but the additions are then
        // missing from any restored state.
        transaction.commitAllowingStateLoss();
    }

    public void showKeyboard(boolean show) {
        Activity activity = getActivity();
        // With any other host activity this does nothing.
        if (activity instanceof TActionBarActivity) {
            ((TActionBarActivity) activity).showKeyboard(show);
        }
    }
}
