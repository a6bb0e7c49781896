/*
 * Hosts a single profile card fragment, chosen in onCreate from the intent extras written by the
 * start helpers. The start overloads all end in the four-argument start, which marks the card as a
 * profile contact. startFromEmail first looks the address up in the contact cache and builds an
 * email-type card with an alias only when no contact is found. Before choosing a fragment,
 * onCreate requests visible permissions when the configured visible version is 0 and none are
 * cached yet.
 */
package im.yixin.b.qiye.module.contact.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.VisiblePermissionHelper;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.me.fragment.MyCardFragment;
import im.yixin.b.qiye.module.me.fragment.SpecialCardFragment;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.qiye.R;

public class ProfileCardActivity extends TActionBarActivity {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_IS_USERID = "EXTRA_IS_USERID";
    public static final String EXTRA_ALIAS = "EXTRA_ALIAS";


    public static final int TYPE_PROFILE_CONTACT = 1;
    public static final int TYPE_EMAIL_CONTACT = 3;
    public static final String EXTRA_P2P_BACK_HISTORY = "EXTRA_P2P_BACK_HISTORY";

    public static void start(Context context, String account) {
        // Defaults: the account is treated as a user id and no back-history flag is set.
        start(context, account, true, false);
    }

    public static void start(Context context, String account, boolean isUserid) {
        start(context, account, isUserid, false);
    }

    public static void startFromEmail(Context context, String email, String alias) {
        // 先尝试通过email查找本地已有的联系人
        Contact contact = ContactsDataCache.getInstance().getContactByEmail(email);
        if (contact != null) {
            // A cached match takes the user-id path, so it can still get the special, own-card or
            // profile fragment.
            start(context, contact.getUserId());
        } else {
            Intent intent = new Intent(context, ProfileCardActivity.class);
            intent.putExtra(EXTRA_TYPE, TYPE_EMAIL_CONTACT);
            intent.putExtra(EXTRA_ID, email);
            intent.putExtra(EXTRA_ALIAS, alias);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String account, boolean isUserid, boolean withBackHistory) {
        Intent intent = new Intent(context, ProfileCardActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_PROFILE_CONTACT);
        intent.putExtra(EXTRA_ID, account);
        intent.putExtra(EXTRA_IS_USERID, isUserid);
        intent.putExtra(EXTRA_P2P_BACK_HISTORY, withBackHistory);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is sent only when both the config version is 0 and nothing is
        // cached; otherwise the cached data is relied on.
        if(AppConfig.getVisibleVersion() == 0 && VisiblePermissionHelper.visibleInfo == null) {
            //获取名片权限
            FNHttpClient.getVisiblePermission();
        }
        setContentView(R.layout.activity_common_fragment_container);
        String account = getIntent().getStringExtra(EXTRA_ID);
        // Email cards never set this extra, so it reads false and they skip the first two
        // branches.
        boolean isUserId = getIntent().getBooleanExtra(EXTRA_IS_USERID, false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#394052")));
        ProfileCardFragment fragment = null;
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PROFILE_CONTACT);
        // Branch order matters: special contacts win over the own-account check, and both apply
        // only to user ids; everything else is chosen by type alone.
        if (isUserId && SpecialContactEnum.getSpecialContactByUid(account) != null) {
            //特殊联系人名片
            fragment = new SpecialCardFragment();
        } else if (isUserId && AppContextHolder.getUserId().equals(account)) {
            //进入My Card  区分于其他联系人名片
            fragment = new MyCardFragment();
        } else if (type == TYPE_PROFILE_CONTACT) {
            fragment = new ProfileCardFragment();
        } else if (type == TYPE_EMAIL_CONTACT) {
            //其他联系人名片
            fragment = new InvalidateCardFragment();
        }

        addFragment(fragment);
    }

    @Override
    public void onReceiveRemote(Remote r) {
    }
}
