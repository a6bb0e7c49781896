/*
 * Adds two items for one-to-one chats to the shared settings screen: a button that opens the chat
 * partner's profile card and one that opens search in this chat. Both use the sessionId that
 * SessionSettingScreen reads from the intent. Both are added to its root layout from the
 * addExtraItems hook, so they appear between the top switch and the clear-history button.
 */
package im.yixin.b.qiye.module.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.module.contact.card.ProfileCardActivity;
import im.yixin.qiye.R;

/**
 * Settings of a one-to-one chat: besides the shared ones, the person's card and search in the
 * chat.
 */
public class MessageInfoActivity extends SessionSettingScreen {

    public static void start(Context context, String sessionId) {
        Intent intent = new Intent(context, MessageInfoActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void addExtraItems() {
        Button card = new Button(this);
        card.setText(R.string.view_profile_card);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a one-to-one chat the session id is the other person's account, which the
                // card screen receives.
                ProfileCardActivity.start(MessageInfoActivity.this, sessionId);
            }
        });
        root.addView(card);
        Button search = new Button(this);
        search.setText(R.string.search_chat_history);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches this chat as a P2P session, so tapping a hit reopens it through the
                // one-to-one launcher.
                SearchMessageActivity.start(MessageInfoActivity.this, sessionId, SessionTypeEnum.P2P);
            }
        });
        root.addView(search);
    }
}
