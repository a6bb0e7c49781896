/*
 * Edits a nickname for a team, prefilled from the launch extras, with a 20-character cap and
 * counter. readIntent runs before initViews because initViews writes nickName into the field, and
 * that setText already fires afterTextChanged, which writes the counter. Saving sends the trimmed
 * text through TeamActions.updateNickName, and a remote reply with code 10010 carrying true closes
 * the screen.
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

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.team.action.TeamActions;
import im.yixin.qiye.R;

public class TeamNickNameUpdateActivity extends TActionBarActivity implements TextWatcher, View.OnClickListener {

    private EditText nameEdit;
    private TextView countView;

    private TextView saveButton;


    private String teamId;
    private String nickName;


    public static void start(Context context, String teamId, String nickName) {
        Intent intent = new Intent(context, TeamNickNameUpdateActivity.class);
        intent.putExtra("EXTRA_ID", teamId);
        intent.putExtra("EXTRA_NAME", nickName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_nick_name);
        readIntent();
        initViews();
        initSaveButton();
    }

    private void initViews() {
        // countView is found before the listener is added and the text set, because
        // afterTextChanged writes to it during setText.
        countView = (TextView) findView(R.id.input_count);
        nameEdit = (EditText) findView(R.id.et_name);
        nameEdit.addTextChangedListener(this);
        nameEdit.setText(nickName);
        // The cursor is moved to the end only when a prefilled nickname exists.
        if (!TextUtils.isEmpty(nickName)) {
            nameEdit.setSelection(nameEdit.getText().length());
        }
    }

    private void readIntent() {
        teamId = getIntent().getStringExtra("EXTRA_ID");
        nickName = getIntent().getStringExtra("EXTRA_NAME");
    }

    @Override
    public void onReceiveRemote(Remote res) {
        if (res.getWhat() == 10000) {
            switch (res.getCode()) {
                case 10010:
                    if ((Boolean) res.getData()) {
                        finish();
                    }
                    break;
            }
        }
    }

    private void updateCount(int count) {
        countView.setText(count + "/20");
    }

    private void initSaveButton() {
        // Unlike the team name screen, the save button is always created and is never disabled, so
        // a trimmed empty nickname is sent as is.
        saveButton = (TextView) ActionBarUtils.createRightTextButton(this, R.layout.action_right_text_button);
        saveButton.setOnClickListener(this);
        saveButton.setText(R.string.team_info_save);
    }

    @Override
    public void onClick(View v) {
        // The length is checked on the untrimmed text.
        if (nameEdit.getText().toString().length() > 20) {
            ToastUtil.show(this, AppContextHolder.getString(R.string.auto_gen_stringid794));
            return;
        }
        TeamActions.updateNickName(this,
                teamId,
                nameEdit.getText().toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = s.length();
        // Over 20 characters the text is cut to the first 20 and the cursor is placed at 20. The
        // nested call made by setText writes "20/20", and this outer call also writes 20 because
        // the count is capped, so pasting 23 characters shows "20/20".
        if (!TextUtils.isEmpty(s) && length > 20) {
            nameEdit.setText(s.subSequence(0, 20));
            nameEdit.setSelection(20);
        }
        updateCount(length > 20 ? 20 : length);
    }
}
