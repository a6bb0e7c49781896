/*
 * Shows the signed-in user's own profile as a list of rows and lets them edit it. The contact is
 * read from the memory cache, then the database, and a fresh server fetch is started at creation.
 * Remote events then call loadContact or refreshItems, which rebuild fieldItems from the field
 * configuration stored in AppConfig and notify the adapter. Taps open an edit screen, a sex dialog
 * or a date picker. The dialog and the picker send UpdateUserInfo requests whose reply arrives as
 * remote 2011 and reloads the contact on success.
 */
package im.yixin.b.qiye.module.me.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.datepicker.DatePickerDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ChoiceItem;
import im.yixin.b.qiye.common.ui.views.dialog.DialogManager;
import im.yixin.b.qiye.common.ui.views.dialog.SingleChoiceDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.contact.model.Department;
import im.yixin.b.qiye.module.contact.model.FieldItem;
import im.yixin.b.qiye.module.login.activity.BindMobileSettingActivity;
import im.yixin.b.qiye.module.me.CardItem;
import im.yixin.b.qiye.module.me.EditField;
import im.yixin.b.qiye.module.me.ProfileField;
import im.yixin.b.qiye.module.me.activity.MyInfoEditActivity;
import im.yixin.b.qiye.module.me.activity.ShowHeadImageActivity;
import im.yixin.b.qiye.module.me.profile.ProfileInfoAdapter;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.req.UpdateUserInfoReqInfo;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.UpdateUserInfoTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 描述：我的名片页面
 */
public class MyCardInfoFragment extends TFragment implements AdapterView.OnItemClickListener {

    private ListView listView;

    /**
     * 好友对象
     */
    private Contact contact;

    /**
     * 列表Adapter对象
     */
    private ProfileInfoAdapter adapter;

    /**
     * 属性字段列表
     */
    private List<CardItem> fieldItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.my_card_info_edit_fragment, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListView must run first: loadContact may call refreshItems, which uses the adapter
        // created there.
        initListView();
        loadContact();
        // Requests fresh data for the own account; a successful reply arrives as remote 2009 and
        // reloads the contact through loadContact.
        FNHttpClient.getUserInfo(AppContextHolder.getAccount(), null);
    }

    /**
     * 加载用户信息
     */
    private void loadContact() {
        // The in-memory cache is tried first and the database only when it has no entry; if both
        // miss, contact becomes null and refreshItems is skipped, so the list keeps its previous
        // rows.
        contact = ContactsDataCache.getInstance().getContact(AppContextHolder.getAccount());
        if (contact == null) {
            contact = ContactsDataCache.getInstance().getContactFromDB(AppContextHolder.getAccount());
        }
        if (contact != null) {
            refreshItems();
        }
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listView = findView(R.id.listview);
        adapter = new ProfileInfoAdapter(getContext(), fieldItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getType()) {

            // Rebuilds the rows from the contact already held, without rereading it from the
            // cache.
            case 2120:
                // 刷新界面
                refreshItems();
                break;
            case 2009:
                // 获取用户信息成功
                if (!GetUserInfoTrans.isGetMyInfoSuccess(remote)) {
                    // Replies that isGetMyInfoSuccess rejects leave the list untouched.
                    return;
                }
                loadContact();
                break;
            case 2011:
                // The loading dialog shown by showSexDialog or showDatePicker is dismissed before
                // the result is checked, whether the update succeeded or not.
                DialogManager.dismissDialog();
                // 更新用户信息
                UpdateUserInfoTrans updateUserInfoTrans = (UpdateUserInfoTrans) remote.getData();
                HttpResHintUtils.showHint(getActivity(), updateUserInfoTrans);
                if (updateUserInfoTrans.isSuccess()) {
                    ToastUtil.show(getActivity(), AppContextHolder.getString(R.string.auto_gen_stringid758));
                    // On success the contact is reread so the changed value shows in its row.
                    loadContact();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 刷新列表数据
     */
    private void refreshItems() {
        // With no contact loaded the method returns at once, leaving the list as it was.
        Contact contact = this.contact;
        if (contact == null) {
            return;
        }
        adapter.setContact(contact);
        // fieldItems was handed to ProfileInfoAdapter in initListView and is refilled in place
        // here, ending with notifyDataSetChanged.
        fieldItems.clear();
        // The field layout is a JSON array kept in AppConfig; a missing or empty config leaves the
        // list empty, without even the trailing rows added at the end.
        List<FieldItem> cacheList = JSONArray.parseArray(AppConfig.getFieldConfig(), FieldItem.class);
        if (cacheList == null || cacheList.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        // The config is put in FieldItem's own order before filtering.
        Collections.sort(cacheList);
        for (FieldItem item : cacheList) {
            // An isShow of 2 hides the field entirely.
            if (item.getIsShow() == 2) {
                continue;
            }
            ProfileField field = ProfileField.getEnum(item.getField());
            if (field == null) {
                // A field name with no ProfileField constant is a custom field and gets a type-2
                // row, like most built-in fields.
                fieldItems.add(new CardItem(2, item, item.getSort()));
            } else {
                // Any ProfileField constant not listed in this switch adds no row.
                switch (field) {
                    case ICON:
                        fieldItems.add(new CardItem(3, item, item.getSort()));
                        break;
                    case NAME:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case SEX:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case EMAIL:
                        // Email is listed only when the contact has one, and its editType is
                        // forced to 0 so onItemClick ignores taps on it.
                        if (!TextUtils.isEmpty(contact.getEmail())) {
                            item.setEditType(0);
                            fieldItems.add(new CardItem(2, item, item.getSort()));
                        }
                        break;
                    case DEPARTMENT:
                        // Each department membership becomes its own type-4 row carrying the
                        // department id. It is kept only when the cached department has state 1
                        // and the membership state is 1 or 5; e.g. memberships in states 1, 3 and
                        // 5 under active departments give two rows. Without a membership list, the
                        // single departmentId is used under the same department test.
                        if (contact.getDepInfos() != null) {
                            Department department;
                            for (Contact.DepInfo depInfo : contact.getDepInfos()) {
                                department = DepartmentDataCache.getInstance().getDepartment(depInfo.getDepId());
                                if (department != null && department.getState() == 1) {
                                    if (depInfo.getState() != 1 && depInfo.getState() != 5) {
                                        continue;
                                    }
                                    fieldItems.add(new CardItem(4, item, item.getSort(), depInfo.getDepId()));
                                }
                            }
                        } else {
                            Department department = DepartmentDataCache.getInstance().getDepartment(contact.getDepartmentId());
                            if (department != null && department.getState() == 1) {
                                fieldItems.add(new CardItem(4, item, item.getSort(), contact.getDepartmentId()));
                            }
                        }
                        break;
                    case BIND_MOBILE:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case POSITION:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case MOBILE:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case QIYE_MAIL_MOBILE:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case PBX_PHONE:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                    case PBX_EXT_PHONE:
                        fieldItems.add(new CardItem(2, item, item.getSort()));
                        break;
                }
            }
        }
        // Rows are put in CardItem's order before the separator rows are inserted, so the
        // separators follow the sorted order.
        Collections.sort(fieldItems);
        // A type-1 row is inserted before the first row whose isFix is 2, and only that one; every
        // row at this point has a FieldItem, so getFieldItem is not null. Example: sorted [A(fix
        // 1), B(fix 2), C(fix 2)] becomes [A, type1, B, C].
        for (int i = 0; i < fieldItems.size(); i++) {
            if (fieldItems.get(i).getFieldItem().getIsFix() == 2) {
                fieldItems.add(i, new CardItem(1, null, 0));
                break;
            }
        }
        // The insert above always lands before an existing field row, so the last row is never
        // type 1 here; any non-empty list gets a closing type-1 row, giving [A, type1, B, C,
        // type1] in the example.
        if (!fieldItems.isEmpty() && fieldItems.get(fieldItems.size() - 1).getType() != 1) {
            fieldItems.add(new CardItem(1, null, 0));
        }
        // These two rows are appended after sorting, so the Integer.MAX_VALUE sort value plays no
        // part in this pass. They have no FieldItem, which onItemClick routes to signature
        // editing. The example ends as [A, type1, B, C, type1, type5, type1].
        fieldItems.add(new CardItem(5, null, Integer.MAX_VALUE));
        fieldItems.add(new CardItem(1, null, 0));
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any row built without a FieldItem, which covers the type-5 row and the type-1 rows,
        // opens signature editing with the current sign.
        FieldItem fieldItem = fieldItems.get(position).getFieldItem();
        if (fieldItem == null) {
            // 编辑签名
            MyInfoEditActivity.start(getActivity(), EditField.SIGNITURE.getId(), contact.getSign());
            return;
        }
        // An editType of 0 marks a read-only row, such as the email row set up in refreshItems.
        if (fieldItem.getEditType() == 0) {
            return;
        }
        ProfileField field = ProfileField.getEnum(fieldItem.getField());
        if (field == null) {
            // 自定义字段
            if (fieldItem.getFieldType() == 3) {
                showDatePicker(System.currentTimeMillis(), fieldItem.getField());
            } else {
                // EXTENTION is one enum constant whose title, id, input type and limit are
                // overwritten on each tap. fieldType 1 gets input type 1 with 32 chars, 2 gets
                // type 2 with 64, and 4 gets type 0 with 64; any other type keeps the values set
                // by the previous tap.
                EditField editField = EditField.EXTENTION;
                editField.setTitle(fieldItem.getShowName());
                editField.setId(fieldItem.getField());
                if (fieldItem.getFieldType() == 1) {
                    editField.setInputType(1);
                    editField.setMaxChar(32);
                } else if (fieldItem.getFieldType() == 2) {
                    editField.setInputType(2);
                    editField.setMaxChar(64);
                } else if (fieldItem.getFieldType() == 4) {
                    editField.setInputType(0);
                    editField.setMaxChar(64);
                }
                //获取描述
                String content = "";
                // Custom values are read from the JSON object in contact.getExtField, keyed by
                // field name; when it is absent or lacks the key, the editor starts empty.
                JSONObject json = JSONObject.parseObject(contact.getExtField());
                if (json != null && json.containsKey(fieldItem.getField())) {
                    content = json.getString(fieldItem.getField());
                }
                MyInfoEditActivity.start(getActivity(), editField.getId(), content);
            }
            return;
        }
        // Built-in fields not listed here, such as DEPARTMENT and the PBX and QIYE_MAIL_MOBILE
        // fields, do nothing on tap.
        switch (field) {
            case ICON:
                // 查看头像
                ShowHeadImageActivity.start(getContext(), contact.getIcon(), true);
                break;
            case NAME:
                // 修改姓名
                MyInfoEditActivity.start(getActivity(), EditField.NAME.getId(), contact.getName());
                break;
            case SEX:
                showSexDialog();
                break;
            case BIND_MOBILE:
                // 跳转绑定界面
                BindMobileSettingActivity.start(getActivity());
                break;
            case POSITION:
                // 职务
                MyInfoEditActivity.start(getActivity(), EditField.JOP.getId(), contact.getPosition());
                break;
            case MOBILE:
                // 手机号码
                MyInfoEditActivity.start(getActivity(), EditField.NUMBER.getId(), contact.getMobile());
                break;
        }
    }

    /**
     * 选择性别
     */
    public void showSexDialog() {

        List<ChoiceItem> items = new ArrayList<>();
        ChoiceItem itemMan = new ChoiceItem();
        ChoiceItem itemLady = new ChoiceItem();
        itemMan.setLabel("男");
        itemLady.setLabel("女");
        items.add(itemMan);
        items.add(itemLady);
        // Stored sex 1 preselects the first choice and 2 the second; any other value leaves
        // nothing preselected (-1).
        int selected = -1;
        if (contact.getSex() == 1) {
            selected = 0;
        } else if (contact.getSex() == 2) {
            selected = 1;
        }
        SingleChoiceDialog dialog = new SingleChoiceDialog(getContext(), AppContextHolder.getString(R.string.auto_gen_stringid759), selected, items);
        dialog.setOnSelectedListener(new SingleChoiceDialog.OnSelectedListener() {
            @Override
            public void onSelected(ChoiceItem data, int index) {
                UpdateUserInfoReqInfo updateUserInfoReqInfo = new UpdateUserInfoReqInfo();
                // index + 1 converts the choice back to the sex code, e.g. picking the second item
                // sends 2; the loading dialog is dismissed when remote 2011 arrives.
                updateUserInfoReqInfo.setSex(index + 1);
                FNHttpClient.updateUserInfo(updateUserInfoReqInfo);
                DialogManager.showDialog(getContext(), "");
            }
        });
        dialog.show();
    }

    public void showDatePicker(long date, final String field) {
        // The picker starts at the given millis in the default locale, and the wrapper applies
        // DatePickerTheme to the dialog.
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(date);
        Context context = new ContextThemeWrapper(getActivity(), R.style.DatePickerTheme);

        DatePickerDialog dialog = new DatePickerDialog(context, getActivity().getString(R.string.op_select_date), cal, true, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(Calendar calendar) {
                Date date = calendar.getTime();
                // The chosen date is formatted with TimeFormatUtil.formatDate and stored as the
                // extension value under this field's name.
                String time = TimeFormatUtil.formatDate(date.getTime());
                UpdateUserInfoReqInfo updateUserInfoReqInfo = new UpdateUserInfoReqInfo();
                // Only the ext name and value are set on this request, so only this custom field
                // is sent.
                updateUserInfoReqInfo.setExtName(field);
                updateUserInfoReqInfo.setExtValue(time);
                FNHttpClient.updateUserInfo(updateUserInfoReqInfo);
                DialogManager.showDialog(getContext(), "");
            }
        });
        dialog.show();
    }
}
