/*
 * Keeps one chat's message list on screen and answers the actions taken on its rows. The
 * constructor adds any missing views, attaches the adapter and scroll listener, and starts the
 * first load. SDK answers and events (incoming, sent, inserted, deleted, revoked) all change the
 * one shared messages list, which the adapter reads directly and which is redrawn after each
 * change. A load counter lets only the answers of the latest load touch the list. Batch selection
 * is kept in the bar's selectedMessages map, keyed by uuid. inputPanel is assigned from outside,
 * so every use checks it for null first.
 */
package im.yixin.b.qiye.module.session.module.menu;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.AppDatabaseHelper;
import im.yixin.b.qiye.model.dao.table.TeamNoticeTable;
import im.yixin.b.qiye.module.favor.helper.FavorHelper;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentListener;
import im.yixin.b.qiye.module.session.audio.SessionState;
import im.yixin.b.qiye.module.session.message.BaseMessageItem;
import im.yixin.b.qiye.module.session.message.MessageItemRouter;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.module.session.module.input.InputPanel;
import im.yixin.b.qiye.module.session.teamMsgReply.cache.TeamMsgReplyCache;
import im.yixin.b.qiye.module.sticker.helper.StickerHelper;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.helper.TeamNoticeParser;
import im.yixin.b.qiye.module.team.model.TeamNotice;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.MessageAttachments;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.remote.qiye.common.content.Remote;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list of a chat: loading (newest page first, older pages when scrolled to the top,
 * or the pages after a located message), new and sent messages, the long-press menu, batch
 * selection (BatchSelectBar) and the team notice bar.
 */
public class BatchController implements BaseMessageItem.ProgressTracker {

    public static final int LIST_NORMAL = 1;
    public static final int LIST_LOCATE = 2;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_BATCH = 3;

    /**
     * Page size of every store query: the first page, the page after a located message, and each
     * older page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Two minutes in milliseconds; fillMenu compares a sent message's age with it to choose the
     * menu list.
     */
    private static final long REVOKE_WINDOW = 2 * 60 * 1000L;
    /**
     * Five minutes in milliseconds; a row shows its time only when it follows the previous row by
     * more than this.
     */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    /** The message whose voice clip plays, if any. */
    public Object target;
    /**
     * LIST_LOCATE keeps the view at the located message after loading and stops incoming messages
     * from scrolling the list to the bottom.
     */
    public int listType = LIST_NORMAL;
    public int mode = MODE_NORMAL;
    public SessionContainer sessionContainer;
    public View rootView;
    public List<IMMessage> messages = new ArrayList<>();
    public InputPanel inputPanel;

    protected ListView listView;
    protected MessageAdapter adapter;
    protected BatchSelectBar batchSelectBar;
    protected TeamNoticeBar teamNoticeBar;
    /**
     * Transfer progress per message uuid as set by setProgress; when a uuid is missing,
     * getProgress falls back to the attachment status.
     */
    private final Map<String, Float> progress = new HashMap<>();
    /**
     * True while an older-page query is running, so that repeated scroll events start only one
     * query at a time.
     */
    private boolean loadingOlder;
    /**
     * Set when an older page comes back shorter than PAGE_SIZE, which means the start of the chat
     * is reached; load clears it again.
     */
    private boolean noMoreOlder;
    /** Counts loads; an answer to an earlier load than the last is dropped. */
    private int loads;

    public BatchController(SessionContainer container, View rootView, IMMessage anchor) {
        this.sessionContainer = container;
        this.rootView = rootView;
        // Must run before findViewById below, because the list view may exist only after
        // ensureViews has added it.
        ensureViews(rootView);
        listView = (ListView) rootView.findViewById(R.id.messageListView);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling, and not only the end of a scroll, collapses the input panel.
                if (scrollState != SCROLL_STATE_IDLE) {
                    sessionContainer.messageSender.shouldCollapseInputPanel();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads older messages when the top row shows, but only if the list is longer than
                // the screen; a short list that fits entirely would otherwise request again on
                // every scroll callback.
                if (firstVisibleItem == 0 && totalItemCount > 0 && visibleItemCount < totalItemCount) {
                    loadOlder();
                }
            }
        });
        batchSelectBar = new BatchSelectBar(this);
        View stub = rootView.findViewById(R.id.team_notice_stub);
        // The notice bar exists only when the layout has this id as a ViewStub; later code checks
        // teamNoticeBar for null.
        if (stub instanceof ViewStub) {
            teamNoticeBar = new TeamNoticeBar(container, (ViewStub) stub);
        }
        SessionState.getInstance(container.activity).setOnPlayListener(new SessionState.OnPlayListener() {
            @Override
            public void onPlayChanged(String playingUuid) {
                // A null uuid means playback stopped, so the playing target is cleared; any change
                // redraws the rows so their play state updates.
                if (playingUuid == null) {
                    target = null;
                }
                notifyDataSetChanged();
            }
        });
        load(anchor);
    }

    /**
     * The chat layout's parts this panel and the input panel need (list, batch panel stub,
     * bottom area); built here when the layout lacks them.
     */
    private static void ensureViews(View rootView) {
        // Children can only be added to a ViewGroup, so any other root is left as it is.
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) rootView;
        Context context = root.getContext();
        if (root.findViewById(R.id.messageListView) == null) {
            ListView list = new ListView(context);
            list.setId(R.id.messageListView);
            list.setDivider(null);
            list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            // Inside a LinearLayout the list gets height 0 and weight 1, so it fills whatever
            // space the other children leave; in any other parent it fills the parent.
            root.addView(list, root instanceof LinearLayout
                    ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (root.findViewById(R.id.batch_select_panel) == null) {
            // The panel is inflated lazily from nim_message_batch_panel when the stub is inflated;
            // until then only the stub stands in the hierarchy.
            ViewStub stub = new ViewStub(context, R.layout.nim_message_batch_panel);
            stub.setId(R.id.batch_select_panel);
            root.addView(stub);
        }
        if (root.findViewById(R.id.messageActivityBottomLayout) == null) {
            FrameLayout bottom = new FrameLayout(context);
            bottom.setId(R.id.messageActivityBottomLayout);
            root.addView(bottom, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    // ------------------------------ loading ------------------------------

    private boolean belongs(IMMessage message) {
        // A message belongs to this chat when its session type and session id both match the
        // container; a null message never belongs.
        return message != null && sessionContainer.sessionType == message.getSessionType()
                && TextUtils.equals(sessionContainer.account, message.getSessionId());
    }

    /**
     * The newest page, or the located message and the page after it.
     */
    protected void load(IMMessage anchor) {
        // Clears everything and bumps loads before querying, so any answer still pending from an
        // earlier load or older-page query is ignored when it arrives.
        messages.clear();
        noMoreOlder = false;
        loads++;
        MsgService service = NIMClient.getService(MsgService.class);
        // An anchor from another chat is treated as no anchor, and the newest page is loaded
        // instead.
        if (anchor == null || !belongs(anchor)) {
            // An empty message stamped Long.MAX_VALUE is later than any stored message, so
            // QUERY_OLD from it returns the newest PAGE_SIZE messages.
            IMMessage empty = MessageBuilder.createEmptyMessage(sessionContainer.account, sessionContainer.sessionType, Long.MAX_VALUE);
            service.queryMessageListEx(empty, QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true).setCallback(new Loaded(false));
        } else {
            // The anchor is listed first and the query returns only what follows it, so after the
            // answer the located message is row 0.
            messages.add(anchor);
            service.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, PAGE_SIZE, true).setCallback(new Loaded(false));
        }
        // Redraws at once, showing an empty list or only the anchor until the query answers.
        adapter.notifyDataSetChanged();
        showTeamNotice();
    }

    private void loadOlder() {
        // Skips when a query is already running, when the start of the chat is reached, or when
        // there is no first message to query from.
        if (loadingOlder || noMoreOlder || messages.isEmpty()) {
            return;
        }
        loadingOlder = true;
        // The current first message is the reference point, so each call fetches the PAGE_SIZE
        // messages just before what is shown.
        NIMClient.getService(MsgService.class).queryMessageListEx(messages.get(0), QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true)
                .setCallback(new Loaded(true));
    }

    private class Loaded implements RequestCallback<List<IMMessage>> {
        private final boolean older;
        /**
         * Captures the load count when the query is made, for comparison with loads when the
         * answer arrives.
         */
        private final int load = loads;

        Loaded(boolean older) {
            this.older = older;
        }

        @Override
        public void onSuccess(List<IMMessage> result) {
            // Cleared before the stale check, so an older-page query answered after a reload still
            // frees loadingOlder.
            loadingOlder = false;
            if (load != loads) {
                return;
            }
            // A null result counts as an empty page; for an older page that also sets noMoreOlder,
            // because 0 < PAGE_SIZE.
            List<IMMessage> list = result == null ? new ArrayList<IMMessage>() : result;
            for (IMMessage m : list) {
                TeamMsgReplyCache.getInstance().add(m);
            }
            if (older) {
                if (list.size() < PAGE_SIZE) {
                    noMoreOlder = true;
                }
                messages.addAll(0, list);
                adapter.notifyDataSetChanged();
                // Keeps the row the user was looking at in place: after 20 rows are prepended, the
                // former top row is at index 20.
                listView.setSelection(list.size());
            } else {
                messages.addAll(list);
                adapter.notifyDataSetChanged();
                if (listType == LIST_LOCATE) {
                    // In locate mode the anchor was put at index 0, so it is scrolled to the top.
                    listView.setSelection(0);
                } else {
                    scrollToBottom();
                }
            }
        }

        @Override
        public void onFailed(int code) {
            loadingOlder = false;
        }

        @Override
        public void onException(Throwable exception) {
            loadingOlder = false;
        }
    }

    public void reload(SessionContainer container, IMMessage anchor, boolean locate) {
        this.sessionContainer = container;
        // Sets the list type before load so that the Loaded answer scrolls to match it.
        listType = locate ? LIST_LOCATE : LIST_NORMAL;
        load(anchor);
    }

    /**
     * Reads the chat again from the store, keeping a located position.
     */
    public void refreshMessageList() {
        // Reloads from the first listed message, so the top row is the new anchor; when nothing is
        // listed, the newest page loads instead.
        if (listType == LIST_LOCATE && !messages.isEmpty()) {
            load(messages.get(0));
        } else {
            load(null);
        }
    }

    // ------------------------------ changes ------------------------------

    public void onIncomingMessage(List<IMMessage> incoming) {
        // Measured before adding, because the new rows raise the count and would make the check
        // fail afterwards.
        boolean atBottom = isAtBottom();
        boolean added = false;
        for (IMMessage m : incoming) {
            // Skips messages of other chats and any uuid already listed, so repeated events add a
            // message at most once.
            if (belongs(m) && indexOf(m.getUuid()) < 0) {
                messages.add(m);
                TeamMsgReplyCache.getInstance().add(m);
                added = true;
            }
        }
        if (added) {
            // Incoming messages may arrive out of order or be older than the last row, so the list
            // is sorted by time again.
            sortByTime();
            adapter.notifyDataSetChanged();
            // Follows new messages only if the user was already at the end of a normal list; a
            // located or scrolled-up view stays where it is.
            if (atBottom && listType == LIST_NORMAL) {
                scrollToBottom();
            }
        }
    }

    public void onMsgSend(IMMessage message) {
        if (!belongs(message)) {
            return;
        }
        // A resend or status update of a listed message only redraws; the list keeps a single
        // entry per uuid.
        if (indexOf(message.getUuid()) < 0) {
            // Appended without sorting, since a message just sent is taken to be the newest.
            messages.add(message);
        }
        // Added to the reply cache even when the message was already listed.
        TeamMsgReplyCache.getInstance().add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Puts a message (for example one saved locally elsewhere) into the list in time order.
     */
    public void insertMessage(IMMessage message) {
        if (!belongs(message) || indexOf(message.getUuid()) >= 0) {
            return;
        }
        // Appended first, then moved to its place by time by the sort.
        messages.add(message);
        sortByTime();
        adapter.notifyDataSetChanged();
    }

    /**
     * A line of text from elsewhere shown in the chat as a tip.
     */
    public void handleRemoteText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Built for the current chat and marked successful before saving, so it is stored locally
        // and shown like a finished message.
        IMMessage tip = MessageBuilder.createTipMessage(sessionContainer.account, sessionContainer.sessionType);
        tip.setContent(text);
        tip.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(tip, false);
        insertMessage(tip);
        scrollToBottom();
    }

    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    private void sortByTime() {
        // Collections.sort is stable, so messages with equal times keep their relative order.
        Collections.sort(messages, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage a, IMMessage b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            // Linear scan by uuid; every listed message needs a non-null uuid, since equals is
            // called on it.
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------ progress ------------------------------

    @Override
    public float getProgress(IMMessage message) {
        Float p = progress.get(message.getUuid());
        if (p != null) {
            return p;
        }
        // Without a recorded value, a transferred attachment counts as complete (1) and any other
        // as not started (0).
        return message.getAttachStatus() == AttachStatusEnum.transferred ? 1f : 0f;
    }

    public void setProgress(String uuid, float value) {
        progress.put(uuid, value);
        adapter.notifyDataSetChanged();
    }

    /**
     * A message changed or was deleted: deleted ones leave the list.
     */
    @Override
    public void refresh(IMMessage message) {
        // A blocking store lookup on the calling thread; it only tells whether the message is
        // still stored.
        List<IMMessage> found = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(message.getUuid()));
        // Not found in the store means deleted, so the row goes; a message that is still stored
        // stays and is only redrawn.
        if (found == null || found.isEmpty()) {
            int index = indexOf(message.getUuid());
            if (index >= 0) {
                messages.remove(index);
            }
        }
        adapter.notifyDataSetChanged();
    }

    // ------------------------------ view ------------------------------

    public ListView getListView() {
        return listView;
    }

    private boolean isAtBottom() {
        // True when the last or second-to-last row is visible: with 30 rows, a last visible
        // position of 28 gives 28 >= 28.
        return listView.getLastVisiblePosition() >= adapter.getCount() - 2;
    }

    public void scrollToBottom() {
        // Posted, so that it runs after the list has laid out any rows the adapter just reported.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // With no rows the count minus one is -1, and Math.max gives 0.
                listView.setSelection(Math.max(0, adapter.getCount() - 1));
            }
        });
    }

    public void scrollToPosition(final int position) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Clamps into the list: position 50 with 30 rows selects 29, and a negative
                // position selects 0.
                listView.setSelection(Math.max(0, Math.min(position, adapter.getCount() - 1)));
            }
        });
    }

    /**
     * A picture file (uri) or else a color behind the messages.
     */
    public void setChattingBackground(String uri, int color) {
        if (!TextUtils.isEmpty(uri)) {
            String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            if (new File(path).exists()) {
                Drawable drawable = Drawable.createFromPath(path);
                // When the file is missing or cannot be decoded as a drawable, the code falls
                // through to the color.
                if (drawable != null) {
                    listView.setBackground(drawable);
                    return;
                }
            }
        }
        // A color of 0 leaves the current background as it is.
        if (color != 0) {
            listView.setBackgroundColor(color);
        }
    }

    /**
     * A team the user left or that was dismissed takes no more messages.
     */
    public void updateInputState() {
        // Only team chats are checked; other chats keep their input state.
        if (inputPanel == null || sessionContainer.sessionType != SessionTypeEnum.Team) {
            return;
        }
        Team team = TeamDataCache.getInstance().getTeamById(sessionContainer.account);
        // Input is enabled only when the team is in the cache and isMyTeam is true, so a team
        // missing from the cache disables input as well.
        inputPanel.setInputEnabled(team != null && team.isMyTeam());
    }

    private void showTeamNotice() {
        if (teamNoticeBar == null || sessionContainer.sessionType != SessionTypeEnum.Team) {
            return;
        }
        Team team = TeamDataCache.getInstance().getTeamById(sessionContainer.account);
        if (team == null) {
            return;
        }
        // The notice comes from the team's announcement; it is shown only if the parse yields one
        // and it has no read row.
        TeamNotice notice = TeamNoticeParser.parse(team.getId(), team.getAnnouncement());
        if (notice != null && !isNoticeRead(team.getId(), notice.getId())) {
            teamNoticeBar.show(notice, team);
        }
    }

    private static boolean isNoticeRead(String teamId, String noticeId) {
        SQLiteDatabase db = AppDatabaseHelper.getInstance().getDatabase();
        // Without a database every notice counts as unread.
        if (db == null) {
            return false;
        }
        Cursor cursor = db.query(TeamNoticeTable.TABLE_NAME, new String[]{TeamNoticeTable.NOTICE_ID},
                TeamNoticeTable.TEAM_ID + "=? AND " + TeamNoticeTable.NOTICE_ID + "=?", new String[]{teamId, noticeId},
                null, null, null);
        try {
            // Read means a row for this team id and notice id exists; the cursor is closed whether
            // or not the check throws.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    // ------------------------------ modes ------------------------------

    public boolean isBatchMode() {
        return mode == MODE_BATCH;
    }

    public void updateMode() {
        if (mode == MODE_BATCH) {
            // Entering batch mode collapses the input panel; every row is redrawn so it can show
            // its selection state.
            sessionContainer.messageSender.shouldCollapseInputPanel();
        }
        adapter.notifyDataSetChanged();
        // The bar's buttons exist once enterBatchMode has shown the panel, after this call.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (isBatchMode()) {
                    batchSelectBar.updateButtons();
                }
            }
        });
    }

    public boolean isSelectable(IMMessage message) {
        // Tips, notifications and attachments that MessageAttachments reports as unsupported
        // cannot be selected.
        return message.getMsgType() != MsgTypeEnum.tip && message.getMsgType() != MsgTypeEnum.notification
                && !MessageAttachments.isUnsupportedAttachment(message.getAttachment());
    }

    public boolean isSelected(IMMessage message) {
        return batchSelectBar.selectedMessages.containsKey(message.getUuid());
    }

    public void toggleSelected(IMMessage message) {
        // Toggles by uuid, so two objects for the same message count as one selection; the bar's
        // buttons are updated after each change.
        if (isSelected(message)) {
            batchSelectBar.selectedMessages.remove(message.getUuid());
        } else {
            batchSelectBar.selectedMessages.put(message.getUuid(), message);
        }
        batchSelectBar.updateButtons();
    }

    public boolean onBackPressed() {
        // Returns true when leaving batch mode used up the back press; false lets the caller
        // handle it.
        if (isBatchMode()) {
            batchSelectBar.exitBatchMode();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to the batch bar; all other results are ignored here.
        if (requestCode == 1007 || requestCode == 1008) {
            batchSelectBar.onActivityResultHandled(requestCode, resultCode, data);
        }
    }

    public void onReceiveRemote(Remote remote) {
        // The remote event always goes to the batch bar, and to the notice bar too when it exists.
        batchSelectBar.onRemoteEvent(remote);
        if (teamNoticeBar != null) {
            teamNoticeBar.refresh();
        }
    }

    public void onDestroy() {
        // Stops the batch bar's delete task, detaches the play listener so it no longer calls into
        // this controller, and stops playback.
        batchSelectBar.cancelDeleteTask();
        SessionState.getInstance(sessionContainer.activity).setOnPlayListener(null);
        SessionState.getInstance(sessionContainer.activity).stop();
    }

    // ------------------------------ menu ------------------------------

    private static String s(int id) {
        return AppContextHolder.getString(id);
    }

    /**
     * Every action that may apply, filtered by the message's kind and direction (MessageMenus).
     */
    public void showMessageMenu(final BaseMessageItem item) {
        final IMMessage message = item.getMessage();
        final Activity activity = sessionContainer.activity;
        // Every candidate action is listed first; fillMenu then receives the whole list together
        // with the message.
        List<Pair<String, ActionSheetDialog.ActionItemListener>> pairs = new ArrayList<>();
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.auto_gen_stringid297), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                if (inputPanel != null) {
                    inputPanel.setReplyMessage(message);
                }
            }
        }));
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.copy_has_blank), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // Copies getContent as plain text, whatever the message type.
                    cm.setPrimaryClip(ClipData.newPlainText("message", message.getContent()));
                }
            }
        }));
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.forward), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                batchSelectBar.forwardSingle(message);
            }
        }));
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.favor), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                FavorHelper.addFavor(activity, Collections.singletonList(message));
            }
        }));
        // Recall is a candidate only for outgoing messages; received ones never get it.
        if (message.getDirect() == MsgDirectionEnum.Out) {
            // Only one's own messages can be recalled.
            pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.revoke), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    revoke(message);
                }
            }));
        }
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.delete_has_blank), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // Deletes from local history, then drops the row by uuid if it is listed.
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
                int index = indexOf(message.getUuid());
                if (index >= 0) {
                    messages.remove(index);
                }
                adapter.notifyDataSetChanged();
            }
        }));
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.group_more), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                batchSelectBar.enterBatchMode(message);
            }
        }));
        pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.resend), new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // Marked as sending and redrawn at once, so the row shows the new status before
                // any answer comes back.
                message.setStatus(MsgStatusEnum.sending);
                MessageHelper.sendMessage2(message, true);
                adapter.notifyDataSetChanged();
            }
        }));
        // Adding as a sticker is offered only when the attachment is a CustomAttachmentListener.
        if (message.getAttachment() instanceof CustomAttachmentListener) {
            pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(s(R.string.add_to_emoji), new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    StickerHelper.addCustomStickerRequest(activity, ((CustomAttachmentListener) message.getAttachment()).getEmojiInfoData());
                }
            }));
        }
        if (message.getMsgType() == MsgTypeEnum.audio) {
            final SessionState state = SessionState.getInstance(activity);
            // The label is chosen from the output in use when the menu is built, and the click
            // switches to the other output.
            pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(
                    s(state.isEarpiece() ? R.string.toggle_audio_speaker : R.string.toggle_audio_ear),
                    new ActionSheetDialog.ActionItemListener() {
                        @Override
                        public void onClick() {
                            state.switchAudioOutput(!state.isEarpiece());
                        }
                    }));
        }

        fillMenu(pairs, message);
        // Nothing is shown when fillMenu leaves no actions.
        if (pairs.isEmpty()) {
            return;
        }
        ActionSheetDialog dialog = new ActionSheetDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        for (Pair<String, ActionSheetDialog.ActionItemListener> pair : pairs) {
            dialog.addItem(pair.first, pair.second);
        }
        dialog.show();
    }

    /**
     * Failed, own and revocable, own, or received: each has its own list.
     */
    public static void fillMenu(List<Pair<String, ActionSheetDialog.ActionItemListener>> pairs, IMMessage message) {
        // Checks run in this order: received, then failed, then sent less than REVOKE_WINDOW ago,
        // then any other sent message. A message sent 90 s ago gives 90000 < 120000 and takes
        // fillSelfMenu; one sent 3 minutes ago takes fillSendMenu.
        if (message.getDirect() == MsgDirectionEnum.In) {
            MessageMenus.fillReceiveMenu(pairs, message);
        } else if (message.getStatus() == MsgStatusEnum.fail) {
            MessageMenus.fillFailedMenu(pairs, message);
        } else if (System.currentTimeMillis() - message.getTime() < REVOKE_WINDOW) {
            MessageMenus.fillSelfMenu(pairs, message);
        } else {
            MessageMenus.fillSendMenu(pairs, message);
        }
    }

    private void revoke(final IMMessage message) {
        // The row is removed only after the server accepts the recall; a failure or exception
        // keeps it and shows a toast.
        NIMClient.getService(MsgService.class).revokeMessage(message).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                int index = indexOf(message.getUuid());
                if (index >= 0) {
                    messages.remove(index);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.show(sessionContainer.activity, s(R.string.revoke_failed));
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.show(sessionContainer.activity, s(R.string.revoke_failed));
            }
        });
    }

    // ------------------------------ rows ------------------------------

    /**
     * Rows come from the class MessageItemRouter gives for each message; each class is one view
     * type.
     */
    protected class MessageAdapter extends BaseAdapter {

        /**
         * Row classes in the order first seen; a class's index in this list is its view type.
         */
        private final List<Class<? extends BaseMessageItem>> types = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes whenever rows are inserted above.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Leaves 8 spare types beyond the router's count for classes that are found as rows
            // appear.
            return MessageItemRouter.getItemTypeCount() + 8;
        }

        @Override
        public int getItemViewType(int position) {
            Class<? extends BaseMessageItem> cls = MessageItemRouter.resolveItemClass(messages.get(position));
            int index = types.indexOf(cls);
            if (index < 0) {
                types.add(cls);
                index = types.size() - 1;
            }
            // Indexes beyond the highest type share the last one; getView checks the exact class
            // before reusing a view, so such shared types do not mix row classes.
            return Math.min(index, getViewTypeCount() - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IMMessage message = messages.get(position);
            Class<? extends BaseMessageItem> cls = MessageItemRouter.resolveItemClass(message);
            // A recycled view is reused only when its tag is an item of exactly the class needed
            // here; otherwise a new item is built.
            BaseMessageItem item = convertView != null && convertView.getTag() != null
                    && convertView.getTag().getClass() == cls ? (BaseMessageItem) convertView.getTag() : null;
            if (item == null) {
                try {
                    // Row classes need a public no-argument constructor; any failure is rethrown
                    // as IllegalStateException.
                    item = cls.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create row " + cls, e);
                }
                item.create(BatchController.this, parent);
            }
            // The first row always shows its time; after that, a gap of 300001 ms shows it and one
            // of exactly 300000 ms does not.
            boolean showTime = position == 0 || message.getTime() - messages.get(position - 1).getTime() > TIME_GAP;
            item.refresh(message, position, showTime);
            return item.getView();
        }
    }
}
