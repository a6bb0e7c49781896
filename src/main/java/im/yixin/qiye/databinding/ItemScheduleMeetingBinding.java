/*
 * Binds the schedule-meeting item layout to typed fields. inflate loads
 * R.layout.item_schedule_meeting, adds it to the parent only on request, and hands the root to
 * bind. bind finds two EditTexts, a SwitchButton from the kyleduo library and three TextViews in a
 * fixed order, then stores them through the private constructor. A missing view ends the search at
 * once with a NullPointerException naming its ID.
 */
package im.yixin.qiye.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

import im.yixin.qiye.R;

public final class ItemScheduleMeetingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final EditText themeInput;

    @NonNull
    public final SwitchButton switchButton;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView time;

    @NonNull
    public final TextView title;

    /**
     * Only bind calls this, after every lookup has returned a view, so all six public fields are
     * non-null.
     */
    private ItemScheduleMeetingBinding(@NonNull ConstraintLayout rootView, @NonNull EditText passwordInput,
                                       @NonNull EditText themeInput, @NonNull SwitchButton switchButton, @NonNull TextView subTitle,
                                       @NonNull TextView time, @NonNull TextView title) {
        this.rootView = rootView;
        this.passwordInput = passwordInput;
        this.themeInput = themeInput;
        this.switchButton = switchButton;
        this.subTitle = subTitle;
        this.time = time;
        this.title = title;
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
    public static ItemScheduleMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToParent false here keeps the parent's layout params while the add is done by hand
        // below; parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_schedule_meeting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemScheduleMeetingBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each findViewById, so a break from this block reports the ID of the
        // view that failed.
        missingId:
        {
            id = R.id.edt_meeting_pwd;
            EditText passwordInput = rootView.findViewById(id);
            if (passwordInput == null) {
                break missingId;
            }

            id = R.id.edt_meeting_theme;
            EditText themeInput = rootView.findViewById(id);
            if (themeInput == null) {
                break missingId;
            }

            id = R.id.sb_meeting_switch;
            // The lookup is generic, so the result is typed as SwitchButton; a view of another
            // type under this ID would throw ClassCastException.
            SwitchButton switchButton = rootView.findViewById(id);
            if (switchButton == null) {
                break missingId;
            }

            id = R.id.tv_meeting_sub_tittle;
            TextView subTitle = rootView.findViewById(id);
            if (subTitle == null) {
                break missingId;
            }

            id = R.id.tv_meeting_time;
            TextView time = rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            id = R.id.tv_meeting_tittle;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed; the root itself must be a
            // ConstraintLayout for this cast.
            return new ItemScheduleMeetingBinding((ConstraintLayout) rootView, passwordInput, themeInput,
                    switchButton, subTitle, time, title);
        }
        // Example: if sb_meeting_switch is absent, the two EditTexts are found, id holds
        // R.id.sb_meeting_switch, and the error names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
