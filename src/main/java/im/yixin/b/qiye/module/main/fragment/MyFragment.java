/*
 * Shows the signed-in user's profile tab: avatar, real name, display account, a red-dot indicator,
 * and buttons that open the card, favorites and settings screens. onInit must wire the views
 * before the first refresh, because refreshUserInfo writes into the view fields that initViews
 * assigns. Later remote events re-run either the full refresh or only the red-dot update. They are
 * ignored until the fragment reports it is initialized.
 */
package im.yixin.b.qiye.module.main.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.common.util.StatusBarUtil;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.model.Contact;
import im.yixin.b.qiye.module.favor.activity.FavorListActivity;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.me.activity.MyCardInfoActivity;
import im.yixin.b.qiye.module.settings.prefs.SettingsPrefs;
import im.yixin.b.qiye.module.settings.activity.SettingsActivity;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.trans.GetUserInfoTrans;
import im.yixin.qiye.R;

public class MyFragment extends MainTabFragment implements View.OnClickListener {

    private HeadImageView headView;

    private TextView nameView;

    private TextView emailView;

    private ImageView redDotView;

    @Override
    protected void onInit() {
        initViews();

        refreshUserInfo();
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // Re-applied each time the tab becomes current, on the same card button view whose height
        // adjustHeaderLayout sets once during init.
        StatusBarUtil.adjustForStatusBar(getActivity(), findView(R.id.btn_goto_card));
    }

    private void refreshUserInfo() {
        // Profile fields are filled only when the contact cache already holds the current account;
        // otherwise the views keep their previous text, but the red dot is still updated below.
        Contact contact = ContactsDataCache.getInstance().getContact(AppContextHolder.getAccount());
        if (null != contact) {
            headView.loadAvatar(AppContextHolder.getAccount());
            nameView.setText(contact.getRealName());
            emailView.setText(LoginHelper.getDisplayAccount());
            AnalyticsTracker.track(contact);
        }
        updateRedDot();
    }

    private void initViews() {
        headView = (HeadImageView) findView(R.id.head_view);
        nameView = (TextView) findView(R.id.my_name);
        emailView = (TextView) findView(R.id.my_email);
        redDotView = (ImageView) findView(R.id.my_img_red);

        View btn = findView(R.id.btn_goto_card);
        btn.setOnClickListener(this);
        findView(R.id.btn_goto_collect).setOnClickListener(this);
        findView(R.id.btn_goto_setting).setOnClickListener(this);
        findView(R.id.btn_goto_zoom_meeting).setOnClickListener(this);

        this.adjustHeaderLayout(btn);
    }

    // Shrinks the header and moves the avatar to account for the status bar height
    private void adjustHeaderLayout(View view) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Height is 255dp converted to pixels minus the status bar height; e.g. at 3x density with
        // a 72px bar, 765 - 72 = 693px.
        lp.height = DensityUtil.dpToPx(getContext(), 255.0F) - StatusBarUtil.getStatusBarHeight();
        view.setLayoutParams(lp);

        lp = (ViewGroup.MarginLayoutParams) headView.getLayoutParams();
        // Adds to the existing top margin instead of replacing it, so each call shifts the avatar
        // again; at 3x density with a 72px bar the margin grows by 132 - 72 = 60px.
        lp.topMargin += DensityUtil.dpToPx(getContext(), 44.0F) - StatusBarUtil.getStatusBarHeight();
        headView.setLayoutParams(lp);
    }

    private void updateRedDot() {
        boolean show = SettingsPrefs.getInstance().shouldShowRedDot();
        // The null check lets this run even if initViews has not yet assigned the view.
        if (redDotView != null) {
            redDotView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
        // Events are dropped while inited() is false, since every branch below writes to the
        // views.
        if (!inited()) {
            return;
        }

        switch (remote.getType()) {
            case 2011:
                refreshUserInfo();
                break;
            case 2009:
                // For this event type, the profile is refreshed only when the transaction reports
                // that fetching the user's own info succeeded.
                if (GetUserInfoTrans.isGetMyInfoSuccess(remote)) {
                    refreshUserInfo();
                }
                break;
            case 2060:
                updateRedDot();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_goto_card:
                MyCardInfoActivity.start(getContext());
                break;
            case R.id.btn_goto_collect:
                FavorListActivity.start(getActivity(), FavorListActivity.ParentPage.PersonnalCenter, null);
                break;
            case R.id.btn_goto_setting:
                SettingsActivity.start(getContext());
                break;
        }
    }
}
