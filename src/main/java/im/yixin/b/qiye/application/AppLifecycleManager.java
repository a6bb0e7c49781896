/*
 * Process-wide singleton that follows app and activity lifecycle events. init creates a
 * ViewModelStore and provider, then registers a process observer that flips inBackground and
 * dispatches a Remote through RemoteDispatcher on each foreground or background switch. It also
 * registers activity callbacks that can run BackgroundPermissionManager's check after a call
 * activity is destroyed.
 */
package im.yixin.b.qiye.application;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;


import im.yixin.b.qiye.common.ui.activity.ActivityStack;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

public class AppLifecycleManager {

    /**
     * It is volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile AppLifecycleManager instance;

    /**
     * It starts true, so the app counts as backgrounded until the first ON_START arrives.
     */
    private boolean inBackground = true;
    private ViewModelStore viewModelStore;
    private ViewModelProvider viewModelProvider;

    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                if (instance == null) {
                    instance = new AppLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call creates a new store and registers another observer and another set of activity
     * callbacks, so calling it twice would dispatch every switch twice.
     */
    public void init(Application application){
        viewModelStore = new ViewModelStore();
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        viewModelProvider = new ViewModelProvider(viewModelStore, factory);

        // ProcessLifecycleOwner reports the whole process rather than one activity, so moving
        // between the app's own activities triggers neither event.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onForeground() {
                inBackground = false;
                Log.e("-->>", "app进入前台");
                RemoteDispatcher.getInstance().handle(new Remote(3000, 3025));
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onBackground() {
                inBackground = true;
                Log.e("-->>", "app进入后台");
                RemoteDispatcher.getInstance().handle(new Remote(3000, 3024));
            }
        });

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // 通话界面销毁后，检查一次后台弹窗权限
                if (activity instanceof SipApp.SipCallback) {
                    // Posting to the main looper defers the check until this destroy callback has
                    // returned, so the current activity is read on a later pass of the main loop.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Activity activity = ActivityStack.getInstance().getCurrentActivity();

                            // The check needs a live activity to host the dialog. The flag is set
                            // only when the check runs, so below SDK 29 it stays false and this
                            // test repeats on every such destroy.
                            if (activity != null && !FNPreferences.BACKGROUND_POPUP_PERMISSION_DIALOG.getBoolean(false)) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    BackgroundPermissionManager.getInstance().checkPermission(activity);
                                    FNPreferences.BACKGROUND_POPUP_PERMISSION_DIALOG.put(true);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

}
