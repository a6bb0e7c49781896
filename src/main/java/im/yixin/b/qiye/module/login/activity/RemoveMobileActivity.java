/*
 * Lets the user remove the mobile number bound to the account. The button shows a progress dialog
 * and calls FNHttpClient.removeMobile. onReceiveRemote handles the reply as remote type 2129. On
 * success the screen always finishes: it logs out when the login type is 2, and otherwise
 * refreshes user info and returns RESULT_OK to the caller. On failure it shows a hint and stays
 * open.
 */
package im.yixin.b.qiye.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.widget.TipManager;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

public class RemoveMobileActivity extends TActionBarActivity {
    /**
     * Starts this screen for a result, so the caller can read the RESULT_OK set after a successful
     * removal.
     */
    public static void start(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, RemoveMobileActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_mobile);
        findView(R.id.btn_remove_mobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.showDialog(v.getContext(), AppContextHolder.getString(R.string.auto_gen_stringid203));
                FNHttpClient.removeMobile();
            }
        });
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if(remote.getType() == 2129){
            // Any 2129 reply, success or failure, dismisses the progress dialog opened by the
            // button.
            DialogManager.dismissDialog();
            FNHttpsTrans trans = (FNHttpsTrans) remote.getTrans();
            if(trans.isSuccess()){
                // With login type 2, success logs out with reason 9 and sets no result. Every
                // other type refreshes user info for the current account and sets RESULT_OK before
                // finishing.
                if(AppConfig.getLoginType() == 2){
                    LoginHelper.logout(9);
                }else{
                    FNHttpClient.getUserInfo(AppContextHolder.getAccountId(), null);
                    setResult(RESULT_OK);
                }
                finish();
            }else{
                String defaultText = AppContextHolder.getString(R.string.auto_gen_stringid204);
                // The hint falls back to the server message and then the default text, by the
                // usual action and code lookup.
                String msg = FNHttpResCodeUtil.getHint(trans.getAction(),trans.getResCode(),trans.getResMsg(),defaultText);
                TipManager.getInstance().show(msg,this);
            }
        }
    }
}
