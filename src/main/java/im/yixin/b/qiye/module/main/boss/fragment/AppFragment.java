/*
 * Builds the boss-mode app grid: refreshItems turns the app list stored for the current corp, plus
 * cached server replies, into BossItem rows. The adapter renders each row by its type code.
 * onActivityCreated wires the grid before the first refresh, then asks FNHttpClient for the feed
 * count and conference data. onReceiveRemote stores each reply in a field and rebuilds the list,
 * so every rebuild reads the latest cached replies. The fragment is also the adapter's
 * ViewHolderProvider, mapping type codes 1 to 4 to view holders, and its click handler passes the
 * tapped item and the feed count reply to BossItemFactory.
 */
package im.yixin.b.qiye.module.main.boss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.model.dao.preferences.FNPreferences;
import im.yixin.b.qiye.module.main.boss.BossItem;
import im.yixin.b.qiye.module.main.boss.BossItemFactory;
import im.yixin.b.qiye.module.main.boss.viewholder.BossConferenceViewHolder;
import im.yixin.b.qiye.module.main.boss.viewholder.BossFeatureViewHolder;
import im.yixin.b.qiye.module.main.boss.viewholder.BossNoticeViewHolder;
import im.yixin.b.qiye.module.main.boss.viewholder.BossSettingViewHolder;
import im.yixin.b.qiye.module.me.BossModeHelper;
import im.yixin.b.qiye.module.work.AppHelper;
import im.yixin.b.qiye.module.work.model.AppItem;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.req.TSCountReqInfo;
import im.yixin.b.qiye.network.http.res.GetImportantNoticeResInfo;
import im.yixin.b.qiye.network.http.res.TSCountResInfo;
import im.yixin.b.qiye.network.http.res.TelBookConferenceResInfo;
import im.yixin.b.qiye.network.http.trans.GetImportantNoticeTrans;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.b.qiye.network.http.trans.TSCountTrans;
import im.yixin.b.qiye.network.http.trans.TelConferenceTrans;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.List;

public class AppFragment extends TFragment implements AdapterView.OnItemClickListener, ViewHolderProvider {

    private GridView gridView;
    private BaseAdapter adapter;
    /**
     * Backing list given to the MultiTypeAdapter in initView; refreshItems clears and refills this
     * same instance rather than replacing it, then calls notifyDataSetChanged.
     */
    private List<BossItem> items = new ArrayList<>();
    /**
     * Last successful replies, kept across rebuilds; a failed reply leaves the previous value in
     * place, and each stays null until its first success.
     */
    private TSCountResInfo tsCountResInfo;
    private TelBookConferenceResInfo telConferenceResInfo;
    private GetImportantNoticeResInfo importantNoticeResInfo;
    /**
     * Set from the 3015 remote and used only for the badge item, which appears only when boss mode
     * is off.
     */
    private int badgeCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boss_app_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before refreshItems, which calls adapter.notifyDataSetChanged and
        // reads gridView's layout params.
        initView();
        refreshItems();
        // Replies arrive later through onReceiveRemote, which caches them and rebuilds the grid.
        FNHttpClient.tsCount(10, true, true);
        // 取一次
        FNHttpClient.telConference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The notice is refetched on every resume, but only while boss mode is on.
        if (AppConfig.isBossModeOn()) {
            FNHttpClient.getImportantNotice(AppContextHolder.getAccountId());
        }
    }

    /**
     * Rebuilds the whole list each time. The three fixed apps appear only if found in the stored
     * list with visible == 1. Next comes a boss-mode default item or the admin badge item, then
     * the factory's extra items (given the list so far), then the setting item, then a filler if
     * needed to make the count even.
     */
    private void refreshItems() {
        List<AppItem> appItems = AppHelper.getAppItemsInSP(AppContextHolder.getCorpId());
        // 工作界面私有的几个app
        items.clear();
        AppItem workCircleItem = findAppItem(appItems, "workcircle");
        if (isItemVisible(workCircleItem)) {
            // 工作圈
            BossItem workCircle = BossItemFactory.createWorkCircleItem(getContext(), tsCountResInfo, workCircleItem);
            items.add(workCircle);
        }
        AppItem confernceItem = findAppItem(appItems, "conference");
        if (isItemVisible(confernceItem)) {
            // 会议
            BossItem conferenceFeature = new BossItem(3, confernceItem.getAppId(), confernceItem.getAppName());
            items.add(conferenceFeature);
        }
        AppItem noticeItem = findAppItem(appItems, "bossnotice");
        if (isItemVisible(noticeItem)) {
            // 公告
            BossItem notice = BossItemFactory.createNoticeItem(getContext(), noticeItem, importantNoticeResInfo);
            items.add(notice);
        }
        // Boss mode wins: the badge item is added only when boss mode is off, the user is an
        // enterprise admin and the inline-email preference is true.
        if (BossModeHelper.isBossMode()) {
            items.add(BossItemFactory.createDefaultItem(getContext()));
        } else if (AppContextHolder.isEnterpriseAdmin() && isBindInlineEmail()) {
            BossItem weChatFeature = BossItemFactory.createBadgeItem(getContext(), badgeCount);
            items.add(weChatFeature);
        }
        items.addAll(BossItemFactory.createExtraItems(getContext(), items));
        // Setting normally uses type 4; when the list before it is odd, it takes the last item's
        // type so it fills that row. E.g. 3 items whose last is type 3: setting becomes type 3,
        // the count goes to 4 and no filler is added. With 2 items it stays type 4, the count
        // becomes 3, and a blank type-4 filler makes it 4.
        int settingType = 4;
        if (items.size() % 2 == 1) {
            // 补位
            settingType = items.get(items.size() - 1).getType();
        }
        // 设置
        BossItem settingFeature = new BossItem(settingType, "SETTING", getString(R.string.setting));
        items.add(settingFeature);
        // 对齐
        if (items.size() % 2 == 1) {
            // 补位
            int type = items.get(items.size() - 1).getType();
            items.add(new BossItem(type, "", ""));
        }
        adapter.notifyDataSetChanged();
        updateGridHeight();
    }

    private boolean isBindInlineEmail() {
        return FNPreferences.IS_LOAD_BIND_INLINE_EMAIL.getBoolean(false);
    }

    private boolean isItemVisible(AppItem item) {
        return item != null && item.getVisible() == 1;
    }

    /**
     * Reads the list as rows of two and takes each row's height from its first item: 90 dp for
     * type 4, 120 dp otherwise, plus 1 dp. E.g. types 1,1,3,3,4,4 give 121 + 121 + 91 = 333 dp,
     * which is converted to pixels.
     */
    private void updateGridHeight() {
        int height = 0;
        for (int i = 0; i < items.size(); i += 2) {
            height += (items.get(i).getType() == 4 ? 90 : 120) + 1;
        }
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(height);
        gridView.setLayoutParams(layoutParams);
        gridView.invalidate();
    }

    /**
     * Returns the first item whose app id equals the given string; a null list or no match gives
     * null, which isItemVisible treats as hidden.
     */
    private AppItem findAppItem(List<AppItem> appItems, String conference) {
        if (appItems == null) {
            return null;
        }
        for (AppItem item : appItems) {
            if (item.getAppId().equals(conference)) {
                return item;
            }
        }
        return null;
    }

    private void initView() {
        gridView = (GridView) getView().findViewById(R.id.gridview_app);
        adapter = new MultiTypeAdapter<>(getContext(), items, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Remotes can arrive while the fragment is not attached; refreshItems needs the context
        // and getString, so such remotes are dropped.
        if (getContext() == null || !isAdded()) {
            return;
        }
        switch (remote.getType()) {
            case 2009:
                // Only a successful fetch of the user's own info triggers a rebuild.
                if (GetUserInfoTrans.isGetMyInfoSuccess(remote)) {
                    refreshItems();
                }
                break;

            case 2025:
                refreshItems();
                break;

            case 2040:
                TSCountTrans tsCountTrans = (TSCountTrans) remote.getData();
                TSCountReqInfo reqInfo = (TSCountReqInfo) tsCountTrans.getReqData();
                // Only replies to count requests made with feed number 10, as this fragment sends
                // them, are handled; a failed reply still rebuilds with the previous cached count.
                if (reqInfo.getFeedNum() == 10) {
                    if (tsCountTrans.isSuccess()) {
                        tsCountResInfo = (TSCountResInfo) tsCountTrans.getResData();
                    }
                    refreshItems();
                }
                break;

            case 2048:
                GetImportantNoticeTrans importantNoticeTrans = (GetImportantNoticeTrans) remote.getData();
                if (importantNoticeTrans.isSuccess()) {
                    importantNoticeResInfo = (GetImportantNoticeResInfo) importantNoticeTrans.getResData();
                }
                refreshItems();
                break;

            case 2052:
                refreshItems();
                break;

            case 2054:
                TelConferenceTrans telConferenceTrans = (TelConferenceTrans) remote.getData();
                if (telConferenceTrans.isSuccess()) {
                    telConferenceResInfo = (TelBookConferenceResInfo) telConferenceTrans.getResData();
                }
                refreshItems();
                break;

            case 2067:
                refreshItems();
                break;

            case 3002:
                refreshItems();
                break;

            case 3015:
                // The data is cast straight to Integer; the stored count feeds the badge item on
                // this rebuild and later ones.
                badgeCount = (Integer) remote.getData();
                refreshItems();
                break;

            case 3004:
            case 3005:
            case 7008:
                // These cases only re-request the feed count, and only in boss mode; the rebuild
                // follows when the 2040 reply comes back.
                if (AppConfig.isBossModeOn()) {
                    FNHttpClient.tsCount(10, true, true);
                }
                break;

            case 3008:
                Boolean succeed = (Boolean) remote.getData();
                // Only a true flag refetches all three sources; BossFragment's menu calls notifyUI
                // with 3008 and false, which this case ignores.
                if (succeed) {
                    FNHttpClient.tsCount(10, true, true);
                    // 取一次
                    FNHttpClient.telConference();
                    FNHttpClient.getImportantNotice(AppContextHolder.getAccountId());
                }
                break;

            case 3009:
                if (AppConfig.isBossModeOn()) {
                    // The dialog body is the remote's string data, shown only while boss mode is
                    // on.
                    ConfirmDialog.create(getContext(), getString(R.string.bind_mail_success), (String) remote.getData(), getString(R.string.iknow), true, null).show();
                }
                break;

            case 7006:
            case 7007:
                refreshItems();
                break;

            default:
                break;
        }
    }

    @Override
    public int getContainerId() {
        return R.id.app_container;
    }

    @Override
    public boolean enabled(int position) {
        return true;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        // Any type outside 1 to 4 yields null; getViewTypeCount returns 4 to match these four
        // codes.
        BossItem bossItem = (BossItem) adapter.getItem(position);
        switch (bossItem.getType()) {
            case 1:
                return BossFeatureViewHolder.class;
            case 2:
                return BossNoticeViewHolder.class;
            case 3:
                return BossConferenceViewHolder.class;
            case 4:
                return BossSettingViewHolder.class;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BossItem bossItem = (BossItem) adapter.getItem(position);
        // The cached feed count reply is passed along and is still null before the first
        // successful reply.
        BossItemFactory.onItemClick(getActivity(), bossItem, tsCountResInfo);
    }
}
