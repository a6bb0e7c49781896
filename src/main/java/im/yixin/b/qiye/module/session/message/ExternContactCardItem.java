/*
 * Renders a chat message whose attachment carries an external contact as a business-card bubble,
 * and opens the contact card screen when it is tapped. findViews caches the card's views, bindData
 * fills in the name and mobile number and styles the card differently for received and sent
 * messages, and onItemClick hands a copy of the contact to the card screen. Both bindData and
 * onItemClick act only when the attachment is an ExternContactAttachment with non-null contact
 * data. In any other case they return without touching the views.
 */
package im.yixin.b.qiye.module.session.message;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.activity.ExternContactCardActivity;
import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.session.attachment.ExternContactAttachment;
import im.yixin.qiye.R;

public class ExternContactCardItem extends BaseMessageItem {

    private TextView nameText;
    private TextView mobileText;
    private ImageView cardIconImage;
    private TextView sloganText;
    private View dividerLine;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_extern_contact_card;
    }

    @Override
    protected void onItemClick() {
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof ExternContactAttachment) {
            ExternContactAttachment externContactAttachment = ((ExternContactAttachment) message.getAttachment());
            if (externContactAttachment.getExternContactData() != null) {
                // The contact is cloned so that zeroing the id changes only the copy passed on,
                // not the object held by the attachment; the type is still read from the original
                // data.
                ExternContact contact = externContactAttachment.getExternContactData().clone();
                contact.setId(0L);
                ExternContactCardActivity.start(context, contact, externContactAttachment.getExternContactData().getType());
            }
        }
    }

    @Override
    protected void findViews() {
        nameText = (TextView) view.findViewById(R.id.extern_contact_name_text);
        mobileText = (TextView) view.findViewById(R.id.extern_contact_mobile_text);
        cardIconImage = (ImageView) view.findViewById(R.id.card_icon_img);
        // The slogan view is only recoloured in bindData; its text is never set here.
        sloganText = (TextView) view.findViewById(R.id.solgan_text);
        dividerLine = view.findViewById(R.id.div_line);
    }

    @Override
    protected void bindData() {
        if (message != null && message.getAttachment() != null && message.getAttachment() instanceof ExternContactAttachment) {
            ExternContact externContactData = ((ExternContactAttachment) message.getAttachment()).getExternContactData();
            if (externContactData == null) {
                return;
            }
            nameText.setText(externContactData.getName());
            mobileText.setText(externContactData.getMobile());

            // Received cards get zero bubble padding, grey text and the receiver icon. Sent cards
            // get 20 pixels of right padding, a white name, fixed parsed colours for mobile,
            // slogan and divider, and the sender icon. Both branches set every styled view, so a
            // recycled row never keeps the other direction's look.
            if(isReceived()){
                bubbleView.setPadding(0,0,0,0);
                nameText.setTextColor(context.getResources().getColor(R.color.gray9));
                mobileText.setTextColor(context.getResources().getColor(R.color.gray9));
                sloganText.setTextColor(context.getResources().getColor(R.color.gray9));
                cardIconImage.setImageResource(R.drawable.ec_card_icon_receiver);
                dividerLine.setBackgroundColor(Color.parseColor("#33000000"));
            }else {
                bubbleView.setPadding(0,0,20,0);
                nameText.setTextColor(context.getResources().getColor(R.color.white));
                mobileText.setTextColor(Color.parseColor("#d9ffffff"));
                sloganText.setTextColor(Color.parseColor("#d9ffffff"));
                cardIconImage.setImageResource(R.drawable.ec_card_icon_sender);
                dividerLine.setBackgroundColor(Color.parseColor("#568FF1"));
            }
        }
    }

}
