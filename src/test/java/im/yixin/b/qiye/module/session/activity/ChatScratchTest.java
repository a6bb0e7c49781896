package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.widget.EditText;

import com.netease.nimlib.impl.Store;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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

    @Test
    public void scratch() throws Exception {
        try { Activity m = host.signIn("13800000001", "Passw0rd1"); System.out.println("MAIN " + m + AppHost.texts(m)); } catch (RuntimeException e) { System.out.println("MAIN FAILED " + e); }
        SessionLauncher.openSession(RuntimeEnvironment.getApplication(), "10002");
        Activity b = host.follow();
        System.out.println("SCREEN " + b);
        IMMessage m = MessageBuilder.createTextMessage("10001", SessionTypeEnum.P2P, "hello from bob");
        m.setFromAccount("10002");
        Store.msg.sendMessage(m, false);
        AppHost.settle();
        ((EditText) b.findViewById(R.id.editTextMessage)).setText("hi bob");
        b.findViewById(R.id.buttonSendMessage).performClick();
        AppHost.settle();
        System.out.println(AppHost.texts(b));
        System.out.println("BOB HOLDS " + Store.msg.history("10002", SessionTypeEnum.P2P, "10001").size());
        b.findViewById(R.id.buttonMoreFunction).performClick();
        AppHost.settle();
        System.out.println(AppHost.texts(b));
        AppHost.png(b, new java.io.File("/work/tmp/b-chat/chat.png"));
    }
}
