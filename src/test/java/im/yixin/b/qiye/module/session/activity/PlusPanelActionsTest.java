/*
 * Each test signs in and seeds a conversation with an incoming message so that a session row
 * exists, then opens that chat and drives "+" panel actions through tapAction. Robolectric's
 * ShadowActivity records the activities started for a result. A test reads that intent, checks its
 * target class, then plays the picker's part by calling receiveResult with a hand-built result
 * intent, and finally asserts on the newest message held for 10002. setUp grants storage and
 * location permissions for all tests, and each test grants extra ones for the actions it uses.
 * tearDown passes the host to PhoneSteps.end.
 */
package im.yixin.b.qiye.module.session.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import im.yixin.b.qiye.module.clouddisk.activity.FilesPickerActivity;
import im.yixin.b.qiye.module.session.ChatSteps;
import im.yixin.b.qiye.module.session.location.activity.LocationInMapActivity;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.common.media.picker.activity.PickImageActivity;
import im.yixin.b.qiye.common.media.picker.activity.PreviewImageFromCameraActivity;
import im.yixin.b.qiye.module.audiovideo.activity.AVChatActivity;
import im.yixin.b.qiye.module.cloudstorage.activity.MainStorageSelectionActivity;
import im.yixin.b.qiye.module.session.attachment.FolderAttachment;
import im.yixin.b.qiye.sip.activity.SipCallActivity;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.sip.PhoneSteps;
import im.yixin.b.qiye.sip.SipApp;
import im.yixin.b.qiye.sip.activity.SipMeetingActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * The "+" panel of a chat: each action opens its screen, and what the screen returns goes to Bob
 * as a message through the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusPanelActionsTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // Granted before sign-in, so the album, file and location actions already hold these
        // permissions when tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        PhoneSteps.end(host);
    }

    @Test
    public void albumFileAndLocationReachBob() throws Exception {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        ChatSteps.from("10002", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Send me the plan"));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();

        // The returned record is the picker request; its intent must be passed back to
        // receiveResult so the chat can match the reply to its request.
        ShadowActivity.IntentForResult picker = tapAction(chat, "Album");
        assertEquals(PickImageActivity.class.getName(), picker.intent.getComponent().getClassName());
        File photo = ChatSteps.picture(new File(dir, "plan.png"));
        // from_local true marks an album picture, and the chat sends it at once, as the next
        // assertions confirm.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", photo.getPath()).putExtra("from_local", true));
        AppHost.settle();
        IMMessage image = ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001");
        assertTrue(image.getAttachment() instanceof ImageAttachment);
        assertEquals("plan.png", ((ImageAttachment) image.getAttachment()).getDisplayName());

        // The same Album action again, but this result says the picture is not local, so the chat
        // starts a preview instead of sending.
        ShadowActivity.IntentForResult shot = tapAction(chat, "Album");
        shadowOf(chat).receiveResult(shot.intent, Activity.RESULT_OK,
                new Intent().putExtra("file_path", photo.getPath()).putExtra("from_local", false));
        AppHost.settle();
        // The preview is started while the result is handled, so it is the next for-result start
        // after the picker's.
        ShadowActivity.IntentForResult preview = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PreviewImageFromCameraActivity.class.getName(), preview.intent.getComponent().getClassName());
        // Cancelling the preview must send nothing: the newest held message keeps the earlier
        // image's uuid, and the chat stays open.
        shadowOf(chat).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
        AppHost.settle();
        assertEquals(image.getUuid(), ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001").getUuid());
        assertFalse(chat.isFinishing());

        ShadowActivity.IntentForResult files = tapAction(chat, "File");
        assertEquals(FilesPickerActivity.class.getName(), files.intent.getComponent().getClassName());
        // A file of exactly 4096 bytes, so the attachment's size can be compared exactly.
        File doc = ChatSteps.bytes(new File(dir, "plan.pdf"), 4096);
        // RESULT_FILES carries a list of paths; the one-element list here yields a single file
        // message.
        shadowOf(chat).receiveResult(files.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("RESULT_FILES", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        AppHost.settle();
        IMMessage file = ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001");
        assertEquals("plan.pdf", ((FileAttachment) file.getAttachment()).getDisplayName());
        assertEquals(4096, ((FileAttachment) file.getAttachment()).getSize());

        ShadowActivity.IntentForResult place = tapAction(chat, "Location");
        assertEquals(LocationInMapActivity.class.getName(), place.intent.getComponent().getClassName());
        // Coordinates, title and address arrive as extras; only the title is checked on the
        // resulting attachment.
        shadowOf(chat).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 30.25)
                .putExtra("longitude", 120.16).putExtra("title", "West Lake").putExtra("address", "Hangzhou"));
        AppHost.settle();
        IMMessage location = ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001");
        assertEquals("West Lake", ((LocationAttachment) location.getAttachment()).getTitle());
    }

    @Test
    public void callsCameraAndCloudDisk() {
        // Extra permissions for the recording and call actions in this test, on top of those
        // granted in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Activity main = host.signIn("13800000001", "Passw0rd1");
        PhoneSteps.runServices();
        ChatSteps.from("10002", MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "Ring me"));
        Activity chat = ChatSteps.tapRow(host, main, "Bob Li");

        // Camera opens an action sheet rather than a screen, so the returned value is ignored and
        // the sheet is read from ShadowDialog instead; it must hold exactly two items.
        tapAction(chat, "Camera");
        assertEquals(2, ChatSteps.sheetItems(ShadowDialog.getLatestDialog()).size());
        // the camera app gets a content address to write the video to
        ChatSteps.tapSheet(ShadowDialog.getLatestDialog(), "Record video");
        // Choosing video recording starts the capture intent for a result, which is read from the
        // for-result queue.
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        assertEquals("content", ((Uri) record.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        tapAction(chat, "Video call");
        // The call screen is read with lastStarted rather than the for-result queue, and it must
        // carry account 10002.
        Intent video = ChatSteps.lastStarted(chat);
        assertEquals(AVChatActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("10002", video.getStringExtra(AVChatActivity.EXTRA_ACCOUNT));

        ShadowActivity.IntentForResult disk = tapAction(chat, "Cloud disk");
        assertEquals(MainStorageSelectionActivity.class.getName(), disk.intent.getComponent().getClassName());
        // is_folder true makes the chat send a folder attachment; 2048 bytes shows as 2.0KB in the
        // row (2048 / 1024 = 2.0).
        shadowOf(chat).receiveResult(disk.intent, Activity.RESULT_OK, new Intent().putExtra("is_folder", true)
                .putExtra("id", "77").putExtra("name", "Designs").putExtra("size", 2048L));
        AppHost.settle();
        assertEquals("Designs", ((FolderAttachment) ChatSteps.lastHeldBy("10002", SessionTypeEnum.P2P, "10001").getAttachment())
                .getFolderData().getName());
        // The new folder row is the last entry in the chat's rows.
        List<String> rows = ChatSteps.chatRows(chat);
        assertEquals("FolderMessageItem: Designs 2.0KB", rows.get(rows.size() - 1));

        tapAction(chat, "Phone");
        assertEquals(SipCallActivity.class.getName(), ChatSteps.lastStarted(chat).getComponent().getClassName());
        // The expected number comes from the server's record for 10002: pbxPhone with every '-'
        // removed, followed by pbxExtPhone. For example, "0571-1234" and "88" give "0571123488".
        JSONObject bob = host.server.state().user("10002");
        assertEquals(bob.getString("pbxPhone").replace("-", "") + bob.getString("pbxExtPhone"),
                SipApp.getInstance().getCurrentCall().getNumber());
    }

    @Test
    public void teamConferenceCallAndSurvey() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Activity main = host.signIn("13800000001", "Passw0rd1");
        PhoneSteps.runServices();
        // createTeam returns the new team's id, used as the session id of the incoming team
        // message and in the survey URL check.
        String tid = ChatSteps.createTeam("Launch", "10002", "10003");
        ChatSteps.from("10002", MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "Kick-off at 3"));
        // The row is found by the team name, and a team session must open TeamMessageActivity
        // rather than the P2P screen.
        Activity chat = ChatSteps.tapRow(host, main, "Launch");
        assertTrue(chat instanceof TeamMessageActivity);

        // tapAction returns the member selector request, and selectorAnswers replies to it with
        // accounts 10001 and 10002 chosen.
        ChatSteps.selectorAnswers(chat, tapAction(chat, "Start conference call"), "10001", "10002");
        Intent meeting = ChatSteps.lastStarted(chat);
        assertEquals(SipMeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // The created meeting is the first entry in the server's meetings list. Its creator is the
        // signed-in account, its id must equal the SIP app's meeting id, and a call must be in
        // progress.
        JSONObject held = host.server.state().list("meetings").getJSONObject(0);
        assertEquals("10001", held.getString("creator"));
        assertEquals(held.getLongValue("id"), SipApp.getInstance().sipMeetingId);
        assertTrue(SipApp.getInstance().getCurrentCall() != null);

        tapAction(chat, "Survey");
        Intent survey = ChatSteps.lastStarted(chat);
        assertEquals(WebViewActivity.class.getName(), survey.getComponent().getClassName());
        // The URL doubles as the failure message and must end with the survey create path for this
        // team's id.
        assertTrue(survey.getStringExtra(WebViewActivity.EXTRA_URL), survey.getStringExtra(WebViewActivity.EXTRA_URL)
                .endsWith("/exam/mobile/create?teamId=" + tid));
    }

    /** Opens the "+" panel, taps the action with this title and returns the screen it asked for. */
    static ShadowActivity.IntentForResult tapAction(Activity chat, String title) {
        // Each call clicks the more-function button first and only then searches actionsLayout for
        // the title.
        chat.findViewById(R.id.buttonMoreFunction).performClick();
        ViewGroup grid = (ViewGroup) chat.findViewById(R.id.actionsLayout);
        // Only direct children of the grid count as cells. ChatSteps.find looks inside each cell
        // for the title, and the first matching cell is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (ChatSteps.find(cell, title) != null) {
                cell.performClick();
                AppHost.settle();
                // Returns the next for-result start, which Robolectric gives as null when there is
                // none. The Camera, call and Survey steps ignore this value and read the dialog or
                // lastStarted instead.
                return shadowOf(chat).getNextStartedActivityForResult();
            }
        }
        // Reached only when no cell in the grid shows the title.
        throw new AssertionError("no action " + title);
    }
}
