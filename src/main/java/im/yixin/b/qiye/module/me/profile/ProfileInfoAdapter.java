/*
 * Builds each row of a profile list from CardItem entries, picking the layout by the item's
 * integer type: 1 a separator, 2 a labelled field, 3 the head image, 4 a department path, 5 the
 * signature. Field and signature rows read their values from the Contact given through setContact,
 * so it must be set before those rows are drawn. Each builder inflates a fresh view, sets a label
 * padded to four full-width characters by padLabel and calls updateDividers, which looks at the
 * next item to choose the bottom line. Empty values fall back to a shared placeholder string
 * resource.
 */
package im.yixin.b.qiye.module.me.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.FieldItem;
import im.yixin.b.qiye.module.login.LoginAccountStore;
import im.yixin.b.qiye.module.me.CardItem;
import im.yixin.b.qiye.module.me.MyInfoHelper;
import im.yixin.b.qiye.module.me.ProfileField;
import im.yixin.qiye.R;

import java.util.List;

/**
 * 个人信息界面adapter
 */
public class ProfileInfoAdapter extends BaseAdapter {

    private Context context;

    /**
     * Kept by reference and read on every call, so changes to the list show once the list view
     * refreshes.
     */
    private List<CardItem> items;

    /**
     * Null until setContact is called; createSignView and createFieldView dereference it.
     */
    private Contact contact;

    public ProfileInfoAdapter(Context context, List<CardItem> items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position alone.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Six types leave room for the values 1 to 5 that getItemViewType returns, keeping each
        // one below the count.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Separator rows cannot be selected; every other type can, header and department rows
        // included.
        if (getItemViewType(position) == 1) {
            return false;
        }
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call inflates a new view; a type outside 1 to 5
        // returns null.
        int type = getItemViewType(position);
        // 1: 分割, 2: 字段, 3: 头像, 4: 部门, 5: 签名
        switch (type) {
            case 3:
                return createHeaderView(position);
            case 2:
                return createFieldView(position);
            case 1:
                return createSplitView();
            case 4:
                return createDepartmentView(position);
            case 5:
                return createSignView(position);
        }

        return null;
    }

    public View createSplitView() {
        View view = View.inflate(context, R.layout.profile_card_splite, null);
        return view;
    }

    public View createSignView(int position) {
        View view = View.inflate(context, R.layout.item_key_value_edit, null);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView desc = (TextView) view.findViewById(R.id.item_desc);
        title.setText(padLabel(AppContextHolder.getString(R.string.auto_gen_stringid752)));
        // A blank signature falls back to the placeholder string, and the text is then capped at
        // five lines by MyInfoHelper.limitLines.
        desc.setText(TextUtils.isEmpty(contact.getSign()) ? AppContextHolder.getString(R.string.auto_gen_stringid211) : contact.getSign());
        MyInfoHelper.limitLines(desc, 5);
        updateDividers(view, position);
        return view;
    }

    public View createFieldView(int position) {
        CardItem item = items.get(position);
        View view = View.inflate(context, R.layout.item_key_value_edit, null);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        TextView desc = (TextView) view.findViewById(R.id.item_desc);
        View icon = view.findViewById(R.id.iv_edit);
        // Single line by default; only the EMAIL case below lets the text wrap.
        desc.setSingleLine(true);

        FieldItem field = item.getFieldItem();
        boolean canEdit = false;
        String content = "";
        String showName = field.getShowName();

        // Edit type 1 makes the field editable, EMAIL and BIND_MOBILE override it below, and the
        // flag only controls the edit icon.
        if (field.getEditType() == 1) {
            canEdit = true;
        }
        // Fields known to ProfileField come from typed Contact getters; a null from getEnum marks
        // an extension field, which is read from the contact's JSON ext field instead.
        ProfileField profileField = ProfileField.getEnum(field.getField());
        if (profileField != null) {
            switch (profileField) {
                case NAME:
                    if (TextUtils.isEmpty(contact.getRealName())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    } else {
                        content = contact.getRealName();
                    }
                    break;
                case SEX:
                    // Sex code 1 shows 男, 2 shows 女, and any other value shows the placeholder.
                    if (contact.getSex() == 1 || contact.getSex() == 2) {
                        content = contact.getSex() == 1 ? "男" : "女";
                    } else {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    }
                    break;
                case EMAIL:
                    desc.setSingleLine(false);
                    // Email stays editable only if the field allows editing and AppConfig does not
                    // mark email as read-only.
                    if (!canEdit || AppConfig.isEmailReadOnly()) {
                        canEdit = false;
                    }

                    if (TextUtils.isEmpty(contact.getEmail())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid753);
                    } else {
                        content = contact.getEmail();
                    }
                    break;
                case MOBILE:
                    if (TextUtils.isEmpty(contact.getMobile())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    } else {
                        content = contact.getMobile();
                    }
                    break;
                case BIND_MOBILE:
                    // 绑定手机号总是显示编辑图标
                    canEdit = true;
                    // formatMobile formats the bound number with its country code; an empty result
                    // shows the placeholder.
                    content = LoginAccountStore.formatMobile(contact.getCountryCode(), contact.getBindMobile(), false);
                    if (TextUtils.isEmpty(content)) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    }

                    break;
                case POSITION:
                    if (TextUtils.isEmpty(contact.getPosition())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    } else {
                        content = contact.getPosition();
                    }
                    break;
                case SIGN:
                    if (TextUtils.isEmpty(contact.getSign())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    } else {
                        content = contact.getSign();
                    }
                    break;
                case QIYE_MAIL_MOBILE:
                    if (TextUtils.isEmpty(contact.getQiyeMailMobile())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    } else {
                        content = contact.getQiyeMailMobile();
                    }
                    break;
                case PBX_PHONE:
                    // A PBX number with exactly two dashes is rebuilt from its second and third
                    // parts behind a leading 0, so x-21-5555 becomes 0215555; any other shape is
                    // shown as stored.
                    content = contact.getPbxPhone();
                    if (!TextUtils.isEmpty(content)) {
                        String[] split = content.split("-");
                        if (split.length == 3) {
                            content = "0" + split[1] + split[2];
                        }

                        if (TextUtils.isEmpty(contact.getPbxPhone())) {
                            content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                        }
                    } else {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    }
                    break;
                case PBX_EXT_PHONE:
                    if (TextUtils.isEmpty(contact.getPbxExtPhone())) {
                        content = AppContextHolder.getString(R.string.auto_gen_stringid211);
                    } else {
                        content = contact.getPbxExtPhone();
                    }
                    break;
                default:
                    break;
            }
        } else { //扩展字段
            // A null parse result or a missing key leaves content empty, and an empty value also
            // ends in the placeholder below.
            JSONObject ext = JSONObject.parseObject(contact.getExtField());
            if (ext != null && ext.containsKey(field.getField())) {
                content = ext.getString(field.getField());
            }
            if (TextUtils.isEmpty(content)) {
                content = AppContextHolder.getString(R.string.auto_gen_stringid211);
            }
        }

        //固定名称长度为4位
        title.setText(padLabel(showName));
        desc.setText(content);
        icon.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        updateDividers(view, position);
        return view;
    }

    /**
     * 固定名称长度为4位
     */
    private String padLabel(String title) {
        // Pads to four full-width widths with U+3000 ideographic spaces so labels line up: one
        // character gets three spaces, two become first, space, second, space, and three get one
        // space. Four or more come back unchanged; title must not be null.
        if (title.length() == 1) {
            title = title + "\u3000\u3000\u3000";
        } else if (title.length() == 2) {
            title = title.substring(0, 1) + "\u3000" + title.substring(1, 2) + "\u3000";
        } else if (title.length() == 3) {
            title = title + "\u3000";
        }
        return title;
    }

    private View createHeaderView(int position) {
        CardItem item = items.get(position);
        View view = View.inflate(context, R.layout.self_profile_card_header, null);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        // The avatar shown is the signed-in account from AppContextHolder.getAccount(), not the
        // bound contact.
        title.setText(padLabel(AppContextHolder.getString(R.string.auto_gen_stringid212)));
        HeadImageView head = (HeadImageView) view.findViewById(R.id.card_head_img);
        head.loadAvatar(AppContextHolder.getAccount());
        updateDividers(view, position);
        return view;
    }

    private View createDepartmentView(int position) {
        CardItem item = items.get(position);
        View view = View.inflate(context, R.layout.my_info_department, null);
        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scroll_content);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.depart_content);
        TextView title = (TextView) view.findViewById(R.id.item_title);
        title.setText(padLabel(AppContextHolder.getString(R.string.team_type_group)));

        // The item's data must be a department id String; getSuperDepartments returns the
        // department list for that id.
        String departId = (String) item.getData();
        List<Department> departments = DepartmentDataCache.getInstance().getSuperDepartments(departId);
        // Entries are added from the last index to the first with an arrow between neighbours and
        // none after index 0, so three departments read [2] > [1] > [0].
        for (int i = departments.size() - 1; i >= 0; i--) {
            TextView textView = new TextView(context);
            textView.setText(departments.get(i).getName());
            linearLayout.addView(textView);
            if (i != 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.list_next);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = DensityUtils.dip2px(10f);
                layoutParams.leftMargin = DensityUtils.dip2px(10f);
                linearLayout.addView(imageView, layoutParams);
            }
        }

        // Measuring with UNSPECIFIED specs lets the content take its full natural width instead of
        // being clipped to the screen.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Posted so it runs after layout, when getWidth is known; scrolling by content width minus
        // view width shows the right-hand end, so 900 px of content in a 600 px view scrolls to
        // 300.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int offset = scrollView.getChildAt(0).getMeasuredWidth() - scrollView.getWidth();
                scrollView.scrollTo(offset, 0);
            }
        });
        updateDividers(view, position);

        return view;
    }

    /**
     * 更新分割线
     */
    private void updateDividers(View convertView, int position) {
        View rootFullLine = convertView.findViewById(R.id.full_line);
        View rootMarginLine = convertView.findViewById(R.id.margin_line);
        // The last row gets the full-width line. Any other row shows the inset line unless the
        // next item is a separator, so no line sits directly above a separator; every layout
        // passed here must contain both line views.
        if (getCount() == position + 1) { // 最后一条显示完整分割线
            rootFullLine.setVisibility(View.VISIBLE);
            rootMarginLine.setVisibility(View.GONE);
        } else {
            rootFullLine.setVisibility(View.GONE);
            if (items.get(position + 1).getType() == 1) {
                rootMarginLine.setVisibility(View.GONE);
            } else {
                rootMarginLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rows already built keep their old values; only views built after this call read the new
     * contact.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
