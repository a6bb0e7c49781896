/*
 * Runs email binding in two steps that share one container: an email input fragment, then a code
 * input fragment for the chosen address. The mode flag records which step is showing. Back from
 * the code step returns to email input instead of leaving the screen. An action-bar text button is
 * created once, and its label, click handler and enabled state are set through the public methods
 * at the end.
 */
package im.yixin.b.qiye.module.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.login.fragment.InputCodeForBindFragment;
import im.yixin.b.qiye.module.login.fragment.InputMailForBindFragment;
import im.yixin.qiye.R;

public class BindMailActivity extends TActionBarActivity {

     /*
    * 绑定邮箱相关
    */

    // 输入邮箱或验证码
    private boolean isInputMode = false;

    /**
     * Prefills the email step. On first start it holds the current contact's email; after that it
     * holds the address last passed to showCodeInput.
     */
    private String bindEmail;


    private TextView mailInputButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mail);
        setTitle(AppContextHolder.getString(R.string.email_bind));
        // The returned view is kept so setRightButton and setRightButtonEnabled can change it
        // later without looking it up again.
        mailInputButton = (TextView) ActionBarUtils.addActionBarRightView(this, R.layout.action_right_text_button);

        // On recreation only the mode flag is restored here. No fragment is switched in, and
        // bindEmail is not read back.
        if (savedInstanceState != null) {
            isInputMode = savedInstanceState.getBoolean("key_mode");
        } else {
            bindEmail = ContactsDataCache.getInstance().getContactFromDB(AppContextHolder.getUid()).getEmail();
            showMailInput();
        }
    }

    // 输入邮箱
    public void showMailInput() {
        isInputMode = true;
        InputMailForBindFragment inputFragment = InputMailForBindFragment.newInstance(bindEmail);
        inputFragment.setContainerId(R.id.container);
        switchContent(inputFragment);
    }

    public void showCodeInput(String mail) {
        isInputMode = false;
        InputCodeForBindFragment inputFragment = InputCodeForBindFragment.newInstance(mail);
        inputFragment.setContainerId(R.id.container);
        switchContent(inputFragment);
        // Stored so that pressing back, which calls showMailInput, reopens the email step
        // prefilled with this address.
        bindEmail = mail;

    }

    @Override
    public void onBackPressed() {
        if (!isInputMode) {
            showMailInput();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("key_mode", isInputMode);
        super.onSaveInstanceState(outState);
    }

    public void setRightButton(String name, View.OnClickListener listener) {
        mailInputButton.setText(name);
        mailInputButton.setOnClickListener(listener);
    }

    public void setRightButtonEnabled(boolean enabled) {
        mailInputButton.setEnabled(enabled);
    }

    @Override
    public void onReceiveRemote(Remote remote) {

    }
}
