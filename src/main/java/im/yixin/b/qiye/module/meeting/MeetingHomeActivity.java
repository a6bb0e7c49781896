/*
 * Hosts the meeting pages in a navigation host whose graph is built in code, not from a resource.
 * onCreate attaches a NavHostFragment synchronously and then hands buildGraph the controller's own
 * navigator provider. The graph starts at the meeting home, and the start, join, schedule and
 * scheduled-meeting pages are reached from it through four actions keyed by the app's action ids.
 * A back press first pops that navigation stack and leaves the activity only when nothing is left
 * to pop.
 */
package im.yixin.b.qiye.module.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.meeting.view.JoinMeetingFragment;
import im.yixin.b.qiye.module.meeting.view.MeetingHomeFragment;
import im.yixin.b.qiye.module.meeting.view.ScheduleMeetingDetailFragment;
import im.yixin.b.qiye.module.meeting.view.ScheduleMeetingFragment;
import im.yixin.b.qiye.module.meeting.view.StartMeetingFragment;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * The video-conference app: the meeting home and, through its navigation actions, the start,
 * join, schedule and scheduled-meeting pages.
 */
public class MeetingHomeActivity extends TActionBarActivity {
    /**
     * Ids local to this graph; each must be distinct, because destinations are looked up by id and
     * every NavAction names its target by one.
     */
    private static final int ID_HOME = 1;
    private static final int ID_START = 2;
    private static final int ID_JOIN = 3;
    private static final int ID_SCHEDULE = 4;
    private static final int ID_SCHEDULE_DETAIL = 5;
    private static final int ID_GRAPH = 6;

    private NavHostFragment navHost;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MeetingHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages bring their own toolbars.
        setDisplayHomeAsUpEnabled(false);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        // commitNow, not commit, so the host has created its NavController before getNavController
        // is called just below; making it the primary navigation fragment lets it take part in
        // back handling.
        navHost = new NavHostFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, navHost)
                .setPrimaryNavigationFragment(navHost)
                .commitNow();
        NavController nav = navHost.getNavController();
        nav.setGraph(buildGraph(nav.getNavigatorProvider()));
    }

    private static NavGraph buildGraph(NavigatorProvider provider) {
        // The graph has to come from the NavGraphNavigator of the same provider the controller
        // uses, or setGraph could not navigate it.
        NavGraph graph = new NavGraph(provider.getNavigator(NavGraphNavigator.class));
        graph.setId(ID_GRAPH);
        FragmentNavigator fragments = provider.getNavigator(FragmentNavigator.class);
        FragmentNavigator.Destination home = destination(fragments, ID_HOME, MeetingHomeFragment.class);
        // Actions are put only on the home destination, so each other page can be opened only from
        // home; every action id maps to the destination id it opens.
        home.putAction(R.id.action_homeFragment_to_startMeetingFragment, new NavAction(ID_START));
        home.putAction(R.id.action_homeFragment_to_joinMeetingFragment, new NavAction(ID_JOIN));
        home.putAction(R.id.action_homeFragment_to_scheduleMeetingFragment, new NavAction(ID_SCHEDULE));
        home.putAction(R.id.action_homeFragment_to_scheduleMeetingDetailFragment, new NavAction(ID_SCHEDULE_DETAIL));
        graph.addDestination(home);
        graph.addDestination(destination(fragments, ID_START, StartMeetingFragment.class));
        graph.addDestination(destination(fragments, ID_JOIN, JoinMeetingFragment.class));
        graph.addDestination(destination(fragments, ID_SCHEDULE, ScheduleMeetingFragment.class));
        graph.addDestination(destination(fragments, ID_SCHEDULE_DETAIL, ScheduleMeetingDetailFragment.class));
        // Without a start destination the controller has no first page to show after setGraph;
        // home is it.
        graph.setStartDestination(ID_HOME);
        return graph;
    }

    /**
     * Makes a fragment destination; the class name is what FragmentNavigator instantiates when
     * this id is navigated to.
     */
    private static FragmentNavigator.Destination destination(FragmentNavigator navigator, int id, Class<?> fragment) {
        FragmentNavigator.Destination destination = navigator.createDestination();
        destination.setId(id);
        destination.setClassName(fragment.getName());
        return destination;
    }

    @Override
    public void onBackPressed() {
        // popBackStack returns false once only the start destination is left, and only then does
        // the activity itself close.
        if (!navHost.getNavController().popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
