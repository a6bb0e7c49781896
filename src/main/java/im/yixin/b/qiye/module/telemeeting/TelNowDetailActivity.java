/*
 * Shows a past conference from the extras that start packed (theme, member count as text, last
 * start time) and offers one action: starting it again. callAgain sends TEL_RECREATE_NOW for the
 * stored nowId. onReceiveRemote accepts only the reply to the latest such request, and on success
 * opens TelNowActivity for the conference id in the reply and closes this screen. A failed reply
 * changes nothing and shows no message.
 */
package im.yixin.b.qiye.module.telemeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.module.telemeeting.telbean.TelNowInfo;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.res.tel.TelGetNowItemResInfo;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * One phone conference of a group: theme, member count, when it was last held, and "call again",
 * which starts it anew with the same members and opens the running conference.
 */
public class TelNowDetailActivity extends TActionBarActivity {
    private static final String EXTRA_NOW_ID = "now_id";
    private static final String EXTRA_THEME = "theme";
    private static final String EXTRA_MEMBERS = "members";
    private static final String EXTRA_LAST_TIME = "last_create_time";
    /**
     * Action code that routes the recreate reply back here.
     */
    static final int ACTION_RECREATE_NOW = 2094;

    private long nowId;
    /**
     * Latest recreate request, matched against incoming replies.
     */
    private FNHttpsTrans recreateTrans;

    public static void start(Context context, TelGetNowItemResInfo item) {
        Intent intent = new Intent(context, TelNowDetailActivity.class);
        intent.putExtra(EXTRA_NOW_ID, item.getNowId());
        intent.putExtra(EXTRA_THEME, item.getTheme());
        // The member count travels as a string and is read back with getStringExtra.
        intent.putExtra(EXTRA_MEMBERS, String.valueOf(item.getMembers()));
        intent.putExtra(EXTRA_LAST_TIME, item.getLastCreateTime());
        if (!(context instanceof android.app.Activity)) {
            // A new task is needed when starting from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nowId = intent.getLongExtra(EXTRA_NOW_ID, 0);
        // A missing or zero id closes the screen before anything is built.
        if (nowId == 0) {
            finish();
            return;
        }
        setTitle("电话会议详情");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView theme = new TextView(this);
        theme.setTextSize(18);
        theme.setText(intent.getStringExtra(EXTRA_THEME));
        TextView count = new TextView(this);
        count.setText("参会人数：" + intent.getStringExtra(EXTRA_MEMBERS));
        TextView time = new TextView(this);
        // The last start time is read back as a string extra and handed to TimeFormatUtil for
        // display.
        time.setText("上次召开：" + TimeFormatUtil.formatDateTime(intent.getStringExtra(EXTRA_LAST_TIME)));
        Button again = new Button(this);
        again.setText("再次发起");
        again.setOnClickListener(v -> callAgain());
        root.addView(theme);
        root.addView(count);
        root.addView(time);
        root.addView(again);
        setContentView(root);
    }

    private void callAgain() {
        // Each tap replaces recreateTrans, so only the reply to the last tap opens a conference.
        recreateTrans = FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_RECREATE_NOW, FNHttpsPolicy.CMD.TEL_RECREATE_NOW,
                new TelNowInfo(nowId), TelNowInfo.class, null));
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getAction() == ACTION_RECREATE_NOW && ((FNHttpsTrans) remote.getData()).same(recreateTrans)) {
            FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
            if (trans.isSuccess() && trans.getResData() instanceof TelNowInfo) {
                TelNowInfo info = (TelNowInfo) trans.getResData();
                // Uses the id from the reply rather than nowId, with callId 0; finishing keeps
                // Back from returning here.
                TelNowActivity.start(this, info.getNowId(), 0, info.getTheme());
                finish();
            }
        }
    }
}
