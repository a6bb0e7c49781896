package im.yixin.business.qiye.module.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import im.yixin.b.qiye.module.session.action.SessionAction;
import im.yixin.b.qiye.module.session.attachment.StickerAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a kind of chat adds to the chat screen: a background, extra "+" actions, action bar
 * buttons, stickers, and handling of results coming back to the screen.
 */
public class SessionCustomization implements Serializable {

    /** A picture file (uri) behind the messages; null for none. */
    public String backgroundUri;

    /** A color behind the messages; 0 for none. */
    public int backgroundColor;

    /** Actions added to the "+" panel after the built-in ones. */
    public List<SessionAction> actions;

    /** Whether the sticker button is offered. */
    public boolean withSticker;

    /** Buttons in the chat's action bar. */
    public ArrayList<CustomButton> buttons;

    /**
     * An activity result the chat screen got; the base ignores it.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The payload sent when a sticker is picked.
     */
    public MsgAttachment createStickerAttachment(String category, String item) {
        return new StickerAttachment(category, item);
    }

    /**
     * An icon in the action bar and what tapping it does.
     */
    public static abstract class CustomButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
