/*
 * Lets a team admin open the manager list and, when the passed-in member is the owner, pick a new
 * owner. Picking runs the contact selector, takes the first chosen id, shows a loading dialog and
 * asks the server whether the change is allowed. The answer arrives later as a remote with action
 * 2018. Only then is the transfer sent and the screen closed with RESULT_OK. newOwnerId carries
 * the pick between those two steps and marks a check as pending.
 */
package im.yixin.b.qiye.module.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Team management for its admins: the list of managers, and for the owner handing the team to
 * another member (checked by the server first, 2018) while staying in it.
 */
public class TeamSettingActivity extends TActionBarActivity {

    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Request code of the owner selector; onActivityResult ignores results under any other code.
     */
    private static final int REQUEST_NEW_OWNER = 1;

    private TeamMember selfMember;

    /**
     * Set when a check is sent and reset to null once its answer is handled; while it is null,
     * 2018 remotes are ignored.
     */
    private String newOwnerId;

    public static void start(Activity activity, TeamMember selfMember, int requestCode) {
        Intent intent = new Intent(activity, TeamSettingActivity.class);
        intent.putExtra(EXTRA_DATA, selfMember);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfMember = (TeamMember) getIntent().getSerializableExtra(EXTRA_DATA);
        // Without the caller's member entry there is no team id or role to work with, so the
        // screen closes at once.
        if (selfMember == null) {
            finish();
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setTitle(R.string.team_info_setting);

        addRow(content, R.string.team_admins, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamAdminListActivity.start(TeamSettingActivity.this, selfMember.getTid());
            }
        });
        // Only the owner gets the transfer row; other admins see just the manager list.
        if (selfMember.getType() == TeamMemberType.Owner) {
            addRow(content, R.string.team_transfer_owner, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactSelectorFactory.startSelectorActivity(TeamSettingActivity.this,
                            ContactSelectorFactory.createOwnerSelectConfig(selfMember.getTid()), REQUEST_NEW_OWNER);
                }
            });
        }
    }

    private void addRow(LinearLayout content, int title, View.OnClickListener listener) {
        TextView row = new TextView(this);
        // Converts 16dp to pixels; at density 2.0 this gives 32 px of padding on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(title);
        row.setOnClickListener(listener);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection is read from SelectorUtils' static state rather than from data. Only the
        // first id is used, so picking several people still names one owner.
        if (requestCode == REQUEST_NEW_OWNER && resultCode == RESULT_OK
                && SelectorUtils.getResultDataIds() != null && !SelectorUtils.getResultDataIds().isEmpty()) {
            newOwnerId = String.valueOf(SelectorUtils.getResultDataIds().get(0));
            try {
                // The dialog goes up before the request so it covers the wait for the 2018 remote.
                // The catch closes it again when the id is not a number, in which case no request
                // was sent.
                DialogManager.showDialog(this, getString(R.string.loading), false);
                FNHttpClient.checkChangeOwner(Integer.parseInt(newOwnerId));
            } catch (NumberFormatException e) {
                DialogManager.dismissDialog();
                Toast.makeText(this, R.string.team_transfer_not_allowed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Remotes with another action, without an FNHttpsTrans, or arriving when no check is
        // pending are not answers to this screen's check.
        if (remote.getAction() != 2018 || newOwnerId == null || !(remote.getData() instanceof FNHttpsTrans)) {
            return;
        }
        FNHttpsTrans trans = (FNHttpsTrans) remote.getData();
        if (trans.isSuccess()) {
            DialogManager.dismissDialog();
            // On success the transfer is sent, and RESULT_OK lets the activity that started this
            // one for a result see that it went ahead.
            TeamActions.transferOwner(this, selfMember.getTid(), newOwnerId, selfMember.getAccount(), false, false);
            setResult(RESULT_OK);
            finish();
        } else {
            DialogManager.dismissDialog();
            // Shows the server's message when there is one, else a generic failure text.
            Toast.makeText(this, trans.getResMsg() != null ? trans.getResMsg() : getString(R.string.team_transfer_failed), Toast.LENGTH_SHORT).show();
        }
        // Cleared after either outcome, so a repeated or late 2018 remote cannot run the transfer
        // a second time.
        newOwnerId = null;
    }
}
