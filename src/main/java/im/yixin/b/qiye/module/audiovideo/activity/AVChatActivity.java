/*
 * Call screen built in code. The static starters put the callee (an account, or a team id with
 * callees), the name and the call type into the intent, and onCreate reads them to lay out the
 * name, the call kind, a timer and two buttons. A static field points at the live instance, so
 * isInCall and isVideoCall can answer from anywhere. A main-thread handler ticks the timer once a
 * second on the screen and in the floating window; hang-up and destroy stop it, and the floating
 * window is dismissed whenever the screen resumes or is destroyed.
 */
package im.yixin.b.qiye.module.audiovideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.audiovideo.attachment.AudioVideoAttachment;
import im.yixin.b.qiye.module.audiovideo.floatwin.FloatWindowManager;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.MessageHelper;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;

/**
 * The screen of an outgoing voice or video call (one person, or members of a team): whom it
 * calls, how long it has been, hang up and minimize. Hanging up a one-to-one call leaves its
 * record in the chat.
 */
public class AVChatActivity extends TActionBarActivity {

    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    public static final String EXTRA_TEAM = "EXTRA_TEAM";
    public static final String EXTRA_CALLEES = "EXTRA_CALLEES";

    /**
     * Set in onCreate, and cleared in onDestroy only by the same instance; isInCall treats a
     * finishing instance as no call.
     */
    private static AVChatActivity current;

    private String account;
    private String teamId;
    private int type;
    private long startTime;
    private TextView timeText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second until it is removed. Example: 125 s since start gives 125 / 60 =
     * 2 and 125 % 60 = 5, shown as 02:05.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            String time = String.format("%02d:%02d", seconds / 60, seconds % 60);
            timeText.setText(time);
            FloatWindowManager.getInstance().setTime(time);
            handler.postDelayed(this, 1000);
        }
    };

    public static boolean isInCall() {
        return current != null && !current.isFinishing();
    }

    public static boolean isVideoCall() {
        return isInCall() && current.type == AVChatType.VIDEO.getValue();
    }

    public static void startP2P(Context context, String account, String name, int type, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SOURCE, source);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startTeam(Context context, String teamId, String name, ArrayList<String> callees, int type) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(EXTRA_TEAM, teamId);
        intent.putExtra(EXTRA_NAME, name);
        intent.putStringArrayListExtra(EXTRA_CALLEES, callees);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        teamId = getIntent().getStringExtra(EXTRA_TEAM);
        // Falls back to a voice call when the type extra is missing.
        type = getIntent().getIntExtra(EXTRA_TYPE, AVChatType.AUDIO.getValue());
        // Both the shown time and the recorded duration count from the moment this screen is
        // created.
        startTime = System.currentTimeMillis();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.parseColor("#202C35"));
        TextView nameText = new TextView(this);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(22);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        // Falls back to the account when no name is passed.
        nameText.setText(TextUtils.isEmpty(name) ? account : name);
        root.addView(nameText);
        TextView stateText = new TextView(this);
        stateText.setTextColor(Color.LTGRAY);
        stateText.setText(type == AVChatType.VIDEO.getValue() ? R.string.video_call : R.string.audio_call);
        root.addView(stateText);
        timeText = new TextView(this);
        timeText.setTextColor(Color.WHITE);
        root.addView(timeText);
        Button mini = new Button(this);
        mini.setText(R.string.av_call_minimize);
        mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task goes to the back only when the floating window takes the call;
                // otherwise the screen stays in front.
                if (FloatWindowManager.getInstance().moveToFloatWindow(AVChatActivity.this)) {
                    moveTaskToBack(true);
                }
            }
        });
        root.addView(mini);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.av_call_hang_up);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        root.addView(hangUp);
        setContentView(root);
        handler.post(ticker);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen removes the floating window, so the call is not shown in two
        // places.
        FloatWindowManager.getInstance().dismiss();
    }

    private void hangUp() {
        handler.removeCallbacks(ticker);
        // Only one-to-one calls carry an account, so team calls leave no record. The record is
        // marked canceled with the elapsed milliseconds, e.g. 65000 for a call hung up after 65 s.
        if (!TextUtils.isEmpty(account)) {
            AudioVideoAttachment record = new AudioVideoAttachment(
                    type == AVChatType.VIDEO.getValue() ? AudioVideoAttachment.CALL_VIDEO : AudioVideoAttachment.CALL_AUDIO,
                    AudioVideoAttachment.STATE_CANCELED, System.currentTimeMillis() - startTime);
            MessageHelper.sendMessage2(MessageBuilder.createCustomMessage(account, SessionTypeEnum.P2P, record), false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back ends the call instead of only closing the screen, so the one-to-one record is still
        // sent.
        hangUp();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(ticker);
        FloatWindowManager.getInstance().dismiss();
        // A newer call screen may already have replaced current; clearing it only while it is
        // still this keeps that newer one counted as in call.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * Null for a one-to-one call, which is started without EXTRA_TEAM.
     */
    public String getTeamId() {
        return teamId;
    }

    public void onReceiveRemote(Remote remote) {
    }
}
