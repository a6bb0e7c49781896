/*
 * Exercises the team file screens end to end against the fake company server. openTeamFiles signs
 * in, creates a team through the IM TeamService, seeds the server with one root file and one file
 * in "docs", then goes from the main list through the chat menu and team info to the file browser,
 * using host.follow to take each newly started activity. The tests act on the viewer and check the
 * effect on the server's "teamFiles" list through file, on the downloaded file, and on intents and
 * content resolver writes recorded by Robolectric shadows. pick and confirm drive list rows and
 * dialog buttons and settle after each step.
 */
package im.yixin.b.qiye.module.clouddisk.activity;

import static im.yixin.qiye.AppHost.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;
import server.CompanyState;

/**
 * A team's files, from the team's info: the list from the server, a file downloaded and opened,
 * moved into a folder and deleted; a picture shown and saved to the phone's gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamFilesTest {

    private AppHost host;
    /**
     * Id of the team created in openTeamFiles, needed to seed its files on the server.
     */
    private String teamId;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CompanyState server() {
        return host.server.state();
    }

    /** Alice signs in and makes a team with Bob and Carol; returns its files screen. */
    private Activity openTeamFiles(String name, byte[] content) {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        TeamService teams = NIMClient.getService(TeamService.class);
        teams.createTeam("Dev team", Arrays.asList("10002", "10003"));
        AppHost.settle();
        // Taking the first team works because each test starts from a fresh host and creates only
        // this one.
        teamId = teams.queryTeamListBlock().get(0).getId();
        // The root file gets the caller's name and bytes and is uploaded as 10002; a second file
        // sits in the "docs" folder, so the team info counts two files.
        server().addTeamFile(teamId, "", name, content, "10002");
        server().addTeamFile(teamId, "docs", "plan.txt", "the plan".getBytes(), "10001");

        shown(main);
        pick(main, "Dev team");
        Activity chat = host.follow();
        Menu menu = shadowOf(chat).getOptionsMenu();
        // The last item of the chat's options menu opens the team's info screen.
        shadowOf(chat).clickMenuItem(menu.getItem(menu.size() - 1).getItemId());
        AppHost.settle();
        Activity info = host.follow();
        assertTrue(shown(info).contains("2 files"));
        info.findViewById(R.id.item_team_file).performClick();
        AppHost.settle();
        return host.follow();
    }

    /**
     * Linear search of the server's team file list by name; it returns null when nothing matches,
     * which the delete check relies on.
     */
    private JSONObject file(String name) {
        for (Object o : server().list("teamFiles")) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Downloads the file shown, answering the not-on-Wi-Fi question and the storage permission. */
    private static void download(Activity viewer) {
        // The storage permission is granted before the tap so the download does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.download_btn).performClick();
        AppHost.settle();
        confirm();
        AppHost.settle();
    }

    @Test
    public void downloadOpenMoveAndDeleteATeamFile() throws Exception {
        Activity browser = openTeamFiles("notes.txt", "hello team".getBytes());
        assertTrue(shown(browser).containsAll(List.of("docs", "1 files", "notes.txt")));

        pick(browser, "notes.txt");
        Activity viewer = host.follow();
        // 10B is the size of "hello team", which is ten bytes.
        assertTrue(shown(viewer).containsAll(List.of("notes.txt", "10B", "Download")));
        download(viewer);
        assertEquals(View.GONE, viewer.findViewById(R.id.download_btn).getVisibility());
        // The viewer's file_meta extra gives the local path the download wrote to.
        File local = new File(((TeamFileMeta) viewer.getIntent().getSerializableExtra("file_meta")).getAbsolutePath());
        assertEquals("hello team", new String(Files.readAllBytes(local.toPath())));

        viewer.findViewById(R.id.menu_open).performClick();
        // Opening goes through a chooser whose wrapped intent carries a content: URI rather than a
        // file path; reading it back through the resolver must give the downloaded bytes.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, open.getAction());
        Uri shared = ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("content", shared.getScheme());
        assertEquals("hello team", new String(viewer.getContentResolver().openInputStream(shared).readAllBytes()));

        viewer.findViewById(R.id.menu_more).performClick();
        AppHost.settle();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Move");
        Activity folders = host.follow();
        pick(folders, "docs");
        // Menu item 1 on the folder picker confirms the chosen folder. The test then delivers the
        // picker's result to the viewer itself with receiveResult.
        shadowOf(folders).clickMenuItem(1);
        AppHost.settle();
        ShadowActivity picked = shadowOf(folders);
        shadowOf(viewer).receiveResult(folders.getIntent(), picked.getResultCode(), picked.getResultIntent());
        AppHost.settle();
        // After the move, the file's parentId on the server equals the folder's fileId.
        assertEquals(file("docs").getLongValue("fileId"), file("notes.txt").getLongValue("parentId"));

        viewer.findViewById(R.id.menu_more).performClick();
        AppHost.settle();
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        confirm();
        // Deleting removes the entry from the server list and closes the viewer, and the browser's
        // root view keeps only the folder.
        assertNull(file("notes.txt"));
        assertTrue(viewer.isFinishing());
        assertTrue(shown(browser).containsAll(List.of("docs", "1 files")));
    }

    @Test
    public void pictureIsShownAndSavedToTheGallery() {
        // A real 4x4 PNG, so the image viewer can decode it; the same bytes are later compared
        // with what reaches the gallery.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Activity browser = openTeamFiles("photo.png", png.toByteArray());

        pick(browser, "photo.png");
        Activity viewer = host.follow();
        // A .png name opens TeamImageFileViewerActivity.
        assertTrue(viewer instanceof TeamImageFileViewerActivity);
        download(viewer);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.no_image_area).getVisibility());

        // the gallery's first picture: the one the viewer saves
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(viewer.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        // Saving inserts a row into MediaStore and writes through the stream registered for id 1;
        // the recorded insert carries the display name.
        viewer.findViewById(R.id.menu_save).performClick();
        AppHost.settle();
        assertArrayEquals(png.toByteArray(), gallery.toByteArray());
        assertEquals("photo.png", shadowOf(viewer.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    private static void pick(Activity screen, String text) {
        shown(screen);
        pick(screen.getWindow().getDecorView(), text);
    }

    /** Picks the list row showing text, on a screen or in a dialog. */
    private static void pick(View root, String text) {
        View v = AppHost.byText(root, text);
        // Climbs from the matched text view to the direct child of the enclosing AdapterView, so
        // the text must sit inside a list row.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // performItemClick with the row's position and id runs the list's item listener as a tap
        // would.
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        AppHost.settle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }
}
