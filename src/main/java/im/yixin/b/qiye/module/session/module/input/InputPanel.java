/*
 * Builds and drives the bottom bar of a chat inside the layout's bottom host, and turns what the
 * user enters into messages handed to container.messageSender. Typed text becomes a text or reply
 * message with team mentions added to its remote extension; stickers, voice clips, places, files
 * and cloud disk items become custom or file messages. Opening the action panel, the sticker panel
 * or the text field closes the other panels and reports onInputPanelExpand. The hosting screen
 * must forward permission results, activity results, remote events, onPause and onDestroy, which
 * route picker results to actions, save the draft and discard an unfinished recording.
 */
package im.yixin.b.qiye.module.session.module.input;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.session.action.SessionAction;
import im.yixin.b.qiye.module.session.activity.BaseMessageActivity;
import im.yixin.b.qiye.module.session.attachment.AudioAttachment;
import im.yixin.b.qiye.module.session.attachment.FileAttachment;
import im.yixin.b.qiye.module.session.attachment.FolderAttachment;
import im.yixin.b.qiye.module.session.attachment.ReplyAttachment;
import im.yixin.b.qiye.module.session.attachment.StickerAttachment;
import im.yixin.b.qiye.module.session.audio.SessionState;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.module.session.model.FolderModel;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.b.qiye.module.session.teamMsgReply.attachment.TeamReplyAttachment;
import im.yixin.b.qiye.module.sticker.activity.StickerCollectionEditActivity;
import im.yixin.b.qiye.module.sticker.loader.Loader;
import im.yixin.b.qiye.module.sticker.manager.SystemEmojiDataCache;
import im.yixin.b.qiye.module.sticker.model.StickerCategory;
import im.yixin.b.qiye.module.sticker.model.StickerCollectionItem;
import im.yixin.b.qiye.module.sticker.model.StickerItem;
import im.yixin.b.qiye.module.sticker.model.StickerManager;
import im.yixin.b.qiye.module.sticker.view.StickerImageView;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.business.qiye.module.session.SessionCustomization;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.qiye.module.session.helper.SessionDataHelper;
import im.yixin.remote.qiye.common.content.Remote;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bottom of a chat: text with @mentions and a reply preview, hold-to-talk voice, the sticker
 * panel and the "+" panel of session actions. It is built into the layout's
 * R.id.messageActivityBottomLayout.
 */
public class InputPanel {

    /**
     * These request codes are used as they are, without an action index; isFixedCode lists them so
     * onActivityResult sends their results to onFixedResult.
     */
    public static final int REQUEST_RECORD_AUDIO = 1010;
    public static final int REQUEST_LOCATION = 1020;
    public static final int REQUEST_FILES = 1021;
    public static final int REQUEST_CLOUD_DISK = 1024;
    /**
     * Voice clips shorter than this, measured from start to release, are deleted instead of sent.
     */
    private static final long MIN_RECORD_MS = 1000;

    /**
     * Replaced by reload; the actions get the new container there as well.
     */
    private SessionContainer container;
    /**
     * Null until setCustomization; while null the sticker button stays visible and stickers go out
     * as a plain StickerAttachment.
     */
    private SessionCustomization customization;
    /**
     * Never null, because the constructor swaps a null list for an empty one. A list position is
     * the index coded into that action's request codes.
     */
    private final List<SessionAction> actions;

    private ViewGroup host;
    private LinearLayout panelView;
    private LinearLayout inputLayout;
    private LinearLayout replyBar;
    private TextView replyText;
    private EditText editText;
    private Button recordButton;
    private TextView voiceButton;
    private TextView stickerButton;
    private TextView moreButton;
    private Button sendButton;
    private GridLayout actionPanel;
    private LinearLayout stickerPanel;
    private TextView audioModeTip;

    /**
     * True while the hold-to-talk button replaces the text field.
     */
    private boolean voiceMode;
    /**
     * Set only after MediaRecorder.start succeeds and cleared by releaseRecorder; startRecord and
     * stopRecord both check it, so repeated touch events do nothing.
     */
    private boolean recording;
    private MediaRecorder recorder;
    /**
     * File of the latest clip; stopRecord either sends it or deletes it.
     */
    private File recordFile;
    private long recordStart;

    /**
     * The message the next text answers; it is shown in the reply bar and cleared after a
     * successful send or by the bar's close button.
     */
    private IMMessage replyMessage;
    /** @name shown in the text -> account, for the mentions sent with a team message */
    private final Map<String, String> atMembers = new HashMap<>();

    /**
     * Order matters: build creates the views that bindActions and the draft text need, and setting
     * the draft fires the text watcher so the send or more button matches it.
     */
    public InputPanel(SessionContainer container, View root, List<SessionAction> actions) {
        this.container = container;
        this.actions = actions == null ? new ArrayList<SessionAction>() : actions;
        host = (ViewGroup) root.findViewById(R.id.messageActivityBottomLayout);
        build(container.activity);
        bindActions();
        editText.setText(SessionDataHelper.getInstance().getDraft(container.account));
        attachToListPanel();
    }

    /**
     * The list panel reaches the input panel through its inputPanel field.
     */
    private void attachToListPanel() {
        // Only a BaseMessageActivity with a fragment and a list panel gets the link; in other
        // screens the list panel is left without it.
        if (container.activity instanceof BaseMessageActivity) {
            BaseMessageActivity activity = (BaseMessageActivity) container.activity;
            if (activity.getMessageFragment() != null && activity.getMessageFragment().getMessageListPanel() != null) {
                activity.getMessageFragment().getMessageListPanel().inputPanel = this;
            }
        }
    }

    // ------------------------------ building ------------------------------

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, container.activity.getResources().getDisplayMetrics());
    }

    /**
     * A plain text view sized and padded as a toolbar icon, used for the sticker panel's edit
     * cell.
     */
    private TextView iconButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(6), 0, dp(6), 0);
        return button;
    }

    private void build(final Activity context) {
        // Inflated against the host for its layout params, then attached to the host once its
        // views are found.
        panelView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nim_message_input_panel, host, false);
        replyBar = (LinearLayout) panelView.findViewById(R.id.reply_bar);
        replyText = (TextView) panelView.findViewById(R.id.reply_text);
        panelView.findViewById(R.id.reply_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearReply();
            }
        });
        audioModeTip = (TextView) panelView.findViewById(R.id.audio_mode_tip);
        inputLayout = (LinearLayout) panelView.findViewById(R.id.input_layout);
        voiceButton = (TextView) panelView.findViewById(R.id.buttonAudioMessage);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchVoiceMode(!voiceMode);
            }
        });
        editText = (EditText) panelView.findViewById(R.id.editTextMessage);
        recordButton = (Button) panelView.findViewById(R.id.audioRecord);
        stickerButton = (TextView) panelView.findViewById(R.id.emoji_button);
        moreButton = (TextView) panelView.findViewById(R.id.buttonMoreFunction);
        sendButton = (Button) panelView.findViewById(R.id.buttonSendMessage);
        actionPanel = (GridLayout) panelView.findViewById(R.id.actionsLayout);
        stickerPanel = (LinearLayout) panelView.findViewById(R.id.stickerLayout);
        host.addView(panelView);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: send hides and the more button returns,
                // matching the trim in onTextSend.
                boolean hasText = s.toString().trim().length() > 0;
                sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field closes both panels and reports onInputPanelExpand, as
                // opening a panel does.
                if (hasFocus) {
                    hidePanels();
                    container.messageSender.onInputPanelExpand();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextSend();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActionPanel(actionPanel.getVisibility() != View.VISIBLE);
            }
        });
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStickerPanel(stickerPanel.getVisibility() != View.VISIBLE);
            }
        });
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for the down event keeps the rest of the gesture coming to this
                // listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Y is relative to the button: releasing at most 50dp above its top sends,
                        // sliding higher cancels, and a system cancel also discards.
                        stopRecord(event.getY() >= -dp(50));
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord(false);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void bindActions() {
        // Rebuilt from scratch: each action learns its container and list index, which
        // onActivityResult later decodes from the request code.
        actionPanel.removeAllViews();
        Context context = container.activity;
        for (int i = 0; i < actions.size(); i++) {
            final SessionAction action = actions.get(i);
            action.setContainer(container);
            action.setIndex(i);
            View cell = LayoutInflater.from(context).inflate(R.layout.nim_message_action_item, actionPanel, false);
            ((ImageView) cell.findViewById(R.id.imageView)).setImageResource(action.getIconResId());
            ((TextView) cell.findViewById(R.id.textView)).setText(action.getTitleId());
            cell.findViewById(R.id.action_indicator).setVisibility(action.isShowIndicator() ? View.VISIBLE : View.GONE);
            action.setActionView(cell);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each cell calls its own action's onClick; the action works with the
                    // container and index set above.
                    action.onClick();
                }
            });
            // Zero width with column weight 1 makes every cell share the grid row equally.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            lp.width = 0;
            actionPanel.addView(cell, lp);
        }
    }

    private void buildStickers() {
        // Runs each time the sticker panel opens and on the remote refresh, so the rows follow the
        // current collection; the collection row always comes first.
        stickerPanel.removeAllViews();
        final Context context = container.activity;
        List<StickerCategory> categories = new ArrayList<>();
        categories.add(StickerManager.getInstance().getCollectionStickers());
        categories.addAll(SystemEmojiDataCache.getInstance().getCategories());
        for (StickerCategory category : categories) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            scroll.addView(row);
            for (final StickerItem sticker : category.getStickers()) {
                StickerImageView image = new StickerImageView(context);
                image.setPadding(dp(4), dp(4), dp(4), dp(4));
                Loader.getInstance().load(image, true, false, null, sticker.getCategory(), sticker.getName(),
                        sticker.getUrl(), sticker.getSuffix(), true);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSticker(sticker);
                    }
                });
                row.addView(image, new LinearLayout.LayoutParams(dp(64), dp(64)));
            }
            // An identity check against the list the manager returns now finds the collection row,
            // which alone gets an edit cell at its end.
            if (category.getStickers() == StickerManager.getInstance().getCollectionStickers().getStickers()) {
                TextView edit = iconButton(context, context.getString(R.string.input_panel_edit_stickers));
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StickerCollectionEditActivity.start(context, 0);
                    }
                });
                row.addView(edit, new LinearLayout.LayoutParams(dp(64), dp(64)));
            }
            stickerPanel.addView(scroll);
        }
    }

    // ------------------------------ sending ------------------------------

    private boolean isTeam() {
        return container.sessionType == SessionTypeEnum.Team;
    }

    private void onTextSend() {
        // The trimmed text is what gets sent and what mentions are matched against; an empty
        // result sends nothing.
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message;
        // With a pending reply, the text goes out as a custom message carrying the team or
        // one-to-one reply attachment with the quoted message's id, sender and content; the text
        // is still the message body.
        if (replyMessage != null) {
            String quoted = replyMessage.getContent() == null ? "" : replyMessage.getContent();
            MsgAttachment reply = isTeam()
                    ? new TeamReplyAttachment(text, replyMessage.getUuid(), replyMessage.getFromAccount(), quoted)
                    : new ReplyAttachment(text, replyMessage.getUuid(), replyMessage.getFromAccount(), quoted);
            message = MessageBuilder.createCustomMessage(container.account, container.sessionType, text, reply, null);
        } else {
            message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        }
        applyMentions(message, text);
        // Input, mentions, reply and draft are cleared only when the sender accepts the message,
        // so a refused send keeps everything for another try.
        if (container.messageSender.sendMessage(message)) {
            editText.setText("");
            atMembers.clear();
            clearReply();
            SessionDataHelper.getInstance().saveDraft(container.account, null);
        }
    }

    /**
     * Members named with @ in a team message are forced a push ("team_refer").
     */
    private void applyMentions(IMMessage message, String text) {
        // Only team messages get mentions. A name counts only while "@name" is still in the text:
        // with Ann→u1 and Max→u2 recorded but text "@Ann hi", team_refer holds just uid u1.
        if (!isTeam() || atMembers.isEmpty()) {
            return;
        }
        List<Map<String, String>> refer = new ArrayList<>();
        for (Map.Entry<String, String> e : atMembers.entrySet()) {
            if (text.contains("@" + e.getKey())) {
                Map<String, String> item = new HashMap<>();
                item.put("uid", e.getValue());
                refer.add(item);
            }
        }
        if (refer.isEmpty()) {
            return;
        }
        // The existing remote extension is copied into a new map before team_refer is added, and
        // the copy is set back on the message.
        Map<String, Object> ext = message.getRemoteExtension() == null
                ? new HashMap<String, Object>() : new HashMap<>(message.getRemoteExtension());
        ext.put("team_refer", refer);
        message.setRemoteExtension(ext);
    }

    private void sendSticker(StickerItem sticker) {
        // A customization may supply its own attachment or null, in which case nothing is sent;
        // any StickerAttachment, default or supplied, then receives the sticker's URL, suffix,
        // width and height.
        MsgAttachment attachment = customization != null
                ? customization.createStickerAttachment(sticker.getCategory(), sticker.getName())
                : new StickerAttachment(sticker.getCategory(), sticker.getName());
        if (attachment == null) {
            return;
        }
        if (attachment instanceof StickerAttachment) {
            StickerAttachment s = (StickerAttachment) attachment;
            s.setUrl(sticker.getUrl());
            s.setSuffix(sticker.getSuffix());
            s.setSize(sticker.getW(), sticker.getH());
        }
        container.messageSender.sendMessage(MessageBuilder.createCustomMessage(container.account, container.sessionType, attachment));
    }

    private void sendCustom(MsgAttachment attachment) {
        // Custom attachments such as voice clips, places and cloud disk items go out here; unlike
        // onTextSend, the sender's result is ignored.
        container.messageSender.sendMessage(MessageBuilder.createCustomMessage(container.account, container.sessionType, attachment));
    }

    // ------------------------------ voice ------------------------------

    private void switchVoiceMode(boolean voice) {
        // Entering voice mode needs the microphone permission; without it the request is made, and
        // onRequestPermissionsResult retries this switch once it is granted.
        if (voice && ActivityCompat.checkSelfPermission(container.activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(container.activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        voiceMode = voice;
        recordButton.setVisibility(voice ? View.VISIBLE : View.GONE);
        editText.setVisibility(voice ? View.GONE : View.VISIBLE);
        voiceButton.setText(voice ? R.string.input_panel_keyboard : R.string.input_panel_voice);
        // Voice mode closes the panels and the keyboard through hide.
        if (voice) {
            hide();
        }
    }

    /**
     * Called by the hosting screen; only REQUEST_RECORD_AUDIO is handled, and only the first grant
     * result is checked.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switchVoiceMode(true);
            } else {
                // A denied or empty result leaves text mode in place and shows the permission
                // hint.
                ToastUtil.show(container.activity, AppContextHolder.getString(R.string.open_record_permission));
            }
        }
    }

    private void startRecord() {
        if (recording) {
            return;
        }
        // Calls SessionState.stop before the microphone opens, the same call onDestroy uses for a
        // playing clip.
        SessionState.getInstance(container.activity).stop();
        File dir = new File(container.activity.getFilesDir(), "audio");
        dir.mkdirs();
        // The clip is named by the current time under the app's files/audio folder; mkdirs does
        // nothing when the folder already exists.
        recordFile = new File(dir, "AUD_" + System.currentTimeMillis() + ".aac");
        try {
            // MediaRecorder needs this order: source, output format, encoder, file, prepare,
            // start. Any failure releases the recorder and leaves recording false, so stopRecord
            // ignores the release.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
            recordStart = System.currentTimeMillis();
            // The button text flips to the release hint only after recording has really started.
            recordButton.setText(R.string.input_panel_release_to_send);
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
        }
    }

    private void stopRecord(boolean send) {
        if (!recording) {
            return;
        }
        // The length is taken before stop. MediaRecorder.stop throws when no usable audio was
        // captured, and that clip is not sent.
        long length = System.currentTimeMillis() - recordStart;
        try {
            recorder.stop();
        } catch (Exception e) {
            send = false;
        }
        releaseRecorder();
        // The button text returns to hold-to-talk whether or not the clip is sent.
        recordButton.setText(R.string.input_panel_hold_to_talk);
        // A release after 800 ms is below MIN_RECORD_MS: the too-short toast shows and the file is
        // deleted below.
        if (length < MIN_RECORD_MS) {
            Toast.makeText(container.activity, R.string.record_too_short, Toast.LENGTH_SHORT).show();
            send = false;
        }
        // Sent clips keep their file; every other case deletes it.
        if (send && recordFile != null && recordFile.exists()) {
            AudioAttachment audio = new AudioAttachment();
            audio.setPath(recordFile.getAbsolutePath());
            audio.setSize(recordFile.length());
            audio.setDisplayName(recordFile.getName());
            audio.setExtension("aac");
            sendCustom(audio);
        } else if (recordFile != null) {
            recordFile.delete();
        }
    }

    /**
     * Clears recording even when no recorder exists, which startRecord's failure path relies on.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Shows whether clips play through the earpiece.
     */
    public void refreshAudioMode() {
        // The tip is visible only while SessionState plays through the earpiece.
        audioModeTip.setVisibility(SessionState.getInstance(container.activity).isEarpiece() ? View.VISIBLE : View.GONE);
    }

    // ------------------------------ panels ------------------------------

    public View getInputLayout() {
        // The row with the text field and buttons, as opposed to the whole panel returned by
        // getContainer.
        return inputLayout;
    }

    public View getContainer() {
        return panelView;
    }

    /**
     * Disabling during a recording discards the clip rather than sending it.
     */
    public void setInputEnabled(boolean enabled) {
        editText.setEnabled(enabled);
        voiceButton.setEnabled(enabled);
        stickerButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        recordButton.setEnabled(enabled);
        if (!enabled && recording) {
            stopRecord(false);
        }
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
        // The sticker button is hidden only when a customization sets withSticker to false.
        stickerButton.setVisibility(customization == null || customization.withSticker ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebinds the same panel to another chat: actions keep their index but get the new container,
     * the reply is dropped and that chat's draft is loaded.
     */
    public void reload(SessionContainer container, SessionCustomization customization) {
        this.container = container;
        for (SessionAction action : actions) {
            action.setContainer(container);
        }
        setCustomization(customization);
        clearReply();
        editText.setText(SessionDataHelper.getInstance().getDraft(container.account));
    }

    /**
     * Opening the action panel closes the sticker panel and the keyboard first, so only the action
     * panel is open after the call.
     */
    public void toggleActionPanel(boolean show) {
        if (show) {
            stickerPanel.setVisibility(View.GONE);
            hideKeyboard();
            actionPanel.setVisibility(View.VISIBLE);
            container.messageSender.onInputPanelExpand();
        } else {
            actionPanel.setVisibility(View.GONE);
        }
    }

    private void toggleStickerPanel(boolean show) {
        if (show) {
            buildStickers();
            actionPanel.setVisibility(View.GONE);
            hideKeyboard();
            stickerPanel.setVisibility(View.VISIBLE);
            container.messageSender.onInputPanelExpand();
        } else {
            stickerPanel.setVisibility(View.GONE);
        }
    }

    private void hidePanels() {
        actionPanel.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        // Dropping focus as well lets the next tap on the field fire the focus listener again.
        editText.clearFocus();
    }

    /**
     * Closes the open panel and the keyboard; true when something was open.
     */
    public boolean collapse(boolean immediately) {
        // Records whether either panel was open before closing; an open keyboard alone returns
        // false.
        boolean open = actionPanel.getVisibility() == View.VISIBLE || stickerPanel.getVisibility() == View.VISIBLE;
        hidePanels();
        hideKeyboard();
        return open;
    }

    public void hide() {
        // Same as collapse, discarding whether anything was open.
        collapse(true);
    }

    // ------------------------------ reply and mentions ------------------------------

    /**
     * The next text answers this message.
     */
    public void setReplyMessage(IMMessage message) {
        // Null hides the bar. Otherwise the sender's name comes from the team member cache in a
        // team and from contacts elsewhere, and focusing the field closes the panels through the
        // focus listener.
        replyMessage = message;
        if (message == null) {
            replyBar.setVisibility(View.GONE);
            return;
        }
        String name = isTeam()
                ? TeamDataCache.getInstance().getTeamMemberDisplayName(container.account, message.getFromAccount())
                : ContactsDataCache.getInstance().getContactName(message.getFromAccount());
        replyText.setText((TextUtils.isEmpty(name) ? "" : name + ": ") + (message.getContent() == null ? "" : message.getContent()));
        replyBar.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    public void clearReply() {
        setReplyMessage(null);
    }

    /**
     * Puts "@name " at the cursor; the member is told when the message goes out.
     */
    public void insertAtMember(String account, String sessionId) {
        // Falls back to the account when the member has no display name; the map is keyed by the
        // inserted name, so applyMentions later finds "@name" in the text.
        String name = TeamDataCache.getInstance().getTeamMemberDisplayName(sessionId, account);
        if (TextUtils.isEmpty(name)) {
            name = account;
        }
        atMembers.put(name, account);
        // getSelectionStart is -1 without a cursor, so the clamp inserts at the start in that
        // case.
        int start = Math.max(0, editText.getSelectionStart());
        editText.getText().insert(start, "@" + name + " ");
        // Leaves voice mode so the inserted mention is visible in the text field.
        if (voiceMode) {
            switchVoiceMode(false);
        }
        editText.requestFocus();
    }

    // ------------------------------ results ------------------------------

    /**
     * Results of the session actions (their index is in the high bits), and of the pickers
     * started with fixed codes: a place (1020), files (1021), a cloud disk item (1024).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isFixedCode(requestCode)) {
            onFixedResult(requestCode, resultCode, data);
            return;
        }
        // Action codes carry index + 1 in the bits above the low byte: 773 >> 8 = 3 gives action
        // 2, and 773 & 0xff = 5 is passed to it. Indexes outside the list are ignored.
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    /**
     * Codes the chat screens use as they are (not made by an action's makeRequestCode); they
     * would otherwise read as an action's index.
     */
    private static boolean isFixedCode(int requestCode) {
        // Codes below 256 hold no action index, since (200 >> 8) - 1 = -1; each listed code would
        // otherwise decode as one, with 1021 >> 8 = 3 pointing at action 2.
        switch (requestCode) {
            case 1000:
            case 1007:
            case 1008:
            case 1012:
            case 1013:
            case 1014:
            case REQUEST_LOCATION:
            case REQUEST_FILES:
            case 1022:
            case 1023:
            case REQUEST_CLOUD_DISK:
            case 1026:
                return true;
            default:
                return requestCode < 256;
        }
    }

    private void onFixedResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks or missing data send nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOCATION:
                // Missing coordinates read as 0.
                sendCustom(new LocationAttachment(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                        data.getStringExtra("title"), data.getStringExtra("address")));
                break;
            case REQUEST_FILES:
                // Each picked path that still exists goes out as its own file message; missing
                // files are skipped.
                for (String path : pickedPaths(data)) {
                    File file = new File(path);
                    if (file.exists()) {
                        container.messageSender.sendMessage(MessageHelper.createFileMessage(container.account,
                                container.sessionType, file, file.getName()));
                    }
                }
                break;
            case REQUEST_CLOUD_DISK:
                sendCloudDiskItem(data);
                break;
            default:
                break;
        }
    }

    private static List<String> pickedPaths(Intent data) {
        // Collects both list keys, then the single path key, in that order.
        List<String> paths = new ArrayList<>();
        for (String key : new String[]{"RESULT_FILES", "file_path_list"}) {
            ArrayList<String> list = data.getStringArrayListExtra(key);
            if (list != null) {
                paths.addAll(list);
            }
        }
        String single = data.getStringExtra("file_path");
        if (!TextUtils.isEmpty(single)) {
            paths.add(single);
        }
        return paths;
    }

    /**
     * A folder is shared as a folder card, a file as the file itself (already uploaded).
     */
    private void sendCloudDiskItem(Intent data) {
        String name = data.getStringExtra("name");
        long size = data.getLongExtra("size", 0);
        // A folder needs no URL; a file without one is dropped.
        if (data.getBooleanExtra("is_folder", false)) {
            sendCustom(new FolderAttachment(new FolderModel(data.getStringExtra("id"), name, size)));
            return;
        }
        String url = data.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FileAttachment file = new FileAttachment();
        file.setUrl(url);
        file.setDisplayName(name);
        file.setSize(size);
        // The extension is the text after the last dot: "report.pdf" gives pdf, and a name without
        // a dot sets none.
        if (name != null && name.lastIndexOf('.') >= 0) {
            file.setExtension(name.substring(name.lastIndexOf('.') + 1));
        }
        sendCustom(file);
    }

    public void onReceiveRemote(Remote remote) {
        // Remote action 3017 rebuilds the sticker rows only while the panel is showing; a closed
        // panel rebuilds on its next opening anyway.
        if (remote != null && remote.getAction() == 3017 && stickerPanel.getVisibility() == View.VISIBLE) {
            buildStickers();
        }
    }

    public void onPause() {
        // The draft is saved as typed, untrimmed; an unfinished recording is discarded rather than
        // sent.
        SessionDataHelper.getInstance().saveDraft(container.account, editText.getText().toString());
        if (recording) {
            stopRecord(false);
        }
    }

    /**
     * target: the message whose clip plays, stopped with the chat.
     */
    public void onDestroy(Object target) {
        // An unfinished recording is discarded; SessionState playback is stopped only when a
        // target is given.
        if (recording) {
            stopRecord(false);
        }
        if (target != null) {
            SessionState.getInstance(container.activity).stop();
        }
    }
}
