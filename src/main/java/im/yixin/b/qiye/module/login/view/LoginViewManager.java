package im.yixin.b.qiye.module.login.view;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps one login entry screen: a newly registered one closes the one registered before it (each
 * logout opens a new one).
 */
public class LoginViewManager {

    private static final LoginViewManager instance = new LoginViewManager();

    private WeakReference<Activity> current;

    public static LoginViewManager getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        Activity previous = current == null ? null : current.get();
        if (previous != null && previous != activity && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<>(activity);
    }
}
