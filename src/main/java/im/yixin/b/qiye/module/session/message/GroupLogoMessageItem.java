/*
 * Renders a group logo row in place of a normal message. bindData hides the avatar, nickname, time
 * and status views, removes the bubble background and shifts the bubble left. The dim setting is
 * read from AppConfig once in the constructor, so a later change affects only items created
 * afterwards. onItemLongClick returns true without doing anything else.
 */
package im.yixin.b.qiye.module.session.message;

import android.view.View;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.qiye.R;

/**
 * 群标签控件
 */
public class GroupLogoMessageItem extends BaseMessageItem {

    private View logoImage;
    private boolean dimLogoEnabled;

    public GroupLogoMessageItem() {
        dimLogoEnabled = AppConfig.isDimLogoEnabled();
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_group_logo;
    }

    @Override
    protected void findViews() {
        logoImage = findViewById(R.id.logo_image);
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    protected void bindData() {
        avatarView.setVisibility(View.GONE);
        nicknameView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);

        bubbleView.setBackgroundResource(0);
        // 视图整体左移以便群标签完全居中
        adjustLogoPadding();
        statusView.setVisibility(View.GONE);

        if (dimLogoEnabled) {
            logoImage.setAlpha(0.2f);
        }
    }

    private void adjustLogoPadding() {
        // The left padding is the negative of the bubble's current left offset minus 18dp in
        // pixels. For example, at 3x density with a left offset of 30px it becomes -30 - 54 = -84.
        // Before layout getLeft returns 0, so only the 18dp shift applies then.
        bubbleView.setPadding(-bubbleView.getLeft() - DensityUtils.dipToPx(18.0f), 0, 0, 0);
    }

}
