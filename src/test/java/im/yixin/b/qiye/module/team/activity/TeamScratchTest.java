package im.yixin.b.qiye.module.team.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

@RunWith(RobolectricTestRunner.class)
public class TeamScratchTest {
    private AppHost host;

    @Before
    public void setUp() { host = new AppHost(); }

    @After
    public void tearDown() { host.stop(); }

    static void dump(Activity a) {
        System.out.println("Screen: " + (a == null ? null : a.getClass().getName()));
        if (a == null) return;
        for (String t : AppHost.texts(a)) System.out.println("  " + t);
        tree(a.getWindow().getDecorView(), "");
    }

    static void tree(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { id = "#" + v.getId(); }
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static void shortDump(Activity a) {
        System.out.println("Screen: " + (a == null ? null : a.getClass().getName()));
        if (a != null) System.out.println("  " + AppHost.texts(a));
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View f = find(((ViewGroup) v).getChildAt(i), text); if (f != null) return f; }
        return null;
    }

    static void tapRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (!(v.getParent() instanceof android.widget.ListView)) v = (View) v.getParent();
        android.widget.ListView l = (android.widget.ListView) v.getParent();
        l.performItemClick(v, l.getPositionForView(v), 0);
        AppHost.settle();
    }

    @Test
    public void explore() throws Exception {
        com.netease.nimlib.impl.Store.reset();
        Activity a = host.signIn("13800000001", "Passw0rd1");
        com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class)
            .createTeam("Dev team", java.util.Arrays.asList("10002", "10003"));
        AppHost.settle();
        shortDump(a);
        tapRow(a, "Dev team");
        Activity chat = host.follow();
        shortDump(chat);
        android.view.Menu menu = org.robolectric.Shadows.shadowOf(chat).getOptionsMenu();
        System.out.println("menu size " + menu.size());
        org.robolectric.Shadows.shadowOf(chat).clickMenuItem(menu.getItem(menu.size() - 1).getItemId());
        AppHost.settle();
        Activity info = host.follow();
        shortDump(info);
        info.findViewById(R.id.item_team_name).performClick();
        AppHost.settle();
        Activity name = host.follow();
        ((EditText) name.findViewById(R.id.et_name)).setText("Dev team 2");
        name.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        System.out.println("name finishing " + name.isFinishing());
        shortDump(info);
        info.findViewById(R.id.item_nick_name).performClick();
        AppHost.settle();
        Activity nick = host.follow();
        ((EditText) nick.findViewById(R.id.et_name)).setText("Al");
        nick.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        System.out.println("nick finishing " + nick.isFinishing());
        shortDump(info);
        info.findViewById(R.id.item_announce).performClick();
        AppHost.settle();
        Activity ann = host.follow();
        ((EditText) ann.findViewById(R.id.et_announce)).setText("Standup at 10");
        ann.findViewById(R.id.right_btn).performClick();
        AppHost.settle();
        Activity after = host.follow();
        shortDump(after);
        System.out.println("ann " + com.netease.nimlib.sdk.NIMClient.getService(com.netease.nimlib.sdk.team.TeamService.class).queryTeamListBlock().get(0).getAnnouncement());
        shortDump(ann);
    }
}
