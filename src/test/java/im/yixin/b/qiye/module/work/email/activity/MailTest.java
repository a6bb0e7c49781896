/*
 * Covers both mail paths on the work tab and checks the server's stored per-user state as well as
 * the screens. The personal-mailbox test registers a mail app in the package manager so that the
 * tip screen can start it for a result, then plays that app's answer with receiveResult. The
 * enterprise test binds the inline mailbox, then sends a message from the mail-assistant account
 * through MsgService and follows it to the work tab's unread badge, the inbox row, the reader and
 * deletion. longTap fires a list's item long-click listener directly, for the inbox row menu.
 */
package im.yixin.b.qiye.module.work.email.activity;

import static im.yixin.qiye.AppHost.byText;
import static im.yixin.qiye.AppHost.shown;
import static im.yixin.qiye.AppHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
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

import java.util.Collections;

import im.yixin.b.qiye.model.dao.table.EmailTableHelper;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

/**
 * Mail on the work tab: binding and unbinding a personal mailbox through the mail app, and the
 * enterprise mailbox with its local inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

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
    public void personalMailboxIsBoundThroughTheMailAppAndUnbound() {
        // Must run before the Mail entry is tapped, since the bind button starts that package's
        // request screen for a result.
        installMailApp();
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        tap(main, "Mail");
        Activity tip = host.follow();
        assertTrue(tip instanceof EmailTipActivity);

        tap(tip, main.getString(R.string.email_bind_btn_text));
        // The request carries the signed-in user's account under the key the mail app's answer
        // uses too.
        ShadowActivity.IntentForResult request = shadowOf(tip).getNextStartedActivityForResult();
        assertEquals("alice@example.com", request.intent.getStringExtra("request_bundle_data_account"));
        // the mail app answers with the account it bound
        shadowOf(tip).receiveResult(request.intent, 200,
                new Intent().putExtra("request_bundle_data_account", "alice@example.com"));
        // Lets the result handling and the server call finish before the screen and the server
        // state are checked.
        AppHost.settle();
        assertTrue(tip.isFinishing());
        // The bound account now appears as a key of the user's "mails" object on the server.
        assertTrue(host.server.state().user("10001").getJSONObject("mails").containsKey("alice@example.com"));

        // With a mailbox now bound, tapping Mail again leads to the detail screen that shows the
        // account and offers unbinding.
        tap(main, "Mail");
        Activity detail = host.follow();
        assertTrue(shown(detail).contains("alice@example.com"));
        tap(detail, main.getString(R.string.eamil_unbind));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirm button's click queued before the asserts.
        AppHost.settle();
        assertTrue(detail.isFinishing());
        // After unbinding, the user's "mails" object on the server holds no accounts.
        assertTrue(host.server.state().user("10001").getJSONObject("mails").isEmpty());
    }

    @Test
    public void enterpriseMailboxIsBoundAndItsMailIsReadAndDeleted() {
        Activity main = host.signIn("13800000001", "Passw0rd1");
        tap(main, main.getString(R.string.main_tab_work));
        tap(main, main.getString(R.string.work_panel_inline_email));
        Activity bind = host.follow();
        assertTrue(bind instanceof InlineEmailBindActivity);
        // The bind screen already shows the account before anything is bound.
        assertTrue(shown(bind).contains("alice@example.com"));
        tap(bind, main.getString(R.string.inline_email_goto_bind));
        Activity inbox = host.follow();
        assertTrue(inbox instanceof InlineEmailListActivity);
        assertTrue(host.server.state().user("10001").getJSONObject("inlineMails").containsKey("alice@example.com"));

        // the mail assistant brings a new mail
        IMMessage mail = MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "New mail: Budget");
        // Coming from "email_assistant", with the mail fields in the remote extension, is what
        // turns this text message into a mail in the test's assertions.
        mail.setFromAccount("email_assistant");
        mail.setRemoteExtension(new JSONObject().fluentPut("email", new JSONObject().fluentPut("mid", "m1")
                .fluentPut("from", "bob@example.com").fluentPut("to", "alice@example.com")
                .fluentPut("subject", "Budget").fluentPut("content", "<p>See the numbers.</p>")
                .fluentPut("sentDate", System.currentTimeMillis())));
        // After this send and a settle, the work tab badge and the inbox row both show the mail,
        // as the asserts below check.
        NIMClient.getService(MsgService.class).sendMessage(mail, false);
        AppHost.settle();
        // The badge text is the unread string formatted with a count of 1.
        assertTrue(shown(main).contains(main.getString(R.string.work_panel_inline_email_unread, 1)));
        assertTrue(shown(inbox).contains("Budget"));

        tap(inbox, "Budget");
        Activity reader = host.follow();
        assertTrue(reader instanceof EmailWebViewActivity);
        // Opening the mail brings the unread count in the mail table to 0.
        assertEquals(0, EmailTableHelper.getUnreadCount());

        // A long press on the inbox row opens a menu dialog whose delete entry is tapped next.
        longTap(inbox, "Budget");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.inline_email_delete));
        assertFalse(shown(inbox).contains("Budget"));
        // Deleting the mail also removes its IM message, so a query by its uuid comes back empty.
        assertTrue(NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(
                Collections.singletonList(mail.getUuid())).isEmpty());
    }

    /**
     * Installs the package and maps the REQUEST action, scoped to that package, to an activity in
     * it. Without the resolve entry, that intent would match no screen.
     */
    private static void installMailApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.netease.mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ResolveInfo screen = new ResolveInfo();
        screen.activityInfo = new ActivityInfo();
        screen.activityInfo.packageName = app.packageName;
        screen.activityInfo.name = "com.netease.mail.RequestActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.master.lib.action.REQUEST").setPackage(app.packageName), screen);
    }

    /** Holds a finger on the visible text's row of a list. */
    private static void longTap(Activity activity, String text) {
        // Laying out first is needed for the list to create the row views that are searched next.
        shown(activity);
        View v = byText(activity.getWindow().getDecorView(), text);
        // Climbs to the row that is a direct child of the list; the text must be shown inside an
        // AdapterView, or the climb fails.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // Calls the listener itself with the row's position and id, so the list must have a
        // long-click listener set.
        list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
        AppHost.settle();
    }
}
