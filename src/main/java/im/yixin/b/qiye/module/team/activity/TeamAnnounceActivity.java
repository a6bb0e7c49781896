/*
 * Shows a team's announcement and lets a manager or the owner edit and publish it. The member from
 * the intent decides who may edit. loadAnnouncement parses the team's cached announcement string
 * into a TeamNotice and fills the display views. setEditMode swaps the edit and show containers
 * and relabels the action-bar button. The screen opens in edit mode only for a manager when there
 * is no notice or its content is empty. Publishing goes through TeamActions.updateAnnouncement,
 * and remote action 10008 with a true payload then opens the team session.
 */
package im.yixin.b.qiye.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.sys.ClipboardUtils;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.TextFormatter;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.b.qiye.module.team.helper.TeamNoticeParser;
import im.yixin.b.qiye.module.team.model.TeamNotice;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.R;

public class TeamAnnounceActivity extends TActionBarActivity implements TextWatcher, View.OnClickListener {

    public static void start(Context context, TeamMember member) {
        Intent intent = new Intent(context, TeamAnnounceActivity.class);
        intent.putExtra("EXTRA_TEAM_MEMBER", member);
        context.startActivity(intent);
    }

    private TextView contentView;
    private TextView timeView;
    private TextView nameView;
    private TextView tipView;
    private View announceContainer;
    private TextView noneTipView;
    private View editContainer;
    private View showContainer;
    private EditText editText;
    private TextView rightButton;
    private TeamMember member;
    private TeamNotice announcement;
    /**
     * The raw announcement string from the cached team, sent along with the edited text when
     * publishing.
     */
    private String announcementText;
    /**
     * Each instance of this activity keeps its own flag.
     */
    private boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_announce);
        // The order matters: member must be loaded before anything calls isManager, the views must
        // exist before loadAnnouncement fills them, and rightButton must exist before setEditMode
        // sets its text.
        loadMember();
        initViews();
        loadAnnouncement();
        initRightButton();
        setEditMode(isManager()
                && ((announcement == null || TextUtils.isEmpty(announcement.getContent()))));
    }

    private void initRightButton() {
        rightButton = (TextView) ActionBarUtils.inflateActionButton(this, R.layout.action_right_text_button);
        rightButton.setOnClickListener(this);
        // The button is hidden from non-managers, so onClick can only be reached by a manager or
        // the owner.
        rightButton.setVisibility(isManager() ? View.VISIBLE : View.GONE);
    }

    private boolean isManager() {
        // The owner counts as a manager for editing.
        return member.getType() == TeamMemberType.Manager || member.getType() == TeamMemberType.Owner;
    }

    private void loadMember() {
        member = (TeamMember) getIntent().getSerializableExtra("EXTRA_TEAM_MEMBER");
        announcement = TeamNoticeParser.parse(member.getTid(), announcementText);
    }

    private void initViews() {
        contentView = (TextView) findView(R.id.tv_announce);
        timeView = (TextView) findView(R.id.tv_time);
        nameView = (TextView) findView(R.id.tv_name);
        announceContainer = findView(R.id.announce_container);
        noneTipView = (TextView) findView(R.id.none_tip);
        tipView = (TextView) findView(R.id.tv_tip);
        editContainer = findView(R.id.edit_content);
        showContainer = findView(R.id.show_content);
        editText = (EditText) findView(R.id.et_announce);
        editText.addTextChangedListener(this);

        // The read-only tip is shown only to users who cannot edit.
        tipView.setVisibility(isManager() ? View.GONE : View.VISIBLE);

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the parsed plain content rather than the formatted text; returning false
                // leaves the long press unconsumed.
                ClipboardUtils.copy(TeamAnnounceActivity.this, announcement.getContent());
                ToastUtil.show(TeamAnnounceActivity.this, getString(R.string.team_announce_copy));
                return false;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Caps the text at 300 characters: pasting 350 keeps the first 300 with the cursor at the
        // end. The setText call triggers this watcher again, but the length is then exactly 300,
        // so it stops.
        if (!TextUtils.isEmpty(s) && s.length() > 300) {
            editText.setText(s.subSequence(0, 300));
            editText.setSelection(300);
        }
    }

    private void setEditMode(boolean isEdit) {
        isEditing = isEdit;
        editContainer.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        showContainer.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        rightButton.setText(isEdit ? R.string.team_info_publish : R.string.team_info_edit);
        if (isEdit) {
            showKeyboardDelayed(editText);
            // Entering edit mode pre-fills the current content and moves the cursor to its end.
            if (announcement != null) {
                editText.setText(announcement.getContent());
                editText.setSelection(editText.getText().length());
            }
        } else {
            // Leaving edit mode posts showKeyboardRunnable after 100 ms, which focuses editText
            // and calls showKeyboard(false).
            getHandler().postDelayed(showKeyboardRunnable, 100);
        }
    }

    private void loadAnnouncement() {
        Team team = TeamDataCache.getInstance().getTeam(member.getTid());
        announcementText = team.getAnnouncement();
        // The team comes from TeamDataCache, and the notice is parsed again from the same
        // announcement string.
        announcement = TeamNoticeParser.parse(member.getTid(), team.getAnnouncement());

        // A null notice and a notice with empty content both show the none tip.
        if (announcement != null) {
            if (TextUtils.isEmpty(announcement.getContent())) {
                announceContainer.setVisibility(View.GONE);
                noneTipView.setVisibility(View.VISIBLE);
            } else {
                announceContainer.setVisibility(View.VISIBLE);
                noneTipView.setVisibility(View.GONE);
                contentView.setText(TextFormatter.format(this, announcement.getContent()));
                nameView.setText(TeamDataCache.getInstance().getNickname(member.getTid(), announcement.getCreator()));
                // getTime() is multiplied by 1000 before formatting, so it is treated as seconds:
                // 1,500 becomes 1,500,000.
                timeView.setText(TimeFormatUtil.format(announcement.getTime() * 1000L));
            }
        } else {
            announceContainer.setVisibility(View.GONE);
            noneTipView.setVisibility(View.VISIBLE);
        }
    }

    Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            editText.requestFocus();
            showKeyboard(false);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Pressing home posts the same keyboard runnable without delay, then lets the default
            // handling run.
            getHandler().post(showKeyboardRunnable);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onReceiveRemote(Remote event) {
        switch (event.getAction()) {
            case 10008:
                // The payload is cast to Boolean, and only true opens the session.
                if (((Boolean) event.getData()).booleanValue()) {
                    SessionLauncher.openTeamSession(this, member.getTid());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (isEditing) {
            // Publishing sends the previous raw text and the edited text, but does not leave edit
            // mode here.
            TeamActions.updateAnnouncement(this, member.getTid(), announcementText, editText.getText().toString());
        } else {
            setEditMode(true);
        }
    }
}
