package im.yixin.b.qiye.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.util.AppUtils;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;
import im.yixin.remote.qiye.common.content.RemoteListener;

import java.util.Map;

/**
 * Base of the app's screens: the tool bar as action bar, Remotes from the bus while the screen
 * lives, fragments placed by their container id, and the soft keyboard.
 */
public abstract class TActionBarActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean homeAsUpEnabled = true;

    private boolean destroyed;

    private View pendingRightView;

    private final RemoteListener remoteListener = new RemoteListener() {
        @Override
        public void onReceive(Remote remote) {
            // A screen that is finishing (about to be destroyed) no longer acts on the bus.
            if (!destroyed && !isFinishing()) {
                onReceiveRemote(remote);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteListener.bind(true);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        remoteListener.bind(false);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Every Remote the bus lets through while this screen lives, on the main thread.
     */
    public void onReceiveRemote(Remote remote) {
    }

    /**
     * Puts a UI event on the bus; every live screen gets it in onReceiveRemote.
     */
    public void notifyUI(int what, int action, Object data) {
        RemoteDispatcher.getInstance().handle(new Remote(what, action, data));
    }

    public Activity getContext() {
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    // ------------------------------ action bar ------------------------------

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout frame = newFrame();
        View content = getLayoutInflater().inflate(layoutResID, frame, false);
        setContentView(content, frame);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, newFrame());
    }

    private LinearLayout newFrame() {
        LinearLayout frame = new LinearLayout(this);
        frame.setOrientation(LinearLayout.VERTICAL);
        return frame;
    }

    /**
     * A screen whose layout has no R.id.toolbar (and whose theme gives no action bar) gets one
     * above its content, unless it shows no "up" button.
     */
    private void setContentView(View content, LinearLayout frame) {
        if (content.findViewById(R.id.toolbar) == null && getSupportActionBar() == null && displayHomeAsUpEnabled()) {
            Toolbar toolbar = new Toolbar(this);
            toolbar.setId(R.id.toolbar);
            frame.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            frame.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                    lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0f : 1f));
            super.setContentView(frame);
        } else {
            super.setContentView(content);
        }
        installToolbar();
    }

    /**
     * Makes the layout's R.id.toolbar the action bar, when it has one.
     */
    protected void installToolbar() {
        View view = findViewById(R.id.toolbar);
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavigateUpClicked();
                }
            });
        }
        applyHomeAsUp();
        if (pendingRightView != null && getSupportActionBar() != null) {
            AppUtils.ActionBarUtils.placeRightView(getSupportActionBar(), pendingRightView);
            pendingRightView = null;
        }
    }

    /**
     * A right action-bar view made before the action bar exists; installToolbar places it.
     */
    public void setPendingRightView(View view) {
        pendingRightView = view;
    }

    /**
     * Full screen: no action bar and no status bar (call screens).
     */
    protected void setHideBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected boolean displayHomeAsUpEnabled() {
        return homeAsUpEnabled;
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        homeAsUpEnabled = enabled;
        applyHomeAsUp();
    }

    private void applyHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onNavigateUpClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNavigateUpClicked() {
        onBackPressed();
    }

    // ------------------------------ login ------------------------------

    /**
     * Called for every live screen when the account logs out.
     */
    public void onLogout() {
        if (isCanAutoFinishAtLogin()) {
            finish();
        }
    }

    /**
     * Whether a logout closes this screen; the login screens keep themselves.
     */
    protected boolean isCanAutoFinishAtLogin() {
        return true;
    }

    // ------------------------------ fragments ------------------------------

    /**
     * Adds the fragment into its container, or shows it again when it is already added, and
     * returns it.
     */
    public TFragment addFragment(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().add(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    public void removeFragment(TFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Replaces whatever its container holds with the fragment.
     */
    public TFragment switchContent(TFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(fragment.getContainerId(), fragment).commitAllowingStateLoss();
        fm.executePendingTransactions();
        return fragment;
    }

    public TFragment switchFragmentContent(TFragment fragment) {
        return switchContent(fragment);
    }

    public boolean isDestroyedCompatible() {
        return destroyed || isDestroyed();
    }

    // ------------------------------ keyboard ------------------------------

    /**
     * Shows the keyboard for the focused view, or hides it.
     */
    public void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm == null) {
            return;
        }
        if (show) {
            if (focus != null) {
                imm.showSoftInput(focus, 0);
            }
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and shows the keyboard once the window has settled.
     */
    public void showKeyboardDelayed(final View focus) {
        if (focus != null) {
            focus.requestFocus();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focus == null || focus.isFocused()) {
                    showKeyboard(true);
                }
            }
        }, 200);
    }

    public void trackEvent(Object event, Map<String, ?> params) {
        AnalyticsTracker.trackEvent(event, params);
    }
}
