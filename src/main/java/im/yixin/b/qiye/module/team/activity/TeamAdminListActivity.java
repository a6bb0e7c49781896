/*
 * Shows one team's managers in a list sorted by nickname; tapping a row asks to remove that
 * account as admin, and the action-bar button opens a contact selector built from
 * createAdminTeamConfig. The adapter is built around the admins list before the views attach it,
 * and loadAdmins refills that same list in place and then notifies the adapter. Remote category
 * 10000, action 10003 reloads the list. The tapped row is held in selectedMember until the confirm
 * dialog's OK sends the removal through TeamActions.
 */
package im.yixin.b.qiye.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.b.qiye.common.compare.CompareUtils;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.module.team.member.TeamMemberViewHolder;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamAdminListActivity extends TActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewHolderProvider {

    private ListView listView;
    private MultiTypeAdapter<TeamMember> adapter;
    /**
     * The adapter holds this exact list object, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<TeamMember> admins = new ArrayList<>();
    private String teamId;
    private TextView rightTextButton;
    /**
     * Set on each row tap and read later by the dialog's OK action, so a newer tap replaces the
     * account that OK will remove.
     */
    private TeamMember selectedMember;

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamAdminListActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_admin_list);
        initAdapter();
        initViews();
        // Must run before loadAdmins, because the cache lookup and the nickname sort both use
        // teamId.
        loadTeamId();
        loadAdmins();
    }

    private void loadTeamId() {
        teamId = getIntent().getStringExtra("EXTRA_ID");
    }

    private void loadAdmins() {
        // When the cache returns null, admins keeps its previous contents and the adapter is not
        // notified.
        List<TeamMember> list = TeamDataCache.getInstance().getMembers(teamId);
        if (list != null) {
            admins.clear();
            for (TeamMember member : list) {
                // Only Manager entries are kept, so the Owner is not listed here.
                if (member.getType() == TeamMemberType.Manager) {
                    admins.add(member);
                }
            }
            // The raw Comparator casts each element back to TeamMember and orders accounts by
            // their nickname in this team through CompareUtils.compareKeys.
            Collections.sort(admins, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareMembers((TeamMember) o1, (TeamMember) o2);
                }

                private int compareMembers(TeamMember a, TeamMember b) {
                    return CompareUtils.compareKeys(TeamDataCache.getInstance().getNickname(teamId, a.getAccount()),
                            TeamDataCache.getInstance().getNickname(teamId, b.getAccount()));
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // This activity is passed as the ViewHolderProvider, so every row gets a
        // TeamMemberViewHolder and there is one view type.
        adapter = new MultiTypeAdapter(this, admins, this);
    }

    private void initViews() {
        listView = (ListView) findView(R.id.lv_team_admin);
        // The empty view appears whenever admins has no entries, including before the first load.
        listView.setEmptyView(findView(R.id.empty_view));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        rightTextButton = (TextView) ActionBarUtils.inflateActionButton(this, R.layout.action_right_text_button);
        rightTextButton.setText(AppContextHolder.getString(R.string.create_normal_team));
        rightTextButton.setOnClickListener(this);
    }

    @Override
    public void onReceiveRemote(Remote event) {
        // Only action 10003 within category 10000 triggers a reload; every other event is ignored.
        if (event.getCategory() == 10000) {
            switch (event.getAction()) {
                case 10003:
                    loadAdmins();
                    break;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        return TeamMemberViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Starts the selector with request code 100.
        ContactSelectorFactory.startSelectorActivity(this, ContactSelectorFactory.createAdminTeamConfig(teamId), 100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes admins directly, because the list view has no header rows.
        selectedMember = admins.get(position);
        showRemoveDialog();
    }

    private void showRemoveDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(this, "", AppContextHolder.getString(R.string.auto_gen_stringid793), true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void doOkAction() {
                // The removal request carries a one-element list holding the selected account.
                List<String> list = new ArrayList<>();
                list.add(selectedMember.getAccount());
                TeamActions.removeAdmins(TeamAdminListActivity.this, teamId, list);
            }

            @Override
            public void doCancelAction() {

            }
        });
        dialog.show();
    }
}
