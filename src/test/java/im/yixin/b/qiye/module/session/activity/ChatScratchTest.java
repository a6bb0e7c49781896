package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import im.yixin.b.qiye.module.contact.model.ExternContact;
import im.yixin.b.qiye.module.session.attachment.*;
import im.yixin.b.qiye.module.session.location.attachment.LocationAttachment;
import im.yixin.b.qiye.network.http.res.MergeMsgsInfo;
import im.yixin.business.qiye.module.session.SessionLauncher;
import im.yixin.qiye.AppHost;
import im.yixin.qiye.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScratchTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        try { host.stop(); } catch (Throwable e) { System.out.println("STOP FAILED " + e); }
    }

    void bob(IMMessage m) {
        m.setFromAccount("10002");
        Store.msg.sendMessage(m, false);
        AppHost.settle();
    }

    @Test
    public void scratch() throws Exception {
        Store.reset();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE);
        Activity main = host.signIn("13800000001", "Passw0rd1");
        com.netease.nimlib.sdk.team.model.Team[] t = new com.netease.nimlib.sdk.team.model.Team[1];
        Store.team.createTeam("Launch", java.util.Arrays.asList("10002", "10003")).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<com.netease.nimlib.sdk.team.model.Team>() {
            public void onResult(int code, com.netease.nimlib.sdk.team.model.Team r, Throwable e) { t[0] = r; }
        });
        AppHost.settle();
        System.out.println("TEAM " + t[0].getId());
        bob2(MessageBuilder.createTextMessage(t[0].getId(), SessionTypeEnum.Team, "Kick-off at 3"));
        System.out.println(AppHost.texts(main));
        Activity b = im.yixin.b.qiye.module.session.ChatSteps.tapRow(host, main, "Launch");
        System.out.println("SCREEN " + b + AppHost.texts(b));
        android.content.Intent sel = tap(b, "Start conference call");
        android.content.Intent d = new android.content.Intent().putStringArrayListExtra("RESULT_DATA_ID", new java.util.ArrayList<>(java.util.Arrays.asList("10001", "10002")));
        im.yixin.contact.qiye.module.selector.SelectorUtils.setResultIntent(d);
        org.robolectric.Shadows.shadowOf(b).receiveResult(sel, Activity.RESULT_OK, new android.content.Intent());
        AppHost.settle();
        AppHost.settle();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(b).getNextStartedActivity();
        System.out.println("NEXT " + next + " " + (next == null ? "" : next.getExtras()));
        System.out.println("CALL " + im.yixin.b.qiye.sip.SipApp.getInstance().getCurrentCall());
        android.content.Intent q = tap(b, "Survey");
        AppHost.settle();
        System.out.println("Q " + q);
        Activity web = host.open(q);
        System.out.println("WEB " + web + AppHost.texts(web));
    }

    android.content.Intent tap(Activity b, String name) {
        b.findViewById(R.id.buttonMoreFunction).performClick();
        android.view.ViewGroup grid = (android.view.ViewGroup) b.findViewById(R.id.actionsLayout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View cell = grid.getChildAt(i);
            String title = ((android.widget.TextView) cell.findViewById(R.id.textView)).getText().toString();
            if (title.equals(name)) { cell.performClick(); AppHost.settle(); return org.robolectric.Shadows.shadowOf(b).getNextStartedActivity(); }
        }
        return null;
    }

    void bob2(IMMessage m) {
        m.setFromAccount("10002");
        Store.msg.sendMessage(m, false);
        AppHost.settle();
    }
}
