/*
 * Builds and keeps up the work panel tab: a banner carousel, a "common apps" grid and a "my apps"
 * grid, each replaced by an empty-tips view when its list is empty, plus an embedded email
 * fragment. onInit wires the views once; onCurrent and the 2177 remote command call reload, which,
 * only while the tab is current, refills the banner and both grids from AppHelper and updates the
 * workcircle red dot. A scroll listener pins copies of the two section titles at the top as
 * content scrolls past them. meetingViewModel, created in onActivityCreated, drives the meeting
 * login status that item clicks depend on.
 */
package im.yixin.b.qiye.module.work.fragment;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import im.yixin.b.qiye.common.banner.Banner;
import im.yixin.b.qiye.common.banner.indicator.BannerPageIndicator;
import im.yixin.b.qiye.common.banner.listener.BannerClickListener;
import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.common.util.PermissionUtils;
import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.util.ui.EmptyTipsHelper;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.main.fragment.MainTabFragment;
import im.yixin.b.qiye.module.meeting.MeetingHomeActivity;
import im.yixin.b.qiye.module.meeting.MeetingManager;
import im.yixin.b.qiye.module.meeting.MeetingViewModel;
import im.yixin.b.qiye.module.teamsns.protocol.TeamsnsMsgCountManager;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.module.work.WorkConfig;
import im.yixin.b.qiye.module.work.activity.AppManagerActivity;
import im.yixin.b.qiye.module.work.adapter.AppItemAdapter;
import im.yixin.b.qiye.module.work.adapter.OnItemClickListener;
import im.yixin.b.qiye.module.work.email.fragment.EmailContainerFragment;
import im.yixin.b.qiye.module.work.logic.BanScrollGridLayoutManager;
import im.yixin.b.qiye.module.work.logic.CanListenScrollView;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.b.qiye.module.work.model.BannerBean;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class WorkPanelFragment extends MainTabFragment implements View.OnClickListener, OnItemClickListener {
    private Banner banner;
    private CanListenScrollView mMainScrollView;
    private AppItemAdapter mCommonAdapter;
    private AppItemAdapter mMyAppAdapter;
    /**
     * Refilled by getBannerList; the banner click listener indexes into it, so it must stay in
     * step with the images handed to the banner.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>();
    private RecyclerView mMyAppsListView;
    private RecyclerView mCommonAppListView;
    /**
     * Backing lists passed to the adapters on first refresh; later refreshes clear and refill them
     * in place so the adapters keep the same instances.
     */
    private List<AppItem> mCommonAppList = new ArrayList<>(8);
    private List<AppItem> mMyAppList = new ArrayList<>(8);
    private TextView mCommonEmptyView;
    private View mMyAppEmptyView;
    /**
     * The *HeadPanel views are the pinned title copies moved by the scroll listener; the
     * *TitlePanel views sit inside the scrolling content, and their tops set the scroll
     * thresholds.
     */
    private View mCommonTitleHeadPanel;
    private View mMyAppTitleHeadPanel;
    private View mCommonTitlePanel;
    private View mMyAppTitlePanel;
    private EmailContainerFragment emailFragment;

    /**
     * Every lookup goes through getView(), so this must run only after the fragment view exists;
     * it ends by filling both grids and installing the scroll listener.
     */
    private void initViews() {
        banner = getView().findViewById(R.id.op_banner);
        mMainScrollView = getView().findViewById(R.id.main_scroll);
        mCommonTitlePanel = getView().findViewById(R.id.common_app_panel);
        mCommonTitleHeadPanel = getView().findViewById(R.id.common_app_panel_head);
        mMyAppTitlePanel = getView().findViewById(R.id.my_app_panel);
        mMyAppTitleHeadPanel = getView().findViewById(R.id.my_app_panel_head);
        mCommonAppListView = getView().findViewById(R.id.common_app_list);
        mMyAppsListView = getView().findViewById(R.id.my_app_list);
        mCommonEmptyView = getView().findViewById(R.id.common_empty_tips_text);
        Drawable itemDrawable = getActivity().getResources().getDrawable(R.drawable.work_panel_add_blue);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so explicit 120x80 dp
        // bounds are set first.
        itemDrawable.setBounds(0, 0, DensityUtil.dp2px(getActivity(), 120.0F), DensityUtil.dp2px(getActivity(), 80.0F));
        mCommonEmptyView.setCompoundDrawables(itemDrawable, null, null, null);
        EmptyTipsHelper.setupEmptyTips(mCommonEmptyView, getString(R.string.work_panel_common_app_empty_tips), AppContextHolder.getString(R.string.work_panel_manager), getContext().getResources().getColor(R.color.color_3275EE));
        mMyAppEmptyView = getView().findViewById(R.id.my_app_empty_tips);
        mCommonEmptyView.setOnClickListener(this);
        getView().findViewById(R.id.manager_btn).setOnClickListener(this);
        getView().findViewById(R.id.manager_btn2).setOnClickListener(this);
        // Both grids lay out three items per row.
        mCommonAppListView.setLayoutManager(new BanScrollGridLayoutManager(getContext(), 3));
        mMyAppsListView.setLayoutManager(new BanScrollGridLayoutManager(getContext(), 3));
        emailFragment = new EmailContainerFragment();
        ((TActionBarActivity) getActivity()).addFragment(emailFragment);
        updateAndRefreshListView();
        addScrollViewListener();
        StatusBarUtil.setStatusBarPadding(getActivity(), findView(R.id.titlebar));
        StatusBarUtil.setLightMode(getActivity(), true);
        ((TextView) findView(org.pjsip.R.id.title)).getPaint().setFakeBoldText(true);
    }

    private void addScrollViewListener() {
        mMainScrollView.setScrollViewListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Four scroll bands. With the common title top at 100, its height 40 and the my-apps
            // title top at 500: 0–99 hides both heads, 100–459 pins the common head at y 0,
            // 460–499 slides the heads, and 500 and above shows only the my-apps head. A negative
            // scrollY matches no band and leaves visibility unchanged.
            if (scrollY >= 0 && scrollY < mCommonTitlePanel.getTop()) {
                mCommonTitleHeadPanel.setVisibility(View.GONE);
                mMyAppTitleHeadPanel.setVisibility(View.GONE);
            } else if (scrollY >= mCommonTitlePanel.getTop() && scrollY < mMyAppTitlePanel.getTop() - mCommonTitlePanel.getMeasuredHeight()) {
                mCommonTitleHeadPanel.setY(0);
                mMyAppTitleHeadPanel.setY(0);
                mCommonTitleHeadPanel.setVisibility(View.VISIBLE);
                mMyAppTitleHeadPanel.setVisibility(View.GONE);
            } else if (scrollY >= mMyAppTitlePanel.getTop() - mCommonTitlePanel.getMeasuredHeight() && scrollY < mMyAppTitlePanel.getTop()) {
                // At scrollY 480, offset = -480 + 500 - 40 = -20. The common head moves up 20px,
                // and the my-apps head sits just below it, one my-apps title height lower.
                int offset = -scrollY + mMyAppTitlePanel.getTop() - mCommonTitlePanel.getMeasuredHeight();
                mCommonTitleHeadPanel.setY(offset);
                mMyAppTitleHeadPanel.setY(offset + mMyAppTitlePanel.getMeasuredHeight());
                mCommonTitleHeadPanel.setVisibility(View.VISIBLE);
                mMyAppTitleHeadPanel.setVisibility(View.VISIBLE);
            } else if (scrollY >= mMyAppTitlePanel.getTop()) {
                mCommonTitleHeadPanel.setY(0);
                mMyAppTitleHeadPanel.setY(0);
                mCommonTitleHeadPanel.setVisibility(View.GONE);
                mMyAppTitleHeadPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Copies the current lists from AppHelper and toggles the empty views. It then creates each
     * adapter on the first call or notifies the existing one, and reassigns the item click
     * listener every time.
     */
    public void updateAndRefreshListView() {
        mCommonAppList.clear();
        mCommonAppList.addAll(AppHelper.getCommonAppList());
        mMyAppList.clear();
        mMyAppList.addAll(AppHelper.getMyAppList());

        showSpecialView();
        if (mCommonAdapter == null) {
            mCommonAdapter = new AppItemAdapter(getActivity(), mCommonAppList);
            mCommonAppListView.setAdapter(mCommonAdapter);
        }else {
            mCommonAdapter.notifyItemRangeChanged(0, mCommonAppList.size());
            // The full data-set notification makes the grid rebind even when the list size changed
            // between refreshes.
            mCommonAdapter.notifyDataSetChanged();
        }
        if (mMyAppAdapter == null) {
            mMyAppAdapter = new AppItemAdapter(getActivity(), mMyAppList);
            mMyAppsListView.setAdapter(mMyAppAdapter);
        }else {
            mMyAppAdapter.notifyItemRangeChanged(0, mMyAppList.size());
            mMyAppAdapter.notifyDataSetChanged();
        }
        mCommonAdapter.setOnItemClickListener(this);
        mMyAppAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onInit() {
        initViews();
    }

    private MeetingViewModel meetingViewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the host activity, so fragments of that activity share one
        // instance; NewInstanceFactory builds it with its no-argument constructor.
        ViewModelProvider.Factory factory = new ViewModelProvider.NewInstanceFactory();
        meetingViewModel = new ViewModelProvider(getActivity(), factory).get(MeetingViewModel.class);
        meetingViewModel.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Only status -2 is acted on here: a toast reports that the video conference token
                // login authentication failed.
                if (status.intValue() == -2) {
                    ToastUtil.show("视频会议token登录鉴权失败");
                }
            }
        });
    }

    /**
     * Uses the banner URLs from getBannerList, or a single local drawable when there are none. In
     * that fallback case clicks do nothing, because bannerBeans is empty.
     */
    private void refreshBanner() {
        getBannerList();
        List<String> images = new ArrayList<>();
        if (bannerBeans != null && bannerBeans.size() > 0) {
            for (BannerBean bannerBean : bannerBeans) {
                images.add(bannerBean.getUrl());
            }
        } else {
            images.add("drawable://2131231969");
        }

        banner.setImages(images);
        banner.setPageIndicator(new BannerPageIndicator());
        // Each refresh restarts the carousel from the first image.
        banner.setCurrentPosition(0);
        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                if (bannerBeans != null && bannerBeans.size() > 0) {
                    // banner positions are 1-based
                    String link = bannerBeans.get(position - 1).getLink();
                    trackEvent("ClickBanner", null);
                    WebViewActivity.start(getContext(), link);
                }
            }
        });
        banner.start();
    }

    /**
     * Opens the meeting home only when MeetingManager reports status 1. Otherwise it starts a
     * token refresh and toasts that meeting login authentication is still in progress and to retry
     * later.
     */
    public void goMeetingPage() {
        if (MeetingManager.getInstance().getStatus() == 1) {
            MeetingHomeActivity.start(getActivity());
        }else{
            meetingViewModel.refreshToken();
            ToastUtil.show("视频会议登录鉴权进行中，请稍后再试！");
        }

    }

    /**
     * Replaces bannerBeans with the current account's banners; a null or empty result leaves the
     * list empty, which refreshBanner treats as the fallback case.
     */
    private void getBannerList() {
        bannerBeans.clear();
        List<BannerBean> realBeans = AppHelper.getBanners(AppContextHolder.getAccountId());
        if (realBeans != null && realBeans.size() > 0) {
            bannerBeans.addAll(realBeans);
        }
        List<String> images = new ArrayList<>();
        for (BannerBean bannerBean : bannerBeans) {
            images.add(bannerBean.getUrl());
        }
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // Reload runs before the app-list request, so the tab first shows whatever AppHelper
        // already holds.
        reload();
        // Re-requests the app list when requestAppStatus is 1, which a failed 2177 result sets, or
        // when it is 0 and AppHelper says banners should load.
        if (AppHelper.requestAppStatus == 1) {
            FNHttpClient.getAppList(AppContextHolder.getCompanyId());
        } else if (AppHelper.requestAppStatus == 0 && AppHelper.shouldLoadBanner()) {
            FNHttpClient.getAppList(AppContextHolder.getCompanyId());
        }
        if (emailFragment != null) {
            emailFragment.refresh();
        }
        StatusBarUtil.setStatusBarPadding(getActivity(), findView(R.id.titlebar));
        StatusBarUtil.setLightMode(getActivity(), true);

        // Starts a token refresh whenever the meeting status is not 1, the same condition under
        // which goMeetingPage refuses to open the meeting page.
        if (MeetingManager.getInstance().getStatus() != 1){
            meetingViewModel.refreshToken();
        }

    }

    /**
     * Does nothing unless this tab is current, so remote events that arrive while another tab is
     * shown do not rebuild the hidden views.
     */
    private void reload() {
        if (isCurrent()) {
            refreshBanner();
            updateAndRefreshListView();
            setCircleRedDot();
        }
    }

    /**
     * Each grid is hidden and its empty view shown when its list is empty, and the reverse
     * otherwise.
     */
    private void showSpecialView() {
        if (mCommonAppList == null || mCommonAppList.size() == 0) {
            mCommonAppListView.setVisibility(View.GONE);
            mCommonEmptyView.setVisibility(View.VISIBLE);
        } else {
            mCommonAppListView.setVisibility(View.VISIBLE);
            mCommonEmptyView.setVisibility(View.GONE);
        }
        if (mMyAppList == null || mMyAppList.size() == 0) {
            mMyAppsListView.setVisibility(View.GONE);
            mMyAppEmptyView.setVisibility(View.VISIBLE);
        } else {
            mMyAppsListView.setVisibility(View.VISIBLE);
            mMyAppEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Unread messages take precedence. With 3 message unreads and 5 feed unreads, the workcircle
     * item gets a numbered dot of 3. With 0 messages and 5 feeds it gets a plain dot; with
     * neither, no dot.
     */
    private void setCircleRedDot() {
        int tsCount = TeamsnsMsgCountManager.getInstance().getFeedUnreadCount();
        int atMeComment = TeamsnsMsgCountManager.getInstance().getMsgUnreadCount();
        if (atMeComment > 0) {
            AppHelper.setRedDot("workcircle", WorkConfig.RedDotType.NUMB_RED_DOT, atMeComment);
        } else if (tsCount > 0) {
            AppHelper.setRedDot("workcircle", WorkConfig.RedDotType.SIGLE_RED_DOT, 0);
        } else {
            AppHelper.setRedDot("workcircle", WorkConfig.RedDotType.NO_RED_DOT, 0);
        }
    }

    @Override
    public void onReceiveRemote(Remote r) {
        // Events are ignored until the fragment has been initialised, since every handler touches
        // views or adapters.
        if (!inited()) {
            return;
        }

        // Module 7000 is handled on its own and returns early: 7008 updates the dot and 7038
        // re-requests the app list. Events from all other modules fall through to the command
        // switch.
        if (r.getModule() == 7000) {
            if (r.getCommand() == 7008) {
                setCircleRedDot();
            } else if (r.getCommand() == 7038) {
                FNHttpClient.getAppList(AppContextHolder.getCompanyId());
            }
            return;
        }

        switch (r.getCommand()) {
            case 2040:
                setCircleRedDot();
                break;

            case 3005:
                AppItem item = AppHelper.getAppItem(AppContextHolder.getAccountId(), "workcircle");
                // Clears the dot only when the stored workcircle item is not showing a numbered
                // dot, so an unread count stays visible.
                if (item != null && item.getType() != WorkConfig.RedDotType.NUMB_RED_DOT) {
                    AppHelper.setRedDot("workcircle", WorkConfig.RedDotType.NO_RED_DOT, 0);
                }
                break;

            case 3004:
                AppHelper.setRedDot("workcircle", WorkConfig.RedDotType.NO_RED_DOT, 0);
                break;

            case 2177:
                // The result of command 2177 is assumed to be an FNHttpsTrans; another type would
                // throw here.
                FNHttpsTrans trans = (FNHttpsTrans) r.getResult();
                if (!trans.isSuccess()) {
                    // A failure sets requestAppStatus to 1 so the next onCurrent requests the list
                    // again; reload runs on success and on failure.
                    AppHelper.requestAppStatus = 1;
                }
                reload();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The empty-tips text and both manager buttons all open the app manager.
        switch (v.getId()) {
            case R.id.common_empty_tips_text:
            case R.id.manager_btn:
            case R.id.manager_btn2:
                AppManagerActivity.start(getActivity());
                break;
        }
    }

    public void addNewWorkPanelTutorialDialog() {
        // Shows the tutorial overlay at most once. The shown flag is saved as soon as the view is
        // added, before the user dismisses it.
        if (AppConfig.isWorkPanelTutorialShown()) {
            return;
        }
        ViewGroup base = getView().findViewById(R.id.work_panel_content);
        if (base == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_new_workpanel_tutorial, null, false);
        base.addView(view);
        AppConfig.setWorkPanelTutorialShown();
        // Tapping either the close button or anywhere on the overlay removes it from the content
        // container.
        View.OnClickListener listener = v -> {
            view.setVisibility(View.GONE);
            base.removeView(view);
        };
        view.findViewById(R.id.close_btn).setOnClickListener(listener);
        view.setOnClickListener(listener);

    }
    /**
     * Requests microphone and camera with request code 206 and returns PermissionUtils' result;
     * onItemClick opens the meeting page only when this is false.
     */
    protected boolean requestPermission() {
        return PermissionUtils.requestPermissions(getActivity(),
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                206);
    }
    /**
     * Returns true for a null item, for any item lacking an app ID or URL, and for the video
     * conference URL, which is handled here. Other items with both fields return false.
     */
    @Override
    public boolean onItemClick(RecyclerView.ViewHolder vh, AppItem appItem) {
        boolean hasNav = true;
        if (appItem == null) {
            return hasNav;
        }
        if (!TextUtils.isEmpty(appItem.getAppId()) && !TextUtils.isEmpty(appItem.getUrl())) {
            if ("yixinwork://local_actions/videoconference".equals(appItem.getUrl())){
                if (!requestPermission()){
                    goMeetingPage();
                }
                return true;
            }
            hasNav = false;
        }
        return hasNav;
    }
}
