/*
 * Drives the signed-in app through two rows of the sessions tab, backed by the company server and
 * the IM store. First a file is sent in the self chat by answering the file picker's request with
 * a result naming one cached file; the test then checks the stored message and the row's digest.
 * Then a team notice that removes the user is pushed into the IM store. The test checks the
 * notification channel's sound, vibration and light, the notices row's digest and unread count,
 * and the notice screen, which offers no input.
 */
package im.yixin.qiye.module.recent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.impl.MessageImpl;
import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment.NotificationType;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.module.session.activity.P2PMessageActivity;
import im.yixin.b.qiye.module.session.activity.SpecailContactMessageActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.SessionStateHelper;

/**
 * The two service rows of the sessions tab: the file assistant (the chat with oneself, where a
 * file is kept) and the system notices, which tell the user of a team change that names them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssistantAndNoticesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // Robolectric's application shadow records this grant, so any check for reading external
        // storage passes without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void fileAssistantKeepsAFileAndANoticeArrives() throws Exception {
        // Goes through the launcher's phone field and the password screen. If no screen follows
        // the password within ten seconds, the password screen comes back and the row lookups
        // below fail.
        Activity main = host.signIn("13800000001", "Passw0rd1");
        String title = main.getString(R.string.func_file_add);
        View assistant = ChatSteps.rowWithText(main, title);
        assertEquals(main.getString(R.string.file_assist_hint), ((TextView) assistant.findViewById(R.id.recent_digest)).getText().toString());

        Activity self = ChatSteps.tapRow(host, main, title);
        assertTrue(self instanceof P2PMessageActivity);
        assertEquals(title, self.getTitle().toString());
        self.findViewById(R.id.buttonMoreFunction).performClick();
        ChatSteps.tap(host, self, self.getString(R.string.input_panel_file));
        // The file button starts the picker for a result; this reads that request so the answer
        // below is addressed to it.
        ShadowActivity.IntentForResult picker = shadowOf(self).getNextStartedActivityForResult();
        File doc = ChatSteps.bytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt"), 300);
        // Answers the picker with RESULT_OK and a RESULT_FILES list holding the single cached
        // path, as a chosen file would come back.
        shadowOf(self).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_FILES", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        // Lets the send finish: at least 40 rounds of 25 ms on the main looper, and up to 400
        // rounds while an http-task or remote-queue thread is outside getTask.
        AppHost.settle();
        // The file assistant is the chat with oneself, so the session id and the sender are both
        // the signed-in account.
        IMMessage kept = ChatSteps.lastHeldBy("10001", SessionTypeEnum.P2P, "10001");
        assertEquals("notes.txt", ((FileAttachment) kept.getAttachment()).getDisplayName());
        // The main screen's row now shows the file's name as its digest, in place of the hint
        // checked above.
        assertEquals("notes.txt", ((TextView) ChatSteps.rowWithText(main, title).findViewById(R.id.recent_digest)).getText().toString());
        self.finish();

        String tid = ChatSteps.createTeam("Launch", "10002");
        // A team notification sent by the other member, whose attachment removes the signed-in
        // account from the new team.
        MessageImpl kick = new MessageImpl(tid, SessionTypeEnum.Team, MsgTypeEnum.notification, "10002");
        kick.attachment = new MemberChangeAttachment(NotificationType.KickMember, Collections.singletonList("10001"));
        Store.msg.sendMessage(kick, false);
        AppHost.settle();

        // the notice's channel plays what the notice was built with
        NotificationChannel channel = main.getSystemService(NotificationManager.class).getNotificationChannel(SessionStateHelper.CHANNEL_ID);
        assertEquals("android.resource://" + main.getPackageName() + "/2131755029", String.valueOf(channel.getSound()));
        assertArrayEquals(new long[]{1000, 1000, 1000}, channel.getVibrationPattern());
        assertEquals(Color.GREEN, channel.getLightColor());

        String notices = main.getString(R.string.auto_gen_stringid277);
        View row = ChatSteps.rowWithText(main, notices);
        assertEquals("Bob Li removed You from the group", ((TextView) row.findViewById(R.id.recent_digest)).getText().toString());
        // Exactly one notice arrived, so the notices row counts one unread.
        assertEquals("1", ((TextView) row.findViewById(R.id.recent_unread)).getText().toString());
        Activity notice = ChatSteps.tapRow(host, main, notices);
        assertTrue(notice instanceof SpecailContactMessageActivity);
        assertTrue(AppHost.texts(notice).contains("Bob Li removed You from the group"));
        // The notice screen hides its input area, so notices can be read but not answered.
        assertEquals(View.GONE, notice.findViewById(R.id.input_layout).getVisibility());
    }
}
