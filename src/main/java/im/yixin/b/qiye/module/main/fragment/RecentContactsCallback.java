/*
 * Adapts the recent-contacts list to the app. It clears the shared recent cache, forwards the
 * total unread count to the badge manager, and opens a P2P or team session for the entry passed to
 * notifyRecentChanged. It also builds each entry's digest by looking up the entry's latest message
 * by uuid in the local message store. A typed custom payload in that message's remote extension is
 * preferred over its plain text.
 */
package im.yixin.b.qiye.module.main.fragment;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.module.main.badge.BadgeManager;
import im.yixin.qiye.module.recent.RecentContactCache;
import im.yixin.qiye.module.recent.RecentViewCallback;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.b.qiye.module.session.attachment.CustomMsgAttachment;
import im.yixin.b.qiye.module.session.message.MsgDigestFormatter;
import im.yixin.b.qiye.module.team.model.TeamMsgTypes;
import im.yixin.qiye.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentContactsCallback implements RecentViewCallback {

    protected Context context;

    public RecentContactsCallback(Context context) {
        this.context = context;
    }

    @Override
    public void clear() {
        RecentContactCache.getInstance().clear();
    }

    @Override
    public void setCount(int count) {
        BadgeManager.getInstance().setSessionUnreadCount(count);
    }

    @Override
    public void notifyRecentChanged(RecentContact priData) {

        // Session types other than P2P and Team open nothing.
        switch (priData.getSessionType()) {

            case P2P:
                SessionLauncher.openSession(this.context, priData.getContactId());
                break;
            case Team:
                SessionLauncher.openTeamSession(this.context, priData.getContactId());
                break;
        }

    }

    @Override
    public String attachmentText(MsgAttachment attachment) {
        // Every custom attachment maps to the same fixed string resource; any other attachment
        // type yields null.
        if (attachment instanceof CustomMsgAttachment) {
            return AppContextHolder.getString(R.string.auto_gen_stringid208);
        } else {
            return null;
        }
    }

    @Override
    public String getRecentDigest(RecentContact recent) {

        String recentMessageId = recent.getRecentMessageId();
        // The query API takes a list of uuids, so the single recent message id is wrapped in a
        // list of capacity 1.
        List<String> uuids = new ArrayList<>(1);
        uuids.add(recentMessageId);

        List<IMMessage> msgList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);

        // A null or empty result, meaning the message is not in the local store, makes the method
        // return null.
        if (null != msgList && !msgList.isEmpty()) {
            IMMessage imMessage = msgList.get(0);
            Map<String, Object> remoteExt = imMessage.getRemoteExtension();
            String result = null;
            // A remote extension with an Integer "type" (a typed custom message) takes priority
            // over the content; its "body" must be a HashMap. Other extensions (file sizes) are
            // not digests.
            if (null != remoteExt && remoteExt.get("type") instanceof Integer) {
                // The instanceof check above guarantees a non-null Integer here, so the unboxing
                // cast cannot fail.
                int type = (int) remoteExt.get("type");
                // A missing body is passed to the formatter as null.
                HashMap<String, Object> body = (HashMap<String, Object>) remoteExt.get("body");
                // The numeric type is first turned into a team message type by id, and the digest
                // also depends on the session type.
                result = MsgDigestFormatter.getDigest(TeamMsgTypes.getTypeByid(type), body, recent.getSessionType());
            } else if (!TextUtils.isEmpty(imMessage.getContent())) {
                result = imMessage.getContent();
            }
            // Still null when there is no typed extension and the content is empty.
            return result;
        }
        return null;
    }

}
