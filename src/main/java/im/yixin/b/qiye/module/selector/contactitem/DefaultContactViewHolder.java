/*
 * Binds a selector row for mixed contact kinds, with a delete button on the right that reports the
 * row's position to the SingleSelectAdapter listener. bindContact picks the avatar and second line
 * by the concrete contact type: external, phone, directory, team member or department. The
 * overridden updateLabel, which base bind calls afterwards, sets the external or phone tag. The
 * department branch computes the same member and sub-department count texts as
 * DepartmentViewHolder.
 */
package im.yixin.b.qiye.module.selector.contactitem;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.IContact;
import im.yixin.b.qiye.module.contact.adapter.ContactDataAdapter;
import im.yixin.b.qiye.module.contact.item.ContactItem;
import im.yixin.b.qiye.module.contact.model.ContactsContact;
import im.yixin.b.qiye.module.contact.model.DepartmentContact;
import im.yixin.b.qiye.module.contact.model.ExternalWrap;
import im.yixin.b.qiye.module.contact.model.PhoneContact;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.b.qiye.module.contact.tree.Node;
import im.yixin.b.qiye.module.selector.adapter.SingleSelectAdapter;
import im.yixin.b.qiye.module.team.model.TeamMemberContact;
import im.yixin.b.qiye.sip.view.NameAvatar;
import im.yixin.qiye.R;

public class DefaultContactViewHolder extends BaseSelectViewHolder {

    @Override
    protected void bindContact(final ContactDataAdapter adapter, final int position, ContactItem item) {
        rightText.setVisibility(View.VISIBLE);
        // The right slot is used as a 22dp square delete icon rather than as text.
        rightText.setBackgroundResource(R.drawable.ic_delete);
        ViewGroup.LayoutParams layoutParams = rightText.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(22.0F);
        layoutParams.height = DensityUtils.dpToPx(22.0F);
        rightText.setLayoutParams(layoutParams);
        // The listener keeps the position from this bind and passes it to the adapter's listener,
        // so the adapter must be a SingleSelectAdapter.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SingleSelectAdapter) adapter).getListener().onPositionSelected(position);
            }
        });
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomLine.getLayoutParams();
        // Lets the indented divider run to the right edge.
        params.rightMargin = 0;
        bottomLine.setLayoutParams(params);

        IContact contact = item.getContact();
        nameText.setText(contact.getDisplayName());
        secondTitle.setVisibility(View.GONE);

        // Both avatars are reset on every bind so a reused row starts from the head image; the
        // branches below switch them per contact type.
        NameAvatar externalAvatar = view.findViewById(R.id.extern_contact_avatar);
        externalAvatar.setVisibility(View.GONE);
        avatar.setVisibility(View.VISIBLE);
        if (contact instanceof ExternalWrap) {
            // INVISIBLE, unlike GONE, keeps the head image's space in the layout while the
            // NameAvatar shows the display name.
            avatar.setVisibility(View.INVISIBLE);
            externalAvatar.setVisibility(View.VISIBLE);
            externalAvatar.setContent(contact.getDisplayName());
        } else if (contact instanceof PhoneContact) {
            String avatarUrl = ((PhoneContact) contact).getContactAvatar();
            // An empty or null avatar address falls back to the default drawable; otherwise Glide
            // loads it as a Uri.
            if (TextUtils.isEmpty(avatarUrl)) {
                avatar.setImageResource(R.drawable.ic_avatar_def);
            } else {
                Glide.with(context).load(Uri.parse(avatarUrl)).into(avatar);
            }
            // The phone tag is set here and again by updateLabel, which runs later and can hide it
            // for directly entered numbers.
            showLabel();
            teamTypeText.setText(AppContextHolder.getContext().getString(R.string.func_phone_contact));
        } else if (contact instanceof ContactsContact) {
            avatar.loadAvatar(((ContactsContact) contact).getContact().getUserId());
        } else if (contact instanceof TeamMemberContact) {
            avatar.loadAvatar(((TeamMemberContact) contact).getTeamMember().getAccount());
        } else if (contact instanceof DepartmentContact) {
            DepartmentContact departmentContact = (DepartmentContact) item.getContact();
            Node mNode = ContactTreeCache.getInstance().getNode(departmentContact.getDepartment().getDeptId());
            avatar.setVisibility(View.GONE);
            // Mode 1 shows member and sub-department counts; any other mode shows a line only for
            // the user's own department.
            int type = AppConfig.getDepartmentNumberMode();
            if (type == 1) {
                secondTitle.setVisibility(View.VISIBLE);
                int childNum = 0;
                // Node contacts plus node users are counted when all three tree versions are
                // non-zero; otherwise the department's own user count is used. For example, 3
                // contacts and 5 users give 8.
                if (hasDepartmentConfig()) {
                    childNum = mNode.getChildContactsNum() + mNode.getChildUsersNum();
                } else {
                    childNum = departmentContact.getDepartment().getUserNum();
                }
                int childDep = mNode.getChildDepNum();
                // When the adapter picks departments, the line describes sub-departments.
                // Otherwise it combines counts: 2 sub-departments and 8 members use
                // department_number with 2 and 8, and no sub-departments use
                // department_number_no_dep with 8.
                if (((SingleSelectAdapter) adapter).isGetDepartment()) {
                    if (departmentContact.isMyDep()) {
                        secondTitle.setText(context.getString(R.string.department_my));
                    } else {
                        if (mNode.getChildDepNum() > 0) {
                            secondTitle.setText(context.getString(R.string.child_department_number, childDep));
                        } else {
                            secondTitle.setText(context.getString(R.string.no_child_department));
                        }
                    }
                } else {
                    if (departmentContact.isMyDep()) {
                        secondTitle.setText(context.getString(R.string.department_my_num, childNum));
                    } else {
                        if (mNode.getChildDepNum() > 0) {
                            secondTitle.setText(context.getString(R.string.department_number, childDep, childNum));
                        } else {
                            secondTitle.setText(context.getString(R.string.department_number_no_dep, childNum));
                        }
                    }
                }
            } else {
                if (departmentContact.isMyDep()) {
                    secondTitle.setVisibility(View.VISIBLE);
                    secondTitle.setText(context.getString(R.string.department_my));
                } else {
                    secondTitle.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void updateLabel(final ContactItem item) {
        IContact contact = item.getContact();
        if (contact instanceof ExternalWrap) {
            showLabel();
            teamTypeText.setText(AppContextHolder.getContext().getString(R.string.func_external_contacts));
        } else if (contact instanceof PhoneContact) {
            showLabel();
            teamTypeText.setText(AppContextHolder.getContext().getString(R.string.func_phone_contact));
            // A number typed in directly hides the phone tag again after showLabel made it
            // visible.
            if (((PhoneContact) contact).directInputNumber) {
                teamTypeText.setVisibility(View.GONE);
            }
        } else {
            teamTypeText.setVisibility(View.GONE);
        }
    }

    private void showLabel() {
        // Shared tag styling: visible, with blue text on a blue rounded-corner background.
        teamTypeText.setVisibility(View.VISIBLE);
        teamTypeText.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_3779EF));
        teamTypeText.setBackgroundResource(R.drawable.bg_corner_2dp_rect_blue);
    }

    private boolean hasDepartmentConfig() {
        // True only when the contact, user and department tree versions are all non-zero.
        return !(AppConfig.getContactTreeVersion() == 0 || AppConfig.getUserTreeVersion() == 0
                || AppConfig.getDepartmentTreeVersion() == 0);
    }
}
