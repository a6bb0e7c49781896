/*
 * Shows a team's name and member count taken from the launch extras and lets the user join it in
 * two steps. A tap shows a loading dialog and asks the server through
 * FNHttpClient.checkAddMemberToGroup whether joining is allowed. The reply arrives in
 * onReceiveRemote as code 2019, and TeamActions.joinTeam is called only if the check succeeds. The
 * join result comes back as code 10016 with the Team, which is cached, recorded in TeamStatistics
 * with the uid extra and opened as a team chat before this screen finishes.
 */
package im.yixin.b.qiye.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.LoadingDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.business.qiye.module.session.SessionHelper;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.module.team.stats.TeamStatistics;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.CheckAddMemberToGroupTrans;
import im.yixin.qiye.R;

public class TeamScanBarcodeEnterGroupActivity extends TActionBarActivity implements View.OnClickListener {

    private String teamId;
    private String uid;
    private String teamName;
    private int size;

    private TextView nameView;
    private TextView sizeView;

    public static void start(Context context, String teamId, String uid, String teamName, int size) {
        Intent intent = new Intent(context, TeamScanBarcodeEnterGroupActivity.class);
        intent.putExtra("EXTRA_TID", teamId);
        intent.putExtra("EXTRA_UID", uid);
        intent.putExtra("EXTRA_TNAME", teamName);
        intent.putExtra("EXTRA_SIZE", size);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_after_scan);
        readIntent();
        initViews();
    }

    private void readIntent() {
        teamId = getIntent().getStringExtra("EXTRA_TID");
        uid = getIntent().getStringExtra("EXTRA_UID");
        teamName = getIntent().getStringExtra("EXTRA_TNAME");
        // A missing size extra defaults to 0.
        size = getIntent().getIntExtra("EXTRA_SIZE", 0);
    }

    private void initViews() {
        nameView = (TextView) findView(R.id.text_name);
        sizeView = (TextView) findView(R.id.text_size);
        findViewById(R.id.add_btn).setOnClickListener(this);
        nameView.setText(teamName);
        sizeView.setText("共" + size + "人");
    }

    @Override
    public void onReceiveRemote(Remote res) {
        // Unlike the other team screens, only the code is checked, not getWhat().
        switch (res.getCode()) {
            case 10016:
                LoadingDialog.dismissDialog();
                Team t = (Team) res.getData();
                // A null team leaves the screen open with the dialog already dismissed.
                if (t != null) {
                    //保存群信息
                    TeamDataCache.getInstance().saveTeam(t);
                    //记录入群行为数据
                    TeamStatistics.recordEnterGroup(teamId,
                            AppContextHolder.getCurrentAccount(), uid);
                    SessionHelper.startTeamSession(this, t.getId());
                    finish();
                }
                break;
            case 2019:
                CheckAddMemberToGroupTrans trans = (CheckAddMemberToGroupTrans)res.getData();

                // The hint is shown for both outcomes. On success the dialog stays up until the
                // 10016 join reply dismisses it.
                HttpResHintUtils.showHint(this,  trans);
                if (trans.isSuccess()) {
                    //校验通过，加入群
                    TeamActions.joinTeam(this, teamId);
                } else {
                    LoadingDialog.dismissDialog();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        //先校验能否入群
        LoadingDialog.showDialog(this, getString(R.string.loading), false);
        // The dialog cannot be cancelled, so it stays until one of the two replies in
        // onReceiveRemote dismisses it.
        FNHttpClient.checkAddMemberToGroup(teamId, 1, 0);
    }
}
