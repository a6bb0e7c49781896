/*
 * Binds a TelContact into a contact row. The name is set in both branches. The avatar is loaded
 * from the contact's uid when that uid is positive, and set to the default card drawable
 * otherwise.
 */
package im.yixin.b.qiye.module.telemeeting.adapter;

import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.qiye.R;

public class TelContactListViewHolder extends BaseViewHolder {

    private TelContact telContact;
    private HeadImageView mHeadView;
    private TextView mName;
    @Override
    protected MultiTypeAdapter getAdapter() {
        return super.getAdapter();
    }

    @Override
    protected int getResId() {
        return R.layout.tel_contact_list_item;
    }

    @Override
    protected void inflate() {
        mHeadView = (HeadImageView) view.findViewById(R.id.tel_head);
        mName = (TextView) view.findViewById(R.id.tel_name);
    }

    @Override
    protected void refresh(Object item) {
        telContact = (TelContact) item;
        // Called before either branch sets an image, so a recycled row's head view is reset before
        // its avatar is set again.
        mHeadView.reset();
        // Only a positive uid is passed to loadHead, as its decimal string. A uid of zero or below
        // uses the default card drawable instead.
        if (telContact.getUid() > 0) {
            mName.setText(telContact.getName());
            mHeadView.loadHead(telContact.getUid() + "");
        } else {
            mName.setText(telContact.getName());
            mHeadView.setImageResource(R.drawable.default_card_head);
        }
    }

}
