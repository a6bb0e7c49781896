/*
 * Adapter that turns a list of ViewEntry rows into profile card views, choosing a builder from
 * each entry's view type. Every getView call inflates a new view and ignores convertView. Most
 * builders end with updateLine, which picks a full-width or an indented divider by looking at the
 * next entry. Phone rows call, text or copy the entry's extended value when it is non-empty, and
 * its plain value otherwise. The list is kept by reference, so the owner's changes show up after
 * notifyDataSetChanged.
 */
package im.yixin.b.qiye.module.contact.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.sys.ClipboardUtils;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.util.TextFormatter;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.ui.views.dialog.ListDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.me.MyInfoHelper;
import im.yixin.b.qiye.nim.NimKit;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileCardAdapter extends BaseAdapter {

    private List<ViewEntry> mLists;
    private Contact contact;

    private Context context;

    ProfileCardAdapter(List<ViewEntry> list, Context context) {
        mLists = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * The type comes straight from the entry. Android expects 0 to getViewTypeCount()-1, and
     * getView handles 0 through 9.
     */
    public int getItemViewType(int position) {

        return mLists.get(position).getViewTpe();
    }

    public int getViewTypeCount() {
        return ViewEntryType.getTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Type 5 (empty placeholder rows) cannot be clicked.
        return getItemViewType(position) != 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Types 1 and 8 both build number rows, 3 and 4 both build plain key-value rows, and 0 is
        // a splitter; any other value throws.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                return getNumberView(position, parent, false);
            case 2:
                return getEmailView(position, parent);
            case 3:
            case 4:
                return getKeyValueView(position, parent);
            case 5:
                return getEmptyView(position);
            case 6:
                return getDepartmentView(position, parent);
            case 7:
                return getSignView(position, parent);
            case 0:
                return getSpliteView();
            case 8:
                return getNumberView(position, parent, true);
            case 9:
                return getSipPhoneView(position, parent);
            default:
                throw new RuntimeException(AppContextHolder.getString(R.string.auto_gen_stringid520));
        }
    }

    private View getEmailView(final int position, ViewGroup parent) {
        // Email rows reuse the key-value layout and add a tap that copies the value to the
        // clipboard.
        View view = getKeyValueView(position, parent);
        final ViewEntry entry = mLists.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copy(context, entry.getValue());
                ToastUtil.show(context, context.getString(R.string.profile_card_copy_email));
            }
        });

        return view;
    }

    private View getDepartmentView(int position, ViewGroup parent) {
        DepartmentViewEntry entry = (DepartmentViewEntry) mLists.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.profile_card_department, parent, false);
        final HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_content);
        LinearLayout departContent = (LinearLayout) view.findViewById(R.id.depart_content);

        String depId = entry.getDepId();
        // The list is walked from its last element to element 0, and an arrow follows every name
        // except element 0's. For example, three departments give name2, arrow, name1, arrow,
        // name0, so element 0 ends up rightmost.
        List<Department> list = DepartmentDataCache.getInstance().getSuperDepartments(depId);
        for (int i = list.size() - 1; i >= 0; i--) {
            TextView textView = new TextView(context);
            Department department = list.get(i);
            textView.setText(department.getName());
            departContent.addView(textView);

            if (i != 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.list_next);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DensityUtils.dip2px(10);
                lp.leftMargin = DensityUtils.dip2px(10);

                departContent.addView(imageView, lp);
            }
        }

        // Measuring with unspecified specs gives the content row a measured width for the posted
        // scroll to read.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // scroll to the end so the lowest department stays visible
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scrolls by content width minus visible width; HorizontalScrollView clamps the
                // offset, so content narrower than the view stays at 0.
                int w = scrollView.getChildAt(0).getMeasuredWidth();
                scrollView.scrollTo(w - scrollView.getWidth(), 0);
            }
        });

        updateLine(view, position);

        return view;
    }

    /**
     * Empty rows do not call updateLine, so they draw no divider.
     */
    private View getEmptyView(int position) {
        ViewEntry entry = mLists.get(position);
        View view = View.inflate(context, R.layout.profile_card_empty, null);
        TextView emptyTv = (TextView) view.findViewById(R.id.empty_view);

        return view;
    }

    public View getSpliteView() {

        View view = View.inflate(context, R.layout.profile_card_splite, null);
        return view;
    }

    public View getKeyValueView(int position, ViewGroup parent) {

        ViewEntry entry = mLists.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.profile_card_key_value, parent, false);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView desc = (TextView) view.findViewById(R.id.item_desc);
        MyInfoHelper.setupTextView(desc, 5);
        title.setText(getTitle(entry.getTitle()));

        desc.setText(entry.getValue());
        updateLine(view, position);
        return view;
    }

    // pads short titles with full-width spaces so they line up
    private String getTitle(String str) {
        String title = str;
        // Pads to four full-width characters: one char gets three spaces, AB becomes A, space, B,
        // space, and three chars get one space. Longer or empty titles are unchanged, and a null
        // title throws at length().
        if (title.length() == 1) {
            title += "\u3000\u3000\u3000";
        } else if (title.length() == 2) {
            title = title.substring(0, 1) + "\u3000" + title.substring(1, 2) + "\u3000";
        } else if (title.length() == 3) {
            title += "\u3000";
        }
        return title;
    }

    public View getSignView(int position, ViewGroup parent) {
        ViewEntry entry = mLists.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.profile_card_sign, parent, false);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView desc = (TextView) view.findViewById(R.id.item_desc);
        MyInfoHelper.setupTextView(desc, 5);
        title.setText(entry.getTitle());
        // Sign rows show the raw title without padding and pass the value through TextFormatter.
        desc.setText(TextFormatter.format(context, entry.getValue()));

        updateLine(view, position);
        return view;
    }

    public View getNumberView(final int position, ViewGroup parent, boolean noShowT9) {

        final ViewEntry entry = mLists.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.profile_card_phone, parent, false);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView desc = (TextView) view.findViewById(R.id.item_desc);
        ImageView msg = (ImageView) view.findViewById(R.id.iv_msg);
        ImageView phone = (ImageView) view.findViewById(R.id.iv_phone);

        // The shown text is always the value; the actions below prefer the extended value when it
        // is non-empty.
        String number = entry.getValue();
        title.setText(getTitle(entry.getTitle()));
        desc.setText(number);

        phone.setBackgroundResource(R.drawable.ic_call_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number;
                // This pick between extended value and value is repeated in the SMS click and in
                // showPhoneMenu; they must stay alike.
                if (TextUtils.isEmpty(entry.getExtValue())) {
                    number = entry.getValue();
                } else {
                    number = entry.getExtValue();
                }
                MyInfoHelper.call(context, number);
            }
        });

        msg.setBackgroundResource(R.drawable.ic_send_msg);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number;
                if (TextUtils.isEmpty(entry.getExtValue())) {
                    number = entry.getValue();
                } else {
                    number = entry.getExtValue();
                }
                MyInfoHelper.sendSms(context, number);
            }
        });


        // Tapping the row body, not an icon, opens the call, SMS and copy menu.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneMenu(entry);
            }
        });
        updateLine(view, position);
        return view;
    }

    private void showPhoneMenu(final ViewEntry entry) {
        // The menu order must match the switch below: index 0 calls, 1 sends SMS, 2 copies, and
        // the fourth entry (cancel) matches no case.
        List<String> list = new ArrayList<>();
        list.add(AppContextHolder.getString(R.string.auto_gen_stringid256));
        list.add(AppContextHolder.getString(R.string.auto_gen_stringid521));
        list.add(AppContextHolder.getString(R.string.copy_has_blank));
        list.add(AppContextHolder.getString(R.string.cancel));
        ListDialog dialog = new ListDialog(context, list, new ListDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int index, String str) {

                String number;
                if (TextUtils.isEmpty(entry.getExtValue())) {
                    number = entry.getValue();
                } else {
                    number = entry.getExtValue();
                }
                switch (index) {
                    case 0:
                        MyInfoHelper.call(context, number);
                        break;
                    case 1:
                        MyInfoHelper.sendSms(context, number);
                        break;
                    case 2:
                        // A clipboard failure is only logged, and no toast is shown.
                        try {
                            ClipboardUtils.copy(context, number);//复制粘贴
                            ToastUtil.show(context, AppContextHolder.getString(R.string.copy_done));
                        } catch (Exception e) {
                            Logger.e("clipboard", "clipboard paste error:" + e.getMessage());
                        }
                        break;
                }

            }
        });
        dialog.show();

    }


    /**
     * The last row shows the full divider. Any other row hides it and shows the indented one
     * unless the next entry is a splitter (type 0). For example, in the list phone, email,
     * splitter, the phone row shows the indented line and the email row shows neither. Every
     * layout passed here needs both line views, or findViewById returns null.
     */
    private void updateLine(View view, int position) {

        View fullView = view.findViewById(R.id.full_line);
        View marginView = view.findViewById(R.id.margin_line);

        if (getCount() == position + 1) {
            fullView.setVisibility(View.VISIBLE);
            marginView.setVisibility(View.GONE);
        } else {
            fullView.setVisibility(View.GONE);
            ViewEntry viewEntry = mLists.get(position + 1);
            if (viewEntry.getViewTpe() == 0) {
                marginView.setVisibility(View.GONE);
            } else {
                marginView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The contact is read only by getSipPhoneView, to hide its icon on the user's own card.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public View getSipPhoneView(int position, ViewGroup parent) {
        final ViewEntry entry = mLists.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.profile_card_phone, parent, false);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView desc = (TextView) view.findViewById(R.id.item_desc);
        ImageView msg = (ImageView) view.findViewById(R.id.iv_msg);
        ImageView phone = (ImageView) view.findViewById(R.id.iv_phone);
        // Sip rows hide the phone icon and give the message icon the call drawable, and no click
        // listeners are attached.
        phone.setVisibility(View.GONE);
        String number = entry.getValue();
        title.setText(getTitle(entry.getTitle()));
        desc.setText(number);

        msg.setBackgroundResource(R.drawable.ic_call_phone);


        updateLine(view, position);
        // With a null contact the icon stays visible; it is hidden only when the contact's guid
        // equals the logged-in account.
        if (contact != null && TextUtils.equals(contact.getGuid(), NimKit.getAccount())) {
            msg.setVisibility(View.GONE);
        }

        return view;
    }
}
