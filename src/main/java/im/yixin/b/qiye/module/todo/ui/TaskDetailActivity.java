/*
 * Shows one task in full. It reads the task from TasksManager using the id in the launching
 * intent, fills a list header with the task's creator, content or voice clip, deadline, priority,
 * remark, people tabs and sub-tasks, and lists the task's comments below in a pull-to-refresh
 * list. Each user action (changing status, urging, setting an alarm, setting a label, deleting the
 * task, adding or deleting a comment) sends an FNHttpClient request and stores the returned
 * transaction in mFNHttpsTrans. onReceiveRemote acts on a reply only when it matches that stored
 * transaction, and then updates mTask and the affected views. A TaskHandler registered with
 * TasksManager reloads the task when it receives message 1, and child screens report back through
 * onActivityResult, which refreshes parts of the screen by request code.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.audiovideo.activity.AVChatActivity;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.model.StickerItem;
import im.yixin.b.qiye.module.teamsns.util.CommonInputHelper;
import im.yixin.b.qiye.module.teamsns.widget.listview.PullToRefreshBase;
import im.yixin.b.qiye.module.teamsns.widget.listview.PullToRefreshListView;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.todo.PriorityType;
import im.yixin.b.qiye.module.todo.adapter.CommentAdapter;
import im.yixin.b.qiye.module.todo.adapter.CommentViewHolder;
import im.yixin.b.qiye.module.todo.adapter.SubTaskViewHolder;
import im.yixin.b.qiye.module.todo.adapter.TasksAdapter;
import im.yixin.b.qiye.module.todo.data.Comment;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.module.todo.data.Task;
import im.yixin.b.qiye.module.todo.data.source.LabelsManager;
import im.yixin.b.qiye.module.todo.data.source.TasksManager;
import im.yixin.b.qiye.module.todo.data.source.TasksRemote;
import im.yixin.b.qiye.module.todo.widget.AlarmDialog;
import im.yixin.b.qiye.module.todo.widget.AudioPlayerView;
import im.yixin.b.qiye.module.todo.widget.TaskPeopleDialog;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.DeleteTaskCommentReqInfo;
import im.yixin.b.qiye.network.http.req.FetchTaskCommentReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskAlarmReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskLabelsReqInfo;
import im.yixin.b.qiye.network.http.req.SetTaskStatusReqInfo;
import im.yixin.b.qiye.network.http.res.FetchTaskCommentResInfo;
import im.yixin.b.qiye.network.http.trans.AddTaskCommentTrans;
import im.yixin.b.qiye.network.http.trans.DeleteTaskCommentTrans;
import im.yixin.b.qiye.network.http.trans.DeleteTaskTrans;
import im.yixin.b.qiye.network.http.trans.FetchTaskCommentTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskAlarmTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskLabelsTrans;
import im.yixin.b.qiye.network.http.trans.SetTaskStatusTrans;
import im.yixin.b.qiye.network.http.trans.UrgeTaskTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TaskDetailActivity extends TActionBarActivity implements ViewHolderProvider {

    /**
     * When the measured content text is wider than the available width times this count, the
     * content is cut to this many lines and the "more" toggle is shown.
     */
    private static final int MAX_CONTENT_LINE = 4;
    /**
     * One hour in milliseconds. The urge button is enabled again only when more than this has
     * passed since the task's urge time.
     */
    private final long ONE_HOUR = 1000 * 60 * 60;
    /**
     * onCreate inflates and wires the views only when this is non-null. refreshTask can set it to
     * null when the task is no longer in TasksManager, and the reply branches in onReceiveRemote
     * replace it with the task a child screen returns.
     */
    private Task mTask;
    private TextView mCreatorView;

    private TextView mContentView;
    private TextView mAttachmentView;
    private TextView mDeadlineView;
    private TextView mPriorityView;
    private TextView mRemarkView;
    private TextView mContentMore;
    private TextView mContentLess;

    private TasksAdapter mTasksAdapter;
    private ListView mSubTaskListView;

    private View mBottomControlBar;
    private TextView mStatusView;
    private TextView mAddSubTask;
    private TextView mCommentNumView;
    private TextView mCommentButton;

    private PullToRefreshListView mListView;
    private CommentAdapter mCommentAdapter;
    /**
     * Sorts comments newest first: a larger create time is placed earlier. For example, times 300,
     * 100, 200 sort to 300, 200, 100. Equal times return 0, and because Collections.sort is
     * stable, those comments keep their arrival order.
     */
    private Comparator<Comment> mComparator = new Comparator<Comment>() {
        @Override
        public int compare(Comment mediaFile1, Comment mediaFile2) {
            if (mediaFile1.getCreateTime() > mediaFile2.getCreateTime()) {
                return -1;
            } else if (mediaFile1.getCreateTime() < mediaFile2.getCreateTime()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Holds the transaction of the latest request this screen sent. Each reply branch in
     * onReceiveRemote acts only when the reply's transaction reports same() against this field, so
     * each new request replaces the one that replies are matched against.
     */
    private FNHttpsTrans mFNHttpsTrans;
    private TaskHandler taskHandler;
    private boolean mFromNotification;
    /**
     * Set just before this screen asks for the task to be deleted, so refreshTask does not show
     * the "missing task" toast and close the screen when the deletion removes the task from
     * TasksManager. It is reset to false when the delete reply reports failure.
     */
    private boolean deleteSelf;

    /**
     * -1 means no sub-task detail screen is open. A sub-task click stores its position here, so
     * the request-16 result reloads the sub-task list instead of replacing mTask with the returned
     * task.
     */
    private int selectedSubTaskPosition = -1;

    /**
     * Runs on the looper it is given; onCreate passes the main looper, so refreshTask touches
     * views on the UI thread. Only message code 1 is acted on; any other code is ignored.
     */
    private final class TaskHandler extends Handler {
        TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                refreshTask();
        }
    }

    /**
     * Starts the screen without a result and without the launch tracking event.
     */
    public static void start(Context context, long taskId) {
        start(context, taskId, false);
    }

    /**
     * Starts the detail for a result with request code 16 and sets from_detail. That flag makes
     * the opened screen return its task on back and leaves the label item out of its menu. Nothing
     * is started when the caller is an AVChatActivity.
     */
    public static void start(Activity context, boolean fromActivity, long taskId) {
        if (context instanceof AVChatActivity) {
            return;
        }
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("task", taskId);
        intent.putExtra("from_detail", fromActivity);
        context.startActivityForResult(intent, 16);
    }

    /**
     * Plain startActivity. When add_track is true, onCreate logs the EnterTodo launch event.
     * Nothing is started from an AVChatActivity.
     */
    public static void start(Context context, long taskId, boolean addTrack) {
        if (context instanceof AVChatActivity) {
            return;
        }
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("task", taskId);

        intent.putExtra("add_track", addTrack);
        context.startActivity(intent);
    }

    /**
     * Reads the task again by the current id. If TasksManager no longer has it and this screen did
     * not delete it, a toast is shown and the screen closes. Otherwise initViews rebuilds the
     * whole screen, which also empties and reloads the comments and marks the task read again.
     */
    private void refreshTask() {
        if (mTask == null) {
            return;
        }

        Task task1 = TasksManager.getInstance().getTask(mTask.getId());
        mTask = task1;
        if (mTask == null) {
            if (!deleteSelf) {
                ToastUtil.show(AppContextHolder.getString(R.string.auto_gen_stringid356));
                finish();
            }
        } else {
            initViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_task_detail);

        // The task layout sits in a ViewStub that is inflated only when the task exists. Otherwise
        // only the empty hint is shown and findViews never runs, so the view fields stay null;
        // this is why onBackPressed and onReceiveRemote check mTask first.
        mTaskContainerView = (ViewStub) findViewById(R.id.task_container);
        mTaskEmptyHintView = findViewById(R.id.task_empty_hint);
        // The id defaults to 0 when the extra is missing. Whatever getTask returns for that id
        // decides which branch below runs.
        long taskId = getIntent().getLongExtra("task", 0);
        mTask = TasksManager.getInstance().getTask(taskId);
        mFromNotification = getIntent().getBooleanExtra("from_notification", false);
        boolean trackEvent = getIntent().getBooleanExtra("add_track", false);
        if (trackEvent)
            trackEvent(EventTracker.LaunchEvent.EnterTodo, null);

        if (mTask == null) {
            mTaskEmptyHintView.setVisibility(View.VISIBLE);
            mTaskContainerView.setVisibility(View.GONE);
            // Even when the task is not found locally, its read state is still reported for the
            // requested id.
            FNHttpClient.setTaskMsgRead(taskId, false, false, false);
        } else {
            mTaskEmptyHintView.setVisibility(View.GONE);
            // The stub must be inflated before findViews, because the ids it looks up live in the
            // stub's layout.
            mTaskContainerView.inflate();
            findViews();
            setViewListeners();
            initViews();

            // The change listener is registered only when the task was found, so only a screen
            // that shows a task reacts to TasksManager updates.
            taskHandler = new TaskHandler(Looper.getMainLooper());
            TasksManager.getInstance().registerListener(taskHandler);
        }
    }

    private void initViews() {
        // Compares the current user id string with the sender number turned into a string, to
        // decide whether the current user created the task.
        boolean isFromMe = TextUtils.equals(AppContextHolder.getUserId(), String.valueOf(mTask.getSender()));

        rightMenu = ActionBarUtils.createRightMenu(this, AppContextHolder.getString(R.string.wv_bar_more));
        // The menu's visibility and click handler depend on mTask, so they are set again on every
        // rebuild.
        updateRightMenu();
        String creatorName = "";
        if (isFromMe) {
            creatorName = AppContextHolder.getString(R.string.auto_gen_stringid920);
        } else {
            Contact contact = ContactsDataCache.getInstance().getContact(String.valueOf(mTask.getSender()));
            if (contact != null)
                creatorName = contact.getName();
        }

        String create_time = Helper.getTime(mTask.getCreateTime(), false, true, true);
        String creator_and_time = AppContextHolder.getString(R.string.auto_gen_stringid357, creatorName, create_time);
        // If the creator-and-time line is wider than the screen minus 36dp, the name is cut to its
        // first 9 characters plus "…" and the line is rebuilt. For example, a 15-character name
        // becomes 9 characters and an ellipsis. A name of 9 or fewer characters keeps all its
        // characters and still gets the ellipsis. The line is shortened only once.
        if (Layout.getDesiredWidth(creator_and_time, mCreatorView.getPaint()) > DensityUtils.screenWidth - DensityUtils.dp2px(36)) {
            creatorName = creatorName.substring(0, Math.min(9, creatorName.length())) + "…";
            creator_and_time = AppContextHolder.getString(R.string.auto_gen_stringid357, creatorName, create_time);
        }
        mCreatorView.setText(creator_and_time);

        if (TextUtils.isEmpty(mTask.getAttachment())) {
            mAttachmentView.setVisibility(View.GONE);
        } else {
            mAttachmentView.setVisibility(View.VISIBLE);
        }

        updateTask();
        updateCommentCount(mTask.getCommentCount());


        // A fresh, empty adapter replaces the old one on every rebuild, so earlier loaded comments
        // are dropped. fetchComments(false) then starts again with a last time of 0, because the
        // new list is empty.
        mCommentAdapter = new CommentAdapter(this, new ArrayList<Comment>(), this);
        mListView.setAdapter(mCommentAdapter);

        // The comment input panel is closed on every rebuild.
        mInputHelper.hideView();

        // A task with status 0 is moved to status 1. That request is not stored in mFNHttpsTrans,
        // so its reply is matched against whichever transaction is current. Any other status only
        // marks the task's messages read.
        if (mTask.getStatus() == 0) {
            FNHttpClient.setTaskStatus(mTask.getId(), 1);
        } else {
            FNHttpClient.setTaskMsgRead(mTask.getId(), false, false, false);
        }
        fetchComments(false);

        // The add-sub-task button is hidden for type 4 tasks and for completed tasks.
        mAddSubTask.setVisibility(mTask.getType() == 4 || mTask.complete() ? View.GONE : View.VISIBLE);
    }

    private TextView mSpeechText, mSpeechToText;
    private AudioPlayerView mAudioPlayerView;
    private LinearLayout mContentContainer, mVoiceContainer;

    /**
     * Fills the content area and every header section from mTask. It is called from initViews and
     * after results 5 to 7 replace mTask; the comments are left as they are.
     */
    private void updateTask() {
        // Content type 2 is handled as a voice task: the player is set up and the transcript is
        // hidden until playback or the speech-to-text toggle shows it. An empty transcript shows a
        // placeholder string.
        if (mTask.getContentType() == 2) {
            mContentContainer.setVisibility(View.GONE);
            mVoiceContainer.setVisibility(View.VISIBLE);
            mAudioPlayerView.setPlayer(mTask.getId(), mTask.getVoiceUrl(), mTask.getVoiceTime(), mTask.getVoiceSize());
            mAudioPlayerView.setAudioListener(() -> {
                if (mSpeechText.getVisibility() == View.GONE) {
                    mSpeechText.setVisibility(View.VISIBLE);
                    String text = mTask.getContent();
                    mSpeechText.setText(TextUtils.isEmpty(text) ? AppContextHolder.getString(R.string.auto_gen_stringid358) : text);
                }
            });
            mSpeechText.setVisibility(View.GONE);
        } else {
            mVoiceContainer.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.VISIBLE);
            mContentView.setText(mTask.getContent());
        }
        // Estimates whether the content needs more than four lines by measuring it as a single
        // line. For example, a width of 1000px minus 40px of padding allows 3840px, so text
        // measuring 4000px is collapsed with "more". Explicit line breaks in the text are not
        // counted by this measurement.
        int contentWidth = DensityUtils.screenWidth - DensityUtils.dp2px(36);
        boolean areaNotEnough = mContentView.getPaint().measureText(mTask.getContent()) >
                (contentWidth - mContentView.getPaddingLeft() - mContentView.getPaddingRight()) * MAX_CONTENT_LINE;
        if (areaNotEnough) {
            mContentView.setMaxLines(MAX_CONTENT_LINE);
            mContentView.setEllipsize(TextUtils.TruncateAt.END);
            mContentMore.setVisibility(View.VISIBLE);
        } else {
            mContentView.setMaxLines(Integer.MAX_VALUE);
            mContentMore.setVisibility(View.GONE);
            mContentLess.setVisibility(View.GONE);
        }

        // A deadline of 0 hides the deadline row; any other value is formatted by Helper.getTime.
        if (mTask.getDeadline() == 0)
            mHeaderView.findViewById(R.id.container_deadline).setVisibility(View.GONE);
        else {
            mHeaderView.findViewById(R.id.container_deadline).setVisibility(View.VISIBLE);
            mDeadlineView.setText(Helper.getTime(mTask.getDeadline(), true, false, true));
        }

        // The priority row is hidden for NoPriority; otherwise it shows the title of the
        // PriorityType looked up by value.
        if (mTask.getPriority() == PriorityType.NoPriority.prio) {
            mHeaderView.findViewById(R.id.container_priority).setVisibility(View.GONE);
        } else {
            mHeaderView.findViewById(R.id.container_priority).setVisibility(View.VISIBLE);
            mPriorityView.setText(PriorityType.get(mTask.getPriority()).title);
        }

        if (TextUtils.isEmpty(mTask.getRemark())) {
            mHeaderView.findViewById(R.id.container_remark).setVisibility(View.GONE);
        } else {
            mHeaderView.findViewById(R.id.container_remark).setVisibility(View.VISIBLE);
            mRemarkView.setText(mTask.getRemark());
        }

        // The receiver counts are set before initComplete chooses which tab to show. The status
        // button and the collapsed sub-task list are then refreshed from TasksManager.
        updateReceivers();
        updateCopyers();
        initComplete();
        updateTaskStatus();
        updateSubTasks(true, true);
    }

    private void updateRightMenu() {
        // The menu is hidden for completed tasks of type 3 or 4. In every other case it gets the
        // grey text colour and opens showTaskDetailMenu.
        if (mTask.complete() && (mTask.getType() == 3 || mTask.getType() == 4))
            rightMenu.setVisibility(View.GONE);
        else {
            rightMenu.setTextColor(ContextCompat.getColor(this, R.color.color_black_ff666666));
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTaskDetailMenu();
                }
            });
        }
    }

    /**
     * When fromServer is true, the sub-tasks are reloaded from TasksManager's cache into mTask
     * before display. When collapse is true and there are four or more sub-tasks, only the first
     * three are shown.
     */
    private void updateSubTasks(boolean fromServer, boolean collapse) {
        if (fromServer) {
            List<Task> mTasks = TasksManager.getInstance().getSubTasks(mTask.getId());
            mTask.setSubTaskList(mTasks);
        }

        // The adapter is emptied first so that the addAll calls below do not add rows twice.
        if (mTasksAdapter != null) {
            mTasksAdapter.clear();
            mTasksAdapter.notifyDataSetChanged();
        }

        if (mTask.getSubTaskList().size() > 0) {
            mLayoutAdd.setVisibility(View.GONE);
            initSubTaskAdapter();
            // Fewer than four sub-tasks are all shown, and any footer is removed. Four or more
            // show three rows (collapsed) or all rows, plus the toggle footer. For example, five
            // collapsed sub-tasks show three rows and the footer.
            if (mTask.getSubTaskList().size() < 4) {
                mTasksAdapter.getItems().addAll(mTask.getSubTaskList());
                if (mSubTaskFooter != null)
                    mSubTaskListView.removeFooterView(mSubTaskFooter);
            } else {
                if (collapse) {
                    mTasksAdapter.getItems().addAll(mTask.getSubTaskList().subList(0, 3));
                } else {
                    mTasksAdapter.getItems().addAll(mTask.getSubTaskList());
                }
                addSubTaskFooter();
            }
            mTasksAdapter.notifyDataSetChanged();
            // Counts finished sub-tasks. If some are open, the grey text is the formatted count of
            // done out of total; for example, 2 of 5 formats the string with 2 and 5. When all are
            // done, a fixed string is shown in green.
            int completes = 0;
            for (Task task : mTask.getSubTaskList()) {
                if (task.complete()) {
                    completes++;
                }
            }
            if (completes != mTask.getSubTaskList().size()) {
                mCompletePercent.setText(String.format(AppContextHolder.getString(R.string.auto_gen_stringid359), completes, mTask.getSubTaskList().size()));
                mCompletePercent.setTextColor(Color.parseColor("#999999"));
            } else {
                mCompletePercent.setText(AppContextHolder.getString(R.string.auto_gen_stringid360));
                mCompletePercent.setTextColor(Color.parseColor("#35B87F"));
            }
        } else {
            // With no sub-tasks, the percent text is cleared. A completed task hides the whole
            // sub-task section; an open task shows the section with its add area.
            mCompletePercent.setText("");
            if (mTask.complete())
                mSubTaskContainer.setVisibility(View.GONE);
            else {
                mSubTaskContainer.setVisibility(View.VISIBLE);
                mLayoutAdd.setVisibility(View.VISIBLE);
            }
        }
        // The list height is set again after every change, because the list sits inside the
        // comment list's header and is sized to fit all its rows.
        adjustSubTask();
    }

    private View mSubTaskFooter;
    /**
     * The footer is inflated once and reused. On each click, to_all is true when the label
     * currently reads "show all". The label and arrow then switch, and the list is rebuilt with
     * collapse set to the opposite of to_all, so the list expands exactly when the label offered
     * "show all".
     */
    private void addSubTaskFooter() {
        if (mSubTaskFooter == null) {
            mSubTaskFooter = View.inflate(this, R.layout.list_footer_more, null);
            TextView view = mSubTaskFooter.findViewById(R.id.more_less);
            mSubTaskFooter.setOnClickListener(v -> {
                        boolean to_all = TextUtils.equals(AppContextHolder.getString(R.string.teamsns_show_all_comment), view.getText());
                        view.setText(AppContextHolder.getString(to_all ? R.string.byx_teamsns_text_collpase_all : R.string.teamsns_show_all_comment));
                        Drawable drawableLeft = ContextCompat.getDrawable(this,
                                to_all ? R.drawable.arrow_up_grey : R.drawable.arrow_down_grey);
                        drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                        view.setCompoundDrawables(null, null, drawableLeft, null);
                        updateSubTasks(true, !to_all);
                    }
            );
        }
        // The footer is added only when none is attached, so repeated refreshes never add it
        // twice.
        if (mSubTaskListView.getFooterViewsCount() == 0)
            mSubTaskListView.addFooterView(mSubTaskFooter);
    }

    /**
     * The adapter and the click listener are created only once. A click on the footer row is
     * ignored: when a footer is attached it takes the last position, which is parent.getCount() -
     * 1.
     */
    private void initSubTaskAdapter() {
        if (mTasksAdapter == null) {
            mTasksAdapter = new TasksAdapter(this, new ArrayList<Task>(), new ViewHolderProvider() {
                @Override
                public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
                    return SubTaskViewHolder.class;
                }

                @Override
                public boolean enabled(int position) {
                    return true;
                }

                @Override
                public int getViewTypeCount() {
                    return 1;
                }
            });
            mTasksAdapter.setClickTo(2);
            mSubTaskListView.setAdapter(mTasksAdapter);
            mSubTaskListView.setOnItemClickListener((parent, view, position, id) -> {
                if (mSubTaskListView.getFooterViewsCount() == 0 || position != parent.getCount() - 1) {
                    selectedSubTaskPosition = position;
                    // Opens the sub-task with request code 16 and from_detail set. The stored
                    // position makes the returning result reload the sub-task list.
                    start(this, true, mTasksAdapter.getItem(position).getId());
                }
            });
        }
    }

    /**
     * Every row, the footer included, is counted at 60dp. For example, three sub-tasks plus the
     * footer give a height of 240dp. With no adapter yet, the height is 0.
     */
    private void adjustSubTask() {
        int itemCount = mTasksAdapter == null ? 0 : (mTasksAdapter.getCount() + mSubTaskListView.getFooterViewsCount());
        ViewGroup.LayoutParams params = mSubTaskListView.getLayoutParams();
        params.height = DensityUtils.dp2px(60) * itemCount;
        mSubTaskListView.setLayoutParams(params);
    }

    // 评论数量
    private void updateCommentCount(long count) {
        // Zero hides the label. After fetches, additions and deletions, the value passed in is the
        // number of comments loaded into the adapter, not the task's stored count.
        if (count == 0)
            mCommentNumView.setVisibility(View.GONE);
        else {
            mCommentNumView.setText(AppContextHolder.getString(R.string.todo_comment_count, count));
            mCommentNumView.setVisibility(View.VISIBLE);
        }
    }

    //抄送人
    private void updateCopyers() {
        // A null copier list counts as zero.
        int copySize = mTask.getCopyers() != null ? mTask.getCopyers().size() : 0;
        mStatusCopiers.setText(String.format(AppContextHolder.getString(R.string.auto_gen_stringid361), copySize));
    }

    private CheckedTextView mStatusCopiers, mStatusComplete, mStatusDoing;

    private void updateReceivers() {
        // Receivers are counted as still doing the task and receiversDone as finished; a null list
        // counts as zero.
        int notSize = 0, doneSize = 0;
        List<Long> allPeople = new ArrayList<>();
        if (mTask.getReceivers() != null) {
            notSize = mTask.getReceivers().size();
            allPeople.addAll(mTask.getReceivers());
        }
        if (mTask.getReceiversDone() != null) {
            doneSize = mTask.getReceiversDone().size();
            allPeople.addAll(mTask.getReceiversDone());
        }
        mStatusComplete.setText(String.format(AppContextHolder.getString(R.string.auto_gen_stringid362), doneSize));
        mStatusDoing.setText(String.format(AppContextHolder.getString(R.string.auto_gen_stringid363), notSize));
    }

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;
    private TextView mEmptyHint, mUrge;
    private FrameLayout mLayoutAdd;

    private void initComplete() {
        final int reyclerview_limit = 6;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mRecyclerAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.item_people, parent, false);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = DensityUtils.getScreenWidth() / 6;
                itemView.setLayoutParams(layoutParams);
                return new MyHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MyHolder myHolder = (MyHolder) holder;
                // The sixth cell (position 5) always shows the "more" tile. It exists only when
                // the list has six or more people; for example, nine contacts show five avatars
                // and "more".
                if (position == reyclerview_limit - 1) {
                    myHolder.headImageView.setImageResource(R.drawable.icon_avatar_more);
                    myHolder.name.setText(AppContextHolder.getString(R.string.wv_bar_more));
                } else {
                    Contact contact = contactList.get(position);
                    // A null contact, or one whose user id is "0", shows the default head and no
                    // name.
                    if (contact == null || "0".equals(contact.getUserId())) {
                        myHolder.headImageView.setImageResource(R.drawable.default_card_head);
                        myHolder.name.setText("");
                    } else {
                        myHolder.headImageView.setUserId(contact.getUserId());
                        myHolder.name.setText(contact.getName());
                    }
                }
                myHolder.itemView.setOnClickListener(v -> TodoCompleteActivity.start(TaskDetailActivity.this, mTask.getId(), (Integer) mRecyclerView.getTag()));
            }

            @Override
            public int getItemCount() {
                // Caps the number of cells at six, so at most five real avatars are shown before
                // the "more" tile.
                return contactList.size() < reyclerview_limit ? contactList.size() : reyclerview_limit;
            }

            class MyHolder extends RecyclerView.ViewHolder {
                HeadImageView headImageView;
                TextView name;

                MyHolder(View itemView) {
                    super(itemView);
                    headImageView = itemView.findViewById(R.id.head_view);
                    name = itemView.findViewById(R.id.name_view);
                }
            }
        });

        // 如果有接受者或者有已完成者, 至少3个tab显示
        if (mTask.getReceivers() == null || mTask.getReceivers().size() == 0 || (mTask.getReceivers() != null && mTask.getReceivers().size() == 1 && mTask.getReceivers().get(0).toString().equals(AppContextHolder.getUserId()))) {
            // Reached when there are no receivers, or only the current user is one. If nobody has
            // finished either, the doing and done tabs are hidden. With copiers present, the
            // copier tab is shown; with none, the tabs, the hint and the urge area are all hidden.
            // The return skips the setup below.
            if (mTask.getReceiversDone() == null || mTask.getReceiversDone().size() == 0) {
                mStatusDoing.setVisibility(View.GONE);
                mStatusComplete.setVisibility(View.GONE);
                if (mTask.getCopyers() == null || mTask.getCopyers().size() == 0) {
                    mStatusCopiers.setVisibility(View.GONE);
                    mEmptyHint.setVisibility(View.GONE);
                    mHeaderView.findViewById(R.id.urge_layout).setVisibility(View.GONE);
                } else {// 显示抄送人tab, 并且停留在此tab
                    updateComplete(2);
                }
                return;
            }
        }

        // Otherwise all three tabs, the hint, the strip and the urge button are made visible, and
        // the doing tab (0) is selected.
        mStatusDoing.setVisibility(View.VISIBLE);
        mStatusComplete.setVisibility(View.VISIBLE);
        mStatusCopiers.setVisibility(View.VISIBLE);
        mEmptyHint.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mUrge.setVisibility(View.VISIBLE);
        updateComplete(0);
    }

    //停留在0, 1, 2 的某个状态
    private void updateComplete(int index) {
        // Checks only the tab that matches index, loads that tab's people into the strip, and
        // stores the index in the RecyclerView's tag. The tag is read back by cell clicks, by
        // request 1000, by the status reply and by the urge reply.
        mStatusDoing.setChecked(index == 0 ? true : false);
        mStatusComplete.setChecked(index == 1 ? true : false);
        mStatusCopiers.setChecked(index == 2 ? true : false);
        switch (index) {
            case 0:
                setPeople(mTask.getReceivers(), AppContextHolder.getString(R.string.auto_gen_stringid360));
                break;
            case 1:
                setPeople(mTask.getReceiversDone(), AppContextHolder.getString(R.string.auto_gen_stringid855));
                break;
            case 2:
                setPeople(mTask.getCopyers(), AppContextHolder.getString(R.string.todo_no_copyers));
                break;
        }
        mRecyclerView.setTag(index);
        if (index == 0) {
            int size = 0;
            // The urge button is offered only on tab 0, only for type 2 tasks, and only while
            // receivers remain.
            if (mTask.getType() == 2 && mTask.getReceivers() != null && mTask.getReceivers().size() > 0) {
                size = 1;
            }
            mUrge.setVisibility(size == 1 ? View.VISIBLE : View.GONE);
            if (size == 1) {

                // The time since the last urge decides the button. For example, an urge 30 minutes
                // ago gives a disabled "urged" label, while 90 minutes ago gives an enabled
                // button. Clicking it disables the button at once and sends the urge, and the urge
                // reply calls this method again with the new time.
                if (Long.valueOf(System.currentTimeMillis() - mTask.getUrgeTime()) > ONE_HOUR) {
                    mUrge.setEnabled(true);
                    mUrge.setText(AppContextHolder.getString(R.string.todo_urge));
                    mHeaderView.findViewById(R.id.urge_layout).setOnClickListener(v -> {
                        mUrge.setEnabled(false);
                        mUrge.setText(AppContextHolder.getString(R.string.todo_urged));
                        mFNHttpsTrans = FNHttpClient.urgeTask(mTask.getId());
                    });
                } else {
                    mUrge.setEnabled(false);
                    mUrge.setText(AppContextHolder.getString(R.string.todo_urged));
                    mHeaderView.findViewById(R.id.urge_layout).setEnabled(false);
                }
            }
        } else {
            mUrge.setVisibility(View.GONE);
        }
    }

    /**
     * Backs the avatar adapter. setPeople refills it, and null entries are kept for ids the cache
     * cannot resolve.
     */
    private List<Contact> contactList = new ArrayList<>();

    private void setPeople(List<Long> list, String empty) {

        // A null or empty list hides the strip and shows the tab's empty text. contactList is left
        // unchanged in that case, but the strip is hidden.
        if (list == null || list.size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyHint.setVisibility(View.VISIBLE);
            mEmptyHint.setText(empty);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyHint.setVisibility(View.GONE);
            contactList.clear();
            for (Long account : list) {
                Contact contact = ContactsDataCache.getInstance().getContact(account.toString());
                contactList.add(contact);
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void setViewListeners() {
        // Touching the comment list closes the input panel. The touch is consumed only when the
        // panel was open.
        mListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (hideInputPanel())
                    return true;
                return false;
            }
        });

        // Pulling down does nothing. Pulling up fetches more comments after the oldest one already
        // loaded.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchComments(true);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Long presses on the header (the task details) are consumed without showing a
                // menu, because positions below the header count are not comments.
                if (position < mListView.getRefreshableView().getHeaderViewsCount()) {
                    return true;
                }

                // Positions from the adapter view include the header, so getItemAtPosition returns
                // the Comment itself.
                Comment comment = (Comment) parent.getItemAtPosition(position);
                final long commentId = comment.getId();
                ActionSheetDialog dlg = new ActionSheetDialog(parent.getContext());

                dlg.setCancelable(true);
                dlg.setCanceledOnTouchOutside(true);
                dlg.setTitle(AppContextHolder.getString(R.string.auto_gen_stringid364));

                dlg.addItem(AppContextHolder.getString(R.string.delete_has_blank), new ActionSheetDialog.ActionItemListener() {
                    @Override
                    public void onClick() {
                        DialogManager.showDialog(TaskDetailActivity.this);
                        // The delete reply removes the comment whose id matches the one stored in
                        // the request data.
                        mFNHttpsTrans = FNHttpClient.deleteTaskComment(mTask.getId(), commentId);
                    }
                });

                dlg.addItem(AppContextHolder.getString(R.string.cancel), null);
                dlg.show();

                return true;
            }
        });

        mCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPanel();
            }
        });

        mStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkReceivers();
            }
        });

        mContentContainer.setOnClickListener(new View.OnClickListener() {
            // Toggles between "more" and "less". When the content fits, both labels are hidden and
            // a click changes nothing.
            @Override
            public void onClick(View v) {
                if (mContentMore.getVisibility() == View.VISIBLE) {
                    mContentMore.setVisibility(View.GONE);
                    mContentLess.setVisibility(View.VISIBLE);
                    mContentView.setMaxLines(Integer.MAX_VALUE);
                } else if (mContentLess.getVisibility() == View.VISIBLE) {
                    mContentLess.setVisibility(View.GONE);
                    mContentMore.setVisibility(View.VISIBLE);
                    mContentView.setMaxLines(MAX_CONTENT_LINE);
                }
            }
        });

        // Shows or hides the voice transcript; empty content shows the placeholder string.
        mSpeechToText.setOnClickListener(view -> {
            if (mSpeechText.getVisibility() == View.GONE) {
                mSpeechText.setVisibility(View.VISIBLE);
                String text = mTask.getContent();
                mSpeechText.setText(TextUtils.isEmpty(text) ? AppContextHolder.getString(R.string.auto_gen_stringid358) : text);
            } else {
                mSpeechText.setVisibility(View.GONE);
            }
        });

        // Each tab reloads the strip with its own list through updateComplete.
        mStatusDoing.setOnClickListener(view -> updateComplete(0));
        mStatusComplete.setOnClickListener(view -> updateComplete(1));
        mStatusCopiers.setOnClickListener(view -> updateComplete(2));

        // The button and the empty add area both open CommitTaskActivity with this task's id
        // passed along.
        mAddSubTask.setOnClickListener(v -> CommitTaskActivity.start(this, 0L, mTask.getId(), true));
        mLayoutAdd.setOnClickListener(v -> CommitTaskActivity.start(this, 0L, mTask.getId(), true));

    }

    /**
     * The urge sent from the people dialog is stored like any other request, so the urge reply
     * branch handles it.
     */
    private TaskPeopleDialog.UrgeListener urgeListener = new TaskPeopleDialog.UrgeListener() {
        @Override
        public void onUrge() {
            mFNHttpsTrans = FNHttpClient.urgeTask(mTask.getId());
        }
    };

    private void showTaskPeopleDialog(int type) {

        taskPeopleDialog = new TaskPeopleDialog(this, mTask, type);
        taskPeopleDialog.setUrgeListener(urgeListener);
        taskPeopleDialog.show();
    }

    private TaskPeopleDialog taskPeopleDialog;

    /**
     * For type 2 tasks with no other receivers, status 3 is requested at once; when other
     * receivers exist, a confirm dialog comes first. All other types request status 2. The status
     * reply branch applies the result.
     */
    private void checkReceivers() {
        if (mTask.getType() == 2) {
            if (mTask.getReceivers() == null || mTask.getReceivers().size() <= 0 || (mTask.getReceivers().size() == 1 && mTask.getReceivers().get(0).toString().equals(AppContextHolder.getUserId()))) {
                DialogManager.showDialog(getContext());
                mFNHttpsTrans = FNHttpClient.setTaskStatus(mTask.getId(), 3);
            } else
                ConfirmDialog.create(getContext(), "", AppContextHolder.getString(R.string.auto_gen_stringid337), false, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void doOkAction() {
                        DialogManager.showDialog(getContext());
                        mFNHttpsTrans = FNHttpClient.setTaskStatus(mTask.getId(), 3);
                    }

                    @Override
                    public void doCancelAction() {
                    }
                }).show();
        } else {
            DialogManager.showDialog(getContext());
            mFNHttpsTrans = FNHttpClient.setTaskStatus(mTask.getId(), 2);
        }
    }

    private void fetchComments(boolean pullUp) {
        // The progress dialog is dismissed by the comment-fetch reply branch.
        DialogManager.showDialog(this);

        // Sends the create time of the last loaded comment, which is the oldest one because the
        // list is sorted newest first. It sends 0 when nothing has been loaded yet.
        List<Comment> items = mCommentAdapter.getItems();
        long lastCommentTime = 0;
        if (items.size() > 0) {
            lastCommentTime = items.get(items.size() - 1).getCreateTime();
        }

        mFNHttpsTrans = FNHttpClient.fetchTaskComments(mTask.getId(),
                lastCommentTime, pullUp);
    }

    private LinearLayout mSubTaskContainer;
    private View mHeaderView;
    private View mTaskEmptyHintView;
    private ViewStub mTaskContainerView;
    private View mCompleteView;
    private TextView rightMenu;

    private void findViews() {
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mBottomControlBar = findViewById(R.id.bottom_control_bar);
        mCommentButton = (TextView) findViewById(R.id.comment_button);
        mAddSubTask = (TextView) findViewById(R.id.add_sub_task);

        mStatusView = (TextView) findViewById(R.id.status_view);

        // The task header is added as a header of the comment list so that it scrolls with the
        // comments. This is why the long-click handler skips positions inside the header.
        View headerView = mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_task_detail,
                mListView.getRefreshableView(), false);
        mListView.getRefreshableView().addHeaderView(headerView);
        mCreatorView = (TextView) headerView.findViewById(R.id.creator_view);
        mContentView = (TextView) headerView.findViewById(R.id.content_view);
        mAttachmentView = (TextView) headerView.findViewById(R.id.attachment_view);
        mDeadlineView = (TextView) headerView.findViewById(R.id.deadline_view);
        mPriorityView = (TextView) headerView.findViewById(R.id.priority_view);
        mRemarkView = (TextView) headerView.findViewById(R.id.remark_view);
        mCommentNumView = (TextView) headerView.findViewById(R.id.comment_num_view);

        mAudioPlayerView = (AudioPlayerView) headerView.findViewById(R.id.audio_player_view);

        // Attaches the input helper to the post layout; this must happen before initViews calls
        // hideView.
        mInputHelper.init(findViewById(R.id.post_layout), this);
        mContentContainer = (LinearLayout) headerView.findViewById(R.id.content_container);
        mVoiceContainer = (LinearLayout) headerView.findViewById(R.id.voice_container);

        mContentMore = (TextView) headerView.findViewById(R.id.content_more);
        mContentLess = (TextView) headerView.findViewById(R.id.content_less);

        mSpeechToText = (TextView) headerView.findViewById(R.id.speech_to_text);
        mSpeechText = (TextView) headerView.findViewById(R.id.speech_text);

        mStatusComplete = (CheckedTextView) headerView.findViewById(im.yixin.gzcloud.R.id.status_complete);
        mStatusDoing = (CheckedTextView) headerView.findViewById(im.yixin.gzcloud.R.id.status_doing);
        mStatusCopiers = (CheckedTextView) headerView.findViewById(im.yixin.gzcloud.R.id.status_copiers);

        mCompleteView = (View) headerView.findViewById(R.id.complete_view);

        mSubTaskContainer = (LinearLayout) headerView.findViewById(R.id.sub_task_container);
        mSubTaskListView = (ListView) headerView.findViewById(R.id.sub_task_list);
        mCompletePercent = (TextView) headerView.findViewById(R.id.complete_percent);
        mRecyclerView = (RecyclerView) headerView.findViewById(R.id.recycler_view);
        // The tag starts at 0 so that every read of the tab index has a value before
        // updateComplete first sets it.
        mRecyclerView.setTag(0);
        mEmptyHint = (TextView) headerView.findViewById(R.id.empty_hint);
        mUrge = (TextView) headerView.findViewById(im.yixin.gzcloud.R.id.urge);
        mLayoutAdd = (FrameLayout) headerView.findViewById(R.id.layout_add);

    }

    @Override
    public void onBackPressed() {
        // The input panel is checked only when a task was shown, because findViews and the
        // helper's setup run only in that case. A back press that closes the panel does not leave
        // the screen.
        if (mTask != null && hideInputPanel())
            return;

        // When opened from another detail screen, the current mTask is returned so that the
        // caller's request-16 branch can use it.
        if (getIntent().getBooleanExtra("from_detail", false)) {
            Intent intent = new Intent();
            intent.putExtra("task", mTask);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    /**
     * Restores the bottom bar on every call, even when the panel was already closed. Returns true
     * only when the panel was open, so callers can consume the touch or back press.
     */
    private boolean hideInputPanel() {
        mBottomControlBar.setVisibility(View.VISIBLE);
        if (mInputHelper.isViewShow()) {
            mInputHelper.hideView();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. For request 1, the returned label is compared with
        // the task's first label, or with the empty label when the task has none, and a request is
        // sent only when they differ.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Label label = (Label) data.getSerializableExtra("label");
                    Label oldLabel = (mTask.getLabelIds() != null && mTask.getLabelIds().size() > 0) ?
                            LabelsManager.getInstance().getLabel(mTask.getLabelIds().get(0)) : Label.createEmptyLabel();
                    if (!oldLabel.equals(label)) {
                        DialogManager.showDialog(this);
                        mFNHttpsTrans = FNHttpClient.setTaskLabel(mTask.getId(), label.getId());
                    }
                    break;
                case 8:
                    // Reloads the sub-tasks from TasksManager and collapses them.
                    updateSubTasks(true, true);
                    break;
                case 5:
                case 6:
                case 7:
                    // Replaces mTask with the task returned by the child screen and redraws the
                    // header; comments are not reloaded.
                    mTask = (Task) data.getSerializableExtra("task");
                    updateTask();
                    break;
                case 1000:
                    // Redraws whichever people tab was selected.
                    updateComplete((Integer) mRecyclerView.getTag());
                    break;
                case 16:
                    // A result after a sub-task click reloads the sub-tasks and clears the stored
                    // position. Otherwise the returned task replaces mTask and the whole screen is
                    // rebuilt.
                    if (selectedSubTaskPosition != -1) {
                        updateSubTasks(true, true);
                        selectedSubTaskPosition = -1;
                    } else {
                        mTask = (Task) data.getSerializableExtra("task");
                        initViews();
                    }
                    break;
            }
        }
    }

    /**
     * Menu items depend on type and state. Edit appears for incomplete type 1 or 2 tasks, the
     * alarm for any incomplete task, the label when the screen was not opened from another detail
     * and the task is incomplete, delete for type 1 or 2 tasks, and cancel always.
     */
    private void showTaskDetailMenu() {
        ActionSheetDialog dlg = new ActionSheetDialog(this);
        dlg.setCancelable(true);
        dlg.setTitle("");

        if ((mTask.getType() == 1 || mTask.getType() == 2)
                && !mTask.complete()) {
            dlg.addItem(AppContextHolder.getString(R.string.edit), () -> CommitTaskActivity.start(getContext(), true, mTask));
        }
        if (!mTask.complete()) {
            dlg.addItem(AppContextHolder.getString(R.string.auto_gen_stringid365), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    new AlarmDialog(TaskDetailActivity.this, mTask) {
                        @Override
                        public void onPositionBtnClicked(long timetag, int warnAll) {
                            super.onPositionBtnClicked(timetag, warnAll);

                            DialogManager.showDialog(TaskDetailActivity.this);
                            // The third argument is true exactly when the chosen time tag is 0.
                            // The alarm reply stores the time tag and warn-all values from the
                            // request.
                            mFNHttpsTrans = FNHttpClient.setTaskAlarm(mTask.getId(), timetag, timetag == 0, warnAll);
                        }
                    }.show();
                }
            });
        }
        if (!getIntent().getBooleanExtra("from_detail", false) && !mTask.complete()) {
            dlg.addItem(AppContextHolder.getString(R.string.auto_gen_stringid366), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    Label label = (mTask.getLabelIds() != null && mTask.getLabelIds().size() > 0) ?
                            LabelsManager.getInstance().getLabel(mTask.getLabelIds().get(0)) : Label.createEmptyLabel();
                    LabelsListActivity.start(getContext(), label);
                }
            });
        }
        if (mTask.getType() == 1 || mTask.getType() == 2) {
            dlg.addItem(AppContextHolder.getString(R.string.delete_has_blank), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {

                    ConfirmDialog.create(TaskDetailActivity.this, TaskDetailActivity.this.getString(R.string.task_delete_confirm_title), TaskDetailActivity.this.getString(R.string.task_delete_confirm_msg), false,
                            new ConfirmDialog.ConfirmDialogListener() {

                                @Override
                                public void doOkAction() {
                                    // Set before the request so that the TasksManager update
                                    // caused by the deletion does not trigger refreshTask's toast
                                    // and close.
                                    deleteSelf = true;
                                    DialogManager.showDialog(TaskDetailActivity.this);
                                    mFNHttpsTrans = TasksRemote.deleteTask(mTask.getId());
                                }

                                @Override
                                public void doCancelAction() {
                                }
                            }).show();
                }
            });
        }

        dlg.addItem(AppContextHolder.getString(R.string.cancel), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
            }
        });
        dlg.show();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (mTask == null) {
            return;
        }

        switch (remote.getCode()) {
            case 2138: {
                // Applies the requested status from the request data, not from the response. When
                // the new status is 2 and the current user is not the sender, the user is moved
                // from receivers to receiversDone. For example, receivers [5, 7] with user 7
                // become [5], and 7 is added to done. The counts are then redrawn, the strip is
                // refreshed unless the copier tab is selected, and the menu is updated.
                SetTaskStatusTrans mTrans = (SetTaskStatusTrans) remote.getTrans();
                if (mTrans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    if (mTrans.isSuccess()) {
                        SetTaskStatusReqInfo reqInfo = (SetTaskStatusReqInfo) mTrans
                                .getReqData();
                        mTask.setStatus(reqInfo.getStatus());
                        updateTaskStatus();
                        if (mTask.getStatus() == 2 && !TextUtils.equals(AppContextHolder.getUserId(), String.valueOf(mTask.getSender()))) {
                            mTask.getReceivers().remove(Long.valueOf(Long.parseLong(AppContextHolder.getUserId())));
                            if (mTask.getReceiversDone() == null)
                                mTask.setReceiversDone(new ArrayList<Long>());
                            mTask.getReceiversDone().add(Long.parseLong(AppContextHolder.getUserId()));
                            updateReceivers();
                            if ((int) mRecyclerView.getTag() != 2)
                                updateComplete((int) mRecyclerView.getTag());

                            updateRightMenu();
                        }
                    } else {
                        HttpResHintUtils.showHint(this, mTrans);
                    }
                }
            }
            break;
            case 2137: {
                SetTaskAlarmTrans mTrans = (SetTaskAlarmTrans) remote.getTrans();
                if (mTrans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    if (mTrans.isSuccess()) {
                        SetTaskAlarmReqInfo reqInfo = (SetTaskAlarmReqInfo) mTrans.getReqData();
                        // Stores the alarm time and warn-all value. A non-zero time shows the
                        // "set" toast; zero shows the other toast.
                        mTask.setAlarmTime(reqInfo.getTimetag());
                        mTask.setWarnAll(reqInfo.getWarnAll());
                        String tip = mTask.getAlarmTime() != 0 ? AppContextHolder.getString(R.string.auto_gen_stringid368) : AppContextHolder.getString(R.string.auto_gen_stringid369);
                        ToastUtil.show(getContext(), tip);
                    } else {
                        HttpResHintUtils.showHint(this, mTrans);
                    }
                }
            }
            break;
            case 2139: {
                SetTaskLabelsTrans mTrans = (SetTaskLabelsTrans) remote.getTrans();
                if (mTrans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    if (mTrans.isSuccess()) {
                        SetTaskLabelsReqInfo reqInfo = (SetTaskLabelsReqInfo) mTrans
                                .getReqData();
                        // Stores the label ids sent in the request and shows the success toast.
                        mTask.setLabelIds(reqInfo.getLabelIds());
                        ToastUtil.show(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid370));
                    } else {
                        HttpResHintUtils.showHint(this, mTrans);
                    }
                }
            }
            break;
            case 2140: {
                FetchTaskCommentTrans trans = (FetchTaskCommentTrans) remote
                        .getTrans();
                if (trans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    // Stops the pull-up spinner whether or not the fetch succeeded. New comments
                    // are merged, sorted newest first, and the count label shows how many are
                    // loaded. An empty result from a pull-up shows a no-more toast; an empty first
                    // load shows nothing.
                    mListView.onRefreshComplete();
                    if (trans.isSuccess()) {
                        FetchTaskCommentResInfo info = (FetchTaskCommentResInfo) trans.getResData();
                        if (mCommentAdapter == null)
                            break;
                        if (info.getComments() != null
                                && info.getComments().size() > 0) {
                            mCommentAdapter.getItems().addAll(info.getComments());
                            Collections.sort(mCommentAdapter.getItems(), mComparator);
                            mCommentAdapter.notifyDataSetChanged();
                            updateCommentCount(mCommentAdapter.getCount());
                        } else {
                            FetchTaskCommentReqInfo reqInfo = (FetchTaskCommentReqInfo) trans
                                    .getReqData();
                            if (reqInfo.isPullUp()) {
                                ToastUtil.show(getContext(),
                                        AppContextHolder.getString(R.string.auto_gen_stringid367));
                            }
                        }
                    }
                }
            }
            break;
            case 2141: {
                AddTaskCommentTrans mTrans = (AddTaskCommentTrans) remote.getTrans();
                if (mTrans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    // The input panel closes whether sending succeeded or failed. A new comment is
                    // put at index 0, which keeps the newest-first order.
                    hideInputPanel();
                    if (mTrans.isSuccess()) {
                        Comment comment = (Comment) mTrans.getResData();
                        if (mCommentAdapter != null && comment != null) {
                            mCommentAdapter.getItems().add(0, comment);
                            mCommentAdapter.notifyDataSetChanged();
                            updateCommentCount(mCommentAdapter.getCount());
                        }
                    } else {
                        HttpResHintUtils.showHint(this, mTrans);
                    }
                }
            }
            break;
            case 2142: {
                DeleteTaskCommentTrans mTrans = (DeleteTaskCommentTrans) remote.getTrans();
                if (mTrans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    if (mTrans.isSuccess()) {
                        DeleteTaskCommentReqInfo reqInfo = (DeleteTaskCommentReqInfo) mTrans
                                .getReqData();
                        if (mCommentAdapter != null) {
                            // Removes only the first comment whose id matches the deleted one,
                            // then updates the count label from the adapter.
                            Iterator<Comment> iterator = mCommentAdapter
                                    .getItems().iterator();
                            while (iterator.hasNext()) {
                                Comment comment = iterator.next();
                                if (comment.getId() == reqInfo.getCommentId()) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            mCommentAdapter.notifyDataSetChanged();
                            updateCommentCount(mCommentAdapter.getCount());
                        }
                    } else {
                        HttpResHintUtils.showHint(this, mTrans);
                    }
                }
            }
            break;
            case 2178: {
                UrgeTaskTrans mTrans = (UrgeTaskTrans) remote.getTrans();
                // No progress dialog was shown for an urge, so none is dismissed. On success the
                // urge time is set to now, so the following updateComplete shows a disabled
                // "urged" button for an hour. On failure the old urge time stays, so the button
                // can be enabled again.
                if (mTrans.same(mFNHttpsTrans)) {
                    if (mTrans.isSuccess()) {
                        mTask.setUrgeTime(System.currentTimeMillis());
                        ToastUtil.show(this, AppContextHolder.getString(R.string.auto_gen_stringid371));
                    } else {
                        HttpResHintUtils.showHint(this, mTrans);
                    }
                    updateComplete((int) mRecyclerView.getTag());
                }
            }
            break;
            case 2133:
                DeleteTaskTrans trans = (DeleteTaskTrans) remote.getTrans();
                // On success the screen closes with a toast. On failure deleteSelf is reset, so a
                // later disappearance of the task is reported again.
                if (trans.same(mFNHttpsTrans)) {
                    DialogManager.dismissDialog();
                    if (trans.isSuccess()) {
                        ToastUtil.show(this, AppContextHolder.getString(R.string.teamsns_remove_feed_success));
                        finish();
                    } else {
                        deleteSelf = false;
                        HttpResHintUtils.showHint(this, trans);
                    }
                }
                break;
            default:
                break;
        }
    }

    private TextView mCompletePercent;

    /**
     * In both cases the status button is disabled and then hidden, and the comment button is
     * shown. isMyTask only chooses the text.
     */
    private void onTaskCompelte(boolean isMyTask) {
        if (isMyTask) {
            mStatusView.setText(AppContextHolder.getString(R.string.auto_gen_stringid372));
            mStatusView.setEnabled(false);
        } else {
            mStatusView.setText(AppContextHolder.getString(R.string.auto_gen_stringid373));
            mStatusView.setEnabled(false);
        }

        mStatusView.setVisibility(View.GONE);
        mCommentButton.setVisibility(View.VISIBLE);
    }

    private void updateTaskStatus() {
        // Status 2 and 3 hide the status button. For any other status, the sender sees one label,
        // a current receiver sees an enabled label, and anyone else sees a disabled label. The
        // user id is parsed as a long to test membership in the receiver list.
        mCommentButton.setVisibility(View.VISIBLE);
        String text;
        switch (mTask.getStatus()) {
            case 2:
                onTaskCompelte(false);
                break;
            case 3:
                onTaskCompelte(true);
                break;
            default:
                mStatusView.setEnabled(true);
                if (TextUtils.equals(AppContextHolder.getUserId(), String.valueOf(mTask.getSender()))) {
                    text = AppContextHolder.getString(R.string.auto_gen_stringid374);
                } else {
                    boolean isReceived = mTask.getReceivers() != null && mTask.getReceivers().contains(Long.parseLong(AppContextHolder.getUserId()));
                    if (isReceived) {
                        text = AppContextHolder.getString(R.string.auto_gen_stringid375);
                    } else {
                        text = AppContextHolder.getString(R.string.tel_next_hint_running);
                        mStatusView.setEnabled(false);
                    }
                }
                mStatusView.setText(text);
                break;
        }
    }

    private void showInputPanel() {
        // INVISIBLE hides the bottom bar but keeps its space. hideInputPanel makes it visible
        // again.
        mBottomControlBar.setVisibility(View.INVISIBLE);

        // Clears any earlier input before the panel opens.
        mInputHelper.clearInput(false, -1L);
        mInputHelper.showView(0, null);
    }

    @Override
    protected void onDestroy() {
        // Only voice tasks set up the audio player, so only they destroy it.
        if (mTask != null && mTask.getContentType() == 2)
            mAudioPlayerView.destroy();
        TasksManager.getInstance().unregisterListener(taskHandler);
        super.onDestroy();
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        return CommentViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Sending posts the text as a new comment and stores its transaction; the add-comment reply
     * branch then inserts the comment. Sticker selections are ignored.
     */
    private CommonInputHelper mInputHelper = new CommonInputHelper() {

        @Override
        protected boolean onSend(String text) {
            DialogManager.showDialog(TaskDetailActivity.this);
            mFNHttpsTrans = FNHttpClient.addTaskComment(mTask.getId(), text);
            return true;
        }

        @Override
        public void onStickerSelected(StickerItem array) {

        }

        @Override
        public void onCustomStickerSelected(StickerCollectionItem sticker) {

        }
    };

}
