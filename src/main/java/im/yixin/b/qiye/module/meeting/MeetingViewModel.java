package im.yixin.b.qiye.module.meeting;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * The work panel's view of the meeting sign-in: its status (MeetingManager's) and a way to
 * start signing in.
 */
public class MeetingViewModel extends ViewModel {

    public void observe(LifecycleOwner owner, Observer<Integer> observer) {
        MeetingManager.getInstance().getStatusData().observe(owner, observer);
    }

    public void refreshToken() {
        MeetingManager.getInstance().refreshToken();
    }
}
