/*
 * Base for the plus-menu actions of a chat session. Each action holds its icon and title, and gets
 * its session context (activity, peer account, session type, message sender) through setContainer.
 * It gets its panel position through setIndex and its view through setActionView, and the getters
 * and sendMessage need the container set first. Whether the "new" indicator shows is decided at
 * construction from a configured set of action class names, and a click clears it in config and on
 * screen. makeRequestCode packs the panel position into the high bits of request codes.
 */
package im.yixin.b.qiye.module.session.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.module.session.module.SessionContainer;
import im.yixin.qiye.R;

import java.io.Serializable;
import java.util.Set;

public abstract class SessionAction implements Serializable {
    private int iconResId;
    private int titleId;
    /**
     * Transient fields are not serialized, so after deserialization the container, index and view
     * are null or zero until set again.
     */
    private transient SessionContainer container;
    private transient int index; // 用于指定Action在插件面板上的位置
    private transient View mActionView;
    protected boolean isShowIndicator = false;

    protected SessionAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
        // Runs from the constructor, before subclass fields are set. It relies only on getClass(),
        // which already reports the subclass.
        showOrHideIndicator();
    }

    /**
     * 设置action名称
     */
    public void setTitleId(int id) {
        this.titleId = id;
    }

    /**
     * 根据配置决定是否显示 new 标志
     */
    protected void showOrHideIndicator() {
        Set<String> actionSet = AppConfig.getIndicatorActions();
        // The match is by simple class name, such as "LocationAction". A null set means no
        // indicator.
        if (actionSet != null && actionSet.contains(getClass().getSimpleName())) {
            setShowIndicator(true);
        } else {
            setShowIndicator(false);
        }
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public SessionContainer getContainer() {
        return container;
    }

    public void onClick() {
        if (isShowIndicator) {
            // The action is removed from the configured set before its view is hidden, and
            // hideIndicator needs the action view to be set.
            AppConfig.clearIndicatorAction(getClass().getSimpleName());
            hideIndicator();
        }

    }

    protected void sendMessage(IMMessage msg) {
        container.messageSender.sendMessage(msg);
    }

    /**
     * 生成请求码，高位为 action 的位置，低 8 位为原请求码
     */
    protected int makeRequestCode(int requestCode) {
        // 255: request codes must fit in the low 8 bits.
        final int maxRequestCode = (1 << 8) - 1;
        if ((requestCode & ~maxRequestCode) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // For example, index 2 and code 11 give (3<<8)+11 = 779. The +1 keeps the high bits
        // nonzero even at index 0, and code 256 throws above.
        return ((1 + index) << 8) + (requestCode & maxRequestCode);
    }

    public void setContainer(SessionContainer container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isShowIndicator() {
        return isShowIndicator;
    }

    public void setShowIndicator(boolean isShowIndicator) {
        this.isShowIndicator = isShowIndicator;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public View getActionView() {
        return mActionView;
    }

    public void setActionView(View actionRootview) {
        this.mActionView = actionRootview;
    }

    public void hideIndicator() {
        setShowIndicator(false);
        // Requires setActionView first, since getActionView returns the stored view unchanged.
        getActionView().findViewById(R.id.action_indicator).setVisibility(View.GONE);

        // After the indicator is hidden, a command is sent through CmdRegistry with two fixed
        // codes.
        CmdRegistry.sendCommand(3000, 3046);
    }

}
