/*
 * Searches tasks held locally by keyword as the user types and lists the matches, newest first,
 * with row actions for alarm, delete, urge and status change. Typing runs updateTasks on the UI
 * thread, and messages with what == 1 sent to SearchHandler, which is registered with
 * TasksManager, rerun it on a background "search" thread. Both paths sort and then post the
 * adapter swap to the main handler. Each row action starts an HTTP transaction stored in
 * mFNHttpsTrans, and onReceiveRemote handles only responses that match it, dismissing the progress
 * dialog and showing a toast. onDestroy unregisters the handler and stops its thread.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.adapter.AudioViewHolder;
import im.yixin.b.qiye.module.todo.adapter.TasksAdapter;
import im.yixin.b.qiye.module.todo.adapter.TextViewHolder;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.data.source.TasksLocal;
import im.yixin.b.qiye.module.todo.data.source.TasksManager;
import im.yixin.b.qiye.module.todo.data.source.TasksRemote;
import im.yixin.b.qiye.module.todo.widget.AlarmDialog;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.SetTaskAlarmReqInfo;
import im.yixin.b.qiye.network.http.trans.DeleteTaskTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskAlarmTrans;
import im.yixin.b.qiye.network.http.trans.UrgeTaskTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 搜索任务界面，本地数据库检索
 */
public class SearchTaskActivity extends TActionBarActivity implements ViewHolderProvider {
    private ImageView mBackBtn;

    private ClearableEditText mSearchTaskView;

    private ListView mListView;

    private TasksAdapter mAdapter;

    /**
     * Read from the "label_id" extra in initViews, and 0 when the extra is absent.
     */
    private long currentLabelId;

    /**
     * Handle of the most recent HTTP request from this screen. Responses are acted on only when
     * they are the same transaction as this one, so starting a newer request makes replies to
     * older ones be ignored.
     */
    private FNHttpsTrans mFNHttpsTrans;
    /**
     * Last non-empty search text. Clearing the field keeps the old value, so a background refresh
     * still searches for it.
     */
    private String keyword;

    /**
     * True when the latest results hold both completed and incomplete tasks. It is set in
     * updateTasks just before sorting and decides which time field the comparator uses.
     */
    private boolean hasMixTasks;
    /**
     * Sorts in descending order, by getTime when results are mixed and by getCreateTime otherwise.
     * Example: with times 5 and 9, compare(5, 9) returns 1, so the task with 9 comes first.
     */
    private Comparator<Task> mComparator = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            if (SearchTaskActivity.this.hasMixTasks) {
                if (lhs.getTime() == rhs.getTime()) {
                    return 0;
                }
                return lhs.getTime() <= rhs.getTime() ? 1 : -1;
            }
            if (lhs.getCreateTime() == rhs.getCreateTime()) {
                return 0;
            }
            return lhs.getCreateTime() <= rhs.getCreateTime() ? 1 : -1;
        }
    };

    private View mSearchResultView;

    private SearchHandler mSearchHandler;

    /**
     * Runs searches on the looper it is built with, which is the "search" HandlerThread, so
     * refreshes it triggers stay off the main thread. Any message whose what is not 1 is ignored.
     */
    private final class SearchHandler extends Handler {

        SearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTasks();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 启动搜索任务界面
     * 
     * @param context
     */
    public static void start(final Context context, final long labelId) {
        // The label id travels as the "label_id" extra, which initViews reads back.
        Intent intent = new Intent(context, SearchTaskActivity.class);
        intent.putExtra("label_id", labelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_task);

        // Must run first, because setViewListeners and initViews dereference the view fields it
        // fills.
        findViews();
        setViewListeners();
        initViews();
        // Each activity instance gets its own thread, and onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("search");
        handlerThread.start();
        mSearchHandler = new SearchHandler(handlerThread.getLooper());
        // Registered only after the handler exists, so notifications always have a target; the
        // matching unregister is in onDestroy.
        TasksManager.getInstance().registerListener(mSearchHandler);
    }

    private void initViews() {
        mSearchTaskView.requestFocus();
        mSearchTaskView.setHint(AppContextHolder.getString(R.string.search));

        mListView.setEmptyView(findView(R.id.empty_view));
        // The adapter starts empty. updateTasks later clears and refills this same item list
        // instead of replacing the adapter.
        mAdapter = new TasksAdapter(this, new ArrayList<Task>(), this);
        mAdapter.setTaskListener(new TasksAdapter.TaskListener() {
            @Override
            public void onChangeTask(int position, final Task task, int operation) {
                // Operation codes: 2 opens the alarm dialog, 1 deletes, 3 urges, and 4 and 5 call
                // setTaskStatus with 3 and 2 respectively.
                switch (operation) {
                    case 2:
                        new AlarmDialog(getContext(), task) {
                            @Override
                            public void onPositionBtnClicked(long time, int remindType) {
                                super.onPositionBtnClicked(time, remindType);
                                DialogManager.showDialog(getContext());
                                // The third argument is true exactly when the chosen time is 0.
                                // The reply arrives as remote type 2137.
                                mFNHttpsTrans = FNHttpClient.setTaskAlarm(task.getId(), time, time == 0, remindType);
                            }
                        }.show();
                        break;
                    case 1:
                        // Only the task's sender may delete it, checked by comparing the sender id
                        // as a string with the current account. Anyone else gets a toast instead.
                        if (TextUtils.equals(String.valueOf(task.getSender()), AppContextHolder.getAccount())) {
                            ConfirmDialog.showConfirm(SearchTaskActivity.this, getString(R.string.task_delete_confirm_title),
                                    getString(R.string.task_delete_confirm_msg), false, new ConfirmDialog.ConfirmDialogListener() {

                                        @Override
                                        public void doOkAction() {
                                            DialogManager.showDialog(SearchTaskActivity.this);
                                            mFNHttpsTrans = TasksRemote.deleteTask(task.getId());
                                        }

                                        @Override
                                        public void doCancelAction() {
                                        }
                                    }).show();
                        } else {
                            ToastUtil.show(SearchTaskActivity.this, AppContextHolder.getString(R.string.auto_gen_stringid852));
                        }
                        break;
                    case 3:
                        DialogManager.showDialog(getContext());
                        mFNHttpsTrans = FNHttpClient.urgeTask(task.getId());
                        break;
                    case 4:
                        DialogManager.showDialog(getContext());
                        mFNHttpsTrans = FNHttpClient.setTaskStatus(task.getId(), 3);
                        break;
                    case 5:
                        DialogManager.showDialog(getContext());
                        mFNHttpsTrans = FNHttpClient.setTaskStatus(task.getId(), 2);
                        break;
                }
            }
        });
        mListView.setAdapter(mAdapter);
        // The label id is read last, after the adapter is in place.
        currentLabelId = getIntent().getLongExtra("label_id", 0);
    }

    private void setViewListeners() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mSearchTaskView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty text only hides the results panel; the adapter and keyword keep their
                // last contents.
                String newKeyword = s.toString();
                if (!TextUtils.isEmpty(newKeyword)) {
                    keyword = newKeyword;
                    // This call runs on the UI thread, and synchronized on updateTasks keeps it
                    // from overlapping a background run.
                    updateTasks();
                    mSearchResultView.setVisibility(View.VISIBLE);
                } else {
                    mSearchResultView.setVisibility(View.GONE);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Task task = (Task) parent.getItemAtPosition(position);
                TaskDetailActivity.start(parent.getContext(), task.getId());
            }
        });
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets the list still
                // handle the scroll or click.
                showKeyboard(false);
                return false;
            }
        });
    }

    private void findViews() {
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mSearchTaskView = (ClearableEditText) findViewById(R.id.search_view);
        mListView = (ListView) findViewById(R.id.resultlist_view);
        mSearchResultView = findViewById(R.id.search_result_view);
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        // The row's holder class is picked from the task's content type, giving the two view types
        // counted below.
        Task task = (Task) mAdapter.getItems().get(position);
        // content type 2 is an audio task
        if (task.getContentType() == 2) {
            return AudioViewHolder.class;
        } else {
            return TextViewHolder.class;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Synchronized because it runs both on the UI thread and on the search thread, and both runs
     * write hasMixTasks and sort. A null search result still posts, which leaves the list empty.
     * Example: results holding one completed and one open task set hasMixTasks to true, so they
     * are ordered by getTime.
     */
    private synchronized void updateTasks() {
        List<Task> tasks = TasksLocal.searchTasks(keyword);
        if (tasks != null) {
            boolean hasCompleted = false;
            boolean hasIncomplete = false;
            for (Task task : tasks) {
                if (task.complete()) {
                    hasCompleted = true;
                } else {
                    hasIncomplete = true;
                }
            }
            hasMixTasks = hasCompleted && hasIncomplete ? true : false;
            Collections.sort(tasks, mComparator);
        }
        // Adapter items are changed only inside this posted runnable, on the main thread, since
        // the search itself may have run on the background thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.getItems().clear();
                if (tasks != null) {
                    mAdapter.getItems().addAll(tasks);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Each branch casts to the transaction class of its response type: 2133 delete, 2137
        // alarm, 2178 urge. Type 2138 only dismisses the dialog.
        if (remote.getType() == 2133) {
            DeleteTaskTrans trans = (DeleteTaskTrans) remote.getTrans();
            if (trans.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (trans.isSuccess()) {
                    ToastUtil.show(this, AppContextHolder.getString(R.string.teamsns_remove_feed_success));
                } else {
                    HttpResHintUtils.showHint(this, trans);
                }
            }
        } else if (remote.getType() == 2138) {
            FNHttpsTrans trans = (FNHttpsTrans) remote.getTrans();
            if (trans.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
            }
        } else if (remote.getType() == 2137) {
            SetTaskAlarmTrans trans = (SetTaskAlarmTrans) remote.getTrans();
            if (trans.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (trans.isSuccess()) {
                    // The success toast differs by whether the request carried a non-zero timetag.
                    int hintId = ((SetTaskAlarmReqInfo) trans.getReqData()).getTimetag() != 0 ? R.string.auto_gen_stringid368 : R.string.auto_gen_stringid369;
                    String hint = AppContextHolder.getString(hintId);
                    ToastUtil.show(getContext(), hint);
                } else {
                    HttpResHintUtils.showHint(getContext(), trans);
                }
            }
        } else if (remote.getType() == 2178) {
            UrgeTaskTrans trans = (UrgeTaskTrans) remote.getTrans();
            if (trans.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (trans.isSuccess()) {
                    ToastUtil.show(this, AppContextHolder.getString(R.string.auto_gen_stringid371));
                } else {
                    HttpResHintUtils.showHint(this, trans);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before quitting so no new messages reach a looper that is shutting
        // down; quitSafely still lets messages already due run.
        TasksManager.getInstance().unregisterListener(mSearchHandler);
        mSearchHandler.getLooper().quitSafely();
        super.onDestroy();
    }
}
