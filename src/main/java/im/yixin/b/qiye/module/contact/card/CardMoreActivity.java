/*
 * Screen for one contact's extra settings: a frequent-contact switch and a remark-name row. The id
 * in the intent is matched against SpecialContactEnum first, and the contact is loaded from the
 * contact cache only when there is no match. fillViews redraws the switch, the remark row and the
 * frequent panel from this state on create, on resume and for each handled remote action. Flipping
 * the switch opens a progress dialog and sends a request. The reply arrives in onReceiveRemote as
 * action 2075, which closes the dialog, reloads the contact on success and redraws.
 */
package im.yixin.b.qiye.module.contact.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.widget.SwitchButton;
import im.yixin.b.qiye.module.app.AppDataManager;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.search.SpecialContactHelper;
import im.yixin.b.qiye.module.me.activity.MyInfoEditActivity;
import im.yixin.b.qiye.module.me.EditField;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.SetFrequentUserTrans;
import im.yixin.qiye.R;

public class CardMoreActivity extends TActionBarActivity implements View.OnClickListener,
        SwitchButton.OnChangedListener {

    private static final String EXTRA_ID = "EXTRA_ID";
    private SpecialContactEnum specialContactEnum;
    private String contactid;

    private Contact contact;
    private SwitchButton switchButton;
    private View remarkNameContent;
    private TextView tvRemarkName;
    private View mOftenPanel;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CardMoreActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_more);
        // Order matters: fillViews reads the fields set by initDatas and the views bound by
        // initViews.
        initDatas();
        initViews();
        fillViews();
    }

    private void initViews() {
        remarkNameContent = findViewById(R.id.remark_content);
        remarkNameContent.setOnClickListener(this);
        tvRemarkName = (TextView) findViewById(R.id.nick_name_text);
        switchButton= (SwitchButton) findViewById(R.id.item_switch);
        switchButton.setOnChangedListener(this);
        mOftenPanel = findViewById(R.id.set_often_panel);
    }

    private void initDatas() {
        contactid = getIntent().getStringExtra(EXTRA_ID);
        // When the id matches a special contact, contact stays null, so the remark row is hidden
        // and onClick does nothing.
        specialContactEnum = SpecialContactEnum.getSpecialContactByGuid(contactid);
        if (specialContactEnum == null) {
            contact = ContactsDataCache.getInstance().getContactFromDB(contactid, false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current fields only; the contact object is reloaded only by remote
        // actions 2075 and 2073.
        fillViews();
    }

    private void fillViews() {
        // Nothing can be drawn when the id was neither special nor found in the cache.
        if (specialContactEnum == null && contact == null) {
            return;
        }
        if(specialContactEnum == null){
            switchButton.setChecked(contact.getIsFrequentUser() == 1);
            tvRemarkName.setText(contact.getRemarkName());
            remarkNameContent.setVisibility(View.VISIBLE);
        }else {
            switchButton.setChecked(SpecialContactHelper.isOften(specialContactEnum));
            remarkNameContent.setVisibility(View.GONE);
        }

        // Special contacts reach this point with no contact, so the frequent panel keeps whatever
        // visibility the layout gives it.
        if(contact == null) {
            return ;
        }

        // A contact the app data manager reports as black hides the whole frequent panel.
        boolean isBlack = AppDataManager.getInstance().isBlack(contact.getGuid());
        mOftenPanel.setVisibility(isBlack ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceiveRemote(Remote r) {
        switch (r.getAction()) {
            case 2075:
                SetFrequentUserTrans setFrequentUserTrans = (SetFrequentUserTrans) r.getData();
                // Result code 405 shows the server's message in a confirm dialog; every other code
                // goes to the generic hint helper.
                if (setFrequentUserTrans.getResCode() == 405) {
                    ConfirmDialog.showDialog(this, setFrequentUserTrans.getResMsg(), null);
                } else {
                    HttpResHintUtils.showHint(this, setFrequentUserTrans);
                }

                DialogManager.dismissDialog();
                // On success the contact is reread so the switch shows the stored flag. On failure
                // fillViews redraws from the old contact, which sets the switch back.
                if (setFrequentUserTrans.isSuccess()){
                    if(specialContactEnum == null){
                        contact = ContactsDataCache.getInstance().getContactFromDB(contactid, false);
                    }
                }
                fillViews();
                break;
            case 2073:

                // Same reload and redraw as a successful 2075, without any dialog handling.
                if(specialContactEnum == null){
                    contact = ContactsDataCache.getInstance().getContactFromDB(contactid, false);
                }
                fillViews();
                break;
            case 2179:
                fillViews();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no loaded contact (special contacts, or an id not found) the remark row has nothing
        // to edit.
        if (contact == null) {
            return;
        }
        MyInfoEditActivity.start(this, EditField.NICK_NAME.getId(), contact.getRemarkName(), contactid);
    }

    @Override
    public void OnChanged(View view, boolean bl) {
        if (specialContactEnum == null && contact == null) {
            return;
        }
        // This dialog is closed only when the 2075 reply reaches onReceiveRemote.
        DialogManager.showDialog(this, "");
        // 1 marks the contact as frequent, 2 removes the mark
        if(specialContactEnum == null){
            FNHttpClient.setFrequentContact(contact.getGuid(), !bl ? 2 : 1);
        }else {
            FNHttpClient.setFrequentContact(specialContactEnum.getGuid(), !bl ? 2 : 1);
        }
    }
}
