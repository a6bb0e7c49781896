/*
 * Shows the user's bound mobile number, with buttons to change or remove it and a row that opens
 * email binding. The shown state comes from the contact stored for the current uid, read in
 * refreshBindState. That runs on creation, on two remote actions that report success, and after an
 * OK result for request code 2. An OK result for request code 1 instead writes its "phone" extra
 * straight into the row.
 */
package im.yixin.b.qiye.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

public class BindMobileSettingActivity extends TActionBarActivity {

    ItemHolder itemMobile;
    private TextView btnRemoveMobile;
    TextView btnUpdateMobile;
    Contact contact;

    /**
     * 带图标向右箭头的item容器
     */
    public class ItemHolder {
        public TextView title;
        public TextView desc;
        public ImageView arrow;
        public View root;

        public ItemHolder(View root) {
            this.root = root;
            bindViews();
        }

        private void bindViews() {
            title = (TextView) root.findViewById(R.id.item_title);
            // Uses the enclosing activity's resources, so an ItemHolder can only be built inside
            // this activity.
            title.setTextColor(getResources().getColor(R.color.color_black_111111));
            arrow = (ImageView) root.findViewById(R.id.iv_right);
            arrow.setVisibility(View.GONE);
            desc = (TextView) root.findViewById(R.id.item_right_desc);
        }


        public void setDesc(String desc) {
            this.desc.setText(desc);
        }

        public void setTitle2(Context context, int resourceID) {
            title.setText(context.getResources().getString(resourceID));
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BindMobileSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bind_mobile);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.bind_mobile_settings_title);
        itemMobile = new ItemHolder(findViewById(R.id.item_update_mobile_show));
        itemMobile.setTitle2(this,R.string.bind_mobile_settings_hint1);
        // The description must be visible because it carries the bound number.
        itemMobile.desc.setVisibility(View.VISIBLE);
        btnRemoveMobile = (TextView) findViewById(R.id.btn_remove_mobile);
        btnUpdateMobile = (TextView) findViewById(R.id.btn_bind_update_mobile);
        btnUpdateMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, where a "phone" extra updates the
                // row.
                ModifyMobileActivity.start(getContext(), 1);
            }
        });
        btnRemoveMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult, where RESULT_OK shows a toast and
                // re-reads the contact.
                RemoveMobileActivity.start(getContext(), 2);
            }
        });
        findViewById(R.id.item_bind_mail).setOnClickListener(v -> startActivity(new Intent(this, BindMailActivity.class)));
        refreshBindState();
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Actions 2009 and 2071 both trigger a fresh read of the contact, but only when their
        // result reports success. Every other action is ignored.
        switch (remote.getAction()) {
            case 2009:
                if (GetUserInfoTrans.isGetMyInfoSuccess(remote)) {
                    refreshBindState();
                }
                break;
            case 2071:
                FNHttpsTrans trans = (FNHttpsTrans) remote.getObject();
                if (trans.isSuccess()) {
                    refreshBindState();
                }
                break;
        }
    }

    private void refreshBindState() {
        contact = ContactsDataCache.getInstance().getContactFromDB(AppContextHolder.getUid());
        // A null contact and an empty bound mobile both count as unbound. In that case phone stays
        // "" and the row is cleared.
        boolean onMobile = contact != null && !TextUtils.isEmpty(contact.getBindMobile());

        String phone = "";
        if (contact != null && onMobile) {
            phone = LoginAccountStore.formatMobile(contact.getCountryCode(), contact.getBindMobile(), false);
        }
        itemMobile.setDesc(phone);

        // Both a bound mobile and a non-empty email are needed to show the remove button. For
        // example, a mobile with no email hides it. Because onMobile is true only for a non-null
        // contact, the short-circuit keeps contact.getEmail() from running on null.
        if (onMobile && !TextUtils.isEmpty(contact.getEmail())) {
            btnRemoveMobile.setVisibility(View.VISIBLE);
        } else {
            btnRemoveMobile.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK change nothing. So does a code-1 result whose data is null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    final String phone = data.getStringExtra("phone");
                    updateMobile(phone);
                }
            } else if (requestCode == 2) {
                ToastUtil.showToast(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid531));
                refreshBindState();//删除成功后刷新页面
            }
        }
    }

    private void updateMobile(String phone) {
        // Shows the phone string exactly as received, without formatMobile. It makes the remove
        // button visible without checking the email; the next refreshBindState replaces both.
        itemMobile.setDesc(phone);
        btnRemoveMobile.setVisibility(View.VISIBLE);
    }
}
