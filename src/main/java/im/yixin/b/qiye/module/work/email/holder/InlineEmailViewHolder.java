/*
 * Binds one inbox row. inflate looks up the three text views once, and refresh fills them from the
 * Email carried by the row's item each time the row is shown.
 */
package im.yixin.b.qiye.module.work.email.holder;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.viewholder.BaseContactViewHolder;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.work.email.Email;
import im.yixin.b.qiye.module.work.email.EmailItem;
import im.yixin.qiye.R;

/**
 * A mail of the inbox (inline_email_item): sender and time, subject (bold while
 * unread) and the start of the text.
 */
public class InlineEmailViewHolder extends BaseContactViewHolder<ContactItem> {
    private TextView fromView;
    private TextView subjectView;
    private TextView contentView;

    @Override
    public View inflate(LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.inline_email_item, null, false);
        fromView = root.findViewById(R.id.email_from);
        subjectView = root.findViewById(R.id.email_subject);
        contentView = root.findViewById(R.id.email_content);
        return root;
    }

    @Override
    public void refresh(ContactDataAdapter contactAdapter, int position, ContactItem item) {
        // Rows using this holder must carry an EmailItem as their contact; any other kind makes
        // the cast throw.
        Email email = ((EmailItem) item.getContact()).getEmail();
        fromView.setText(email.getFrom() + "  " + Helper.getTime(email.getSentDate(), false, true, true));
        subjectView.setText(email.getSubject());
        // Only isRead == 1 counts as read, and any other value gives a bold subject. The typeface
        // is set in both cases because a reused holder may still show the style of its previous
        // row.
        subjectView.setTypeface(null, email.getIsRead() == 1 ? Typeface.NORMAL : Typeface.BOLD);
        contentView.setText(email.getContent());
    }
}
