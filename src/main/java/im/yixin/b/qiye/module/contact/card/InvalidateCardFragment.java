/*
 * Profile card for an email address that matched no local contact, built only from the intent's
 * EXTRA_ID and EXTRA_ALIAS extras. It shows the default avatar, the alias as the name and the raw
 * address as the email. It empties the detail list and hides the send and center buttons, so only
 * the email button can stay, and only when email is enabled.
 */
package im.yixin.b.qiye.module.contact.card;

import android.view.View;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.me.activity.ShowHeadImageActivity;
import im.yixin.qiye.R;

public class InvalidateCardFragment extends ProfileCardFragment {

    protected String mAcount;
    protected String mAlias;

    @Override
    protected void initData() {
        mAcount = getActivity().getIntent().getStringExtra("EXTRA_ID");
        mAlias = getActivity().getIntent().getStringExtra("EXTRA_ALIAS");
    }

    @Override
    protected void fillData() {
        mHead.setImageResource(R.drawable.ic_avatar_def);
        mTvName.setText(mAlias);
        mTvEmail.setText(mAcount);
        mLists.clear();

        mBtnSend.setVisibility(View.GONE);
        mBtnCenter.setVisibility(View.GONE);

        mBtnSendEmail.setVisibility(AppContextHolder.isEmailEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onIconClicked() {
        // 图片浏览
        ShowHeadImageActivity.start(getActivity(), "drawable://" + R.drawable.ic_avatar_def, false);
    }

    @Override
    protected String getEmail() {
        // Builds the recipient text from the account and alias. Example: account a@b with alias a
        // gives a@b; with alias c it gives c<a@b>. An account without @ is returned unchanged.
        if (mAcount.contains("@")) {
            String prefix = mAcount.substring(0, mAcount.indexOf("@"));
            if (prefix.equals(mAlias)) {
                return mAcount;
            } else {
                return mAlias + "<" + mAcount + ">";
            }
        } else {
            return mAcount;
        }
    }
}
