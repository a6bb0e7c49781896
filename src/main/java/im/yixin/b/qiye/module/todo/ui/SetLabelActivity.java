/*
 * Creates a new task label or renames an existing one, and is started for result with request code
 * 2. When a "label" extra is given, the input is prefilled for editing; otherwise a new label is
 * made. Input is capped at MAX_INPUT_LENGTH characters, with a live counter that also enables the
 * OK button. Both cases send LabelsRemote.addLabels, and a matching type 2135 response returns the
 * server's label as a "label" extra with RESULT_OK.
 */
package im.yixin.b.qiye.module.todo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.NoEmojiClearableEditText;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.todo.data.Label;
import im.yixin.b.qiye.module.todo.data.source.LabelsRemote;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;

/**
 * 新建/编辑任务分类界面
 */
public class SetLabelActivity extends TActionBarActivity {

    private TextView mOkButton;
    private NoEmojiClearableEditText mInputView;
    private TextView mHintView;

    /**
     * Used both by the length filter and by the "n/20" counter text.
     */
    public static final int MAX_INPUT_LENGTH = 20;

    //-----------业务数据对象-----------
    private FNHttpsTrans mFNHttpsTrans;
    private Label mLabel;

    /**
     * 设置标签
     * 
     * @param context
     * @param label
     */
    public static void start(Activity context, Label label) {
        Intent intent = new Intent(context, SetLabelActivity.class);
        if (label != null) {
            intent.putExtra("label", label);
        }
        context.startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_label);
        // The button is created with empty text, and onCreate sets its text later for both modes.
        mOkButton = ActionBarUtils.createActionButton(this, "", null);
        mInputView = (NoEmojiClearableEditText) findView(R.id.input);
        // LengthFilter truncates typed input, and also text set by code, to 20 characters.
        InputFilter inputFilter = new InputFilter.LengthFilter(MAX_INPUT_LENGTH);
        InputFilter[] inputFilters = new InputFilter[1];
        inputFilters[0] = inputFilter;
        mInputView.setFilters(inputFilters);
        mHintView = (TextView) findView(R.id.hint);
        mHintView.setText("0/" + MAX_INPUT_LENGTH);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts untrimmed characters, so the counter and button follow the raw field
                // contents.
                mOkButton.setEnabled(s.length() > 0);
                mHintView.setText(s.length() + "/" + MAX_INPUT_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String labelName = mInputView.getText().toString().trim();
                Label label;
                if (mLabel != null) {
                    // An unchanged name finishes without a request and without setting a result.
                    if (TextUtils.equals(labelName, mLabel.getName())) {
                        finish();
                        return;
                    }
                    // A rename keeps the existing id, while a new label is sent with id 0. Both go
                    // through addLabels.
                    label = new Label(mLabel.getId(), labelName, 0);
                } else {
                    label = new Label(0, labelName, 0);
                }
                DialogManager.showDialog(v.getContext());
                mFNHttpsTrans = LabelsRemote.addLabels(label);
            }
        });

        // The label is read after the text watcher is attached, so the setText below also updates
        // the counter and enables the button in edit mode.
        mLabel = (Label) getIntent().getSerializableExtra("label");
        if (mLabel != null) {
            setTitle(AppContextHolder.getString(R.string.auto_gen_stringid352));
            mOkButton.setText(AppContextHolder.getString(R.string.settings_modifypw_actionbtn_ok));
            mInputView.setText(mLabel.getName());
            mInputView.setSelection(mInputView.getText().length());
        } else {
            setTitle(AppContextHolder.getString(R.string.auto_gen_stringid353));
            mOkButton.setText(AppContextHolder.getString(R.string.settings_modifypw_actionbtn_ok));
            mOkButton.setEnabled(false);
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote.getType() == 2135) {
            HttpTrans trans = (HttpTrans) remote.getTrans();
            if (trans.same(mFNHttpsTrans)) {
                DialogManager.dismissDialog();
                if (trans.isSuccess()) {
                    // The toast text depends on whether this was a rename or a creation.
                    ToastUtil.show(SetLabelActivity.this, AppContextHolder.getString(mLabel == null ? R.string.auto_gen_stringid354 : R.string.auto_gen_stringid355));
                    Intent data = new Intent();
                    data.putExtra("label", (Label) trans.getResData());
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    HttpResHintUtils.showHint(SetLabelActivity.this, (FNHttpsTrans) trans);
                }
            }
        }
    }
}
