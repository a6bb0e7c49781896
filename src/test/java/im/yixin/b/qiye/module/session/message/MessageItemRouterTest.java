/*
 * Calls MessageItemRouter.resolveItemClass directly, with no activity, on messages from
 * MessageBuilder and compares the item class it returns. The anonymous LocationAttachment subclass
 * has no registration of its own, so it exercises the walk up to the nearest registered parent.
 * The anonymous MsgAttachment whose JSON is "{}" has no registered ancestor and must fall to
 * UnknownMessageItem. The second test sends attachments through their JSON and
 * CustomAttachmentParser and checks that the parsed object routes like the original.
 */
package im.yixin.b.qiye.module.session.message;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.attachment.StickerAttachment;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.module.session.location.message.LocationMessageItem;

/**
 * Which row shows a message (the registrations made at start): by type for text, by attachment
 * class or its nearest registered parent otherwise, and an unknown row for the rest; a custom
 * payload read back from its text gets the row of the class it was sent as.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageItemRouterTest {

    @Test
    public void rowsFollowTheAttachmentClass() {
        assertEquals(TextMessageItem.class, row(MessageBuilder.createTextMessage("10002", SessionTypeEnum.P2P, "hi")));
        // The files are only named, not created; the expected row follows from the message alone.
        assertEquals(PictureMessageItem.class, row(MessageBuilder.createImageMessage("10002", SessionTypeEnum.P2P,
                new File("a.png"), "a.png", "file")));
        assertEquals(FileMessageItem.class, row(MessageBuilder.createFileMessage("10002", SessionTypeEnum.P2P,
                new File("a.pdf"), "a.pdf", "file")));
        assertEquals(LocationMessageItem.class, row(custom(new LocationAttachment(1, 2, "Here", "Street") {
        })));
        assertEquals(UnknownMessageItem.class, row(custom(new MsgAttachment() {
            @Override
            public String toJson(boolean send) {
                return "{}";
            }
        })));
    }

    @Test
    public void parsedPayloadsGetTheRowsOfWhatWasSent() {
        CustomAttachmentParser parser = new CustomAttachmentParser();
        StickerAttachment sticker = new StickerAttachment("collect", "7");
        // toJson(false) gives the payload text, and the parser must rebuild an attachment from it
        // that routes to the sticker row.
        assertEquals(StickerMessageItem.class, row(custom(parser.parse(sticker.toJson(false)))));
        // A default CustomAttachment, turned to JSON and parsed back, must route to the
        // merged-history row.
        assertEquals(MergeMessageItem.class, row(custom(parser.parse(new CustomAttachment().toJson(false)))));
    }

    private static com.netease.nimlib.sdk.msg.model.IMMessage custom(MsgAttachment attachment) {
        return MessageBuilder.createCustomMessage("10002", SessionTypeEnum.P2P, attachment);
    }

    private static Class<? extends BaseMessageItem> row(com.netease.nimlib.sdk.msg.model.IMMessage message) {
        return MessageItemRouter.resolveItemClass(message);
    }
}
