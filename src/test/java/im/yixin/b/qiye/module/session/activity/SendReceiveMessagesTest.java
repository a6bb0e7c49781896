/*
 * One test signs in, receives a first text from 10002, opens the chat and sends a reply by typing
 * into the edit box and clicking send. It then feeds in nine more messages from 10002, one per
 * kind, and checks the chat's rows in arrival order. Each row string is the item class name, a
 * colon and the text the row shows, so each assertion ties one kind to its row class and its
 * rendered text. The expected count of 11 is the first text, plus the reply, plus the nine
 * incoming kinds.
 */
package im.yixin.b.qiye.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.session.attachment.AudioAttachment;
import im.yixin.b.qiye.module.session.attachment.CustomAttachment;
import im.yixin.b.qiye.module.session.attachment.ExternContactAttachment;
import im.yixin.b.qiye.module.session.attachment.QuestionAttachment;
import im.yixin.b.qiye.module.session.attachment.StickerAttachment;
import im.yixin.b.qiye.module.session.attachment.UrlShareAttachment;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.network.http.res.MergeMsgsInfo;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Sending and receiving in a chat: the user's text reaches Bob through the IM stand-in, and each
 * kind of message Bob sends shows in its own row.
 */
@RunWith(RobolectricTestRunner.class)
public class SendReceiveMessagesTest {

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
    public void textGoesOutAndEachKindComesIn() throws IOException {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        fromBob(MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Are you there?"));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");

        ((EditText) chat.findViewById(R.id.editTextMessage)).setText("Yes, here");
        chat.findViewById(R.id.buttonSendMessage).performClick();
        AppHost.settle();
        // The reply must be the newest message held for 10002, and the input box must be empty
        // afterwards.
        assertEquals("Yes, here", ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001").getContent());
        assertEquals("", ((EditText) chat.findViewById(R.id.editTextMessage)).getText().toString());

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The picture and bytes helpers return a File in the app cache dir, and each builder
        // attaches it.
        fromBob(MessageBuilder.createImageMessage("10001", SessionTypeEnum.P2P, ChatSteps.picture(new File(dir, "photo.png")), "photo.png", "file"));
        // 2048 bytes is shown as 2.0KB in the file row.
        fromBob(MessageBuilder.createFileMessage("10001", SessionTypeEnum.P2P, ChatSteps.bytes(new File(dir, "report.pdf"), 2048), "report.pdf", "file"));
        AudioAttachment voice = new AudioAttachment();
        // The voice attachment gets only a path, and its row is checked only by its prefix.
        voice.setPath(ChatSteps.bytes(new File(dir, "voice.aac"), 512).getPath());
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, voice));
        StickerAttachment sticker = new StickerAttachment("collect", "7");
        // The sticker row shows no text, as the check on row 5 expects.
        sticker.setUrl("http://127.0.0.1/sticker/7.png");
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, sticker));
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, new LocationAttachment(30.25, 120.16, "West Lake", "Hangzhou")));
        ExternContact card = new ExternContact();
        card.setName("Frank Wu");
        card.setMobile("13900000009");
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, new ExternContactAttachment(card)));
        QuestionAttachment survey = new QuestionAttachment();
        survey.setTitle("Lunch survey");
        // The form's single line appears after the title in the survey row's text.
        survey.setForm(List.of("Closes Friday"));
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, survey));
        MergeMsgsInfo.MsgItem line = new MergeMsgsInfo.MsgItem();
        line.setNick("Carol Wang");
        line.setContent("Budget approved");
        MergeMsgsInfo record = new MergeMsgsInfo();
        record.setTitle("Carol Wang");
        // One merged line; the row shows it as nick, a colon and content, after the record title
        // and the words "chat history".
        record.setMsgs(new java.util.ArrayList<>(List.of(line)));
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, new CustomAttachment(record)));
        fromBob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P,
                new UrlShareAttachment("Release notes", "What changed in 2.0", null, "http://127.0.0.1/notes")));

        // Rows come back in arrival order, with index 0 being the first incoming text.
        List<String> rows = ChatSteps.chatRows(chat);
        assertEquals("TextMessageItem: Are you there?", rows.get(0));
        assertEquals("TextMessageItem: Yes, here", rows.get(1));
        assertEquals("PictureMessageItem: ", rows.get(2));
        // startsWith allows more text after the file name and size.
        assertTrue(rows.get(3), rows.get(3).startsWith("FileMessageItem: report.pdf 2.0KB"));
        assertTrue(rows.get(4), rows.get(4).startsWith("AudioMessageItem: "));
        assertEquals("StickerMessageItem: ", rows.get(5));
        // The location row puts a pin symbol before the title and puts the address on a new line.
        assertEquals("LocationMessageItem: 📍West Lake\nHangzhou", rows.get(6));
        assertEquals("ExternContactCardItem: Frank Wu 13900000009 Business card", rows.get(7));
        assertEquals("QuestionMessageItem: Survey Lunch survey Closes Friday", rows.get(8));
        assertEquals("MergeMessageItem: Carol Wang chat history Carol Wang: Budget approved", rows.get(9));
        assertEquals("LinkMessageItem: Release notes What changed in 2.0", rows.get(10));
        assertEquals(11, rows.size());
    }

    /**
     * Every incoming message in this test is attributed to account 10002.
     */
    private static void fromBob(IMMessage message) {
        ChatSteps.from("10002", message);
    }
}
