/*
 * Shows one conference, found by the nowId extra, and keeps it current. While the screen is
 * resumed, a main-looper handler reloads the conference every five seconds and redraws the elapsed
 * time every second, and both loops stop in onPause. Each info reply goes through onReceiveRemote
 * to onInfo, which stores it, refills the member grid and derives the mute state and button
 * labels. Mute-all, end and minimise send their own requests or UI events, and a successful mute
 * or action 7026 triggers a fresh load.
 */
package im.yixin.b.qiye.module.telemeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.telemeeting.adapter.TelMemberAdapter;
import im.yixin.b.qiye.module.telemeeting.adapter.TelMemberHolder;
import im.yixin.b.qiye.module.telemeeting.config.TelConfigManager;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.b.qiye.module.telemeeting.telbean.TelNowInfo;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * A running phone conference: theme, elapsed time and the members with their call states
 * (refreshed every few seconds and on state pushes). The creator can mute everyone and end it;
 * minimising leaves it in the float window.
 */
public class TelNowActivity extends TActionBarActivity {
    public static final String EXTRA_NOW_ID = "arg_nowid";
    public static final String EXTRA_CALL_ID = "arg_callid";
    static final int ACTION_NOW_INFO = 2092;
    static final int ACTION_END_NOW = 2095;
    static final int ACTION_ALL_MUTE = 2096;
    private static final long REFRESH_MS = 5000;

    private long nowId;
    /**
     * Last server reply; it stays null until the first reply arrives, which keeps the creator-only
     * controls off.
     */
    private TelNowInfo info;
    private final List<TelContact> members = new ArrayList<>();
    private TelMemberAdapter<TelContact> adapter;
    private TextView themeView;
    private TextView timeView;
    private Button muteButton;
    private Button endButton;
    /**
     * Derived in onInfo from the other members' states, not flipped by the button itself.
     */
    private boolean allMute;
    /**
     * Latest info request; replies to older ones are dropped.
     */
    private FNHttpsTrans infoTrans;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showElapsed();
            // Re-posts itself every second until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadInfo();
            // Reloads, then schedules the next reload; the reply arrives later through
            // onReceiveRemote.
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public static void start(Context context, long nowId, long callId, String theme) {
        Intent intent = new Intent(context, TelNowActivity.class);
        intent.putExtra(EXTRA_NOW_ID, nowId);
        intent.putExtra(EXTRA_CALL_ID, callId);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context, such as a push handler, requires a
            // new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nowId = getIntent().getLongExtra(EXTRA_NOW_ID, 0);
        // Without a conference id there is nothing to load, so the screen closes at once.
        if (nowId == 0) {
            finish();
            return;
        }
        setTitle("电话会议");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        themeView = new TextView(this);
        themeView.setTextSize(18);
        themeView.setGravity(Gravity.CENTER);
        timeView = new TextView(this);
        timeView.setGravity(Gravity.CENTER);
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new TelMemberAdapter<>(this, members, new ViewHolderProvider() {
            @Override
            public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
                return TelMemberHolder.class;
            }

            @Override
            public boolean enabled(int position) {
                // Member cells are display-only: no item can be selected or clicked.
                return false;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        });
        grid.setAdapter(adapter);
        LinearLayout buttons = new LinearLayout(this);
        muteButton = new Button(this);
        muteButton.setText("全员静音");
        muteButton.setOnClickListener(v -> setAllMute(!allMute));
        Button minimise = new Button(this);
        minimise.setText("最小化");
        minimise.setOnClickListener(v -> minimise());
        endButton = new Button(this);
        endButton.setText("结束会议");
        endButton.setOnClickListener(v -> endNow());
        // One weighted params object with zero width and weight 1 gives the three buttons equal
        // shares of the row.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, -2, 1);
        buttons.addView(muteButton, weight);
        buttons.addView(minimise, weight);
        buttons.addView(endButton, weight);
        root.addView(themeView, -1, -2);
        root.addView(timeView, -1, -2);
        // Height 0 with weight 1 lets the grid take whatever space the header and button row
        // leave.
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        root.addView(buttons, -1, -2);
        setContentView(root);
        // info is still null here, so mute starts disabled and the end button reads as leaving
        // until the first reply.
        updateButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loops start on every resume; onPause removes them, which keeps a second resume from
        // running two copies.
        handler.post(refresh);
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
        handler.removeCallbacks(tick);
    }

    private boolean isCreator() {
        // creator is a number and the user id a string, so the number is turned into text before
        // comparing.
        return info != null && TextUtils.equals(String.valueOf(info.getCreator()), AppContextHolder.getUserId());
    }

    private void updateButtons() {
        boolean creator = isCreator();
        muteButton.setEnabled(creator);
        muteButton.setText(allMute ? "取消静音" : "全员静音");
        endButton.setText(creator ? "结束会议" : "退出会议");
    }

    private void showElapsed() {
        if (info == null || info.getCreateTime() <= 0) {
            timeView.setText("");
            return;
        }
        // Whole seconds since the conference began, clamped at 0 when the device clock is behind
        // createTime; e.g. 3,723 s gives 01:02:03.
        long s = Math.max(0, (System.currentTimeMillis() - info.getCreateTime()) / 1000);
        timeView.setText(String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    private void loadInfo() {
        infoTrans = FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_NOW_INFO, FNHttpsPolicy.CMD.TEL_GET_NOW_INFO,
                new TelNowInfo(nowId), TelNowInfo.class, null));
    }

    private void setAllMute(boolean mute) {
        TelNowInfo req = new TelNowInfo(nowId);
        // The request carries the member state to apply; the UI is not changed here but reloaded
        // after a successful reply.
        req.setState(mute ? TelContact.STATE_SILENCE : TelContact.STATE_LINKED);
        FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_ALL_MUTE, FNHttpsPolicy.CMD.TEL_All_MUTE, req, null, null));
    }

    private void endNow() {
        if (isCreator()) {
            FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_END_NOW, FNHttpsPolicy.CMD.TEL_END_NOW,
                    new TelNowInfo(nowId), null, null));
        } else {
            // For a member who is not the creator, no end request is sent; the screen is minimised
            // instead.
            minimise();
        }
    }

    private void minimise() {
        // Posts a UI event carrying the conference id before closing the screen.
        notifyUI(3000, 3042, nowId);
        finish();
    }

    private void onInfo(TelNowInfo data) {
        info = data;
        themeView.setText(data.getTheme());
        // Refilled in place; a reply without members leaves the grid empty.
        members.clear();
        if (data.getMembers() != null) {
            members.addAll(data.getMembers());
        }
        boolean silenced = false;
        boolean linked = false;
        // The user's own entry is skipped, and allMute means at least one other member is silenced
        // and none is linked. E.g. others SILENCE and LINKED gives false, others SILENCE only
        // gives true, and no others gives false.
        for (TelContact c : members) {
            if (!TextUtils.equals(String.valueOf(c.getUid()), AppContextHolder.getUserId())) {
                silenced |= c.getState() == TelContact.STATE_SILENCE;
                linked |= c.getState() == TelContact.STATE_LINKED;
            }
        }
        allMute = silenced && !linked;
        adapter.notifyDataSetChanged();
        updateButtons();
        showElapsed();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        Object data = remote.getData();
        switch (remote.getAction()) {
            case ACTION_NOW_INFO:
                FNHttpsTrans trans = (FNHttpsTrans) data;
                // Only the reply to the latest info request is applied.
                if (trans.same(infoTrans) && trans.isSuccess() && trans.getResData() instanceof TelNowInfo) {
                    onInfo((TelNowInfo) trans.getResData());
                }
                break;
            case ACTION_ALL_MUTE:
                if (((FNHttpsTrans) data).isSuccess()) {
                    loadInfo();
                }
                break;
            case ACTION_END_NOW:
                if (((FNHttpsTrans) data).isSuccess()) {
                    // Forgets the current conference and cancels its notification before posting a
                    // UI event and closing.
                    TelConfigManager.getInstance().setTelEnd();
                    notifyUI(3000, 3023, null);
                    finish();
                }
                break;
            case 7026:
                loadInfo();
                break;
            default:
                break;
        }
    }
}
