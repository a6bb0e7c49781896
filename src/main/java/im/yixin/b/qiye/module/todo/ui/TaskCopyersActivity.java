/*
 * Shows a task's copyers in UsersFragment and, when the current user is the sender of an
 * incomplete task, lets them pick more through the contact selector. It is started for result with
 * request code 5 and a "task" extra. The selector returns under request code 4. getSelectUsers
 * turns the picks into numeric ids, and a clone of the task carrying them is sent with changeTask.
 * A matching type 2132 response replaces mTask and refreshes the list. Pressing back returns the
 * updated task only if such a change succeeded.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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

/**
 * 新建/编辑抄送人
 */
public class TaskCopyersActivity extends TActionBarActivity {

    /**
     * Starts as the "task" extra and is replaced by the task in each successful response.
     */
    Task mTask;
    /**
     * Set after a successful change, and decides whether onBackPressed returns a result.
     */
    private boolean mCopyerChanged;

    //-----------业务数据对象-----------
    private FNHttpsTrans mFNHttpsTrans;
    /**
     * One list reused for every refresh: update clears and refills it from mTask before handing it
     * to the fragment.
     */
    ArrayList<Long> mCopyerUsers = new ArrayList<>();
    private UsersFragment mUsersFragment;

    //-----------初始化逻辑-----------
    public static void start(Activity context, Task audioTask) {
        Intent intent = new Intent(context, TaskCopyersActivity.class);
        intent.putExtra("task", audioTask);
        context.startActivityForResult(intent, 5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_copyers);
        findViews();
        setViewListeners();
        initViews();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getType() == 2132) {
            FNHttpsTrans trans = (FNHttpsTrans) remote.getTrans();
            if (trans.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (trans.isSuccess()) {
                    mCopyerChanged = true;
                    Task task = (Task) trans.getResData();
                    ToastUtil.show(getContext(), AppContextHolder.getString(R.string.add_success));
                    mTask = task;
                    update();
                } else {
                    HttpResHintUtils.showHint(getContext(), trans);
                }
            }
        }
    }

    private void initViews() {
        mTask = (Task) getIntent().getSerializableExtra("task");
        boolean isSender = TextUtils.equals(String.valueOf(mTask.getSender()), AppContextHolder.getAccount());
        boolean iscompleted = mTask.complete();
        // The add button exists only for the sender while the task is not complete.
        if (isSender && !iscompleted) {
            ActionBarUtils.createActionButton(this, AppContextHolder.getString(R.string.create_normal_team), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing false makes receivers unselectable and marks current copyers as
                    // already chosen.
                    addUserForTask(false);
                }
            });
        }
        mUsersFragment = UsersFragment.newInstance();
        addFragment(mUsersFragment);
        // Posted rather than called directly, so the refresh runs after this onCreate pass once
        // the fragment added above is in place.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    private void update() {
        mCopyerUsers.clear();
        if (mTask.getCopyers() != null) {
            mCopyerUsers.addAll(mTask.getCopyers());
        }
        // A task whose copyers are null shows an empty list.
        mUsersFragment.update(mCopyerUsers, "");
    }

    private void findViews() {
    }

    private void setViewListeners() {
    }

    /**
     * With isSender true, receivers and finished receivers count as already chosen and copyers are
     * disabled; with false it is the reverse. Example: receivers [7] and copyers [9] with false
     * give disabled ["7"] and already ["9"]. Request code 3 or 4 follows the flag, and only 4 is
     * handled in onActivityResult. If mTask is null, both lists stay null.
     */
    private void addUserForTask(final boolean isSender) {
        List<String> alreadyIds = null;
        List<String> disableIds = null;
        if (mTask != null) {
            alreadyIds = new ArrayList<String>();
            disableIds = new ArrayList<String>();
            List<Long> receivers = mTask.getReceivers();
            if (receivers != null) {
                for (Long receiver : receivers) {
                    if (isSender) {
                        alreadyIds.add(receiver.toString());
                    } else {
                        disableIds.add(receiver.toString());
                    }
                }
            }

            List<Long> receiversDone = mTask.getReceiversDone();
            if (receiversDone != null) {
                for (Long receiverDone : receiversDone) {
                    if (isSender) {
                        alreadyIds.add(receiverDone.toString());
                    } else {
                        disableIds.add(receiverDone.toString());
                    }
                }
            }

            List<Long> copyers = mTask.getCopyers();
            if (copyers != null) {
                for (Long copyer : copyers) {
                    if (isSender) {
                        disableIds.add(copyer.toString());
                    } else {
                        alreadyIds.add(copyer.toString());
                    }
                }
            }
        }
        SelectorParams selectorParams = ContactSelectorFactory.createTaskSelectConfig(isSender, null, alreadyIds, disableIds);
        if (isSender) {
            ContactSelectorFactory.startSelectorActivity(getContext(), selectorParams, 3);
        } else {
            ContactSelectorFactory.startSelectorActivity(getContext(), selectorParams, 4);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a successful change the default result is left, so the caller sees a cancel.
        if (mCopyerChanged) {
            Intent data = new Intent();
            data.putExtra("task", mTask);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4:
                List<Long> copyers = getSelectUsers();
                // Works on a clone so mTask changes only when the server's response arrives.
                Task tmpLabel = (Task) mTask.clone();
                // The selected ids become the clone's whole copyer list.
                tmpLabel.setCopyers(copyers);
                DialogManager.showDialog(getContext());
                mFNHttpsTrans = FNHttpClient.changeTask(tmpLabel);
                break;
        }
    }

    private List<Long> getSelectUsers() {
        List<String> fetchAccounts = new ArrayList<>();
        Intent data = SelectorUtils.getResultIntent();
        List<String> dataIds = SelectorUtils.getResultDataIds();
        List<Integer> types = SelectorUtils.getResultTypes();
        // type 2: a whole team was selected
        if (dataIds != null && dataIds.size() > 0 && types.get(0) == 2) {
            String tid = dataIds.get(0);
            Team team = TeamDataCache.getInstance().getTeam(tid);
            List<TeamMember> members = TeamDataCache.getInstance().getTeamMembers(tid);
            if (team.getMemberCount() == members.size()) {
                for (TeamMember member : members) {
                    if (!member.getAccount().equals(AppContextHolder.getAccount())) {
                        Contact c = ContactsDataCache.getInstance().getContact(member.getAccount());
                        if (c != null) {
                            fetchAccounts.add(c.getGuid());
                        }
                    }
                }
            }
        } else {
            ArrayList<String> selected = data.getStringArrayListExtra("guids");
            if (selected != null) {
                fetchAccounts.addAll(selected);
            }
        }

        List<Long> copyerUsers = new ArrayList<>();
        // Non-numeric ids are logged and skipped, and 0 is dropped. Example: ["12", "abc", "0"]
        // yields [12].
        for (String account : fetchAccounts) {
            try {
                long l = Long.parseLong(account);
                if (l != 0) {
                    copyerUsers.add(l);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return copyerUsers;
    }
}
