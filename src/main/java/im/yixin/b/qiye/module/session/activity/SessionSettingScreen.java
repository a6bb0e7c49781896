/*
 * Base settings screen for one-to-one chats, built in code into the vertical root layout. onCreate
 * reads the session id, then adds the chat name and a "set on top" switch. It then calls
 * addExtraItems so subclasses can insert their own items, and finishes with a clear-history
 * button. Subclasses can use sessionId and root in the hook because both are set before it runs.
 * Every call here passes SessionTypeEnum.P2P, whatever the subclass.
 */
package im.yixin.b.qiye.module.session.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.R;
import im.yixin.qiye.module.recent.RecentContactCache;
import im.yixin.qiye.module.recent.RecentContactData;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Settings shared by the one-to-one chat screens: the chat's name, on top of the list, search in
 * the chat, clear its history.
 */
public abstract class SessionSettingScreen extends TActionBarActivity {

    public static final String EXTRA_SESSION_ID = "EXTRA_SESSION_ID";

    protected String sessionId;
    protected LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else, since the name, switch, hook and clear action all use it.
        sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        setContentView(root);

        TextView name = new TextView(this);
        name.setTextSize(18);
        name.setGravity(Gravity.CENTER);
        // The name is looked up as a P2P session.
        name.setText(RecentContactData.displayNameOf(sessionId, SessionTypeEnum.P2P));
        root.addView(name);

        Switch top = new Switch(this);
        top.setText(R.string.session_set_top);
        root.addView(top);
        // The recent-contact cache binds the switch to this chat's on-top state.
        RecentContactCache.getInstance().bindTopSwitch(sessionId, SessionTypeEnum.P2P, top);

        // The hook runs after the name and switch and before the clear button, which fixes where
        // subclass items appear.
        addExtraItems();

        Button clear = new Button(this);
        clear.setText(R.string.clear_chat_history);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });
        root.addView(clear);
    }

    /**
     * Empty by default; subclasses override it to add views to root.
     */
    protected void addExtraItems() {
    }

    private void confirmClear() {
        ConfirmDialog.createConfirmDialog(this, null, getString(R.string.clear_chat_history_confirm),
                getString(R.string.clear_chat_history), getString(R.string.cancel), true,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        // Runs only after the user confirms. The history is cleared as a P2P
                        // session, then notifyUI is called with this session id before the toast.
                        SessionLauncher.clearSessionHistory(sessionId, SessionTypeEnum.P2P);
                        notifyUI(3000, 2073, sessionId);
                        Toast.makeText(SessionSettingScreen.this, R.string.clear_chat_history_done, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
    }

    public void onReceiveRemote(Remote remote) {
    }
}
