/*
 * Asks for a team name and creates a team with the member ids passed in the intent, then opens the
 * new team's chat session. The name field's watcher disables the confirm button while the text is
 * empty and cuts input to 20 characters. Confirm shows a loading dialog and calls
 * TeamActions.createTeam. Remote action 10012 dismisses that dialog and, when it carries a Team,
 * opens its session and finishes. A global layout listener scrolls the content to the bottom after
 * each layout pass.
 */
package im.yixin.b.qiye.module.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.R;

import java.util.ArrayList;

public class TeamCreateActivity extends TActionBarActivity implements TextWatcher, View.OnClickListener {

    public static void start(Activity activity, ArrayList<String> datas) {
        Intent intent = new Intent(activity, TeamCreateActivity.class);
        intent.putStringArrayListExtra("EXTRA_DATAS", datas);
        activity.startActivity(intent);
    }

    /**
     * Taken from the intent as is and passed unchanged to createTeam; it is read only when confirm
     * is clicked.
     */
    private ArrayList<String> memberIds;

    private ClearableEditText nameEdit;
    private View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        initViews();
        parseIntent();
    }

    private void parseIntent() {
        memberIds = getIntent().getStringArrayListExtra("EXTRA_DATAS");
    }

    private void initViews() {
        nameEdit = (ClearableEditText) findView(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        nameEdit.init();
        confirmButton = findView(R.id.btn_enter);
        confirmButton.setOnClickListener(this);
        final View scrollContent = this.findViewById(R.id.scroll_content);
        final int[] heights = new int[1];
        // The listener is never removed, so it runs on every layout pass, such as when the
        // keyboard changes the window size.
        scrollContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (heights[0] == 0) {
                    heights[0] = scrollContent.getHeight();
                }
                // The scroll is posted so it runs after the current layout pass has finished.
                scrollContent.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollView) scrollContent.findViewById(R.id.scroll_content)).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text disables confirm; any non-empty text, even spaces only, enables it.
        if (TextUtils.isEmpty(s)) {
            confirmButton.setEnabled(false);
        } else {
            // Twenty-five characters are cut to the first 20 with the cursor at the end; the
            // setText call triggers this method again with 20 characters, so it does not cut
            // again.
            if (s.length() > 20) {
                nameEdit.setText(s.subSequence(0, 20));
                nameEdit.setSelection(20);
            }
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onReceiveRemote(Remote event) {
        switch (event.getAction()) {
            case 10012:
                // The loading dialog is dismissed on every 10012 event, but the screen stays open
                // when the event carries no team.
                DialogManager.dismissDialog();
                Team team = (Team) event.getData();
                if (team != null) {
                    SessionLauncher.openTeamSession(this, team.getId());
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A name of spaces only passes the button's enabled check but is rejected here; the
        // trimmed name is what gets sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(this, R.string.team_name_cannot_empty);
            return;
        }
        DialogManager.showDialog(this, getString(R.string.loading));
        TeamActions.createTeam(this, nameEdit.getText().toString().trim(), memberIds);
    }
}
