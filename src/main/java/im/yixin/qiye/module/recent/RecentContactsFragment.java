/*
 * Shows RecentContactCache's list in a ListView. On activity creation it builds the adapter,
 * registers as a cache listener and as an IM recent-contact observer, reloads the cache and fills
 * the rows. IM changes are merged into the cache; the cache's notification is posted to the UI
 * thread, which redraws the rows and sends the unread total to the callback. A tap passes the
 * conversation to the callback, and a long press toggles on-top. onDestroy undoes both
 * registrations.
 */
package im.yixin.qiye.module.recent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.adapter.MultiTypeAdapter;
import im.yixin.b.qiye.common.ui.adapter.ViewHolderProvider;
import im.yixin.b.qiye.common.ui.fragment.TFragment;
import im.yixin.b.qiye.module.recent.viewholder.RecentContactViewHolder;
import im.yixin.b.qiye.module.recent.viewholder.RecentTeamViewHolder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of recent conversations: newest (and on-top) first, each with its last message and
 * unread count. Tapping one opens it through the callback, which also gets the total unread
 * count.
 */
public class RecentContactsFragment extends TFragment implements ViewHolderProvider, RecentContactCache.OnChangedListener {

    /**
     * The adapter holds this very list, so refreshRecents refills it in place rather than
     * replacing it.
     */
    protected final List<RecentContact> recentContacts = new ArrayList<>();

    private ListView listView;
    private RecentAdapter adapter;
    /**
     * Can be set before or after the adapter exists: setCallback copies it into an existing
     * adapter, and otherwise onActivityCreated does.
     */
    private RecentViewCallback callback;

    /**
     * The adapter hands the rows the callback that turns a conversation into its digest.
     */
    public static class RecentAdapter extends MultiTypeAdapter {
        /**
         * Rows read this through getCallback when they build a conversation's digest.
         */
        private RecentViewCallback callback;

        public RecentAdapter(Context context, List<?> items, ViewHolderProvider provider) {
            super(context, items, provider);
        }

        public RecentViewCallback getCallback() {
            return callback;
        }
    }

    public void setCallback(RecentViewCallback callback) {
        this.callback = callback;
        if (adapter != null) {
            adapter.callback = callback;
            refreshRecents();
        }
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With an UNSPECIFIED height (inside a scroll view) the list is measured AT_MOST a very
        // large height, so it lays out every row; Integer.MAX_VALUE >> 2 keeps the size within the
        // bits a MeasureSpec holds.
        listView = new ListView(inflater.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // In a scroll view (simple mode) the list is as tall as all its rows.
                super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                        ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        listView.setDivider(null);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new RecentAdapter(getActivity(), recentContacts, this);
        adapter.callback = callback;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check skips positions past the data, such as headers or footers.
                if (position < recentContacts.size() && enabled(position) && callback != null) {
                    callback.notifyRecentChanged(recentContacts.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= recentContacts.size()) {
                    return false;
                }
                RecentContact rc = recentContacts.get(position);
                RecentContactCache cache = RecentContactCache.getInstance();
                // setTop notifies the cache's listeners, including this fragment, so the row moves
                // to its new place.
                cache.setTop(rc.getContactId(), rc.getSessionType(), !cache.isTop(rc.getContactId(), rc.getSessionType()));
                // Returning true consumes the press, so the tap listener does not also fire.
                return true;
            }
        });
        RecentContactCache.getInstance().addListener(this);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        // Reloads from the IM store even if the cache was filled earlier, so the first drawing is
        // current.
        RecentContactCache.getInstance().reload();
        refreshRecents();
        // The file assistant (the chat with oneself) is listed once the IM data is in.
        RecentFileAssist.setOnline(true);
        RecentFileAssist.refreshRecent();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRecents();
    }

    @Override
    public void onDestroy() {
        // After this the destroyed fragment gets no more IM or cache updates.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        RecentContactCache.getInstance().removeListener(this);
        super.onDestroy();
    }

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // Every changed conversation is merged and announced through the cache rather than
            // drawn here directly.
            RecentContactCache.getInstance().updateContacts(changed);
        }
    };

    @Override
    public void onRecentChanged() {
        // Nothing to redraw once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // Cache listeners run on whatever thread changed the cache, so the redraw is posted to the
        // UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshRecents();
            }
        });
    }

    /**
     * Takes the cache's list, redraws it and reports the unread total.
     */
    protected void refreshRecents() {
        recentContacts.clear();
        recentContacts.addAll(RecentContactCache.getInstance().getContacts());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Sums the unread counts, e.g. 2, 0 and 5 give 7, and reports the total even when the list
        // has no adapter yet.
        int unread = 0;
        for (RecentContact rc : recentContacts) {
            unread += rc.getUnreadCount();
        }
        if (callback != null) {
            callback.setCount(unread);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Class<? extends BaseViewHolder> viewHolderAtPosition(int position) {
        // Team conversations get the team row; everything else, including positions past the data,
        // gets the person row.
        if (position < recentContacts.size() && recentContacts.get(position).getSessionType() == SessionTypeEnum.Team) {
            return RecentTeamViewHolder.class;
        }
        return RecentContactViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        // Every row is tappable, so the tap check reduces to the bounds and the callback.
        return true;
    }

    public void onReceiveRemote(Remote remote) {
    }
}
