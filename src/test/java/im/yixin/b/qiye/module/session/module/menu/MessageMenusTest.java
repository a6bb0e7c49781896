/*
 * Builds a message, forces its direction and status, and passes a list of offered titles with null
 * listeners to BatchController.fillMenu. fillMenu edits that list in place, and menuOf reads the
 * titles back. The expected lists show that the filter both drops and reorders items. For example,
 * an own successful text keeps seven of the nine offered titles, in an order unlike OFFERED.
 */
package im.yixin.b.qiye.module.session.module.menu;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;

/**
 * The long-press menu filter: which of the offered actions a message keeps, in which order, by its
 * kind, direction, state and age.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMenusTest {

    /**
     * The offer order; the expected lists differ from it, so the order in the results comes from
     * the filter.
     */
    private static final String[] OFFERED = {"Delete", "Recall", "Resend", "Forward", "Copy", "Quote",
            "Add to favorites", "Multi-select", "Add to stickers"};

    @Test
    public void ownTextIsRecallableForTwoMinutesOnly() {
        IMMessage text = sent(MessageBuilder.createTextMessage("10002", SessionTypeEnum.P2P, "hi"), MsgStatusEnum.success);
        // A just-built message still counts as recent, so Recall is kept, while Resend and Add to
        // stickers are dropped for a sent text.
        assertEquals(List.of("Quote", "Copy", "Forward", "Add to favorites", "Recall", "Delete", "Multi-select"), menuOf(text));

        ((com.netease.nimlib.impl.MessageImpl) text).time -= 3 * 60 * 1000L;
        // The send time was moved back 3 * 60 * 1000 = 180000 ms, past the 120000 ms of two
        // minutes, so only Recall disappears.
        assertEquals(List.of("Quote", "Copy", "Forward", "Add to favorites", "Delete", "Multi-select"), menuOf(text));
    }

    @Test
    public void failedAndReceivedFilesKeepTheirOwnActions() {
        IMMessage file = MessageBuilder.createFileMessage("10002", SessionTypeEnum.P2P, new File("plan.pdf"), "plan.pdf", "file");
        // A failed own file keeps four actions; Recall, Resend, Copy, Quote and Add to stickers
        // are all dropped.
        sent(file, MsgStatusEnum.fail);
        assertEquals(List.of("Forward", "Add to favorites", "Multi-select", "Delete"), menuOf(file));

        // The same object is switched to incoming and successful, and the result matches the
        // failed case item for item.
        file.setDirect(MsgDirectionEnum.In);
        file.setStatus(MsgStatusEnum.success);
        assertEquals(List.of("Forward", "Add to favorites", "Multi-select", "Delete"), menuOf(file, "Recall"));
    }

    private static IMMessage sent(IMMessage message, MsgStatusEnum status) {
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(status);
        return message;
    }

    /** The titles the filter keeps of all offered but the left-out ones (a received message is not offered recall). */
    private static List<String> menuOf(IMMessage message, String... leftOut) {
        // Pairs are built from OFFERED minus the left-out titles, in OFFERED order; a title
        // repeated in leftOut has no extra effect.
        List<Pair<String, ActionSheetDialog.ActionItemListener>> pairs = new ArrayList<>();
        for (String title : OFFERED) {
            if (!List.of(leftOut).contains(title)) {
                pairs.add(new Pair<String, ActionSheetDialog.ActionItemListener>(title, null));
            }
        }
        // fillMenu works on the list it is given, so the titles are read back from that same list
        // afterwards.
        BatchController.fillMenu(pairs, message);
        List<String> titles = new ArrayList<>();
        for (Pair<String, ActionSheetDialog.ActionItemListener> pair : pairs) {
            titles.add(pair.first);
        }
        return titles;
    }
}
