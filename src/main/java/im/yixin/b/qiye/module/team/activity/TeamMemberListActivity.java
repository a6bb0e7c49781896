/*
 * Opens the list of all members of a team. start packs the team id and the caller's own member
 * entry into the intent, and onCreate fills the shared fragment-container layout with a
 * TeamMemberListFragment that reads them.
 */
package im.yixin.b.qiye.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.team.fragment.TeamMemberListFragment;
import im.yixin.qiye.R;

/**
 * All members of a team (TeamMemberListFragment reads the team id and the signed-in account's own
 * member entry from this screen's intent).
 */
public class TeamMemberListActivity extends TActionBarActivity {

    private static final String EXTRA_ID = "EXTRA_ID";

    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * The two extra keys must match the ones the fragment looks up. Passing selfMember through
     * putExtra needs TeamMember to be Serializable or Parcelable.
     */
    public static void start(Context context, String teamId, TeamMember selfMember) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra(EXTRA_ID, teamId);
        intent.putExtra(EXTRA_DATA, selfMember);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment_container);
        setTitle(R.string.team_members);
        // The fragment gets no arguments, so opening this screen by any route other than start
        // leaves it without its data.
        addFragment(new TeamMemberListFragment());
    }
}
