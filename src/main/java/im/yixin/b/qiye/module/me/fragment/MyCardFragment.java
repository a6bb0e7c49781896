/*
 * Adapts the shared profile card to the signed-in user's own card. It paints the action bar and
 * the top background with the major colour, relabels the edit button and hides the
 * frequent-contact star and the button row. It also routes the right-hand action button to
 * MyCardInfoActivity.
 */
package im.yixin.b.qiye.module.me.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.contact.card.ProfileCardFragment;
import im.yixin.b.qiye.module.me.activity.MyCardInfoActivity;
import im.yixin.qiye.R;

/**
 * 描述：我的名片
 */
public class MyCardFragment extends ProfileCardFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // After the base setup, the cast below assumes the host activity is a TActionBarActivity;
        // the action bar and mTopBg get the same major colour.
        super.onActivityCreated(savedInstanceState);
        ((TActionBarActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.major_color)));
        mTopBg.setBackgroundResource(R.color.major_color);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        btnEdit.setText(getString(R.string.edit));
    }

    @Override
    protected void fillData() {
        super.fillData();
        btnSetOften.setVisibility(View.GONE);
        mBtnContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The right button is handled here and returns early, so the base onClick never sees it;
        // every other id falls through to super.onClick.
        if (v.getId() == R.id.right_btn) {
            MyCardInfoActivity.start(getContext());
            return;
        }
        super.onClick(v);

    }

    @Override
    protected String getTitleString() {
        return "";
    }
}
