/*
 * Shows a task's receivers in two lists, those who have not completed it and those who have, and
 * lets the task's sender add receivers while the task is still open. The task arrives as a
 * serializable intent extra. updateTaskReceiverNum copies its receiver lists into the two id lists
 * and writes their sizes into the radio button labels, and setMode hands the chosen list to a
 * UsersFragment. Adding goes through a contact selector and then FNHttpClient.changeTask, whose
 * reply reaches onReceiveRemote and is matched against the stored transaction. After a successful
 * change, pressing back returns the updated task to the caller as RESULT_OK.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.contact.qiye.module.selector.SelectorParams;
import im.yixin.contact.qiye.module.selector.SelectorUtils;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class TaskReceiversActivity extends TActionBarActivity {

    /**
     * Both id lists are passed to UsersFragment.update, and updateTaskReceiverNum clears and
     * refills them in place rather than replacing them.
     */
    ArrayList<Long> mUncompleteUsers = new ArrayList<>();
    ArrayList<Long> mCompleteUsers = new ArrayList<>();

    private RadioGroup mGroupView;
    private View mUncompleteLineView;
    private View mCompleteLineView;

    Task mTask;
    private UsersFragment mUsersFragment;
    /**
     * Holds which tab is shown and starts as false, the uncompleted list. It is reapplied after
     * the task is reloaded, so the user stays on the same tab.
     */
    private boolean mCompleteModeSelected;

    private RadioButton mUncompleteView;
    private RadioButton mCompleteView;

    /**
     * Holds the transaction of the last changeTask call. onReceiveRemote ignores replies that are
     * not the same as this one.
     */
    private FNHttpsTrans mFNHttpsTrans;
    /**
     * Set only after a successful change, and onBackPressed uses it to decide whether to return
     * the task.
     */
    private boolean mReceiverChanged;

    /**
     * Starts this screen for a result with request code 6. The caller gets the task back under the
     * "task" extra only if the receivers were changed.
     */
    public static void start(Activity activity, Task task) {
        Intent intent = new Intent(activity, TaskReceiversActivity.class);
        intent.putExtra("task", task);
        activity.startActivityForResult(intent, 6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_receivers);
        // findViews must run before initViews, because updateTaskReceiverNum writes to the radio
        // buttons and setMode writes to the line views.
        findViews();
        setViewListeners();
        initViews();
    }

    private void initViews() {
        mTask = (Task) getIntent().getSerializableExtra("task");
        // The sender id is numeric and the account is a string, so the id is converted to decimal
        // text before the comparison. For example, sender 1001 matches account "1001".
        boolean sendTask = TextUtils.equals(String.valueOf(mTask.getSender()), AppContextHolder.getAccount());
        boolean isCompleteTask = mTask.complete();

        // The add button appears only for the sender of a task that is not yet complete.
        if (sendTask && !isCompleteTask) {
            ActionBarUtils.addRightButton(this, AppContextHolder.getString(R.string.create_normal_team), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addUserForTask(true);
                }
            });
        }

        updateTaskReceiverNum();

        mUsersFragment = UsersFragment.newInstance();
        addFragment(mUsersFragment);

        // Posted to the handler rather than called directly, so the fragment added just above
        // receives its first list on a later pass of the message loop. The initial mode is the
        // uncompleted list.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                setMode(mCompleteModeSelected);
            }
        });

    }

    /**
     * Refills both id lists from the current mTask, treating a null list as empty. Each count is
     * then written into its radio button label through a format string.
     */
    private void updateTaskReceiverNum() {
        mUncompleteUsers.clear();
        if (mTask.getReceivers() != null) {
            mUncompleteUsers.addAll(mTask.getReceivers());
        }

        mCompleteUsers.clear();
        if (mTask.getReceiversDone() != null) {
            mCompleteUsers.addAll(mTask.getReceiversDone());
        }

        mUncompleteView.setText(String.format(AppContextHolder.getString(R.string.auto_gen_stringid853), mUncompleteUsers.size()));
        mCompleteView.setText(String.format(AppContextHolder.getString(R.string.auto_gen_stringid854), mCompleteUsers.size()));
    }

    private void setViewListeners() {
        mGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the complete button, including the uncompleted button,
                // selects the uncompleted list.
                setMode(checkedId == R.id.complete_view);
            }
        });
    }

    /**
     * Opens the contact selector seeded from the task's people. With addLimit true, open and done
     * receivers are passed as already chosen and copyers as disabled; with false the roles swap.
     * The request code is 3 for true and 4 for false. If mTask is null, both lists are passed as
     * null.
     */
    private void addUserForTask(boolean addLimit) {

        List<String> syncResultDataIds = null;
        List<String> disableIds = null;
        if (mTask != null) {
            syncResultDataIds = new ArrayList<>();
            disableIds = new ArrayList<>();

            List<Long> receivers = mTask.getReceivers();
            if (receivers != null) {
                for (Long receiver : receivers) {
                    if (addLimit) {
                        syncResultDataIds.add(receiver.toString());
                    } else {
                        disableIds.add(receiver.toString());
                    }
                }
            }

            List<Long> receiversDone = mTask.getReceiversDone();
            if (receiversDone != null) {
                for (Long receiver : receiversDone) {
                    if (addLimit) {
                        syncResultDataIds.add(receiver.toString());
                    } else {
                        disableIds.add(receiver.toString());
                    }
                }
            }

            List<Long> copyers = mTask.getCopyers();
            if (copyers != null) {
                for (Long copyer : copyers) {
                    if (addLimit) {
                        disableIds.add(copyer.toString());
                    } else {
                        syncResultDataIds.add(copyer.toString());
                    }
                }
            }
        }

        SelectorParams selectorParams = ContactSelectorFactory.createTaskSelectConfig(addLimit, null, syncResultDataIds, disableIds);
        ContactSelectorFactory.startSelectorActivity(getContext(), selectorParams, addLimit ? 3 : 4);
    }

    /**
     * The parameter is the complete flag, not a view id. True shows the done list under the
     * complete line, and false shows the open list under the uncompleted line, each with its own
     * empty text.
     */
    private void setMode(boolean checkedId) {
        mCompleteModeSelected = checkedId;
        if (checkedId) {
            mUncompleteLineView.setVisibility(View.INVISIBLE);
            mCompleteLineView.setVisibility(View.VISIBLE);

            mUsersFragment.update(mCompleteUsers, AppContextHolder.getString(R.string.auto_gen_stringid855));
        } else {
            mUncompleteLineView.setVisibility(View.VISIBLE);
            mCompleteLineView.setVisibility(View.INVISIBLE);

            mUsersFragment.update(mUncompleteUsers, AppContextHolder.getString(R.string.auto_gen_stringid856));
        }
    }

    private void findViews() {
        mGroupView = (RadioGroup) findViewById(R.id.group_view);

        mUncompleteView = (RadioButton) findViewById(R.id.uncomplete_view);
        mCompleteView = (RadioButton) findViewById(R.id.complete_view);

        mUncompleteLineView = findViewById(R.id.uncomplete_line_view);
        mCompleteLineView = findViewById(R.id.complete_line_view);
    }

    @Override
    public void onBackPressed() {
        // When nothing changed, no result is set, so the caller receives RESULT_CANCELED.
        if (mReceiverChanged) {
            Intent retData = new Intent();
            retData.putExtra("task", mTask);
            setResult(Activity.RESULT_OK, retData);
        }
        super.onBackPressed();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Only replies for action 2132 whose transaction is the same as mFNHttpsTrans are handled;
        // every other reply is ignored.
        if (remote.getAction() == 2132) {
            FNHttpsTrans fnHttpsTransTemp = (FNHttpsTrans) remote.getBody();
            if (fnHttpsTransTemp.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (fnHttpsTransTemp.isSuccess()) {
                    mReceiverChanged = true;
                    ToastUtil.showToast(getContext(), AppContextHolder.getString(R.string.add_success));
                    // The returned task replaces the local one, so both lists and counts are
                    // rebuilt from it and the current tab is redrawn.
                    mTask = (Task) fnHttpsTransTemp.getResData();
                    updateTaskReceiverNum();
                    setMode(mCompleteModeSelected);
                } else {
                    HttpResHintUtils.showHint(getContext(), fnHttpsTransTemp);
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection leaves the task untouched.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == 3) {
            List<Long> addUsers = getSelectUsers();
            // The selected ids are set on the task as new receivers and the whole task is sent.
            // The loading dialog stays up until onReceiveRemote sees the matching reply.
            mTask.setNewReceivers(addUsers);

            DialogManager.showDialog(getContext());
            mFNHttpsTrans = FNHttpClient.changeTask(mTask);
        }

    }

    /**
     * Reads the selector's shared result, not the intent passed to onActivityResult. If the first
     * chosen item has type 2, it is taken as a team id. Its cached members become contact guids,
     * leaving out the current account and any member without a cached contact. Otherwise the
     * "guids" extra of the selector's result intent is used.
     */
    private List<Long> getSelectUsers() {
        List<String> syncResultDataIds = new ArrayList<>();
        Intent data = SelectorUtils.getResultIntent();
        List<String> resultDataIds = SelectorUtils.getResultDataIds();
        List<Integer> resultTypes = SelectorUtils.getResultTypes();

        if (resultDataIds != null && resultDataIds.size() > 0 && resultTypes.get(0) == 2) {
            String teamId = resultDataIds.get(0);

            Team team = TeamDataCache.getInstance().getTeamById(teamId);
            List<TeamMember> cacheMembers = TeamDataCache.getInstance().getTeamMemberList(teamId);
            // only use the members when all of them are cached
            if (team.getMemberCount() == cacheMembers.size()) {
                for (TeamMember teamMember : cacheMembers) {
                    if (!teamMember.getAccount().equals(AppContextHolder.getAccount())) { //自己不算在成员内。
                        Contact contact = ContactsDataCache.getInstance().getContact(teamMember.getAccount());
                        if (contact != null) {
                            syncResultDataIds.add(contact.getGuid());
                        }
                    }
                }
            }
        } else {
            ArrayList<String> ids = data.getStringArrayListExtra("guids");
            if (ids != null) {
                syncResultDataIds.addAll(ids);
            }
        }

        List<Long> addUsers = new ArrayList<>();
        // Each guid is parsed as a number. Non-numeric ids are logged and skipped, and zero is
        // dropped, so "12", "0" and "x" yield just [12].
        for (String guid : syncResultDataIds) {
            try {
                long userId = Long.parseLong(guid);
                if (userId != 0) {
                    addUsers.add(userId);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return addUsers;
    }

}
