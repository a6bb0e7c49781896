/*
 * Builds a screen with a theme field and a start button; a tap sends TEL_CREATE_NOW for the group
 * from the intent with the trimmed theme. The reply arrives through onReceiveRemote, which acts
 * only on the latest request. Success opens TelNowActivity for the returned conference and closes
 * this screen, while failure shows a toast and leaves the form for another try.
 */
package im.yixin.b.qiye.module.telemeeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsJsonTrans;
import im.yixin.b.qiye.module.telemeeting.telbean.TelNowInfo;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Starts a phone conference with the members of a group: a theme, then the server calls everyone
 * and the running conference opens. While this screen is open, the "conference started" push
 * does not open a second conference screen (MainActivity checks for it).
 */
public class TelCreateNowActivity extends TActionBarActivity {
    private static final String EXTRA_TEAM_ID = "team_id";
    /**
     * Action code that ties the create reply back to this screen.
     */
    static final int ACTION_CREATE_NOW = 2093;

    private String teamId;
    private EditText themeEdit;
    /**
     * Latest create request; replies to older ones are ignored.
     */
    private FNHttpsTrans createTrans;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TelCreateNowActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        setTitle("发起电话会议");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        themeEdit = new EditText(this);
        themeEdit.setHint("会议主题");
        Button start = new Button(this);
        start.setText("开始");
        start.setOnClickListener(v -> create());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
        root.addView(themeEdit, -1, -2);
        root.addView(start, -1, -2);
        setContentView(root);
    }

    private void create() {
        String theme = themeEdit.getText().toString().trim();
        // A blank or whitespace-only theme is refused before any request is sent.
        if (TextUtils.isEmpty(theme)) {
            Toast.makeText(this, "请输入会议主题", Toast.LENGTH_SHORT).show();
            return;
        }
        TelNowInfo req = new TelNowInfo();
        req.setTeamId(teamId);
        req.setTheme(theme);
        // Each tap replaces createTrans, so after a double tap only the second reply is acted on.
        createTrans = FNHttpClient.execute(new FNHttpsJsonTrans(ACTION_CREATE_NOW, FNHttpsPolicy.CMD.TEL_CREATE_NOW,
                req, TelNowInfo.class, null));
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Skips other actions and replies to earlier requests.
        if (remote.getAction() != ACTION_CREATE_NOW || !((FNHttpsTrans) remote.getData()).same(createTrans)) {
            return;
        }
        FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
        if (trans.isSuccess() && trans.getResData() instanceof TelNowInfo) {
            TelNowInfo info = (TelNowInfo) trans.getResData();
            // callId 0 is passed; finishing here means Back from the conference does not return to
            // this form.
            TelNowActivity.start(this, info.getNowId(), 0, info.getTheme());
            finish();
        } else {
            Toast.makeText(this, "发起电话会议失败", Toast.LENGTH_SHORT).show();
        }
    }
}
