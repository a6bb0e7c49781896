/*
 * Backs the schedule-meeting settings list: each ScheduleItem row is inflated from one binding,
 * and its kind decides which widgets show. Kind 0 shows a theme input, kinds 1 and 2 a time text,
 * kind 3 a switch with a password field, and kind 4 a switch with a subtitle. Typed text is pushed
 * into the two LiveData objects supplied by the owner: password-field edits go to titleValue and
 * theme-input edits go to detailValue. Switch toggles go through onItemCheckedChanged to the
 * listener set by setCheckedListener, together with the row's kind.
 */
package im.yixin.b.qiye.module.meeting.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.kyleduo.switchbutton.SwitchButton;

import im.yixin.b.qiye.module.meeting.MeetingManager;
import im.yixin.b.qiye.module.meeting.base.BaseAdapter;
import im.yixin.b.qiye.module.meeting.model.ScheduleItem;
import im.yixin.qiye.databinding.ItemScheduleMeetingBinding;

import java.security.SecureRandom;
import java.util.List;

/**
 * @describe 预约会议设置界面适配器
 */
public class ScheduleMeetingAdapter extends BaseAdapter<ScheduleItem, ItemScheduleMeetingBinding> {

    private Context context;
    private OnCheckedChangeListener listener;
    /**
     * Receives the text of passwordInput on every edit, as wired in bindItem.
     */
    private MutableLiveData<String> titleValue;
    /**
     * Receives the text of themeInput on every edit, as wired in bindItem.
     */
    private MutableLiveData<String> detailValue;

    public ScheduleMeetingAdapter(Context context,
                                  List<ScheduleItem> list,
                                  MutableLiveData<String> titleValue,
                                  MutableLiveData<String> detailValue) {
        super(list);
        this.context = context;
        this.titleValue = titleValue;
        this.detailValue = detailValue;
    }

    @Override
    public ItemScheduleMeetingBinding createBinding(ViewGroup parent, int viewType) {
        return ItemScheduleMeetingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    public void bindItem(ScheduleItem item, int position, VH<ItemScheduleMeetingBinding> holder) {

        ItemScheduleMeetingBinding binding = holder.binding;

        TextView title = binding.title;
        TextView subTitle = binding.subTitle;
        TextView time = binding.time;
        TextView themeInput = binding.themeInput;
        EditText passwordInput = binding.passwordInput;
        SwitchButton switchButton = binding.switchButton;

        title.setText(item.getLabel());

        // Empty or null details and notes are written as "" so a recycled row never keeps the
        // previous item's text.
        if (!TextUtils.isEmpty(item.getDetail()))
            subTitle.setText(item.getDetail());
        else
            subTitle.setText("");

        if (!TextUtils.isEmpty(item.getNote()))
            time.setText(item.getNote());
        else
            time.setText("");

        // The watcher is attached on each bind of this holder; it writes the whole current field
        // text, not a delta.
        passwordInput.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null)
                    titleValue.setValue(editable.toString());
            }
        });

        themeInput.addTextChangedListener(new AfterTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null)
                    detailValue.setValue(editable.toString());
            }
        });

        // The lambda captures this item and this holder's password field, so a toggle reports the
        // kind of the item bound most recently.
        switchButton.setOnCheckedChangeListener((view, isChecked) -> onItemCheckedChanged(item,passwordInput, view, isChecked));

        // Every optional widget is hidden first, and the switch below shows only the ones for this
        // kind; without this, recycled rows would keep the widgets of their earlier kind.
        themeInput.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        switchButton.setVisibility(View.GONE);
        subTitle.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        switch (item.getKind()){

            case 0:{
                themeInput.setVisibility(View.VISIBLE);
                // The default subject, the user name plus a fixed suffix, is filled in only when
                // the field is empty, so a subject the user typed survives a rebind.
                if (TextUtils.isEmpty(themeInput.getText())){
                    themeInput.setText(MeetingManager.getUserName() + "的预约会议");
                }
                break;
            }
            case 1:
            case 2:{
                time.setVisibility(View.VISIBLE);
                break;
            }
            case 3:{
                switchButton.setVisibility(View.VISIBLE);
                // The password field is shown only while the switch is on.
                passwordInput.setVisibility(switchButton.isChecked() ? View.VISIBLE : View.GONE);
                // The value (1 + 9r) * 100000 with r in [0, 1) lies in [100000, 1000000), so its
                // decimal form starts with six digits and no leading zero. For example, r = 0.5
                // gives 550000.0, printed as "550000.0" and cut to "550000".
                if (TextUtils.isEmpty(passwordInput.getText())){
                    // 随机生成 6 位数字密码
                    passwordInput.setText(String.valueOf((1+9*new SecureRandom().nextDouble())*(100*1000)).substring(0,6));
                }
                break;
            }
            case 4:{
                switchButton.setVisibility(View.VISIBLE);
                subTitle.setVisibility(View.VISIBLE);
                break;
            }
            default:{
                break;
            }
        }

    }

    /**
     * The password field follows the switch, and the kind is reported, only when a listener has
     * been set; with no listener, toggling has no effect here.
     */
    private void onItemCheckedChanged(ScheduleItem item,EditText passwordInput, CompoundButton switchButton, boolean isChecked) {
        if (listener != null){
            if (item.getKind() == 3){
                passwordInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
            listener.onCheckedChanged(switchButton, isChecked, item.getKind());
        }
    }

    public void setCheckedListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The kind argument tells the receiver which settings row was toggled, for example 3 for the
     * password row or 4 for the other switch row.
     */
    public interface OnCheckedChangeListener{
        void onCheckedChanged(CompoundButton switchBtn, boolean checked, int kind);
    }
}
