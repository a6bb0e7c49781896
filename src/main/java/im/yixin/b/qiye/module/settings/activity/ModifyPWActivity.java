/*
 * Changes the signed-in account's password in two steps on one screen: the user first types the
 * current password, which the server checks, and then types a new one, which is sent together with
 * the cached old one. The mode field decides what the action-bar button and the keyboard's done
 * key do, and how updateUiForMode labels the screen. Each request is kept in currentRequest so
 * that the loading dialog can cancel it and onReceiveRemote can match replies to it. A successful
 * check switches to new-password mode, and a successful update stores the returned key and closes
 * the activity.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.ClearableEditText;
import im.yixin.b.qiye.common.ui.views.widget.materialedittext.MaterialEditTextWatcher;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.res.UpdatePWResInfo;
import im.yixin.b.qiye.network.http.trans.UpdatePWTrans;
import im.yixin.b.qiye.network.http.trans.ValidPWForSettingTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.qiye.R;

/**
 *  修改密码的Activity
 *  包括验证旧密码功能
 */
public class ModifyPWActivity extends TActionBarActivity {

    /** 当前模式：验证老密码 */
    private final int MODE_VALID_OLD_PW = 0;
    /** 当前模式：输入新密码 */
    private final int MODE_UPDATE_TO_NEW = 1;

    /**
     * The one input box serves both steps; it holds the old password in the first mode and the new
     * one in the second, and each mode switch clears it.
     */
    private ClearableEditText passwordInput;

    /** 顶部说明栏 */
    private TextView hintText;
    /** 右上角的下一步按钮 */
    private TextView nextButton;
    /** 当前状态方式 */
    private int mode = MODE_VALID_OLD_PW;

    /**
     * 验证旧密码后，到输入新密码页面，此信息需要缓存下来，修改密码时需要
     */
    private String oldPassword;
    /** 当前的网络请求 */
    private HttpTrans currentRequest;
    /**
     * Sees every text event first; onTextChanged updates the button only when this watcher's
     * onTextChanged returns true.
     */
    private MaterialEditTextWatcher passwordWatcher;

    /**
     * Sends no extras, so the activity always opens in old-password mode.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ModifyPWActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, because initViews ends in updateUiForMode, which sets
        // text on nextButton and would throw on a null reference.
        setupActionButton();
        setContentView(R.layout.activity_setting_common);
        initViews();
        initUnused();
    }

    /**
     * 设置右上角的actionbar，到下一步按钮
     */
    private void setupActionButton() {
        // The null guard means repeated calls add the right-hand view only once.
        if (nextButton == null) {
            nextButton = (TextView) ActionBarUtils.addRightView(this, R.layout.action_right_text_button);
            nextButton.setId(-1);
            nextButton.setText(R.string.settings_modifypw_actionbtn_next);
            // Starts disabled because the input is empty; the text listener in initViews turns it
            // on once text is typed.
            setNextEnabled(false);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextClick();
                }
            });
        }
    }

    /**
     * 根据当前另个确定下一步的功能
     */
    private void onNextClick() {
        // Any mode other than MODE_VALID_OLD_PW sends the update request.
        if(mode == MODE_VALID_OLD_PW) {
            requestValidatePw();
        } else {
            requestUpdatePw();
        }
    }

    /**
     * 设置下一步按钮是否可用
     * @param enable true：可用， false：不可用
     */
    private void setNextEnabled(boolean enable) {
        // Both the colour and the enabled flag change together, so the button looks disabled
        // exactly when it ignores clicks.
        if(enable) {
            nextButton.setTextColor(getResources().getColor(R.color.major_color));
            nextButton.setEnabled(true);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            nextButton.setEnabled(false);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        hintText = (TextView) findViewById(R.id.set_common_txt_des);
        passwordInput = (ClearableEditText) findViewById(R.id.set_common_ed_pw);
        passwordWatcher = new MaterialEditTextWatcher(passwordInput);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                passwordWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the watcher returns false, the button keeps its previous state.
                if (!passwordWatcher.onTextChanged(s, start, before, count)) return;
                // Only emptiness is checked here; the 8–16 length rule is checked on submit, so 3
                // characters enable the button, but tapping it shows the format toast.
                if(s.length() > 0) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key takes the same path as the button even while the button is
                // disabled, so the length checks in the request methods are the only guard;
                // returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onNextClick();
                }
                return false;
            }
        });
        // Applies the labels for the starting old-password mode after the listeners are
        // registered, so its setText("") passes through the text listener above.
        updateUiForMode();
    }

    /**
     * 根据状态更新界面的显示效果
     */
    private void updateUiForMode() {
        if(mode == MODE_VALID_OLD_PW) {
            setTitle(R.string.settings_change_pw);
            nextButton.setText(R.string.settings_modifypw_actionbtn_next);
            hintText.setText(R.string.settings_modifypw_txt_hint);
            passwordInput.setHint(R.string.settings_modifypw_hint);
            // Clearing the box here and at the new-password branch resets the button to disabled
            // through the text listener, whenever the watcher passes the change on.
            passwordInput.setText("");
        } else {
            setTitle(R.string.settings_modifypw_title);
            nextButton.setText(R.string.settings_modifypw_actionbtn_ok);
            hintText.setText(R.string.password_format_rule);
            passwordInput.setHint(R.string.settings_modifypw_hint1);
            passwordInput.setText("");
        }
    }

    //**  网络相关接口 */--------------------------------------------------------------------------

    /**
     * 显示loading界面
     */
    private void showLoading() {
        // Cancelling the dialog, for example with the back key, cancels whatever request
        // currentRequest holds; touching outside does not dismiss it.
        DialogManager.showDialog(this, getString(R.string.doloading), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (currentRequest != null) {
                    FNHttpClient.cancel(currentRequest);
                }
            }
        }).setCanceledOnTouchOutside(false);
    }

    /**
     * 从服务器验证旧密码
     */
    private void requestValidatePw() {
        // Accepts lengths 8 to 16 inclusive: 7 characters is rejected, 16 passes and 17 is
        // rejected. requestUpdatePw applies the same rule to the new password.
        if(TextUtils.isEmpty(passwordInput.getText())
                || passwordInput.getText().length() < 8
                || passwordInput.getText().length() > 16) {
            showToastRes(R.string.login_error_pw_format);
            return;
        }
        // The trans returned by the request is stored in currentRequest so the reply can be
        // matched and the dialog can cancel it.
        showLoading();
        //网络请求：验证密码
        currentRequest = FNHttpClient.validPWForSetting(AppContextHolder.getAccount(),
                passwordInput.getText().toString(), "1");
    }

    /**
     * 从服务器请求更新密码
     */
    private void requestUpdatePw() {
        if(TextUtils.isEmpty(passwordInput.getText())
                || passwordInput.getText().length() < 8
                || passwordInput.getText().length() > 16) {
            showToastRes(R.string.login_error_pw_format);
            return;
        }
        // Sends oldPassword, cached by switchToNewPasswordMode, together with the text now in the
        // box.
        showLoading();
        //网络请求：修改密码
        currentRequest = FNHttpClient.updatePW(AppContextHolder.getAccount(),
                oldPassword, passwordInput.getText().toString());
    }

    /**
     * 接收网络消息接口
     * @param remote
     */
    @Override
    public void onReceiveRemote(Remote remote) {
        // A null remote is ignored.
        if (remote == null) {
            return;
        }
        if(remote.getAction() == 2024) {
            //网络请求：验证密码网络返回
            ValidPWForSettingTrans response = (ValidPWForSettingTrans) remote.getData();
            // Only the reply to the latest request dismisses the dialog and is handled below;
            // any other reply with this action is ignored.
            if (!response.same(currentRequest)) {
                return;
            }
            // Dismissed only for the matching reply, so an earlier, superseded reply cannot close
            // the dialog of the current one.
            DialogManager.dismissDialog();
            if (response.isSuccess()) {
                // The box still holds the old password at this point, and switchToNewPasswordMode
                // copies it before clearing.
                switchToNewPasswordMode();
            } else {
                showTransError(response);
            }
        } else if(remote.getAction() == 2012) {
            //网络请求：修改密码网络返回
            UpdatePWTrans response = (UpdatePWTrans) remote.getData();
            // For action 2012 the dialog is dismissed only when the reply matches currentRequest,
            // while the success and failure handling below runs for every 2012 reply.
            if (response.same(currentRequest)) {
                DialogManager.dismissDialog();
            }
            // key2 from the UpdatePWResInfo result is applied through LoginHelper before the
            // activity finishes.
            if (response.isSuccess()) {
                //修改成功，更新缓存的key2
                LoginHelper.applyAppKey(((UpdatePWResInfo)response
                        .getResData()).getKey2());
                onPasswordUpdated();
            } else {
                showTransError(response);
            }
        }
    }

    /**
     * 成功修改密码后的流程
     */
    private void onPasswordUpdated() {
        // Shows the success toast, hides the keyboard and closes the screen, returning to whatever
        // launched it.
        ToastUtil.showToast(this, AppContextHolder.getString(R.string.auto_gen_stringid790));
        showKeyboard(false);
        finish();
    }

    /**
     * 切换到下一个状态
     */
    private void switchToNewPasswordMode() {
        // Order matters: mode is set first so that updateUiForMode picks the new-password labels,
        // and the text is copied before updateUiForMode clears the box.
        mode = MODE_UPDATE_TO_NEW;
        oldPassword = passwordInput.getText().toString();
        updateUiForMode();
    }

    private void initUnused() {}

    /**
     * 使用提示框显示错误信息
     * @param response
     */
    private void showTransError(FNHttpsTrans response) {
        // When FNHttpResCodeUtil yields no hint, a generic message string is shown instead.
        String errorHint = getErrorHint(response);
        if (TextUtils.isEmpty(errorHint)) {
            ToastUtil.showToast(this, AppContextHolder.getString(R.string.auto_gen_stringid191));
        } else {
            showToast(errorHint);
        }
    }

    /**
     * 使用ToastUtil显示文字内容
     * @param txt
     */
    private void showToast(String txt) {
        ToastUtil.showToast(this, txt);
    }

    /**
     * 使用ToastUtil显示文字内容（从资源文件读取）
     * @param resID
     */
    private void showToastRes(int resID) {
        ToastUtil.showToast(this, getString(resID));
    }

    /**
     * 解析网络返回的错误信息
     * @param response
     * @return
     */
    private String getErrorHint(FNHttpsTrans response) {
        // The hint is looked up from the reply's action, result code and server message.
        return FNHttpResCodeUtil.getHint(response.getAction(),
                response.getResCode(), response.getResMsg());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
