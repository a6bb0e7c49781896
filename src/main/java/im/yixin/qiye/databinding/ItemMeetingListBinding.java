/*
 * Binds the meeting list item layout to typed fields. inflate loads R.layout.item_meeting_list,
 * optionally adds it to the parent, and passes the root to bind. bind looks up eight child views
 * by ID in a fixed order, a group, an image and six text views, and stores them in final fields
 * through the private constructor. The first lookup that returns null stops the search and raises
 * a NullPointerException naming that ID. getRoot and getRootView return the same ConstraintLayout.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import im.yixin.qiye.R;

/**
 * 会议item
 */
public final class ItemMeetingListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Group meetingGroup;

    @NonNull
    public final ImageView noteImage;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView meetingId;

    @NonNull
    public final TextView listDay;

    @NonNull
    public final TextView listTitle;

    @NonNull
    public final TextView timeHour;

    @NonNull
    public final TextView timeMonth;

    /**
     * Private, so bind is the only way to build an instance, and it passes only views it has
     * already checked for null.
     */
    private ItemMeetingListBinding(@NonNull ConstraintLayout rootView, @NonNull Group meetingGroup,
                                   @NonNull ImageView noteImage, @NonNull TextView statusText, @NonNull TextView meetingId,
                                   @NonNull TextView listDay, @NonNull TextView listTitle, @NonNull TextView timeHour,
                                   @NonNull TextView timeMonth) {
        this.rootView = rootView;
        this.meetingGroup = meetingGroup;
        this.noteImage = noteImage;
        this.statusText = statusText;
        this.meetingId = meetingId;
        this.listDay = listDay;
        this.listTitle = listTitle;
        this.timeHour = timeHour;
        this.timeMonth = timeMonth;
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
    public static ItemMeetingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflating with attachToParent false still lets the parent supply layout params, while
        // the add is left to the next step; when attachToParent is true, parent must be non-null
        // or addView throws.
        View root = inflater.inflate(R.layout.item_meeting_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMeetingListBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so breaking out of this labeled block leaves id
        // holding the one view that was missing.
        missingId:
        {
            id = R.id.gp_meeting_group;
            Group meetingGroup = rootView.findViewById(id);
            if (meetingGroup == null) {
                break missingId;
            }

            id = R.id.img_meeting_list_note;
            ImageView noteImage = rootView.findViewById(id);
            if (noteImage == null) {
                break missingId;
            }

            id = R.id.img_meeting_status;
            TextView statusText = rootView.findViewById(id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.tv_meeting_id;
            TextView meetingId = rootView.findViewById(id);
            if (meetingId == null) {
                break missingId;
            }

            id = R.id.tv_meeting_list_day;
            TextView listDay = rootView.findViewById(id);
            if (listDay == null) {
                break missingId;
            }

            id = R.id.tv_meeting_list_tittle;
            TextView listTitle = rootView.findViewById(id);
            if (listTitle == null) {
                break missingId;
            }

            id = R.id.tv_meeting_time_hh;
            TextView timeHour = rootView.findViewById(id);
            if (timeHour == null) {
                break missingId;
            }

            id = R.id.tv_meeting_time_month;
            TextView timeMonth = rootView.findViewById(id);
            if (timeMonth == null) {
                break missingId;
            }

            // The cast needs the inflated root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ItemMeetingListBinding((ConstraintLayout) rootView, meetingGroup, noteImage, statusText,
                    meetingId, listDay, listTitle, timeHour, timeMonth);
        }
        // Example: if img_meeting_status is absent, the group and note image are found, id is then
        // R.id.img_meeting_status, the later lookups are skipped, and the message ends with that
        // resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
