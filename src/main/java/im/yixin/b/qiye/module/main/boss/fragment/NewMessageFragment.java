/*
 * The header and an empty list container are built in code, then onActivityCreated attaches a
 * BossRecentContactsFragment into that container. The chosen session type lives in sessionType and
 * is pushed to the child on every tab tap, followed by a refresh, which keeps the tabs, the list
 * and ignoreAll on the same kind of chat. updateTabs touches the tab views, so it can only run
 * after onCreateView has made them.
 */
package im.yixin.b.qiye.module.main.boss.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.main.fragment.RecentContactsCallback;
import im.yixin.qiye.R;

import java.util.ArrayList;

/**
 * The boss screen's messages: the recent chats with people or with groups (a tab each) and
 * "ignore all", which marks every chat of the shown kind read.
 */
public class NewMessageFragment extends TFragment {

    /**
     * The FrameLayout made in onCreateView gets this id, and the child list fragment is added into
     * it by the same id.
     */
    private final int listContainerId = R.id.boss_recent_container;

    private BossRecentContactsFragment recentFragment;

    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;

    private TextView p2pTab;

    private TextView teamTab;

    public NewMessageFragment() {
        setContainerId(R.id.message_container);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // This is 12dp in pixels, shared by both tabs and the ignore button.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        p2pTab = tab(context, R.string.boss_tab_p2p, SessionTypeEnum.P2P, padding);
        teamTab = tab(context, R.string.boss_tab_team, SessionTypeEnum.Team, padding);
        header.addView(p2pTab);
        header.addView(teamTab);
        // A zero-width view with weight 1 takes all spare width, which pushes the ignore button to
        // the right end of the header.
        View space = new View(context);
        header.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        TextView ignoreAll = new TextView(context);
        ignoreAll.setId(R.id.btn_ignore_all);
        ignoreAll.setText(R.string.boss_ignore_all);
        ignoreAll.setPadding(padding, padding, padding, padding);
        ignoreAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreAll();
            }
        });
        header.addView(ignoreAll);
        root.addView(header);

        FrameLayout list = new FrameLayout(context);
        list.setId(listContainerId);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView tab(Context context, int textId, final SessionTypeEnum type, int padding) {
        TextView tab = new TextView(context);
        tab.setText(textId);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showType(type);
            }
        });
        return tab;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child is created here, once the container view exists. It takes the session type
        // chosen so far, so a type picked before this point still applies.
        recentFragment = new BossRecentContactsFragment();
        recentFragment.setContainerId(listContainerId);
        recentFragment.setSessionType(sessionType);
        recentFragment.setCallback(new RecentContactsCallback(getActivity()));
        addFragments(recentFragment);
        // This marks the starting tab, which is P2P unless showType ran earlier.
        updateTabs();
    }

    private void showType(SessionTypeEnum type) {
        sessionType = type;
        // Before onActivityCreated there is no child yet. Only the stored type changes, and it is
        // handed over when the child is made.
        if (recentFragment != null) {
            recentFragment.setSessionType(type);
            recentFragment.refreshRecents();
        }
        updateTabs();
    }

    private void updateTabs() {
        p2pTab.setSelected(sessionType == SessionTypeEnum.P2P);
        teamTab.setSelected(sessionType == SessionTypeEnum.Team);
    }

    private void ignoreAll() {
        MsgService service = NIMClient.getService(MsgService.class);
        // The loop walks a copy of the recent list, not the list the service returned. Only chats
        // of the shown type with unread messages are cleared; on the group tab, for example, a
        // person chat with 3 unread keeps its count.
        for (RecentContact contact : new ArrayList<>(service.queryRecentContactsBlock())) {
            if (contact.getSessionType() == sessionType && contact.getUnreadCount() > 0) {
                service.clearUnreadCount(contact.getContactId(), sessionType);
            }
        }
        // The refresh makes the cleared badges disappear from the list.
        if (recentFragment != null) {
            recentFragment.refreshRecents();
        }
    }
}
