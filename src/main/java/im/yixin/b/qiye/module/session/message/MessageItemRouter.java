/*
 * Chooses which BaseMessageItem class renders a given message. Text messages map to
 * TextMessageItem, and tip messages map to the configured default class or UnknownMessageItem. All
 * other messages are looked up by attachment class in a static registry, walking up superclasses
 * and interfaces until a match is found. Anything unmatched, including a message with no
 * attachment, falls back to UnknownMessageItem.
 */
package im.yixin.b.qiye.module.session.message;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

public class MessageItemRouter {

    /**
     * Keyed by exact attachment class. Registering the same class again replaces its earlier item
     * class.
     */
    private static HashMap<Class<? extends MsgAttachment>, Class<? extends BaseMessageItem>> registry = new HashMap<>();

    static {


        register(ImageAttachment.class, PictureMessageItem.class);
        register(AudioAttachment.class, AudioMessageItem.class);
        register(NotificationAttachment.class, NotificationMessageItem.class);
        register(FileAttachment.class, FileMessageItem.class);

    }

    private static Class<? extends BaseMessageItem> defaultItemClass;

    /**
     * 注册消息显示ViewHolder
     */
    public static void register(Class<? extends MsgAttachment> attach, Class<? extends BaseMessageItem> viewHolder) {
        registry.put(attach, viewHolder);
    }

    /**
     * 注册其它消息类型布局
     */
    public static void setDefaultItemClass(Class<? extends BaseMessageItem> viewHolder) {
        defaultItemClass = viewHolder;
    }


    public static Class<? extends BaseMessageItem> resolveItemClass(IMMessage msg) {
        if(msg.getMsgType() == MsgTypeEnum.text){
            return TextMessageItem.class;
        }
        if(msg.getMsgType() == MsgTypeEnum.tip){
            return defaultItemClass != null?defaultItemClass:UnknownMessageItem.class;
        }
        Class<? extends BaseMessageItem> itemClass = null;

        if (msg.getAttachment() != null) {
            Class<? extends MsgAttachment> attachmentClass = msg.getAttachment().getClass();
            // For example, an unregistered subclass of FileAttachment misses on the first lookup.
            // getParentAttachmentClass then returns FileAttachment, which maps to FileMessageItem.
            // The loop ends on a match or when no MsgAttachment parent remains.
            while (itemClass == null && attachmentClass != null) {
                itemClass = registry.get(attachmentClass);
                if (itemClass == null) {
                    // 找它的父类
                    attachmentClass = getParentAttachmentClass(attachmentClass);
                }
            }
        }

        return itemClass == null ? UnknownMessageItem.class : itemClass;
    }

    public static int getItemTypeCount() {
        // Counts registry entries, not distinct item classes, and adds two.
        return registry.size() + 2;
    }

    /**
     * A superclass that is a MsgAttachment is preferred. Otherwise only the first
     * MsgAttachment-compatible interface, in declaration order, is returned, so a class
     * implementing several is searched along that one path. A null result ends the caller's
     * search.
     */
    public static Class<? extends MsgAttachment> getParentAttachmentClass(Class<? extends MsgAttachment> attachmentClass) {
        Class<?> parent = attachmentClass.getSuperclass();
        if (parent != null && MsgAttachment.class.isAssignableFrom(parent)) {
            return (Class<? extends MsgAttachment>) parent;
        }

        // 父类不行就找接口
        Class[] interfaces = attachmentClass.getInterfaces();
        for (int i = 0, n = interfaces.length; i < n; i++) {
            Class in = interfaces[i];
            if (MsgAttachment.class.isAssignableFrom(in)) {
                return in;
            }
        }

        // 都不行就返回空吧
        return null;
    }

}
