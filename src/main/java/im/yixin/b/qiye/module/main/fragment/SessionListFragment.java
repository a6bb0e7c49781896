/*
 * Runs the sessions tab: a title bar with new-chat and search buttons, a network-status bar, a
 * multi-device login bar, an important-notice bar and the embedded recent-contacts list. onInit
 * builds the views, registers two NIM auth observers that onDestroy unregisters, and attaches the
 * recent list either at once or from a sync-completed callback. The status observer toggles the
 * network bar. The other-clients observer stores the latest online-client list, which the
 * multiport bar's click handler reads. Remote events either refresh the multiport notification
 * icon or go to the important-notice holder.
 */
package im.yixin.b.qiye.module.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineClient;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.log.Logger;
import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.listview.ListViewHelper;
import im.yixin.b.qiye.module.contact.search.GlobalSearchActivity;
import im.yixin.b.qiye.module.main.activity.MultiPortActivity;
import im.yixin.b.qiye.module.main.tab.MainTab;
import im.yixin.qiye.module.recent.RecentContactsFragment;
import im.yixin.contact.qiye.module.selector.ContactSelectorFactory;
import im.yixin.qiye.module.session.helper.SessionStateHelper;
import im.yixin.b.qiye.module.work.importantnotice.IMPNoticeHolder;
import im.yixin.b.qiye.nim.NimLoginSyncDataStatusObserver;
import im.yixin.b.qiye.nim.NotificationConfigHelper;
import im.yixin.qiye.R;

import java.util.List;

public class SessionListFragment extends MainTabFragment {

    private RecentContactsFragment recentContactsFragment;

    private View multiportNotifyBar;

    private View statusNotifyBar;

    private TextView statusDescLabel;

    private ImageView rightIcon;

    private ImageView searchIcon;

    private IMPNoticeHolder impNoticeHolder;

    private List<OnlineClient> onlineClients;

    private ImageView multiportStatusIcon;

    public SessionListFragment() {
        // The container id ties this fragment to the sessions slot that MainTab declares.
        this.setContainerId(MainTab.SESSIONS.fragmentId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling onCurrent here runs the title styling and status-bar setup as soon as the
        // activity is created.
        onCurrent();
    }

    @Override
    public void onDestroy() {
        // Unregisters using the same observer instances that were passed at registration, before
        // the superclass teardown runs.
        registerObservers(false);
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        initViews();
        registerObservers(true);

        // A true return builds the recent list immediately; the observer callback also builds it
        // when the sync-completed event fires.
        if (NimLoginSyncDataStatusObserver.getInstance().observeSyncDataCompletedEvent(new Observer<Void>() {
            @Override
            public void onEvent(Void aVoid) {
                initRecentContacts();
            }
        })) {
            initRecentContacts();
        }
    }

    private void registerObservers(boolean isRegister) {
        // The boolean selects registering or unregistering, so one method serves both onInit and
        // onDestroy.
        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(clientsObserver, isRegister);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, isRegister);
    }

    private void initViews() {
        rightIcon = (ImageView) findView(R.id.right);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSelectorFactory.startSelectorActivity(getActivity(), ContactSelectorFactory.createSubmitContactConfig(), 101);
            }
        });

        searchIcon = (ImageView) findView(R.id.search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchActivity.start(getActivity());
            }
        });

        // hide the bars by default, the observers show them when needed
        statusNotifyBar = getView().findViewById(R.id.status_notify_bar);
        statusDescLabel = (TextView) getView().findViewById(R.id.status_desc_label);
        statusNotifyBar.setVisibility(View.GONE);

        multiportNotifyBar = getView().findViewById(R.id.multiport_notify_bar);
        multiportNotifyBar.setVisibility(View.GONE);

        this.multiportStatusIcon = (ImageView) multiportNotifyBar.findViewById(R.id.multiport_status_icon);
        // The icon reflects whether multi-device push is enabled; onReceiveRemote repeats the same
        // choice, so the two must stay consistent.
        multiportStatusIcon.setImageResource(NotificationConfigHelper.isMultiplyPushOpen() ? R.drawable.list_next : R.drawable.no_notify_icon);


        multiportNotifyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first online client is passed on, and the click does nothing until the
                // observer has delivered a non-empty list.
                if (onlineClients != null && !onlineClients.isEmpty()) {
                    MultiPortActivity.start(getActivity(), onlineClients.get(0));
                }
            }
        });

        View impBar = getView().findViewById(R.id.imp_notice_bar);
        // The notice holder is created and initialized at most once per fragment instance, even if
        // initViews runs again.
        if (null == impNoticeHolder) {
            impNoticeHolder = new IMPNoticeHolder((TActionBarActivity) getActivity(), impBar);
            impNoticeHolder.init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionStateHelper.refreshState();
    }

    private void initRecentContacts() {
        // 最近联系人列表
        recentContactsFragment = new RecentContactsFragment();
        recentContactsFragment.setContainerId(R.id.messages_fragment);

        TActionBarActivity activity = (TActionBarActivity) getActivity();
        if (null != activity) {
            // Keeps the instance returned by addFragment, which may differ from the one created
            // above; without an activity the unattached new fragment still receives the callback
            // below.
            recentContactsFragment = (RecentContactsFragment) activity.addFragment(recentContactsFragment);
        }
        recentContactsFragment.setCallback(new RecentContactsCallback(getActivity()));
    }

    @Override
    public void onCurrentTabClicked() {
        if (recentContactsFragment != null && recentContactsFragment.getListView() != null) {
            // Tapping the already-current tab scrolls the list back to the top; this is skipped
            // until the recent list and its list view exist.
            ListViewHelper.scrollToPosition(recentContactsFragment.getListView(), 0, 0);
        }
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        SessionStateHelper.refreshState();
        ((TextView) findView(org.pjsip.R.id.title)).getPaint().setFakeBoldText(true);
        StatusBarUtil.adjustForStatusBar(this.getActivity(), findView(R.id.titlebar));
        StatusBarUtil.setStatusBarMode(this.getActivity(), true);

    }

    @Override
    public void onReceiveRemote(Remote remote) {
        if (!inited()) {
            return;
        }

        // One specific category and type pair only refreshes the multiport icon; every other
        // remote is handed to the important-notice holder.
        if (remote.getCategory() == 10000 && remote.getType() == 10017) {
            if (multiportStatusIcon != null) {
                this.multiportStatusIcon.setImageResource(NotificationConfigHelper.isMultiplyPushOpen() ? R.drawable.list_next : R.drawable.no_notify_icon);
            }
        } else {
            if (impNoticeHolder != null) {
                impNoticeHolder.onReceiveRemote(remote);
            }
        }
    }

    /**
     * 用户状态变化
     */
    Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            Logger.log("user status change, code ==" + code.getValue());
            // Statuses for which wontAutoLogin is true leave the bar untouched; among the rest,
            // NET_BROKEN shows it and any other status hides it.
            if (!code.wontAutoLogin()) {
                if (code == StatusCode.NET_BROKEN) {
                    statusNotifyBar.setVisibility(View.VISIBLE);
                    statusDescLabel.setText(R.string.net_broken);
                } else {
                    statusNotifyBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 用户登录的多端同步状态变化
     */
    Observer<List<OnlineClient>> clientsObserver = new Observer<List<OnlineClient>>() {
        @Override
        public void onEvent(List<OnlineClient> onlineClients) {
            // The list is stored before the checks, so the bar's click handler always sees the
            // latest value, even a null or empty one.
            SessionListFragment.this.onlineClients = onlineClients;
            if (onlineClients == null || onlineClients.size() == 0) {
                multiportNotifyBar.setVisibility(View.GONE);
            } else {
                multiportNotifyBar.setVisibility(View.VISIBLE);
                TextView textView = (TextView) multiportNotifyBar.findViewById(R.id.multiport_desc_label);

                int clientType = onlineClients.get(0).getClientType();
                // Only the first client's type chooses the label suffix, with types 1 and 2
                // sharing the mobile label; an unlisted type hides the bar even though clients are
                // online.
                switch (clientType) {
                    case 4:
                        textView.setText(getString(R.string.multiport_logging) + getString(R.string.computer_version));
                        break;

                    case 1:
                    case 2:
                        textView.setText(getString(R.string.multiport_logging) + getString(R.string.mobile_version));
                        break;
                    case 16:
                        textView.setText(getString(R.string.multiport_logging) + getString(R.string.web_version));
                        break;
                    default:
                        multiportNotifyBar.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };
}
