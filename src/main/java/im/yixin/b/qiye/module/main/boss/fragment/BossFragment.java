/*
 * Hosts the boss-mode home screen: it inflates a scrolling page, adds a NewMessageFragment and an
 * AppFragment as children, and keeps a header status text in step with the IM SDK's online status.
 * init runs from onActivityCreated in a fixed order: menu, views, tip, child fragments, then
 * observer registration. onDestroy removes the same observer. Scroll callbacks record the offset,
 * which is restored on resume, and toggle the message-count bar by where the app container sits on
 * screen.
 */
package im.yixin.b.qiye.module.main.boss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import im.yixin.b.qiye.common.track.EventTracker;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.popupmenu.PopupMenu;
import im.yixin.b.qiye.common.ui.views.popupmenu.PopupMenuItem;
import im.yixin.b.qiye.common.ui.views.scrollview.ScrollListenScrollView;
import im.yixin.b.qiye.module.barcode.activity.CaptureQRCodeActivity;
import im.yixin.b.qiye.module.contact.search.GlobalSearchActivity;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class BossFragment extends TFragment implements View.OnClickListener, View.OnTouchListener, PopupMenu.MenuItemClickListener, ScrollListenScrollView.OnScrollChangedListener {

    private TextView statusText;
    private View moreButton;
    private View msgCountContainer;
    private ScrollListenScrollView scrollView;
    private View tipView;
    private View appContainer;
    /**
     * Last vertical offset from onScrollChanged, reapplied in onResume.
     */
    private int scrollY;
    /**
     * Screen height in pixels, read once in findViews and compared with the app container's window
     * position in onScrollChanged.
     */
    private int visibleThreshold;
    private NewMessageFragment messageFragment;
    private PopupMenu popupMenu;
    private AppFragment appFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boss_fragment, container, false);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        switch (remote.getType()) {
            case 3008:
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * findViews must precede initTipView, which uses tipView. statusText, which the observer
     * writes to, is found before the observer is registered.
     */
    private void init() {
        initPopupMenu();
        findViews();
        initTipView();
        initFragments();
        observeOnlineStatus2(true);
    }

    /**
     * Passing true registers statusObserver and false removes it; the calls sit in init and
     * onDestroy.
     */
    private void observeOnlineStatus2(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackEvent(EventTracker.LaunchEvent.EnterBossMode, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observeOnlineStatus2(false);
    }

    /**
     * Shows the first-use tip when the stored flag says so, then writes false through
     * setBossTipShown; touching the tip hides it via onTouch.
     */
    private void initTipView() {
        tipView.setOnTouchListener(this);
        tipView.setVisibility(AppConfig.isBossTipVisible() ? View.VISIBLE : View.GONE);
        AppConfig.setBossTipShown(false);
    }

    private void initFragments() {
        messageFragment = new NewMessageFragment();
        appFragment = new AppFragment();
        addFragments(messageFragment, appFragment);
    }

    private void findViews() {
        moreButton = findView(R.id.btn_more);
        msgCountContainer = findView(R.id.msg_count_container);
        scrollView = (ScrollListenScrollView) findView(R.id.scroll_content);
        tipView = findView(R.id.boss_tip_first);
        appContainer = findView(R.id.app_container);
        statusText = (TextView) findView(R.id.tv_status);
        scrollView.setScrollListener(this);
        msgCountContainer.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        findView(R.id.btn_search).setOnClickListener(this);
        visibleThreshold = DensityUtils.getScreenHeight(getContext());
    }

    @Override
    public int getContainerId() {
        return R.id.container_boss;
    }

    private void initPopupMenu() {
        PopupMenuItem scanItem = new PopupMenuItem(
                1, getString(R.string.menu_scan_qr_code));
        PopupMenuItem closeHeightSpeed = new PopupMenuItem(
                2, getString(R.string.menu_close_height_speed));
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(scanItem);
        items.add(closeHeightSpeed);
        popupMenu = new PopupMenu(getContext(), items, this);
    }

    @Override
    public void onItemClick(PopupMenuItem item) {
        // Tags 1 and 2 match the two items built in initPopupMenu; any other tag is ignored.
        switch (item.tag) {
            case 1:
                CaptureQRCodeActivity.start(getContext());
                break;
            case 2:
                // Sends type 3008 with false. This fragment's onReceiveRemote dismisses the menu
                // for that type, and AppFragment refetches only when the flag is true.
                notifyUI(3000, 3008, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                popupMenu.showAsDropDown(moreButton);
                break;
            case R.id.msg_count_container:
                // Tapping the count bar scrolls the page back to the top.
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.btn_search:
                GlobalSearchActivity.start(getContext());
                break;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The offset is stored so onResume can restore it.
        scrollY = t;
        int[] location = new int[2];
        appContainer.getLocationInWindow(location);
        // The bar shows while the app container's top, less 63 dp, is at or above the screen
        // bottom. E.g. on a 1920 px screen with the container at y = 2100 and 63 dp = 189 px, 1911
        // ≤ 1920 and the bar shows; at y = 2200 it hides.
        int threshold = location[1] - DensityUtils.dpToPx(63.0F);
        boolean visible = threshold <= visibleThreshold;
        // 控制消息条数的可见性
        msgCountContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            // Codes that will not auto-login leave the text as it is. Any other code first hides
            // it, and only broken-network, connecting, syncing and logging-in codes show it again
            // with their own message.
            if (!statusCode.wontAutoLogin()) {
                statusText.setVisibility(View.GONE);
                if (statusCode == StatusCode.NET_BROKEN) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.net_broken);
                } else if (statusCode == StatusCode.CONNECTING) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.boss_connecting);
                } else if (statusCode == StatusCode.SYNCING || statusCode == StatusCode.LOGINING) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.boss_getting);
                }
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the tap only dismisses the tip.
        tipView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restores the offset recorded by onScrollChanged; the null check covers a call before
        // findViews has set scrollView.
        if (scrollView != null) {
            scrollView.scrollTo(0, scrollY);
        }
        super.onResume();
    }
}
