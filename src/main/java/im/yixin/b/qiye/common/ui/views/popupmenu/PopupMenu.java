/*
 * A compact drop-down menu anchored to a view. The constructor inflates the list layout, attaches
 * a PopupMenuAdapter, wraps the content with DialogCardWrapper and places it in a PopupWindow. The
 * window is sized to its content, or to two thirds of the screen when fullHeight is set. show is a
 * toggle, and for fullHeight it recomputes the height for the current orientation before each
 * show. Tapping an item dismisses the window and then passes the item to MenuItemClickListener;
 * the menu key also dismisses. notifyDataChanged redraws the rows after the shared item list
 * changes.
 */
package im.yixin.b.qiye.common.ui.views.popupmenu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.ui.views.dialog.DialogCardWrapper;
import im.yixin.qiye.R;

import java.util.List;

public class PopupMenu {
    private View contentView;
    public PopupWindow popupWindow;
    private PopupMenuAdapter menuAdapter;

    private Context context;
    private MenuItemClickListener listener;
    private final List<PopupMenuItem> items;
    private int selectedPosition = 0;
    private boolean fullHeight = false;

    public PopupMenu(Context context, List<PopupMenuItem> items, MenuItemClickListener listener) {
        this(context, items, listener, 0, false);
    }


    public PopupMenu(Context context, List<PopupMenuItem> items, MenuItemClickListener listener, int seletedPosition) {
        this(context, items, listener, seletedPosition, false);

    }


    public PopupMenu(Context context, List<PopupMenuItem> items, MenuItemClickListener listener, int seletedPosition, boolean fullHeight) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = 0;
        this.fullHeight = fullHeight;
        initialize();
    }

    /**
     * The content is built before the window because buildPopupWindow wraps it.
     */
    private void initialize() {
        buildContentView();
        buildPopupWindow();
    }

    private void buildContentView() {
        if (contentView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.popup_menu_layout, null);
            ListView listView = (ListView) contentView.findViewById(R.id.popmenu_listview);
            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Without a listener, item taps do nothing. position indexes items directly
                    // because the list has no header views.
                    if (listener != null) {
                        popupWindow.dismiss();
                        listener.onItemClick(items.get(position));
                    }
                }
            });

            this.menuAdapter = new PopupMenuAdapter(this.context, this.items, selectedPosition);
            listView.setAdapter(menuAdapter);
        }
        // Focus in touch mode lets the content receive key events, so the menu key can dismiss the
        // window on key down.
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
            // The window holds the wrapper returned by DialogCardWrapper, so the sizes set below
            // apply to that wrapper around the list.
            View content = DialogCardWrapper.wrapWithWidth(context, contentView, false);
            content.setFocusable(true);
            popupWindow.setContentView(content);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            if (fullHeight) {
                // This initial fullHeight value is replaced in show, which picks screen height or
                // width by orientation.
                popupWindow.setHeight(DensityUtils.getScreenHeight() * 2 / 3);
            } else {
                popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Call this after changing the item list given to the constructor; the adapter reads that same
     * list.
     */
    public void notifyDataChanged() {
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * 显示气泡下拉菜单
     */
    public void showAsDropDown(View dropView) {
        // A y offset of minus the anchor's height places the menu's top at the anchor's top, so
        // the menu covers the anchor.
        show(dropView, LayoutParams.WRAP_CONTENT, -dropView.getHeight());
    }

    public void show(View dropView, int offsetX, int offsetY) {
        if (popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (fullHeight) {
                // In landscape, two thirds of getScreenWidth is used instead of getScreenHeight.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    popupWindow.setHeight(DensityUtils.getScreenWidth() * 2 / 3);
                } else {
                    popupWindow.setHeight(DensityUtils.getScreenHeight() * 2 / 3);
                }
            }
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(dropView, offsetX, offsetY);
        }
    }

    /**
     * Returns false when the window was never created.
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing())
            popupWindow.dismiss();
    }

    public static interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }


}
