/*
 * Shows a bottom-anchored menu dialog. newInstance stores a CallMenu and an optional click
 * listener in fields, onCreateView inflates the bottom layout, and onStart sizes and places the
 * window. onViewCreated then fills the title, the item list and the cancel button from the menu.
 * Picking an item reports its position and MenuItem2 to the listener and then closes; cancel, and
 * a release on the window decor, only close. Every close goes through dismissDialog, which passes
 * the root view to DialogViewHelper with a callback that calls dismiss().
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class CallDialogFragment extends DialogFragment {
    /**
     * Optional; when null, tapping an item only closes the dialog.
     */
    private OnItemClickListener2 itemClickListener2;
    /**
     * Must be set before the view is created, because onViewCreated reads it and closes the dialog
     * at once if it is null.
     */
    private CallMenu menu;
    /**
     * Kept from onCreateView so that dismissDialog can pass the same root to DialogViewHelper.
     */
    private View view;

    /**
     * Menu and listener are held only in fields, not in arguments, so a fragment recreated by the
     * framework starts with both null and closes at once.
     */
    public static CallDialogFragment newInstance(CallMenu menu, OnItemClickListener2 itemClickListener2) {
        CallDialogFragment fragment = new CallDialogFragment();
        fragment.setItemClickListener2(itemClickListener2);
        fragment.setMenu(menu);
        return fragment;
    }

    public void setMenu(CallMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_bottom_layout, container, false);
        // The root is handed to DialogViewHelper on creation; dismissDialog later hands over the
        // same view together with a callback.
        DialogViewHelper.setup(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog外的背景颜色
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // BOTTOM gravity pins the dialog to the lower edge of the screen.
        params.gravity = Gravity.BOTTOM;
        // The width is the screen width minus a 10 dp margin on each side; if dp2px gives 30 for
        // 10 dp, a 1080-pixel screen yields 1080 - 60 = 1020 pixels.
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(AppContextHolder.getContext(), 10.0F) * 2;
        window.setAttributes(params);
        View decorView = window.getDecorView();
        // This padding is in raw pixels, not dp, and none is applied at the bottom.
        decorView.setPadding(100, 100, 100, 0);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        decorView.setBackground(colorDrawable);
        // Touches that no child consumes reach this listener. An ACTION_UP closes the dialog, and
        // returning true consumes every event it gets.
        decorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    dismissDialog();
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (menu == null) {
            // dismissAllowingStateLoss does not throw if the state is already saved, and returning
            // keeps the code below from reading a null menu.
            dismissAllowingStateLoss();
            return;
        }

        ((TextView) view.findViewById(R.id.tv_title)).setText(menu.title);

        ListView lv_menu = (ListView) view.findViewById(R.id.lv_menu);


        // The adapter reads menu.items each time it is asked, so its count and rows follow the
        // list as it is when drawn.
        lv_menu.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menu.items.size();
            }

            @Override
            public Object getItem(int position) {
                return menu.items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View inflate = View.inflate(getContext(), R.layout.dialog_bottom_call_item, null);
                MenuItem2 item = menu.items.get(position);
                TextView tv_item = (TextView) inflate.findViewById(R.id.tv_item);
                tv_item.setText(item.label);
                View bottom_line = inflate.findViewById(R.id.bottom_line);
                View top_line = inflate.findViewById(R.id.top_line);

                // The icon is forced to a 16 dp square at the left of the label, whatever its own
                // size; setCompoundDrawables needs the bounds set first.
                int iconSize = DensityUtil.dp2px(getContext(), 16.0F);
                Drawable iconDrawable = getResources().getDrawable(item.iconRes);
                iconDrawable.setBounds(0, 0, iconSize, iconSize);
                tv_item.setCompoundDrawables(iconDrawable, null, null, null);

                // Only the first two rows change the divider lines: row 0 shows its top line, row
                // 1 hides both, and rows from 2 on keep what the item layout sets.
                if (position == 0) {
                    top_line.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    top_line.setVisibility(View.GONE);
                    bottom_line.setVisibility(View.GONE);
                }
                return inflate;
            }
        });

        lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before the dialog starts to close.
                if (itemClickListener2 != null) {
                    MenuItem2 item = menu.items.get(position);
                    itemClickListener2.onClick(position, item);
                }
                dismissDialog();
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    private void setItemClickListener2(OnItemClickListener2 listener) {
        this.itemClickListener2 = listener;
    }

    private void dismissDialog() {
        // Closing is delegated: DialogViewHelper receives the root view and calls back onDismiss,
        // and only then does dismiss() run.
        DialogViewHelper.setup(view, new DialogViewHelper.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        });
    }

    public interface OnItemClickListener2 {
        /**
         * position is the row index, and item is the matching entry of menu.items.
         */
        public void onClick(int position, MenuItem2 item);
    }

    public static class CallMenu {
        /**
         * Rows appear in list order. The list starts empty, so a menu with no items shows only the
         * title and the cancel button.
         */
        public List<MenuItem2> items = new ArrayList<>();
        public String title;
    }

    public static class MenuItem2 {
        public int iconRes;
        public String label;
        public String extra;
    }

}
