package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.SystemLabelType;
import im.yixin.b.qiye.module.todo.adapter.AudioViewHolder;
import im.yixin.b.qiye.module.todo.adapter.TasksAdapter;
import im.yixin.b.qiye.module.todo.adapter.TextViewHolder;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.data.source.TasksRemote;
import im.yixin.b.qiye.module.todo.widget.AlarmDialog;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.SetTaskAlarmReqInfo;
import im.yixin.b.qiye.network.http.trans.DeleteTaskTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskAlarmTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskLabelsTrans;
import im.yixin.b.qiye.network.http.trans.UrgeTaskTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class TasksFragment extends TFragment implements ViewHolderProvider {

    protected TasksAdapter mTasksAdapter;
    private LinearLayout mEmptyView;
    private Task mRetypeTask;
    protected ListView mTasksListView;
    /**
     * One slot shared by all actions. Each new request overwrites it, and onReceiveRemote handles
     * only a reply that matches what it holds at that moment.
     */
    private FNHttpsTrans mFNHttpsTrans;
    /**
     * Stored so that a listener set before the view exists can be applied in onViewCreated.
     */
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Becomes true at the end of onViewCreated, once the adapter exists. refreshTasks does nothing
     * before then, so data sent earlier is dropped.
     */
    private boolean mInit;

    public static TasksFragment newInstance() {
        Bundle args = new Bundle();
        TasksFragment fragment = new TasksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_tasks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化listview
        mTasksListView = findView(R.id.task_list);
        if (mOnScrollListener != null) {
            mTasksListView.setOnScrollListener(mOnScrollListener);
        }
        //emptyViewd
        mEmptyView = findView(R.id.ll_empty);
        mTasksListView.setEmptyView(mEmptyView);

        // The adapter starts empty and calls back into this fragment, as ViewHolderProvider, to
        // choose row holders.
        mTasksAdapter = new TasksAdapter(view.getContext(), new ArrayList<>(), this);
        mTasksAdapter.setTaskListener(new TasksAdapter.TaskListener() {

            @Override
            public void onChangeTask(int position, Task task, int action) {
                // Action codes from the adapter: 1 deletes, 2 opens the alarm dialog, 3 urges, and
                // 4 and 5 set the status. Any other code does nothing.
                switch (action) {
                    case 1:
                        // Only the task's sender may delete it. The numeric sender id is compared
                        // as text with the account, and anyone else only sees a toast.
                        if (TextUtils.equals(String.valueOf(task.getSender()), AppContextHolder.getAccount())) {
                            ConfirmDialog.createConfirmDialog(getActivity(), getString(R.string.task_delete_confirm_title), getString(R.string.task_delete_confirm_msg), false, new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void doOkAction() {
                                    DialogManager.showDialog(getActivity());
                                    mFNHttpsTrans = TasksRemote.deleteTask(task.getId());
                                }

                                @Override
                                public void doCancelAction() {

                                }
                            }).show();
                        } else {
                            ToastUtil.showToast(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid852));
                        }
                        break;
                    case 2:
                        AlarmDialog alarmDialog = new AlarmDialog(getContext(), task) {
                            @Override
                            public void onPositionBtnClicked(long time, int i) {
                                super.onPositionBtnClicked(time, i);
                                DialogManager.showDialog(getContext());
                                // The third argument is true exactly when the chosen time is 0.
                                mFNHttpsTrans = FNHttpClient.setTaskAlarm(task.getId(), time, time == 0, i);
                            }
                        };
                        alarmDialog.show();
                        break;
                    case 3:
                        DialogManager.showDialog(getContext());
                        mFNHttpsTrans = FNHttpClient.urgeTask(task.getId());
                        break;
                    case 4:
                    case 5:

                        DialogManager.showDialog(getContext());
                        // Action 4 sends status 3 and action 5 sends status 2.
                        mFNHttpsTrans = FNHttpClient.setTaskStatus(task.getId(), action == 4 ? 3 : 2);
                        break;
                }
            }
        });

        mTasksListView.setAdapter(mTasksAdapter);
        setFooterView();
        mInit = true;

        Fragment parentFragment = getParentFragment();

        if (parentFragment instanceof TodoFragment) {
            TodoFragment todoFragment = (TodoFragment) parentFragment;
            todoFragment.updateTasks();

            findView(org.pjsip.R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    todoFragment.addTask();

                }
            });
        }

    }

    /**
     * AbsListView.LayoutParams is needed because the footer lives inside the ListView. The height
     * of 200 is in pixels, not dp, and the footer is added again each time the view is created.
     */
    private void setFooterView() {
        TextView footView = new TextView(getContext());
        footView.setText(AppContextHolder.getString(R.string.auto_gen_stringid857));
        footView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_black_ff999999));
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                200);

        footView.setLayoutParams(lp);

        mTasksListView.addFooterView(footView);
    }


    /**
     * Replaces the adapter's items in place with the given list, so the adapter keeps its own list
     * object.
     */
    protected void notifyDataSetChanged(List<Task> data) {
        mTasksAdapter.getItems().clear();
        mTasksAdapter.getItems().addAll(data);
        mTasksAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    Label label = (Label) data.getSerializableExtra("label");
                    DialogManager.showDialog(getContext());
                    mFNHttpsTrans = FNHttpClient.setTaskLabel(mRetypeTask.getId(), label.getId());
                    break;
            }

        }
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    /**
     * Must match the number of distinct holder classes that viewHolderAtPosition can return: audio
     * and text.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        // Content type 2 uses the audio holder and every other type uses the text holder. The
        // position indexes the adapter's own items.
        if (mTasksAdapter.getItems().get(position).getContentType() == 2) {
            return AudioViewHolder.class;
        } else {
            return TextViewHolder.class;
        }
    }

    /**
     * Takes effect only if called before onViewCreated, since the listener is applied only there.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener onPullDragListener) {
        mOnScrollListener = onPullDragListener;
    }

    @Override
    public void onReceiveRemote(Remote r) {
        // Each branch handles one reply action and first checks that its transaction matches
        // mFNHttpsTrans. Replies to other requests leave the dialog and toasts alone.
        if (r.getAction() == 2133) {
            DeleteTaskTrans fnHttpsTransTemp = (DeleteTaskTrans) r.getBody();
            if (fnHttpsTransTemp.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (fnHttpsTransTemp.isSuccess()) {
                    ToastUtil.showToast(getActivity(), AppContextHolder.getString(R.string.teamsns_remove_feed_success));
                } else {
                    HttpResHintUtils.showHint(getActivity(), fnHttpsTransTemp);
                }
            }

        } else if (r.getAction() == 2139) {
            SetTaskLabelsTrans fnHttpsTransTemp = (SetTaskLabelsTrans) r.getBody();
            if (fnHttpsTransTemp.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (fnHttpsTransTemp.isSuccess()) {
                    ToastUtil.showToast(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid758));
                } else {
                    HttpResHintUtils.showHint(getActivity(), fnHttpsTransTemp);
                }
            }

        } else if (r.getAction() == 2138) {
            // For action 2138, the dialog is dismissed and no toast or hint is shown, whether or
            // not the request succeeded.
            FNHttpsTrans fnHttpsTransTemp = (FNHttpsTrans) r.getBody();
            if (fnHttpsTransTemp.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
            }
        } else if (r.getAction() == 2137) {
            SetTaskAlarmTrans fnHttpsTransTemp = (SetTaskAlarmTrans) r.getBody();
            if (fnHttpsTransTemp.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (fnHttpsTransTemp.isSuccess()) {
                    SetTaskAlarmReqInfo reqData = (SetTaskAlarmReqInfo) fnHttpsTransTemp.getReqData();
                    // The toast is chosen from the request that was sent: a nonzero time tag picks
                    // one message and zero picks the other, matching the time == 0 case passed by
                    // the alarm dialog.
                    String alarmMsg = AppContextHolder.getString(reqData.getTimetag() != 0L ? R.string.auto_gen_stringid368 : R.string.auto_gen_stringid369);
                    ToastUtil.showToast(getContext(), alarmMsg);
                } else {
                    HttpResHintUtils.showHint(getContext(), fnHttpsTransTemp);
                }
            }
        } else if (r.getAction() == 2178) {
            UrgeTaskTrans fnHttpsTransTemp = (UrgeTaskTrans) r.getBody();
            if (fnHttpsTransTemp.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (fnHttpsTransTemp.isSuccess()) {
                    ToastUtil.showToast(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid371));
                } else {
                    HttpResHintUtils.showHint(getActivity(), fnHttpsTransTemp);
                }
            }
        }
    }

    /**
     * Picks the empty hint from the label. Three system labels each have their own text, and any
     * other label keeps the default.
     */
    public void refreshTasks(List<Task> data, Label label) {
        if (mInit) {
            String hint = AppContextHolder.getString(R.string.auto_gen_stringid858);
            if (label.getId() == SystemLabelType.DISPATCH_FROM_ME.id) {
                hint = AppContextHolder.getString(R.string.auto_gen_stringid859);
            } else if (label.getId() == SystemLabelType.MY_TASK.id) {
                hint = AppContextHolder.getString(R.string.auto_gen_stringid860);
            } else if (label.getId() == SystemLabelType.COPY_TO_ME.id) {
                hint = AppContextHolder.getString(R.string.auto_gen_stringid861);
            }

            TextView emptyHintView = findView(R.id.empty_hint);
            emptyHintView.setText(hint);
            // The empty action is shown only when the hint text equals the default text. Because
            // the check compares text, a system hint with the same text as the default would show
            // the action too.
            findView(R.id.empty_action).setVisibility(AppContextHolder.getString(R.string.auto_gen_stringid858).equals(hint) ? View.VISIBLE : View.GONE);

            notifyDataSetChanged(data);
        }
    }

}
