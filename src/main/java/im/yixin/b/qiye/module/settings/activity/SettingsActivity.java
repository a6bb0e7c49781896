/*
 * Shows the settings screen as a list of SettingItem rows, each wrapping an included row layout
 * and opening a sub-screen when tapped. onCreate inflates the layout, then initItems binds every
 * row and hides or shows rows from feature checks: boss mode, the feedback switch, and whether an
 * account is cached. Every row tap goes through onNextClick, which picks the target screen from
 * the tapped row's view id. onReceiveRemote re-runs the matching visibility or red-dot update when
 * other parts of the app report a change. The logout button asks for confirmation before calling
 * LoginHelper.logout.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.common.config.switches.FeedbackSwitch;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.account.AccountCache;
import im.yixin.b.qiye.module.login.auth.LoginHelper;
import im.yixin.b.qiye.module.main.boss.activity.BossModeSettingActivity;
import im.yixin.b.qiye.module.me.BossModeHelper;
import im.yixin.b.qiye.module.settings.model.FeedbackReminder;
import im.yixin.qiye.R;

public class SettingsActivity extends TActionBarActivity {

	/**
	 * Launches the screen without extras; nothing has to be passed in.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingsActivity.class));
	}

	/**
	 * Row wrappers are assigned in initItems. updateRedDot and updatePrivateVisibility read
	 * feedbackItem and privateItem, so those methods work only after initItems has run.
	 */
	SettingItem accountItem;
	SettingItem notifyItem;
	SettingItem privateItem;
	SettingItem commonItem;
	SettingItem bossModeItem;
	SettingItem aboutItem;
	SettingItem feedbackItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Must follow setContentView, because initItems looks up every row by id in the inflated
		// layout.
		initItems();
	}

	private void initItems() {
		setTitle(R.string.settings_title);

		// The SettingItem constructor at once looks up child views and installs a click listener.
		// The id passed must therefore point at a row layout that has item_title and iv_right,
		// which are touched immediately.
		accountItem = new SettingItem(findView(R.id.item_account_setting));
		accountItem.setTitle(this, R.string.settings_account);
		accountItem.setBottomLineVisible(false);



		privateItem = new SettingItem(findView(R.id.item_private));
		privateItem.setTitle(this, R.string.settings_private);
		// Called only after privateItem is assigned on the line above, since
		// updatePrivateVisibility dereferences it.
		updatePrivateVisibility();

		notifyItem = new SettingItem(findViewById(R.id.item_setting_notify_setting));
		notifyItem.setTitle(this, R.string.settings_notify);


		commonItem = new SettingItem(findViewById(R.id.item_setting_common));
		commonItem.setTitle(this, R.string.settings_common);
		commonItem.setBottomLineVisible(false);



		aboutItem = new SettingItem(findViewById(R.id.item_setting_about));
		aboutItem.setTitle(this, R.string.settings_about);
		aboutItem.setBottomLineVisible(false);



		bossModeItem = new SettingItem(findViewById(R.id.item_setting_switch_boss_mode));
		bossModeItem.setTitle(this, R.string.settings_effect);
		bossModeItem.setBottomLineVisible(false);

		// This hides the whole layout_mid group, not just the boss-mode row.
		// updateBossModeVisibility below toggles the row and shows layout_mid again once boss mode is visible.
		if (!BossModeHelper.isBossModeVisible()) {
			findViewById(R.id.layout_mid).setVisibility(View.GONE);
		}

		feedbackItem = new SettingItem(findViewById(R.id.item_setting_feedback));
		feedbackItem.setTitle(this, R.string.settings_feedback);

		// When the switch is off the whole feedback row is hidden. updateRedDot still sets its dot
		// later, which has no visible effect.
		if (!FeedbackSwitch.isEnabled()) {
			feedbackItem.rootView.setVisibility(View.GONE);
		}

		((Button) findViewById(R.id.setting_btn_logout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showLogoutDialog();
			}
		});

		// Runs after the layout_mid check above. When boss mode is visible, layout_mid is set
		// visible again; when it is not, both the row and the group stay gone.
		updateBossModeVisibility();
		// Needs feedbackItem, which is assigned above.
		updateRedDot();
	}

	/**
	 * When isBossModeVisible is true, both the row and the layout_mid group become visible. When
	 * it is false, only the row is hidden and layout_mid keeps whatever visibility it already had.
	 */
	private void updateBossModeVisibility() {
		findViewById(R.id.item_setting_switch_boss_mode).setVisibility(BossModeHelper.isBossModeVisible() ? View.VISIBLE : View.GONE);
		if (BossModeHelper.isBossModeVisible()) {
			findViewById(R.id.layout_mid).setVisibility(View.VISIBLE);
		}
	}

	private void showLogoutDialog() {
		// Only OK leads to logout; the cancel handler is empty, so dismissing changes nothing.
		ConfirmDialog.createOkCancelDialog(this, getString(R.string.setting_exit_title), getString(R.string.setting_exit_msg),
				getString(R.string.setting_exit_ok), getString(R.string.setting_exit_cancel), true, new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void doOkAction() {
						logout();
					}

					@Override
					public void doCancelAction() {

					}
				}).show();
	}

	@Override
	public void onReceiveRemote(Remote remote) {
		// Actions are matched by number: 2009 re-evaluates boss-mode visibility, 2060 refreshes
		// the feedback red dot, and 30002 re-checks the private row. Any other action is ignored.
		if (remote.getAction() == 2009) {
			updateBossModeVisibility();
		} else if (remote.getAction() == 2060) {
			updateRedDot();
		}else if (remote.getAction() == 30002){
			updatePrivateVisibility();
		}

	}

	private void updateRedDot() {
		// The dot follows FeedbackReminder's unread flag even when FeedbackSwitch has hidden the
		// feedback row.
		boolean isShow = FeedbackReminder.getInstance().hasUnread();
		feedbackItem.redDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void logout() {
		LoginHelper.logout(10);
	}

	/***********
	 * 列表相关
	 ***********/
	public class SettingItem {
		/**
		 * The class is inner rather than static so initViews can use the activity's getResources
		 * and send clicks to onNextClick. Its fields are public and read directly, as initItems
		 * does with feedbackItem.rootView and redDot.
		 */
		public View rootView;
		public TextView titleView;
		public View bottomLine;
		public ImageView arrowView;
		public ImageView redDot;

		public SettingItem(View rootView) {
			this.rootView = rootView;
			initViews();
		}

		private void initViews() {
			// Every row gets the same fixed title colour and a visible right arrow, whatever the
			// layout defines.
			titleView = (TextView) rootView.findViewById(R.id.item_title);
			titleView.setTextColor(getResources().getColor(R.color.color_black_111111));
			arrowView = (ImageView) rootView.findViewById(R.id.iv_right);
			arrowView.setVisibility(View.VISIBLE);
			redDot = (ImageView) rootView.findViewById(R.id.img_red);
			bottomLine = rootView.findViewById(R.id.bottom_line);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes rootView, so onNextClick switches on the included row's id. For
					// example, a row bound to R.id.item_private opens SetPrivateActivity.
					onNextClick(rootView);
				}
			});
		}

		public void setTitle(Context context, int res) {
			titleView.setText(context.getResources().getString(res));
		}

		/**
		 * Acts on the whole row, not just the title, so GONE removes the row's space from the
		 * list.
		 */
		public void setItemVisibility(int visibility) {
			rootView.setVisibility(visibility);
		}




		public void setBottomLineVisible(boolean visible) {
			if (visible) {
				bottomLine.setVisibility(View.VISIBLE);
			} else {
				bottomLine.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Maps a row's root view id to its sub-screen. An id without a case does nothing. Every case
	 * starts the target with this activity as context.
	 */
	public synchronized void onNextClick(View view) {
		switch (view.getId()) {
			case R.id.item_account_setting: {
				SetAccountActivity.start(SettingsActivity.this);
			}
			break;
			case R.id.item_private:
				SetPrivateActivity.start(SettingsActivity.this);
				break;
			case R.id.item_setting_notify_setting:
				SetNotifyActivity.start(SettingsActivity.this);
				break;
			case R.id.item_setting_about:
				AboutActivity.start(SettingsActivity.this);
				break;
			case R.id.item_setting_feedback:
				FeedbackActivity.start(SettingsActivity.this);
				break;
			case R.id.item_setting_common:
				CommonActivity.start(SettingsActivity.this);
				break;
			case R.id.item_setting_switch_boss_mode:
				BossModeSettingActivity.start(SettingsActivity.this);
				break;
		}
	}

	//处理隐私设置显示
	private void updatePrivateVisibility(){
		// TextUtils.isEmpty treats null and an empty account alike, hiding the row with GONE; any
		// other account value shows it.
		privateItem
				.setItemVisibility(TextUtils.isEmpty(AccountCache.getAccount()) ? View.GONE : View.VISIBLE);
	}
}
