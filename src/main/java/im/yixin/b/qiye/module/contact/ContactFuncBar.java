package im.yixin.b.qiye.module.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import im.yixin.b.qiye.module.contact.activity.ExternContactsActivity;
import im.yixin.b.qiye.module.contact.activity.PhoneContactsActivity;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.team.activity.TeamListActivity;

/**
 * The rows above the company directory on the contacts tab that open the other address books:
 * the external contacts, the phone's contacts and the teams (the function rows of
 * FuncItem.provideContactFunc besides the directory itself).
 */
public class ContactFuncBar extends LinearLayout {

    public ContactFuncBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addRow(FuncItem.FUNC_EXTERNAL_CONTACT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExternContactsActivity.start(getContext());
            }
        });
        addRow(FuncItem.FUNC_PHONE_CONTACT, new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneContactsActivity.start(getContext());
            }
        });
        addRow(FuncItem.FUNC_TEAMS, new OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamListActivity.start(getContext());
            }
        });
    }

    private void addRow(FuncItem item, OnClickListener listener) {
        FuncItem.FuncViewHolder holder = new FuncItem.FuncViewHolder();
        holder.create(getContext());
        // an empty adapter: each row is drawn as the last of its list
        holder.refresh(new ContactDataAdapter(getContext(), null, null), 0, item);
        holder.getView().setOnClickListener(listener);
        addView(holder.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
