package im.yixin.b.qiye.nim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.session.activity.P2PMessageActivity;
import im.yixin.b.qiye.module.session.activity.TeamMessageActivity;
import im.yixin.b.qiye.module.session.message.BaseMessageItem;
import im.yixin.b.qiye.module.session.message.MessageItemRouter;
import im.yixin.business.qiye.module.session.SessionCustomization;
import im.yixin.business.qiye.module.session.SessionEventListener;
import im.yixin.qiye.R;

/**
 * The chat kit's entry: the signed-in IM account, the chat screens, the message row registry
 * (kept by MessageItemRouter) and the listener for avatar clicks in chats.
 */
public class NimKit {

    private static SessionEventListener sessionListener;

    /**
     * The IM account is the user's uid (the app signs in to IM with it).
     */
    public static String getAccount() {
        return AppContextHolder.getUid();
    }

    public static SDKOptions getSDKOptions() {
        return SDKOptions.DEFAULT;
    }

    public static int getNotificationIcon() {
        return R.mipmap.im_ic_launcher;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void registerMsgItemViewHolder(Class<?> attachment, Class<?> itemClass) {
        MessageItemRouter.register((Class) attachment, (Class) itemClass);
    }

    /**
     * The row for tip messages; a class that is not a message row is ignored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void registerTipMsgViewHolder(Class<?> itemClass) {
        if (BaseMessageItem.class.isAssignableFrom(itemClass)) {
            MessageItemRouter.setDefaultItemClass((Class) itemClass);
        }
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void startChatting(Context context, String account, SessionTypeEnum type,
                                     SessionCustomization customization, boolean unread) {
        startChatting(context, account, type, customization, unread, null);
    }

    /**
     * Opens the P2P or team chat; anchor, when given, is the message to scroll to.
     */
    public static void startChatting(Context context, String account, SessionTypeEnum type,
                                     SessionCustomization customization, boolean unread, IMMessage anchor) {
        Class<?> screen = type == SessionTypeEnum.Team ? TeamMessageActivity.class : P2PMessageActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtras(buildLaunchArgs(account, type, customization, unread, anchor));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The chat screen's extras, which are also its MessageFragment's arguments.
     */
    public static Bundle buildLaunchArgs(String account, SessionTypeEnum type, SessionCustomization customization,
                                         boolean unread, IMMessage anchor) {
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putSerializable("type", type);
        args.putSerializable("customization", customization);
        args.putBoolean("unread", unread);
        if (anchor != null) {
            args.putString("msg_id", anchor.getUuid());
        }
        return args;
    }
}
