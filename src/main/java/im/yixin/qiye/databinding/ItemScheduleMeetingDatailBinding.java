/*
 * Binds the meeting detail item layout to three TextViews for description, end time and start
 * time. inflate loads R.layout.item_schedule_meeting_datail, optionally adds it to the parent, and
 * passes the root to bind. bind checks each ID in turn and builds the binding only when all three
 * are found; otherwise it throws a NullPointerException with the missing resource name.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import im.yixin.qiye.R;

/**
 * 会议item
 */
public final class ItemScheduleMeetingDatailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView endTime;

    @NonNull
    public final TextView startTime;

    /**
     * Private, so instances come only from bind, with every field already checked for null.
     */
    private ItemScheduleMeetingDatailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
                                             @NonNull TextView endTime, @NonNull TextView startTime) {
        this.rootView = rootView;
        this.description = description;
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public static ItemScheduleMeetingDatailBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is added by hand only when attachToParent is true; that path needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_schedule_meeting_datail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemScheduleMeetingDatailBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block skips the return, and id still holds the ID whose lookup
        // returned null.
        missingId:
        {
            id = R.id.tv_meeting_des;
            TextView description = rootView.findViewById(id);
            if (description == null) {
                break missingId;
            }

            id = R.id.tv_meeting_end;
            TextView endTime = rootView.findViewById(id);
            if (endTime == null) {
                break missingId;
            }

            id = R.id.tv_meeting_start;
            TextView startTime = rootView.findViewById(id);
            if (startTime == null) {
                break missingId;
            }

            return new ItemScheduleMeetingDatailBinding((ConstraintLayout) rootView, description, endTime, startTime);
        }
        // Example: if tv_meeting_end is absent, id is R.id.tv_meeting_end, tv_meeting_start is
        // never looked up, and the message gives that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
