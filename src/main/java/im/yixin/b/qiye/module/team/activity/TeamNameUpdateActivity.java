/*
 * Shows a team's name and, when launched as an admin, lets it be edited and saved. onCreate's
 * order matters: readIntent sets isAdmin before initSaveButton, which creates the save button only
 * for admins, and initData runs last so that its setText triggers onTextChanged, which sets the
 * counter and the button's enabled state. Edits are capped at 20 characters. Saving sends the
 * trimmed name through TeamActions.updateTeamField with code 10009, and a matching remote reply
 * carrying true closes the screen.
 */
package im.yixin.b.qiye.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.qiye.R;

/**
 * 修改群名称
 */

public class TeamNameUpdateActivity extends TActionBarActivity implements TextWatcher, View.OnClickListener {

    private EditText nameEdit;
    private TextView tipView;
    private TextView bottomTipView;

    private TextView saveButton;

    private boolean isAdmin;

    private String teamId;

    private Team team;

    /**
     * Requests focus on the name field and hides the keyboard; onDestroy posts it with a 100 ms
     * delay.
     */
    Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            nameEdit.requestFocus();
            showKeyboard(false);
        }
    };


    public static void start(Context context, String teamId, boolean isAdmin) {
        Intent intent = new Intent(context, TeamNameUpdateActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_name);
        initViews();
        readIntent();
        initSaveButton();
        initData();
    }

    private void initViews() {
        nameEdit = (EditText) findView(R.id.et_name);
        tipView = (TextView) findView(R.id.tv_tip);
        bottomTipView = (TextView) findView(R.id.tv_bottom_tip);
        nameEdit.addTextChangedListener(this);
    }

    private void updateSaveButton(boolean enable) {
        // The save button exists only for admins, so non-admin screens skip this.
        if (saveButton != null) {
            saveButton.setEnabled(enable);
            if (enable) {
                saveButton.setTextColor(getResources().getColor(R.color.fn_green));
            } else {
                saveButton.setTextColor(getResources().getColor(R.color.fn_green_disable));
            }
        }
    }

    private void readIntent() {
        isAdmin = getIntent().getBooleanExtra("EXTRA_IS_ADMIN", false);
        teamId = getIntent().getStringExtra("EXTRA_ID");
    }

    private void initData() {
        team = TeamDataCache.getInstance().getTeam(teamId);
        // Non-admins get a disabled field, the bottom tip, no clear button and no counter; the
        // cast assumes the layout's et_name is a ClearableEditText.
        if (!isAdmin) {
            nameEdit.setEnabled(false);
            bottomTipView.setVisibility(View.VISIBLE);
            ((ClearableEditText)nameEdit).disableClearButton();
            tipView.setVisibility(View.GONE);
        } else {
            showKeyboardDelayed(nameEdit);
        }
        // Filling the field fires onTextChanged, so a cached name of 20 characters or fewer starts
        // with its counter shown and the save button enabled.
        nameEdit.setText(team.getName());
        nameEdit.setSelection(nameEdit.getText().length());
    }

    @Override
    public void onReceiveRemote(Remote res) {
        if (res.getWhat() == 10000) {
            switch (res.getCode()) {
                case 10009:
                    if ((Boolean) res.getData()) {
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        getHandler().postDelayed(focusRunnable, 100);
        super.onDestroy();
    }

    private void initSaveButton() {
        if (isAdmin) {
            saveButton = (TextView) ActionBarUtils.createRightTextButton(this, R.layout.action_right_text_button);
            saveButton.setOnClickListener(this);
            saveButton.setText(R.string.team_info_save);
        }
    }

    @Override
    public void onClick(View v) {
        // A name that is empty after trimming is rejected with a toast; otherwise the trimmed text
        // is what gets saved.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show(this, AppContextHolder.getString(R.string.team_name_cannot_empty));
            return;
        }
        TeamActions.updateTeamField(this,
                teamId,
                nameEdit.getText().toString().trim(),
                TeamFieldEnum.Name,
                10009);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Longer text is cut to its first 20 characters. That setText fires onTextChanged again
        // with 20 characters, which takes the else branch: pasting 25 characters leaves 20 and
        // shows "20/20".
        if (s.length() > 20) {
            nameEdit.setText(s.subSequence(0, 20));
            nameEdit.setSelection(nameEdit.getText().length());
        } else {
            tipView.setText(s.length() + "/20");
            updateSaveButton(!TextUtils.isEmpty(nameEdit.getText()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
