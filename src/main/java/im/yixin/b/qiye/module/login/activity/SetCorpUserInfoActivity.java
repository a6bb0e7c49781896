/*
 * Asks a corporate user for a display name and creates the account with it. setupListeners binds
 * the views and must run before fillUserInfo, which uses them. fillUserInfo prefills the name from
 * LoginState.user and locks the field unless editing is allowed. The submit button is enabled only
 * while the name has text. Submit sends LoginState's account and phone with the name. The result
 * comes back as remote type 2003 and leads to login, back to the login screen on code 421, or an
 * error toast.
 */
package im.yixin.b.qiye.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.login.auth.LoginManager;
import im.yixin.b.qiye.module.login.auth.LoginState;
import im.yixin.b.qiye.module.login.model.AuthUserModel;
import im.yixin.b.qiye.module.login.view.MyInput;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.res.CreateUserResInfo;
import im.yixin.b.qiye.network.http.trans.CreateUserTrans;
import im.yixin.qiye.R;

/**
 * 企业用户补全基本信息
 */

public class SetCorpUserInfoActivity extends TActionBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetCorpUserInfoActivity.class));
    }

    private MyInput nameInput;

    private Button submitButton;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_corp_user_info);

        setupListeners();
        fillUserInfo();
    }

    private void fillUserInfo() {
        // The button starts disabled; after that only the text watcher changes it, enabling it
        // while the name is non-empty.
        submitButton.setEnabled(false);
        AuthUserModel authUserModel = LoginState.getInstance().user;
        if (authUserModel != null) {
            if (!TextUtils.isEmpty(authUserModel.getName())) {
                nameInput.setTextAndHint(authUserModel.getName(), AppContextHolder.getString(R.string.auto_gen_stringid205));
            }
            // The field is editable only when isEdit is 1; with no user in LoginState it stays at
            // the layout default.
            nameInput.setInputEnabled(authUserModel.getIsEdit() == 1);
        }

    }

    private void setupListeners() {
        nameInput = findViewById(R.id.name);
        nameInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length alone is checked, so a name of only spaces still enables submit.
                int nameLength = s.length();
                submitButton.setEnabled((nameLength > 0));
            }
        });

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交后台
                DialogManager.showDialog(getContext());
                // The name goes to the server as typed, without trimming.
                FNHttpClient.netCreateUser(LoginState.getInstance().account, nameInput.getText(), LoginState.getInstance().phone);
            }
        });
    }

    @Override
    public void onReceiveRemote(Remote r) {
        if (r.getType() == 2003) {
            DialogManager.dismissDialog();
            CreateUserTrans res = (CreateUserTrans) r.getTrans();
            if (res.isSuccess()) {
                //注册 信息
                CreateUserResInfo info = (CreateUserResInfo) res.getResData();
                // The created-user info is stored with LoginManager first, and only then does
                // login start.
                LoginManager.getInstance().onUserCreated(info);
                LoginHelper.startLogin(this);
            } else {
                // Code 421 returns to the login screen. Any other failure leaves the user here
                // with a hint toast.
                if (res.getResCode() == 421) {
                    LoginHelper.backToLogin(this);
                } else {
                    String defaultText = AppContextHolder.getString(R.string.auto_gen_stringid206);
                    String tips = FNHttpResCodeUtil.getHint(2003, res.getResCode(), res.getResMsg(), defaultText);
                    ToastUtil.show(getContext(), tips);
                }
            }
        }
    }

}
