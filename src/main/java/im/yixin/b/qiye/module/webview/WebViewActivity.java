/*
 * Opens one web page in a full-screen container that holds a YXWebViewFragment. The three start
 * methods go through launch, which stores the url and a mode in the intent. onCreate turns that
 * mode into the fragment's bridge flag. Back presses and activity results are passed to the
 * fragment first.
 */
package im.yixin.b.qiye.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Hosts one web page (YXWebViewFragment). start and startApp open it with the native bridge;
 * startExcept opens an outside page without it.
 */
public class WebViewActivity extends TActionBarActivity {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_MODE = "EXTRA_MODE";

    public static final int MODE_NORMAL = 0;
    public static final int MODE_APP = 1;
    public static final int MODE_EXCEPT = 2;

    private YXWebViewFragment webFragment;

    public static void start(Context context, String url) {
        launch(context, url, MODE_NORMAL);
    }

    public static void startApp(Context context, String url) {
        launch(context, url, MODE_APP);
    }

    public static void startExcept(Context context, String url) {
        launch(context, url, MODE_EXCEPT);
    }

    private static void launch(Context context, String url, int mode) {
        // A null context or empty url opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MODE, mode);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        // The container needs an id so the fragment transaction can target it.
        root.setId(android.R.id.primary);
        setContentView(root);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing mode reads as MODE_NORMAL. Both MODE_NORMAL and MODE_APP enable the bridge,
        // and only MODE_EXCEPT disables it.
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_NORMAL);
        webFragment = YXWebViewFragment.newInstance(url, mode != MODE_EXCEPT);
        // commitNow attaches the fragment before onCreate returns, so getWebFragment and back
        // handling can use it at once.
        getSupportFragmentManager().beginTransaction().replace(root.getId(), webFragment).commitNow();
    }

    public YXWebViewFragment getWebFragment() {
        return webFragment;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page's history first and only leaves the activity when there is
        // none.
        if (webFragment != null && webFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Selectors are started on this activity, so their results are handed to the page's actions.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onReceiveRemote(Remote remote) {
    }
}
