/*
 * Shows the user's meeting list together with buttons to start, join or schedule a meeting and a
 * link to meeting settings. initViews gets a HomeViewModel scoped to this fragment, sets up the
 * RecyclerView adapter and subscribes two callbacks: updateMeetings replaces the whole list and
 * diffMeetings merges changed meetings row by row. loadData empties the adapter and asks the view
 * model to load meetings, and the results come back through those callbacks. A tapped row's fields
 * are packed into a Bundle for the detail destination, while the other buttons navigate by action
 * id alone.
 */
package im.yixin.b.qiye.module.meeting.view;

import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.meeting.MeetingSettingsActivity;
import com.netease.meetinglib.sdk.NEMeetingItemStatus;
import im.yixin.b.qiye.module.meeting.model.MeetingItem;
import im.yixin.b.qiye.module.meeting.adapter.MeetingListAdapter;
import im.yixin.b.qiye.module.meeting.base.BaseFragment;
import im.yixin.b.qiye.module.meeting.viewmodel.HomeViewModel;
import im.yixin.qiye.R;
import im.yixin.qiye.databinding.FragmentMeetingHomeBinding;

import java.util.ArrayList;
import java.util.List;

public class MeetingHomeFragment extends BaseFragment {

    private static final String TAG = MeetingHomeFragment.class.getSimpleName();

    private MeetingListAdapter meetingListAdapter;

    private HomeViewModel homeViewModel;

    @Override
    protected ViewBinding createViewBinding() {
        return inflateBinding();
    }

    @Override
    protected void initViews() {
        // ViewModelProviders.of(this) keys the view model to this fragment, so the same
        // HomeViewModel instance survives configuration changes of the fragment.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        setReloadOnResume(true);

        meetingListAdapter = new MeetingListAdapter(new ArrayList<>());
        ((FragmentMeetingHomeBinding) binding).rvMeetingList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // RecyclerView only accepts setHasStableIds before the adapter has observers, so this call
        // must stay before setAdapter or it throws IllegalStateException.
        meetingListAdapter.setHasStableIds(true);
        ((FragmentMeetingHomeBinding) binding).rvMeetingList.setEmptyView(((FragmentMeetingHomeBinding) binding).imgEmpty);
        ((FragmentMeetingHomeBinding) binding).rvMeetingList.setAdapter(meetingListAdapter);
        ((FragmentMeetingHomeBinding) binding).toolbarTitle.setText(getString(R.string.app_name));

        // The listener gets the clicked position, which onMeetingClicked uses as an index into the
        // adapter's current data.
        meetingListAdapter.setOnItemClickListener(this::onMeetingClicked);
        // Full meeting lists and lists of changed meetings arrive on separate streams; both are
        // delivered only while this fragment's lifecycle is active.
        homeViewModel.observeMeetingList(this, this::updateMeetings);
        homeViewModel.observeMeetingChanges(this, this::diffMeetings);
        bindClickListeners();

        setupToolbar();
    }

    private void onMeetingClicked(View itemView, int i) {
        // The destination must read these exact keys and types: meetingId goes as a String, the
        // unique id and both times as longs, and the status enum as a Serializable.
        MeetingItem item = meetingListAdapter.getData().get(i);
        Bundle bundle = new Bundle();
        bundle.putLong("meetingUniqueId", item.getMeetingUniqueId());
        bundle.putString("meetingId", String.valueOf(item.getMeetingId()));
        bundle.putLong("startTime", item.getStartTime());
        bundle.putLong("endTime", item.getEndTime());
        bundle.putString("password", item.getPassword());
        bundle.putString("subject", item.getSubject());
        bundle.putSerializable("status", item.getStatus());

        // getView() is non-null only while the fragment's view exists, so clicks are expected only
        // between view creation and destruction.
        Navigation.findNavController(getView()).navigate(R.id.action_homeFragment_to_scheduleMeetingDetailFragment, bundle);
    }

    private void updateMeetings(List<MeetingItem> meetingItems) {
        // A null list empties the shown list instead of leaving stale rows on screen.
        if (meetingItems != null) {
            meetingListAdapter.setData(meetingItems);
        } else {
            meetingListAdapter.clear();
        }
    }

    // Applies status changes of meetings to the list currently shown.
    private void diffMeetings(List<MeetingItem> meetingItems) {
        // When nothing is shown yet, the change list is taken whole, without the status filter
        // below.
        if (meetingListAdapter.getData().size() <= 0) {
            meetingListAdapter.setData(meetingItems);
        } else {
            // Each incoming item updates or removes the row with its id, or is added at the top
            // when it is new; only init, started and ended meetings stay listed.
            for (MeetingItem otherItem : meetingItems) {
                // Linear search by meetingUniqueId; m ends equal to the list size when the id is
                // absent. Example: shown ids [5, 7], incoming 7 gives m = 1, incoming 9 gives m =
                // 2.
                int m = 0;
                while (m < meetingListAdapter.getData().size()
                        && meetingListAdapter.getData().get(m).getMeetingUniqueId() != otherItem.getMeetingUniqueId()) {
                    m++;
                }
                NEMeetingItemStatus s = otherItem.getStatus();
                // Any status other than these three counts as not listed.
                boolean listed = s == NEMeetingItemStatus.init || s == NEMeetingItemStatus.started || s == NEMeetingItemStatus.ended;
                if (m < meetingListAdapter.getData().size()) {
                    if (listed) {
                        meetingListAdapter.updateItem(m, otherItem);
                    } else {
                        // Removing shifts later rows up, which is harmless because m is searched
                        // again for each incoming item.
                        meetingListAdapter.removeItem(m);
                    }
                } else if (listed) {
                    // New meetings go to the top, so several new ones in one batch end up
                    // reversed: incoming A then B leaves B at row 0 and A at row 1.
                    meetingListAdapter.addItem(0, otherItem);
                }
            }
        }
    }

    private void setupToolbar(){
        setHasOptionsMenu(true);
        StatusBarUtil.setLightMode(getActivity(), true);
        // The cast requires the host activity to be a TActionBarActivity; any other host throws
        // ClassCastException.
        TActionBarActivity activity = (TActionBarActivity) getActivity();
        activity.setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = ((FragmentMeetingHomeBinding) binding).getRoot().findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // The action bar's own title is blanked so only the custom toolbar_title TextView shows
        // text.
        activity.getSupportActionBar().setTitle("");
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText("会议");
        ActionMenuView menuView = toolbar.findViewById(R.id.action_menu_view);
        MenuInflater inflater = activity.getMenuInflater();
        // The menu is inflated straight into the toolbar's ActionMenuView, and the back item must
        // define an action view, since its click listener is set on getActionView().
        inflater.inflate(R.menu.toolbar_left_arrow, menuView.getMenu());

        menuView.getMenu().findItem(R.id.menu_back).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    protected void loadData() {
        // Guards against loadData running before initViews has created the adapter.
        if (meetingListAdapter != null) {
            meetingListAdapter.clear();
        }
        homeViewModel.loadMeetings();
    }

    protected FragmentMeetingHomeBinding inflateBinding() {
        // Inflated without a parent; attaching the root view is left to the base class.
        return FragmentMeetingHomeBinding.inflate(getLayoutInflater());
    }

    private void onStartMeetingClicked(View view) {
        Navigation.findNavController(getView()).navigate(R.id.action_homeFragment_to_startMeetingFragment);
    }

    private void bindClickListeners() {
        ((FragmentMeetingHomeBinding) binding).btnStartMeeting.setOnClickListener(this::onStartMeetingClicked);
        ((FragmentMeetingHomeBinding) binding).btnJoinMeeting.setOnClickListener(this::onJoinMeetingClicked);
        ((FragmentMeetingHomeBinding) binding).btnScheduleMeeting.setOnClickListener(this::onScheduleMeetingClicked);
        ((FragmentMeetingHomeBinding) binding).tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open as a separate activity, not as a destination in this navigation
                // graph.
                MeetingSettingsActivity.start(getActivity());
            }
        });
    }

    private void onJoinMeetingClicked(View unused) {
        NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.action_homeFragment_to_joinMeetingFragment);
    }

    private void onScheduleMeetingClicked(View unused) {
        NavController navController = Navigation.findNavController(getView());
        navController.navigate(R.id.action_homeFragment_to_scheduleMeetingFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the adapter's list when the fragment is destroyed; the null check covers a
        // fragment whose views were never initialised.
        if (meetingListAdapter != null) {
            meetingListAdapter.clear();
        }
    }
}
