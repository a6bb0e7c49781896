/*
 * Renders one tile of a teleconference member grid. refresh resets the head view and then picks
 * one presentation. An entry whose memberId is 0 is drawn as the add tile. Any other entry has its
 * state code select a badge style over its name. Each state method sets the name through getName
 * and sets the badge's visibility, background and text, so every listed state overwrites what a
 * recycled tile last showed.
 */
package im.yixin.b.qiye.module.telemeeting.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.telemeeting.telbean.TelContact;
import im.yixin.qiye.R;

public class TelMemberHolder extends BaseViewHolder {

    private TelContact memberItem;
    private HeadImageView mHeadView;
    private TextView mName;
    private TextView mTopView;


    @Override
    protected int getResId() {
        return R.layout.tel_menber_item;
    }

    @Override
    protected void inflate() {
        mHeadView = (HeadImageView) view.findViewById(R.id.tel_member_head);
        mTopView = (TextView) view.findViewById(R.id.tel_member_top);
        mName = (TextView) view.findViewById(R.id.tel_member_name);
    }

    @Override
    protected void refresh(Object item) {
        memberItem = (TelContact) item;

        mHeadView.reset();
        // A memberId of 0 is drawn as the add tile, and its state is never read.
        if (memberItem.getMemberId() == 0) {
            showAdd();
        } else {
            // A code outside -2 to 4 hits the default branch and sets nothing after reset, so the
            // name and badge keep what this recycled tile last showed.
            switch (memberItem.getState()) {
                case -2://无效状态
                    showInvalidView();
                    break;
                case 0:
                    showRingingView();
                    break;
                case 1:
                    showLinkedView();
                    break;
                case 2:
                    showHandOffView();
                    break;
                case 3:
                    showFailView();
                    break;
                case 4:
                    showSilenceView();
                    break;
                default:
                    break;
            }
        }

    }


    private void showAdd() {
        mName.setText(R.string.create_normal_team);
        mTopView.setVisibility(View.GONE);
        // The disabled add drawable is used only when the adapter holds exactly 201 items,
        // counting this tile. At 200 or 202 items the normal add drawable is used.
        if (getAdapter().getCount() == 201) {
            mHeadView.setBackgroundResource(R.drawable.tel_member_add_dis);
        } else {
            mHeadView.setBackgroundResource(R.drawable.tel_member_add);
        }
    }

    private void showRingingView() {
        mName.setText(getName());
        // The cast below relies on tel_contact_top being a GradientDrawable, so this background
        // must be set before getBackground is read. The hang-up, failed and invalid views repeat
        // the same two steps with other colours.
        mTopView.setBackgroundResource(R.drawable.tel_contact_top);
        ((GradientDrawable) mTopView.getBackground()).setColor(context.getResources().getColor
                (R.color.color_ffb618));
        mTopView.setVisibility(View.VISIBLE);
        // No avatar is loaded in this state; only the linked and silenced states call loadHead.
        mTopView.setText(R.string.calling);
    }

    private void showLinkedView() {
        mName.setText(getName());
        mTopView.setVisibility(View.GONE);
        // A uid of 0 falls back to the default card drawable. Any other uid, including a negative
        // one, is loaded by its decimal string.
        if (memberItem.getUid() != 0) {
            mHeadView.loadHead(memberItem.getUid() + "");
        } else {
            mHeadView.setImageResource(R.drawable.default_card_head);
        }
    }

    private void showHandOffView() {
        mName.setText(getName());
        mTopView.setBackgroundResource(R.drawable.tel_contact_top);
        ((GradientDrawable) mTopView.getBackground()).setColor(context.getResources().getColor
                (R.color.color_grey_999999));
        mTopView.setVisibility(View.VISIBLE);
        mTopView.setText(R.string.hangup);
    }

    private void showFailView() {
        mName.setText(getName());
        mTopView.setBackgroundResource(R.drawable.tel_contact_top);
        ((GradientDrawable) mTopView.getBackground()).setColor(context.getResources().getColor
                (R.color.color_ff5151));
        mTopView.setVisibility(View.VISIBLE);
        mTopView.setText(R.string.failed);
    }

    private void showSilenceView() {

        mName.setText(getName());
        mHeadView.loadHead(memberItem.getUid() + "");
        mTopView.setVisibility(View.VISIBLE);
        // This state uses its own badge drawable instead of a tinted one. The null text clears any
        // label left from a previous state on this recycled tile.
        mTopView.setBackgroundResource(R.drawable.tel_now_silence);
        mTopView.setText(null);
    }

    private void showInvalidView() {
        mName.setText(getName());
        mTopView.setBackgroundResource(R.drawable.tel_contact_top);
        ((GradientDrawable) mTopView.getBackground()).setColor(context.getResources().getColor
                (R.color.color_grey_999999));
        mTopView.setVisibility(View.VISIBLE);
        mTopView.setText(R.string.invalidate);
    }


    private String getName() {
        String myId = AppContextHolder.getUserId();
        // The uid is compared as a string with the logged-in user id, so the current user's own
        // tile shows the me_administrator string instead of their name.
        if (myId.equals(memberItem.getUid() + "")) {
            return AppContextHolder.getString(R.string.me_administrator);
        } else {
            return memberItem.getName();
        }
    }
}
