/*
 * Shows one team's info screen and lets the user act on the team. It reads the team id from the
 * launching intent and fills the name, nickname, pin and notification rows from TeamDataCache. The
 * cached team and member list are applied once in onCreate, and again when onReceiveRemote gets a
 * matching action code. selfMember is the member whose account equals the logged-in account; it
 * gates most row clicks and decides which admin-only rows and menu items appear. An owner who
 * quits must first transfer ownership: confirm, pick a contact (request 1), confirm that person,
 * and run a server check whose result comes back as remote action 2018 before
 * TeamActions.transferOwner runs.
 */
package im.yixin.b.qiye.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.SwitchButton;
import im.yixin.b.qiye.module.clouddisk.activity.TeamFileBrowserActivity;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.CreateGroupTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request.CreateGroupReqInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.CreateGroupTrans;
import im.yixin.qiye.module.recent.RecentContactCache;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.b.qiye.module.session.activity.SearchMessageActivity;
import im.yixin.qiye.module.session.helper.AppAssistantHelper;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.module.team.fragment.TeamInfoMemberFragment;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.CheckChangeOwnerTrans;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles every row click through onClick and every switch change through OnChanged. The fields
 * below start empty and are filled by the steps in onCreate.
 */
public class TeamInfoActivity extends TActionBarActivity implements View.OnClickListener, SwitchButton.OnChangedListener {
    /**
     * Read from the "EXTRA_ID" intent extra; every cache lookup, request and launched screen on
     * this page is keyed by it.
     */
    private String teamId;
    /**
     * Stays null until applyTeam accepts a Team whose id equals teamId, so the barcode visibility
     * check and TeamBarcodeActivity may see null.
     */
    private Team team;
    private TextView teamNameView;
    private TextView nickNameView;
    private TextView filesView;
    private SwitchButton toTopSwitch;
    private SwitchButton notificationSwitch;
    /**
     * Null until a member list containing the current account is applied; until then most rows
     * ignore clicks and isAdmin returns false.
     */
    private TeamMember selfMember;
    private ActionSheetDialog actionDialog;
    /**
     * True from opening the settings screen until onActivityResult sees request code 2; while
     * true, remote action 2018 is dropped.
     */
    private boolean settingOpened = false;

    private Handler handler = new Handler();

    /**
     * The "EXTRA_ID" key must match the one readTeamId reads and the one passed to the member
     * fragment.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_info);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_394052)));
        // initViews must run first because applyTeam and applyMembers write into the views it
        // looks up, and readTeamId must precede every later call that uses teamId.
        initViews();
        readTeamId();
        loadTeam();
        addMemberFragment();
        initActionBarButton();
        refreshMembers();
        RecentContactCache.getInstance().bindTopSwitch(teamId, SessionTypeEnum.Team, toTopSwitch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The file count is fetched on every resume, so returning from the file browser refreshes
        // it. The same cloud-disk status check in initViews decides whether the row is shown at
        // all.
        if (AppAssistantHelper.getAppStatus("yixinwork://local_actions/clouddisk") == AppAssistantHelper.AppStatus.normal) {
            loadFileCount();
        }
    }

    private void refreshMembers() {
        applyMembers(TeamDataCache.getInstance().getTeamMemberList(teamId));
    }

    private void initActionBarButton() {
        View rightBtn = ActionBarUtils.addRightActionView(this, R.layout.action_right_img_button);
        rightBtn.setOnClickListener(this);
    }

    /**
     * Applies the cached team at once; otherwise it only asks the cache to fetch it, and the
     * screen keeps its initial state until a later applyTeam call.
     */
    private void loadTeam() {
        Team newTeam = TeamDataCache.getInstance().getTeamById(teamId);
        if (newTeam != null) {
            applyTeam(newTeam);
        } else {
            // 请求群
            TeamDataCache.getInstance().fetchTeamById(teamId);
        }
    }

    /**
     * A null or empty list returns early and leaves the title untouched. Otherwise the title
     * counts the whole list, e.g. 5 members gives team_info + "(5" + human + ")".
     */
    private void applyMembers(List<TeamMember> members) {
        if (members == null || members.size() == 0) {
            return;
        }

        for (TeamMember member : members) {
            if (!member.getAccount().equals(NimKit.getAccount())) {
                continue;
            }
            selfMember = member;
            nickNameView.setText(member.getTeamNick() != null ? member.getTeamNick() : "");
            // The settings row is shown only to a manager or owner.
            findViewById(R.id.item_setting_container).setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
            // The barcode row is hidden only for a non-admin when the team is unknown or its
            // invite mode is not All; an ordinary member of an All-mode team still sees it.
            findViewById(R.id.item_barcode_content)
                    .setVisibility(!isAdmin() && (team == null || team.getTeamInviteMode() != TeamInviteModeEnum.All) ? View.GONE : View.VISIBLE);
            // The menu is rebuilt on each member update, so the owner-only dismiss item follows
            // the current member type.
            buildMenuDialog();
            break;
        }

        int count = members.size();
        getSupportActionBar().setTitle(getString(R.string.team_info) + "(" + count + AppContextHolder.getString(R.string.human) + ")");
    }

    /**
     * Rejects null and any Team with another id, so an update for a different team never
     * overwrites this screen.
     */
    private void applyTeam(Team team) {
        if (team == null || !team.getId().equals(teamId)) {
            return;
        }

        this.team = team;
        teamNameView.setText(team.getName());
        notificationSwitch.setCheck(this.team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.All);
        // The notification switch is enabled here, once a team has been applied.
        notificationSwitch.setEnabled(true);
    }

    private void readTeamId() {
        teamId = getIntent().getStringExtra("EXTRA_ID");
    }

    private void initViews() {
        teamNameView = findTextItem(R.id.item_team_name);
        nickNameView = findTextItem(R.id.item_nick_name);
        filesView = findTextItem(R.id.item_team_file);
        toTopSwitch = findSwitchItem(R.id.item_to_top);
        notificationSwitch = findSwitchItem(R.id.item_notification);
        notificationSwitch.setOnChangedListener(this);
        // Maps each row id to its title string; setItemTitle writes the title and registers this
        // activity as the row's click listener.
        Map<Integer, Integer> itemTitlesMap = new HashMap<>();
        itemTitlesMap.put(R.id.item_team_name, R.string.team_info_name);
        itemTitlesMap.put(R.id.item_nick_name, R.string.team_info_nick_name);
        itemTitlesMap.put(R.id.item_announce, R.string.team_info_show);
        itemTitlesMap.put(R.id.item_team_file, R.string.team_file);
        itemTitlesMap.put(R.id.item_to_top, R.string.team_info_top_char);
        itemTitlesMap.put(R.id.item_notification, R.string.team_info_notification);
        itemTitlesMap.put(R.id.item_search, R.string.team_info_search);
        itemTitlesMap.put(R.id.item_barcode, R.string.team_info_barcode);
        itemTitlesMap.put(R.id.item_setting, R.string.team_info_setting);
        for (Integer key : itemTitlesMap.keySet()) {
            Integer titleResId = itemTitlesMap.get(key);
            setItemTitle(key, getString(titleResId));
        }
        // The team-file row is hidden unless the cloud-disk app status is normal.
        findView(R.id.item_team_file_content).setVisibility(
                AppAssistantHelper.getAppStatus("yixinwork://local_actions/clouddisk") == AppAssistantHelper.AppStatus.normal ? View.VISIBLE
                        : View.GONE);

    }

    /**
     * Returns silently when the row is absent from the layout. isItemVisible returns true, so
     * every row found gets a title and a listener.
     */
    private void setItemTitle(int resId, String title) {
        View findView = findViewById(resId);
        if (findView == null) {
            return;
        }
        if (isItemVisible(resId)) {
            ((TextView) findView.findViewById(R.id.item_title)).setText(title);
            findView.setOnClickListener(this);
        } else {
            findView.setVisibility(View.GONE);
        }
    }

    private boolean isItemVisible(int resId) {
        return true;
    }

    private void addMemberFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_ID", teamId);
        TeamInfoMemberFragment fragment = new TeamInfoMemberFragment();
        fragment.setArguments(bundle);
        addFragment(fragment);
    }

    /**
     * Sends a CreateGroup request with the team id and current account. On success, the result's
     * child count is formatted into the files row, e.g. 12 becomes files_number with "12". A null
     * result leaves the text as it was.
     */
    private void loadFileCount() {
        CreateGroupReqInfo req = new CreateGroupReqInfo();
        req.setGroupId(teamId);
        req.setCreator(AppContextHolder.getAccount());
        CreateGroupTrans trans = new CreateGroupTrans(req);
        new CreateGroupTask(trans, true) {

            @Override
            protected void onSucceed(FileMetaResInfo result) {
                super.onSucceed(result);
                if (result != null) {
                    filesView.setText(String.format(TeamInfoActivity.this.getString(R.string.files_number), String.valueOf(result.getChildrenNum())));
                }
            }

        }.execute();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Actions 10003 and 10005 re-read the member list from the cache, 10006 applies the Team
        // carried in the remote, and 10011 reloads the team through loadTeam.
        switch (remote.getAction()) {
        case 10003:
            applyMembers(TeamDataCache.getInstance().getTeamMemberList(teamId));
            break;
        case 10005:
            applyMembers(TeamDataCache.getInstance().getTeamMemberList(teamId));
            break;
        case 10006:
            Team team = remote.getData() != null ? (Team) remote.getData() : null;
            applyTeam(team);
            break;
        case 10011:
            loadTeam();
            break;

        // Carries the result of FNHttpClient.checkChangeOwner started in confirmTransferToSomeone.
        // On success, ownership goes to the newOwnerId chosen in the selector; otherwise the
        // loading dialog shown before the check is dismissed.
        case 2018:
            if (settingOpened) {
                return;
            }
            CheckChangeOwnerTrans trans = (CheckChangeOwnerTrans) remote.getData();
            HttpResHintUtils.showHint(this, trans);
            if (trans.isSuccess()) {
                TeamActions.transferOwner(this, teamId, newOwnerId, selfMember.getAccount(), true, false);
            } else {
                DialogManager.dismissDialog();
            }
            break;
        }
    }

    /**
     * Registers the row for clicks and returns its item_desc child, where values such as the name
     * or file count are written.
     */
    private TextView findTextItem(int resId) {
        final View view = findViewById(resId);
        view.setOnClickListener(this);
        return ((TextView) view.findViewById(R.id.item_desc));
    }

    /**
     * Returns the row's item_switch_btn child; this is the widget both RecentContactCache and
     * OnChanged work with.
     */
    private SwitchButton findSwitchItem(int resId) {
        return (SwitchButton)findViewById(resId).findViewById(R.id.item_switch_btn);
    }

    @Override
    public void onClick(View v) {
        // Rows that open member-specific screens do nothing until selfMember is known; search
        // works at once.
        switch (v.getId()) {
        case R.id.item_team_name:
            if (selfMember != null) {
                TeamNameUpdateActivity.start(this, teamId, isAdmin());
            }
            break;
        case R.id.item_nick_name:
            if (selfMember != null) {
                TeamNickNameUpdateActivity.start(this, teamId, selfMember.getTeamNick());
            }
            break;
        case R.id.item_announce:
            if (selfMember != null) {
                TeamAnnounceActivity.start(this, selfMember);
            }
            break;
        case R.id.item_team_file:
            if (selfMember != null) {

                Intent intent = new Intent(this, TeamFileBrowserActivity.class);
                intent.putExtra("team", TeamDataCache.getInstance().getTeamById(teamId));
                startActivity(intent);
            }
            break;
        case R.id.item_barcode:
            if (selfMember != null) {
                TeamBarcodeActivity.start(this, team, isAdmin());
            }
            break;
        case R.id.item_setting:
            if (selfMember != null) {
                // Marks settings as open so remote action 2018 is ignored until onActivityResult
                // receives the same 2 back.
                TeamSettingActivity.start(this, selfMember, 2);
                settingOpened = true;
            }
            break;
        case R.id.item_search:
            SearchMessageActivity.start(this, teamId, SessionTypeEnum.Team);
            // The search screen replaces this one, since finish is called right after launching
            // it.
            finish();
            trackEvent("Message action bar-historical news", null);
            break;
        case R.id.right_btn:
            // actionDialog is built only by buildMenuDialog, so the right button does nothing
            // before the current member is found.
            if (actionDialog != null) {
                actionDialog.show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void OnChanged(View v, boolean checkState) {
        if (v == notificationSwitch) {
            TeamActions.setMessageNotify(teamId, checkState);
        }
    }

    /**
     * Counts Manager and Owner as admin; any other type, or an unknown self member, is not.
     */
    private boolean isAdmin() {
        if (selfMember == null) {
            return false;
        }
        return selfMember.getType() == TeamMemberType.Manager || selfMember.getType() == TeamMemberType.Owner;
    }

    /**
     * 更多：清除聊天记录，退出群、解散群
     */
    private void buildMenuDialog() {
        // A new sheet replaces the previous one on each call, so items are never added twice.
        actionDialog = new ActionSheetDialog(this);
        actionDialog.addItem(R.string.team_clear_recode, new ActionSheetDialog.ActionItemListener() {

            @Override
            public void onClick() {
                confirmClearHistory();
            }
        });
        actionDialog.addItem(R.string.team_quit, new ActionSheetDialog.ActionItemListener() {

            @Override
            public void onClick() {
                // An owner cannot simply quit; choosing quit starts the ownership-transfer flow
                // instead.
                if (selfMember.getType() == TeamMemberType.Owner) {
                    confirmTransferOwner();
                } else {
                    confirmQuit();
                }
            }
        });

        // Members who are not the owner get only the clear and quit items; the dismiss item is
        // added for the owner alone.
        if (selfMember.getType() != TeamMemberType.Owner) {
            return;
        }

        actionDialog.addItem(R.string.team_dismiss, new ActionSheetDialog.ActionItemListener() {

            @Override
            public void onClick() {
                confirmDismiss();
            }
        });
    }

    /**
     * On OK it clears the team session history, shows a success toast, then runs CmdRegistry
     * command 3000 with 3041.
     */
    private void confirmClearHistory() {
        ConfirmDialog.create(this, "", getString(R.string.confirm_clear), true, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void doOkAction() {
                SessionLauncher.clearSessionHistory(teamId, SessionTypeEnum.Team);
                ToastUtil.showToast(getContext(), R.string.clear_session_history_success);
                CmdRegistry.execute(3000, 3041);
            }

            @Override
            public void doCancelAction() {
                // 点击取消按钮执行的操作
            }
        }).show();
    }

    private void confirmDismiss() {
        ConfirmDialog.create(this, "", getString(R.string.confirm_dismiss_team), true, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void doOkAction() {
                TeamActions.dismissTeam(TeamInfoActivity.this, teamId);
            }

            @Override
            public void doCancelAction() {
                // 点击取消按钮执行的操作
            }
        }).show();
    }

    /**
     * On OK it opens the owner selector with request code 1, whose result onActivityResult
     * handles.
     */
    private void confirmTransferOwner() {
        ConfirmDialog.create(this, "", getString(R.string.confirm_transfer_owner), true, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void doOkAction() {
                ContactSelectorFactory.startSelectorActivity(TeamInfoActivity.this,
                        ContactSelectorFactory.createOwnerSelectConfig(teamId), 1);
            }

            @Override
            public void doCancelAction() {
                // 点击取消按钮执行的操作
            }
        }).show();
    }

    private void confirmQuit() {
        ConfirmDialog.create(this, "", getString(R.string.confirm_quit_team), true, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void doOkAction() {
                TeamActions.quitTeam(TeamInfoActivity.this, teamId);
            }

            @Override
            public void doCancelAction() {
                // 点击取消按钮执行的操作
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a successful selector result, only the first selected id and name are taken, and a
        // second confirmation follows. Request code 2 clears settingOpened whatever the result
        // code.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            SelectorUtils.getResultIntent();
            newOwnerId = SelectorUtils.getResultDataIds().get(0);
            newOwnerName = SelectorUtils.getResultNames().get(0);
            confirmTransferToSomeone();
        } else if (requestCode == 2) {
            settingOpened = false;
        }
    }

    /**
     * Set from the selector result. The name is shown in the confirmation text, and the id is used
     * both for the server check and for the transfer on action 2018.
     */
    String newOwnerId;
    String newOwnerName;

    /**
     * On OK it shows a loading dialog before the server check; the id must be numeric text because
     * it is parsed with Integer.valueOf.
     */
    private void confirmTransferToSomeone() {
        ConfirmDialog.create(this, "", getString(R.string.confirm_transfer_to_someone, newOwnerName), true, new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void doOkAction() {
                DialogManager.showDialog(TeamInfoActivity.this, getString(R.string.loading));
                FNHttpClient.checkChangeOwner(Integer.valueOf(newOwnerId));
            }

            @Override
            public void doCancelAction() {
                // 点击取消按钮执行的操作
            }
        }).show();
    }
}
