/*
 * Drives the sticker flow through the real screens under Robolectric. Two custom sticker messages
 * from account 10002 are opened one by one in preview and added to the collection. The sticker
 * panel then sends the first sticker, and the edit screen moves one sticker and deletes one. After
 * each step, collected() reads the fake server's copy of account 10001's stickers.
 * AppHost.settle() runs queued work after each click, before the next lookup, and host.follow()
 * picks up the screen that the click opened.
 */
package im.yixin.b.qiye.module.sticker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.module.session.attachment.StickerAttachment;
import im.yixin.b.qiye.module.sticker.view.StickerImageView;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Stickers: one Bob sent is previewed and added to the user's collection on the server, sent back
 * from the sticker panel, and the collection is reordered and trimmed in its edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StickersTest {

    /**
     * Each test builds its own AppHost in setUp and stops it in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void collectSendMoveAndDelete() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        // Both stickers reach the IM side before the chat opens: "wave" first, then "clap".
        ChatSteps.from("10002", MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, sticker("wave")));
        ChatSteps.from("10002", MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, sticker("clap")));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");

        // Chat rows 0 and 1 hold the two stickers, and each one goes through the same preview and
        // add steps.
        for (int position = 0; position < 2; position++) {
            View row = ChatSteps.chatRow(chat, position);
            // The tap goes to the nearest clickable ancestor of the sticker image, because the
            // image itself may not handle clicks.
            clickable(stickerIn(row)).performClick();
            AppHost.settle();
            Activity preview = host.follow();
            assertTrue(preview instanceof PreviewStickerActivity);
            preview.findViewById(R.id.btn_action).performClick();
            // The action button opens a sheet, and its row is found by the localized "add to
            // emoji" text.
            ChatSteps.tapSheet(ShadowDialog.getLatestDialog(), preview.getString(R.string.add_to_emoji));
            // The preview is closed before the next row is tapped.
            preview.finish();
        }
        // The collection lists "clap" before "wave", the reverse of the order in which they were
        // added.
        assertEquals(List.of("clap", "wave"), collected());

        chat.findViewById(R.id.emoji_button).performClick();
        AppHost.settle();
        // stickers() walks the panel depth first, so get(0) is the first sticker laid out in the
        // panel, expected to be "clap".
        List<StickerImageView> panel = stickers(chat.findViewById(R.id.stickerLayout));
        assertEquals(2, panel.size());
        panel.get(0).performClick();
        AppHost.settle();
        // The sent message is read back from the IM side for the 10002/10001 P2P pair.
        IMMessage sent = ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001");
        String url = ((StickerAttachment) sent.getAttachment()).getUrl();
        // The URL doubles as the assertion message, so a failure shows what was actually sent.
        assertTrue(url, url.endsWith("/stickers/clap.png"));

        ChatSteps.find(chat.getWindow().getDecorView(), chat.getString(R.string.input_panel_edit_stickers)).performClick();
        AppHost.settle();
        Activity edit = host.follow();
        assertTrue(edit instanceof StickerCollectionEditActivity);
        GridView grid = (GridView) edit.findViewById(R.id.list_stickers);
        // The action button puts the grid into selection mode before any item click.
        edit.findViewById(R.id.btn_action).performClick();
        // A fresh row view for position 1 is built as the clicked view, with id 1. Starting from
        // [clap, wave], position 1 is "wave".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // Moving the selected "wave" to the front turns [clap, wave] into [wave, clap].
        edit.findViewById(R.id.btn_move).performClick();
        AppHost.settle();
        assertEquals(List.of("wave", "clap"), collected());

        // After the move, position 1 holds "clap", so the deletion leaves [wave].
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        edit.findViewById(R.id.btn_delete).performClick();
        AppHost.settle();
        // The deletion reaches the server only after the confirmation's OK, which is why the check
        // follows this tap.
        ChatSteps.tapDialogButton(edit.getString(R.string.ok));
        assertEquals(List.of("wave"), collected());
    }

    private StickerAttachment sticker(String name) {
        StickerAttachment sticker = new StickerAttachment("collect", name);
        // The URL points at the fake server's /stickers/<name>.png, so collected() can recover the
        // name from it.
        sticker.setUrl(host.server.baseUrl() + "/stickers/" + name + ".png");
        sticker.setSuffix("png");
        sticker.setSize(120, 120);
        return sticker;
    }

    /** The names of the user's stickers on the server, in their order. */
    private List<String> collected() {
        List<String> names = new ArrayList<>();
        JSONObject kept = host.server.state().user("10001").getJSONObject("stickers");
        for (Object s : kept.values()) {
            String url = ((JSONObject) s).getString("url");
            // The name is the text between the last '/' and the last '.'. For example,
            // ".../stickers/clap.png" gives "clap".
            names.add(url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.')));
        }
        return names;
    }

    private static StickerImageView stickerIn(View v) {
        List<StickerImageView> found = stickers(v);
        // Returns null when the row shows no visible sticker.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Visibility is checked only on the sticker view itself. A sticker inside a hidden parent is
     * still collected.
     */
    private static List<StickerImageView> stickers(View v) {
        List<StickerImageView> out = new ArrayList<>();
        if (v instanceof StickerImageView && v.getVisibility() == View.VISIBLE) {
            out.add((StickerImageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(stickers(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static View clickable(View v) {
        // Climbs parent by parent. With no clickable ancestor, the walk ends in an exception
        // instead of returning.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
