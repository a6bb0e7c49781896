/*
 * Builds and binds one chat row. create runs once per row view: it lays out the frame in code,
 * lets the subclass fill the bubble (an inflated layout plus findViews) and wires the listeners.
 * refresh then runs for each message shown: it stores the message, position and time flag, then
 * bindFrame arranges the frame for direction, batch mode and send state, and bindData lets the
 * subclass fill the bubble. The BatchController passed to create answers batch mode and selection,
 * shows the message menu, redraws the list and serves as the ProgressTracker.
 */
package im.yixin.b.qiye.module.session.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.module.session.module.menu.BatchController;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.business.qiye.module.session.SessionEventListener;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.AppStatusChecker;
import im.yixin.qiye.module.session.helper.MessageHelper;

/**
 * One row of the chat list. The row frame (time, avatar on the sender's side, name in teams,
 * bubble, sending/failed state and the batch check box) is shared; each kind of message fills the
 * bubble with its own layout (getLayoutId, or views added in findViews when it is 0) and binds
 * its message in bindData.
 */
public abstract class BaseMessageItem {

    /**
     * How far an attachment's transfer has got (0..1), and a redraw after a row's message changed
     * or went away.
     */
    public interface ProgressTracker {
        float getProgress(IMMessage message);

        void refresh(IMMessage message);
    }

    /**
     * Set by refresh and null until the first refresh, so subclasses read it only in bindData and
     * event handlers.
     */
    protected IMMessage message;
    protected Context context;
    protected View view;
    protected ViewGroup bubbleView;
    /**
     * Points at the left or right avatar, whichever bindFrame showed for this message's direction.
     */
    protected HeadImageView avatarView;
    protected TextView nicknameView;
    protected TextView timeView;
    /**
     * The frame holding the sending spinner and the failed mark, both placed in the same spot.
     */
    protected View statusView;
    protected int position;
    protected AppStatusChecker statusChecker;
    protected ProgressBar thumbProgressBar;

    /**
     * Set in create; the listeners and bindFrame all read it, so create must run before anything
     * else.
     */
    private BatchController panel;
    private HeadImageView leftAvatar;
    private HeadImageView rightAvatar;
    private LinearLayout bodyRow;
    private LinearLayout column;
    private ProgressBar sendingBar;
    private ImageView failedIcon;
    private CheckBox checkBox;
    private boolean showTime;

    // ------------------------------ hooks ------------------------------

    /**
     * The bubble's content layout, or 0 to build it in findViews.
     */
    protected abstract int getLayoutId();

    /**
     * Runs once from create, after the bubble layout is inflated, to look up or add the bubble's
     * views.
     */
    protected abstract void findViews();

    /**
     * Runs on every refresh, after the frame is bound, with message and position already set.
     */
    protected abstract void bindData();

    /**
     * The bubble background; 0 for none.
     */
    protected int getBackgroundResId() {
        // Received messages take the left bubble and sent ones the right; middle rows get no
        // bubble background, whatever this returns.
        return isReceived() ? R.drawable.nim_message_item_left_selector : R.drawable.nim_message_item_right_selector;
    }

    /**
     * A mark shown beside the bubble (0 for none).
     */
    protected int getTipsResId() {
        return 0;
    }

    /**
     * Centered rows without avatar (notices, dividers).
     */
    protected boolean isMiddleItem() {
        return false;
    }

    /**
     * Called for a tap on the bubble outside batch mode.
     */
    protected void onItemClick() {
    }

    /**
     * True when the row handled the long press itself; otherwise the chat shows its menu.
     */
    protected boolean onItemLongClick() {
        return false;
    }

    /**
     * The company app list asked for this row has arrived.
     */
    public void onAppListLoaded(int position) {
        if (statusChecker != null) {
            // Asks the row's status checker, if it has one, to check again; the position argument
            // is not used here.
            statusChecker.recheck();
        }
    }

    // ------------------------------ helpers ------------------------------

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected boolean isReceived() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public IMMessage getMessage() {
        return message;
    }

    protected BatchController getPanel() {
        return panel;
    }

    protected ProgressTracker getProgressTracker() {
        return panel;
    }

    public View getView() {
        return view;
    }

    protected int dp(float dp) {
        // Converts dp to pixels at the screen density and truncates, e.g. dp(40) is 80 at density
        // 2.0 and dp(18) is 40 at density 2.25.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A plain text label in the bubble, for rows built in code.
     */
    protected TextView addTextView() {
        // Added to the bubble at wrap-content size, after any inflated content.
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setTextColor(Color.parseColor("#333333"));
        bubbleView.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    // ------------------------------ building ------------------------------

    /**
     * Builds the row the first time it is used.
     */
    public final void create(BatchController panel, ViewGroup parent) {
        this.panel = panel;
        this.context = parent.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The frame stacks vertically: the time line, then a horizontal body holding the check
        // box, left avatar, middle column and right avatar.
        root.setPadding(dp(10), dp(6), dp(10), dp(6));

        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setTextColor(Color.parseColor("#999999"));
        timeView.setGravity(Gravity.CENTER);
        root.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyRow = new LinearLayout(context);
        bodyRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(bodyRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        checkBox = new CheckBox(context);
        // The check box only shows the state; taps go to the row and the bubble, which change the
        // selection through the panel.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        bodyRow.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        leftAvatar = new HeadImageView(context);
        bodyRow.addView(leftAvatar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(8), 0, dp(8), 0);
        // Zero width with weight 1 makes the column take all the space between the check box and
        // the avatars, so the bubble can sit at either edge.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        bodyRow.addView(column, columnParams);

        nicknameView = new TextView(context);
        nicknameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nicknameView.setTextColor(Color.parseColor("#999999"));
        column.addView(nicknameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bubbleRow = new LinearLayout(context);
        bubbleRow.setOrientation(LinearLayout.HORIZONTAL);
        bubbleRow.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(bubbleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The spinner and the failed mark share one FrameLayout, so either one takes the same
        // place next to the bubble.
        FrameLayout status = new FrameLayout(context);
        sendingBar = new ProgressBar(context);
        status.addView(sendingBar, new FrameLayout.LayoutParams(dp(18), dp(18)));
        failedIcon = new ImageView(context);
        failedIcon.setImageResource(R.drawable.nim_ic_failed);
        status.addView(failedIcon, new FrameLayout.LayoutParams(dp(18), dp(18)));
        statusView = status;
        bubbleRow.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bubbleView = new FrameLayout(context);
        bubbleRow.addView(bubbleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rightAvatar = new HeadImageView(context);
        bodyRow.addView(rightAvatar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        view = root;
        // The tag lets code that holds only the view find this item.
        view.setTag(this);
        // view must be set before inflating and calling findViews, since findViewById reads it;
        // the inflated layout becomes the bubble's child.
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), bubbleView, true);
        }
        findViews();
        setListeners();
    }

    private void setListeners() {
        bubbleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In batch mode a tap on the bubble selects or deselects it instead of acting on
                // the message.
                if (panel.isBatchMode()) {
                    toggleSelected();
                } else {
                    onItemClick();
                }
            }
        });
        bubbleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, in batch mode or when the
                // sender has long presses turned off.
                if (panel.isBatchMode() || !panel.sessionContainer.messageSender.isLongClickEnabled()) {
                    return false;
                }
                // A subclass that handled the press itself replaces the standard message menu.
                if (onItemLongClick()) {
                    return true;
                }
                panel.showMessageMenu(BaseMessageItem.this);
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.isBatchMode()) {
                    toggleSelected();
                } else {
                    // Outside batch mode, a tap on the row rather than the bubble asks the sender
                    // to collapse the input panel.
                    panel.sessionContainer.messageSender.shouldCollapseInputPanel();
                }
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimKit.getSessionListener();
                // Avatar taps go to the app-wide session listener, if one is registered, and are
                // ignored in batch mode.
                if (listener != null && !panel.isBatchMode()) {
                    listener.onAvatarClicked(context, message);
                }
            }
        };
        View.OnLongClickListener avatarLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SessionEventListener listener = NimKit.getSessionListener();
                if (listener != null && !panel.isBatchMode()) {
                    listener.onAvatarLongClicked(context, message);
                    return true;
                }
                return false;
            }
        };
        leftAvatar.setOnClickListener(avatarClick);
        rightAvatar.setOnClickListener(avatarClick);
        leftAvatar.setOnLongClickListener(avatarLongClick);
        rightAvatar.setOnLongClickListener(avatarLongClick);
        failedIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failed mark is visible only on sent messages that failed, so only those can
                // be resent from here.
                resend();
            }
        });
    }

    private void toggleSelected() {
        // Rows the panel won't let be selected ignore the tap.
        if (!panel.isSelectable(message)) {
            return;
        }
        panel.toggleSelected(message);
        // Reads the state back from the panel instead of flipping the box, so the box matches the
        // panel's selection.
        checkBox.setChecked(panel.isSelected(message));
    }

    private void resend() {
        // Marks the message as sending before handing it to MessageHelper, then redraws the list
        // so the row shows the spinner instead of the failed mark.
        message.setStatus(MsgStatusEnum.sending);
        MessageHelper.sendMessage2(message, true);
        panel.notifyDataSetChanged();
    }

    /**
     * Shows a message in this row.
     */
    public final void refresh(IMMessage message, int position, boolean showTime) {
        this.message = message;
        this.position = position;
        this.showTime = showTime;
        // The frame is bound before bindData, so subclasses find this row's avatar and status
        // views already set for the new message.
        bindFrame();
        bindData();
    }

    private void bindFrame() {
        boolean middle = isMiddleItem();
        boolean received = isReceived();

        // A time of 0 or less hides the time line even when it was asked for.
        timeView.setVisibility(showTime && message.getTime() > 0 ? View.VISIBLE : View.GONE);
        if (showTime && message.getTime() > 0) {
            timeView.setText(TimeFormatUtil.formatTime(message.getTime()));
        }

        // The check box appears only in batch mode and only for selectable messages; its state is
        // set either way so a reused row shows no stale tick.
        checkBox.setVisibility(panel.isBatchMode() && panel.isSelectable(message) ? View.VISIBLE : View.GONE);
        checkBox.setChecked(panel.isSelected(message));

        // Middle rows show neither avatar; other rows show the one on the sender's side.
        leftAvatar.setVisibility(!middle && received ? View.VISIBLE : View.GONE);
        rightAvatar.setVisibility(!middle && !received ? View.VISIBLE : View.GONE);
        avatarView = received ? leftAvatar : rightAvatar;
        if (!middle) {
            avatarView.loadAvatar(message.getFromAccount());
        }

        LinearLayout.LayoutParams columnParams = (LinearLayout.LayoutParams) column.getLayoutParams();
        // Pushes the name and the bubble to the sender's side, or centers them for middle rows.
        column.setGravity(middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END));
        columnParams.gravity = Gravity.TOP;
        ((LinearLayout) bubbleView.getParent()).setGravity(Gravity.CENTER_VERTICAL
                | (middle ? Gravity.CENTER_HORIZONTAL : (received ? Gravity.START : Gravity.END)));
        // The state mark sits on the inner side of the bubble.
        LinearLayout bubbleRow = (LinearLayout) bubbleView.getParent();
        // Removing first is required, because addView throws when the view already has a parent.
        // With the bubble then at index 0, index 1 puts the mark after the bubble for received
        // messages, and index 0 puts it before the bubble for sent ones.
        bubbleRow.removeView(statusView);
        bubbleRow.addView(statusView, received ? 1 : 0);

        // Names are shown only over received messages in team chats; the team member display name
        // is used, or the account id when that name is empty.
        boolean teamIn = message.getSessionType() == SessionTypeEnum.Team && received && !middle;
        nicknameView.setVisibility(teamIn ? View.VISIBLE : View.GONE);
        if (teamIn) {
            String name = TeamDataCache.getInstance().getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount());
            nicknameView.setText(TextUtils.isEmpty(name) ? message.getFromAccount() : name);
        }

        MsgStatusEnum status = message.getStatus();
        // Received messages never show the spinner or the failed mark; sent ones show one of them
        // only while sending or after a failure.
        sendingBar.setVisibility(!received && status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        failedIcon.setVisibility(!received && status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        // The frame stays visible so a tips background set next can show even with both marks
        // hidden, since a view's minimum size follows its background.
        statusView.setVisibility(View.VISIBLE);
        if (getTipsResId() != 0) {
            statusView.setBackgroundResource(getTipsResId());
        }

        // Resource 0 clears the background, so middle rows draw without a bubble.
        int bg = middle ? 0 : getBackgroundResId();
        bubbleView.setBackgroundResource(bg);
    }
}
