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
        Activity main = host.signIn("13800000001", "Passw0rd1");
        SessionLauncher.openSession(main, "10002");
        Activity b = host.follow();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File png = new File(dir, "photo.png");
        try (FileOutputStream o = new FileOutputStream(png)) { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o); }
        File doc = new File(dir, "report.pdf");
        try (FileOutputStream o = new FileOutputStream(doc)) { o.write(new byte[2048]); }
        bob(MessageBuilder.createImageMessage("10001", SessionTypeEnum.P2P, png, "photo.png", "file"));
        bob(MessageBuilder.createFileMessage("10001", SessionTypeEnum.P2P, doc, "report.pdf", "file"));
        StickerAttachment st = new StickerAttachment("ajmd", "ajmd001");
        bob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, st));
        bob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, new LocationAttachment(30.2, 120.1, "West Lake", "Hangzhou")));
        ExternContact c = new ExternContact(); c.setName("Frank Wu"); c.setMobile("13900000009");
        bob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, new ExternContactAttachment(c)));
        bob(MessageBuilder.createCustomMessage("10001", SessionTypeEnum.P2P, new UrlShareAttachment("Docs", "Read me", null, "http://example.com/doc")));
        ListView list = (ListView) b.findViewById(R.id.messageListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            Object tag = list.getChildAt(i).getTag();
            System.out.println("ROW " + i + " " + (tag == null ? null : tag.getClass().getSimpleName()));
        }
        System.out.println(AppHost.texts(b));
        AppHost.png(b, new java.io.File("/work/tmp/b-chat/chat.png"));
    }
}
