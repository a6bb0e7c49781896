/*
 * inflate looks up the five views of the row layout, and refresh fills them from a RecentContact.
 * loadAvatar picks the picture, and digestOf works out the last-message text. digestOf first asks
 * the RecentViewCallback of the owning adapter, when that adapter is
 * RecentContactsFragment.RecentAdapter. Otherwise it looks up the last message by its id and
 * describes it through the callback's attachment text or MergeMsgHelper.
 */
package im.yixin.b.qiye.module.recent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.common.ui.adapter.BaseViewHolder;
import im.yixin.b.qiye.common.ui.views.imageview.HeadImageView;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.module.contact.card.SpecialContactEnum;
import im.yixin.qiye.R;
import im.yixin.qiye.module.recent.RecentContactCache;
import im.yixin.qiye.module.recent.RecentContactData;
import im.yixin.qiye.module.recent.RecentContactsFragment;
import im.yixin.qiye.module.recent.RecentFileAssist;
import im.yixin.qiye.module.recent.RecentViewCallback;
import im.yixin.qiye.module.session.helper.MergeMsgHelper;

import java.util.Collections;
import java.util.List;

/**
 * One conversation with a person (or a service account): avatar, name, last message, time and
 * the unread count.
 */
public class RecentContactViewHolder extends BaseViewHolder {

    protected HeadImageView avatar;
    protected TextView nameText;
    protected TextView digestText;
    protected TextView timeText;
    protected TextView unreadText;

    @Override
    protected int getResId() {
        return R.layout.recent_contact_item;
    }

    @Override
    protected void inflate() {
        avatar = (HeadImageView) view.findViewById(R.id.recent_head);
        nameText = (TextView) view.findViewById(R.id.recent_name);
        digestText = (TextView) view.findViewById(R.id.recent_digest);
        timeText = (TextView) view.findViewById(R.id.recent_time);
        unreadText = (TextView) view.findViewById(R.id.recent_unread);
    }

    @Override
    protected void refresh(Object item) {
        RecentContact recent = (RecentContact) item;
        // Rows are reused, and OtherSessionViewHolder dims a row to 0.4, so every refresh restores
        // full opacity.
        view.setAlpha(1f);
        loadAvatar(recent);
        String name = RecentContactData.displayNameOf(recent.getContactId(), recent.getSessionType());
        // Pinned conversations get the top colour. Resource 0 removes a colour left over from a
        // reused row.
        if (RecentContactCache.getInstance().isTop(recent.getContactId(), recent.getSessionType())) {
            view.setBackgroundResource(R.color.recent_top_background);
        } else {
            view.setBackgroundResource(0);
        }
        nameText.setText(name);
        digestText.setText(digestOf(recent));
        // A time of 0 or less leaves the time blank.
        timeText.setText(recent.getTime() > 0 ? TimeFormatUtil.formatTime(recent.getTime()) : "");
        int unread = recent.getUnreadCount();
        // A count of 0 hides the badge. Counts above 99 show "99+": 150 gives "99+", and 42 gives
        // "42".
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    protected void loadAvatar(RecentContact recent) {
        // Special contacts are checked first, then the file assistant of the current account; any
        // other id loads its own avatar.
        SpecialContactEnum special = SpecialContactEnum.getSpecialContactByUid(recent.getContactId());
        if (special != null) {
            avatar.setImageResource(special.getIcon());
        } else if (RecentFileAssist.isCurrentAccount(recent.getContactId())) {
            avatar.setImageResource(R.drawable.file_assist_head);
        } else {
            avatar.loadAvatar(recent.getContactId());
        }
    }

    /**
     * The callback's digest first; else the last message's own text.
     */
    protected String digestOf(RecentContact recent) {
        // Any other adapter yields no callback, so only the message's own text can be used.
        RecentViewCallback callback = getAdapter() instanceof RecentContactsFragment.RecentAdapter
                ? ((RecentContactsFragment.RecentAdapter) getAdapter()).getCallback() : null;
        if (callback != null) {
            String digest = callback.getRecentDigest(recent);
            if (!TextUtils.isEmpty(digest)) {
                return digest;
            }
        }
        // A conversation with no last-message id has an empty digest, and no query is made.
        if (TextUtils.isEmpty(recent.getRecentMessageId())) {
            return "";
        }
        // The query returns its result directly, so it runs while the row is being bound.
        List<IMMessage> messages = NIMClient.getService(MsgService.class)
                .queryMessageListByUuidBlock(Collections.singletonList(recent.getRecentMessageId()));
        if (messages == null || messages.isEmpty()) {
            return "";
        }
        IMMessage message = messages.get(0);
        // The callback's attachment text takes priority over MergeMsgHelper's digest.
        if (callback != null && message.getAttachment() != null) {
            String text = callback.attachmentText(message.getAttachment());
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        String digest = MergeMsgHelper.digestOf(message);
        // A null digest shows as empty text.
        return digest == null ? "" : digest;
    }
}
