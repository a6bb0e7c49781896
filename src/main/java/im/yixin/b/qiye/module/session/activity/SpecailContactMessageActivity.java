/*
 * Opens the chat of a service account as a one-to-one (P2P) session. start packs the account, the
 * optional customization, an anchor message and an unread flag into the launch extras through
 * NimKit.buildLaunchArgs. The inherited message screen then reads those extras, and
 * getDefaultSessionType also reports P2P.
 */
package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.nim.NimKit;
import im.yixin.business.qiye.module.session.SessionCustomization;

/**
 * The chat of a service account (assistants, news, notices, workflow): a one-to-one chat whose
 * input may be hidden.
 */
public class SpecailContactMessageActivity extends BaseMessageActivity {

    public static void start(Context context, String account, SessionCustomization customization, IMMessage anchor,
                             boolean unread) {
        Intent intent = new Intent(context, SpecailContactMessageActivity.class);
        // The anchor may be null; all launch values go in as one Bundle of extras.
        intent.putExtras(NimKit.buildLaunchArgs(account, SessionTypeEnum.P2P, customization, unread, anchor));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected SessionTypeEnum getDefaultSessionType() {
        return SessionTypeEnum.P2P;
    }
}
