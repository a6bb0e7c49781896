/*
 * Shows a short grid preview of a team's members and opens the member selector, a profile card or
 * the full member list from its cells. onActivityCreated reads the team id, binds the adapter to a
 * shared item list and calls refreshMembers. refreshMembers either asks TeamDataCache to fetch
 * members or hands the cached list to showMembers. showMembers sorts the list, records the current
 * user's entry and role, and rebuilds the cells. Remote notifications re-enter the same refresh or
 * display path.
 */
package im.yixin.b.qiye.module.team.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.b.qiye.module.team.adapter.TeamMemberAdapter;
import im.yixin.b.qiye.module.team.activity.TeamMemberListActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.member.MemberInfoViewHolder;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 成员管理
 */
public class TeamInfoMemberFragment extends TFragment implements ViewHolderProvider, TeamMemberAdapter.ActionCallback, TeamMemberAdapter.ClickCallback, MemberInfoViewHolder.OnMemberClickListener {
    private GridView gridView;

    private TeamMemberAdapter adapter;

    private String teamId;

    private List<TeamMemberAdapter.ItemInfo> items;

    private boolean isAdmin = false;
    //群所有成员
    private List<TeamMember> members;
    //用户自己的成员信息
    private TeamMember selfMember;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.team_info_member_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = (GridView) getView().findViewById(R.id.team_member_gridview);
        // teamId must be set before refreshMembers, which reads the cache by it.
        teamId = getArguments().getString("EXTRA_ID");
        setupAdapter();
        refreshMembers();
    }

    private void setupAdapter() {
        // The adapter keeps this exact list; showMembers clears and refills it in place, so the
        // field must not be replaced with a new list afterwards.
        items = new ArrayList();
        adapter = new TeamMemberAdapter(getActivity(), items, this, this, this);
        adapter.setSelectedItem(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Code 2081 enters this branch whatever getWhat() returns; the other codes count only when
        // getWhat() is 10000.
        if (remote.getWhat() == 10000 || remote.getCode() == 2081) {
            switch (remote.getCode()) {
                case 2081:
                case 10014:
                case 10003:
                case 10004:
                    refreshMembers();
                    break;
                // Redraws straight from the cache without the size check, so no member request is
                // made here.
                case 10005:
                    List<TeamMember> currents = TeamDataCache.getInstance().getMembers(teamId);
                    showMembers(currents);
                    break;
                default:
                    break;
            }
        } else if (remote.getCode() == 7017) {
            refreshMembers();
        }
    }

    private void showMembers(List<TeamMember> all) {
        // A null or empty list leaves the previous cells, members and selfMember as they were.
        if(all == null || all.size() == 0) {
            return;
        }
        // build data
        Collections.sort(all, new Comparator<TeamMember>() {
            @Override
            public int compare(TeamMember lhs, TeamMember rhs) {
                // Owner sorts first; all other types follow in ascending order of their
                // getValue().
                if (lhs.getType() == TeamMemberType.Owner) {
                    return -1;
                } else if (rhs.getType() == TeamMemberType.Owner) {
                    return 1;
                }
                return lhs.getType().getValue() - rhs.getType().getValue();
            }
        });

        members = all;
        // check admin role
        isAdmin = false;
        for (TeamMember member : all) {
            if (member.getAccount().equals(NimKit.getAccount())) {
                selfMember = member;
                if (member.getType() == TeamMemberType.Owner || member.getType() == TeamMemberType.Manager) {
                    isAdmin = true;
                }
                break;
            }
        }

        // When the invite mode is All, any member may invite, so the add cell is shown even to
        // non-admins.
        boolean isOpen = TeamDataCache.getInstance().getTeam(teamId).getTeamInviteMode() == TeamInviteModeEnum.All;
        // limit user count
        int maxNumOfMembers = 9;
        int memberCount = 0;
        items.clear();
        // add member
        if (isAdmin || isOpen) {
            items.add(new TeamMemberAdapter.ItemInfo(TeamMemberAdapter.MemberMode.ADD, null, null, null));
            maxNumOfMembers--;
        }
        // build normal member data
        for (TeamMember member : all) {
            // The loop still visits every member but skips adding once the cap is reached.
            if (memberCount < maxNumOfMembers) {
                TeamMemberAdapter.ItemInfo item = new TeamMemberAdapter.ItemInfo(TeamMemberAdapter.MemberMode.NORMAL, teamId, member.getAccount(), null);
                items.add(item);
                memberCount++;
            }
        }
        // add more action
        items.add(new TeamMemberAdapter.ItemInfo(TeamMemberAdapter.MemberMode.ALL, null, null, null));

        adapter.notifyDataSetChanged();
    }

    private void refreshMembers() {
        List<TeamMember> currents = TeamDataCache.getInstance().getMembers(teamId);
        // If the cache holds fewer members than the team's member count, this only requests the
        // rest; the grid is not rebuilt in this call.
        if (currents.size() < TeamDataCache.getInstance().getTeam(teamId).getMemberCount()) {
            TeamDataCache.getInstance().requestMembers(teamId);
        } else {
            showMembers(currents);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean enabled(int i) {
        return false;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int i) {
        return MemberInfoViewHolder.class;
    }

    @Override
    public void openMemberSelector() {
        List<String> ids = new ArrayList<String>();
        // members is null until showMembers has run once, in which case the selector receives an
        // empty id list.
        if (members != null) {
            for (TeamMember member : members) {
                ids.add(member.getAccount());
            }
        }
        ContactSelectorFactory.startSelectorActivity(getActivity(), ContactSelectorFactory.createTeamAddMemberConfig(teamId, ids), 0);
    }

    @Override
    public void onMemberClick(String account) {
        ProfileCardActivity.start(getActivity(), account);
    }

    @Override
    public void openMemberList() {
        // Passes selfMember as found by the last showMembers; it stays null if the user's account
        // was never matched.
        TeamMemberListActivity.start(getContext(), teamId, selfMember);
    }

    @Override
    public int getContainerId() {
        return R.id.team_info_member_container;
    }
}
