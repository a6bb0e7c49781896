/*
 * A full-width menu shown at the bottom of the screen or below an anchor view. The constructor
 * inflates a layout with an optional title and a list backed by PopupMenuAdapter, then wraps it in
 * a PopupWindow with a translucent dark background. show works as a toggle: a call while the menu
 * is showing dismisses it. Tapping an item dismisses the window and passes that PopupMenuItem to
 * the listener. A click on the content outside the list, or the menu key, also dismisses.
 */
package im.yixin.b.qiye.common.ui.views.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.qiye.R;

import java.util.List;

public class BottomPopupMenu {
    private View contentView;
    /**
     * Created once in buildPopupWindow; show and all the dismiss handlers act on this same window.
     */
    public PopupWindow popupWindow;
    private PopupMenuAdapter menuAdapter;


    private TextView titleView;

    private String title;
    private Context context;
    private BottomMenuItemClickListener listener;
    private final List<PopupMenuItem> items;
    /**
     * Stays 0 here and is passed to PopupMenuAdapter, which stores it as its style.
     */
    private int selectedPosition = 0;
    private boolean fullHeight = false;

    public BottomPopupMenu(Context context, List<PopupMenuItem> items, BottomMenuItemClickListener listener, String title, boolean fullHeight) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = 0;
        this.fullHeight = fullHeight;

        this.title = title;
        initialize();
    }

    public BottomPopupMenu(Context context, List<PopupMenuItem> items, BottomMenuItemClickListener listener) {
        this(context, items, listener, "", false);
    }

    /**
     * The content must exist first, because buildPopupWindow sets it on the window and, for
     * fullHeight, sizes its layout params.
     */
    private void initialize() {
        buildContentView();
        buildPopupWindow();
    }

    private void buildContentView() {
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.popup_bottom_menu_layout, null);

            // A click on the content's own background dismisses the window; rows in the list
            // handle their own clicks.
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    popupWindow.dismiss();
                }
            });

            ListView listView = (ListView) contentView.findViewById(R.id.popmenu_listview);
            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismissal and delivery happen only when a listener is set. position indexes
                    // items directly because no header views are added to this list.
                    if (listener != null) {
                        popupWindow.dismiss();
                        listener.onItemClick(items.get(position));
                    }
                }
            });

            this.menuAdapter = new PopupMenuAdapter(this.context, this.items, selectedPosition);
            listView.setAdapter(menuAdapter);
            titleView = (TextView) contentView.findViewById(R.id.popmenu_title);
            // The two-argument constructor passes an empty title, which takes this branch and
            // hides the title view.
            if (StringUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }
        // Focus in touch mode lets the content receive key events, so the menu-key listener below
        // can dismiss the window on key down.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (popupWindow.isShowing()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

    }

    private void buildPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            if (fullHeight) {
                ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
                if (contentParams == null) {
                    contentParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                }
                // With fullHeight, the content rather than the window is fixed at two thirds of
                // the screen height, e.g. 853 px on a 1280 px screen; the window itself keeps
                // WRAP_CONTENT.
                contentParams.height = DensityUtils.getScreenHeight() * 2 / 3;
                contentView.setLayoutParams(contentParams);
            }
            popupWindow.setTouchable(true);
            // The colour is black at 0x66 of 0xFF alpha, about 40 percent, filling the area behind
            // the menu.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        }
    }

    /**
     * 显示气泡下拉菜单
     */
    public void show(View dropView, boolean scrollFix, boolean fromBottom) {
        if (popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // fromBottom sizes the window to run from the anchor's bottom edge to the screen
            // bottom. For example, an anchor whose top is at 200 with height 100 on a 1920 px
            // screen gives 1620. The new height stays for later shows.
            if (fromBottom) {
                int[] dd = new int[2];
                dropView.getLocationOnScreen(dd);
                popupWindow.setHeight(DensityUtils.getScreenHeight() - dd[1] - dropView.getHeight());

            }
            popupWindow.setFocusable(true);
            // scrollFix anchors the window directly under dropView; otherwise it is placed at the
            // bottom-left of the window that holds dropView.
            if (scrollFix) {
                popupWindow.showAsDropDown(dropView, 0, 0);
            } else
                popupWindow.showAtLocation(dropView, Gravity.LEFT | Gravity.BOTTOM, 0, 0);
        }

    }

    public static interface BottomMenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }


}
