/*
 * Tests a team's QR code from both sides. The admin test waits for the code image and reads the
 * code the fake server holds for the team. It then resets the code from the sheet and waits until
 * the stored value changes. The scan test seeds the server with the team's current code, "c2". It
 * then scans links for "c1" and "c2" through the phone tab's scan screen. scan() gives that screen
 * a camera result: a PNG of the link, drawn with QRCodeGenerator, registered under the photo URI
 * the screen asked for. The stale code gets a toast, and the current one leads to the join screen
 * and then the team chat.
 */
package im.yixin.b.qiye.module.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import im.yixin.b.qiye.module.barcode.QRCodeGenerator;
import im.yixin.b.qiye.module.session.activity.TeamMessageActivity;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * A team's QR code: an admin sees it (2021) and resets it (2022), which ends the old code; scanning
 * a team's current code (the phone tab's scan, checked by the server) offers to join, and joining
 * (2019, then the IM side) opens the team's chat.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamQrCodeTest {

    /**
     * A fresh AppHost for each test.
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
    public void adminSeesAndResetsCode() {
        Team team = TeamUi.teamMadeBy("10001", "Dev team", "10002");
        Activity main = host.signIn("13800000001", "Passw0rd1");
        Activity info = TeamUi.openTeamInfo(host, main, "Dev team");
        TeamUi.tapRow(info, "Group QR code");
        Activity qr = host.follow();

        ImageView image = qr.findViewById(R.id.iv_barcode);
        // The image is set only once the code has come back, so the test waits for a
        // BitmapDrawable.
        TeamUi.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // Reads the server's stored code for this team, to compare against after the reset.
        String first = codeOf(team);
        assertNotNull(first);

        qr.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        TeamUi.tapInDialog("Reset QR code");
        TeamUi.confirm();
        // The reset is done once the stored code differs from the first one, and then the success
        // toast is expected.
        TeamUi.waitUntil(() -> !first.equals(codeOf(team)));
        assertEquals(qr.getString(R.string.team_reset_code_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningCurrentCodeJoinsTeam() throws Exception {
        // 10002 owns the team, and 10003 is its only other member.
        Team team = TeamUi.teamMadeBy("10002", "Bob's team", "10003");
        // the code Bob's phone shows (he asked for it, then reset it once)
        host.server.state().list("teamCodes").add(new JSONObject().fluentPut("teamId", team.getId()).fluentPut("code", "c2"));
        Activity main = host.signIn("13800000001", "Passw0rd1");

        // "c1" is not the team's current code, so the scan ends in the "no longer valid" toast.
        scan(main, linkOf(team, "c1"));
        TeamUi.waitUntil(() -> "This QR code is no longer valid".equals(ShadowToast.getTextOfLatestToast()));

        scan(main, linkOf(team, "c2"));
        Activity join = host.await(TeamScanBarcodeEnterGroupActivity.class);
        // The join screen shows the team name and a count of two, for 10002 and 10003, before
        // 10001 joins.
        assertTrue(AppHost.texts(join).containsAll(java.util.List.of("Bob's team", "共2人")));
        join.findViewById(R.id.add_btn).performClick();
        AppHost.settle();
        host.await(TeamMessageActivity.class);
        // The scanning account joins as a plain member.
        assertEquals(TeamMemberType.Normal, TeamUi.teams().queryTeamMemberBlock(team.getId(), "10001").getType());
    }

    private String linkOf(Team team, String code) {
        // The link carries the team id, the inviting account 10002 and the code, and it points at
        // the fake server.
        return host.server.baseUrl() + "/api?c=706&tid=" + team.getId() + "&uid=10002&code=" + code;
    }

    private String codeOf(Team team) {
        // Returns the code of the first entry with this team's id, or null when the team has none.
        for (Object o : host.server.state().list("teamCodes")) {
            if (team.getId().equals(((JSONObject) o).getString("teamId"))) {
                return ((JSONObject) o).getString("code");
            }
        }
        return null;
    }

    /** The phone tab's scan: the camera takes a picture of the code, and the app follows it. */
    private void scan(Activity main, String link) throws Exception {
        TeamUi.tapRow(main, "Phone");
        TeamUi.tapRow(main, "Scan");
        Activity capture = host.follow();
        // The scan screen asks the camera for a picture by starting an activity for result, and
        // the test takes that intent.
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Draws the link as a 600-pixel QR code and writes it as PNG. The method runs in native
        // graphics mode, so the bitmap holds real pixels for the app to decode.
        QRCodeGenerator.generate(link, 600, Color.BLACK, Color.WHITE).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(capture.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        // Reports success with no data intent, because the picture was already delivered through
        // the EXTRA_OUTPUT URI.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        AppHost.settle();
    }
}
