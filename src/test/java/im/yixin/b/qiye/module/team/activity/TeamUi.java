package im.yixin.b.qiye.module.team.activity;

import static im.yixin.qiye.AppHost.byText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import im.yixin.qiye.AppHost;

/**
 * What a person does on the team screens in the tests (find a text, tap it, answer a dialog), and
 * the teams the IM side already holds when a test starts.
 */
public final class TeamUi {

    private TeamUi() {
    }

    public static TeamService teams() {
        return NIMClient.getService(TeamService.class);
    }

    /** A team the owner made earlier (on another device) with the members; before anyone signs in here. */
    public static Team teamMadeBy(String owner, String name, String... members) {
        as(owner, () -> teams().createTeam(name, Arrays.asList(members)));
        return teams().queryTeamBlock(lastTeamId(name));
    }

    /** Something another person did on their own device, before anyone signs in here. */
    public static void as(String account, Runnable action) {
        Store.auth.login(new LoginInfo(account, "token"));
        AppHost.settle();
        action.run();
        lastByName.clear();
        for (Team t : teams().queryTeamListBlock()) {
            lastByName.put(t.getName(), t.getId());
        }
        Store.auth.logout();
        AppHost.settle();
    }

    private static final java.util.Map<String, String> lastByName = new java.util.HashMap<>();

    private static String lastTeamId(String name) {
        String id = lastByName.get(name);
        if (id == null) {
            throw new AssertionError("no team " + name);
        }
        return id;
    }

    /** From the main screen: the team's row in the messages tab, its chat, the chat's team button. */
    public static Activity openTeamInfo(AppHost host, Activity main, String team) {
        tapRow(main, team);
        Activity chat = host.follow();
        Menu menu = shadowOf(chat).getOptionsMenu();
        shadowOf(chat).clickMenuItem(menu.getItem(menu.size() - 1).getItemId());
        AppHost.settle();
        return host.follow();
    }

    /** Taps what shows text, or the row of a list showing it. */
    public static void tap(View root, String text) {
        View v = byText(root, text);
        if (v == null) {
            throw new AssertionError("\"" + text + "\" is not shown");
        }
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView) && !row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !row.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        AppHost.settle();
    }

    public static void tapRow(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Runs the app until the server's answer has shown its effect. */
    public static void waitUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            AppHost.settle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the app never got there");
        }
    }

    /** A picker closed with a result: the screen that opened it gets that result, as Android would hand it. */
    public static void returnTo(Activity opener, Activity picker) {
        shadowOf(opener).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.settle();
    }

    /** The company selector's department row: into it (its people to pick). */
    public static void enterDepartment(Activity selector, String department) {
        View row = byText(selector.getWindow().getDecorView(), department);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(im.yixin.qiye.R.id.sub_department).performClick();
        AppHost.settle();
    }

    /** Taps a row of the dialog (action sheet) on top. */
    public static void tapInDialog(String text) {
        tap(dialogView(), text);
    }

    /** The dialog on top, laid out. */
    public static View dialogView() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(root);
        return root;
    }

    /** Answers OK on the confirmation on top. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    /** Lays the screen out again, as the next frame would, so lists show their new rows. */
    public static List<String> shown(Activity screen) {
        layout(screen.getWindow().getDecorView());
        return AppHost.texts(screen);
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
    }
}
