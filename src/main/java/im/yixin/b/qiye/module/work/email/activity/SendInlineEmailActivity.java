/*
 * Composes a mail and hands it to whichever app on the device handles mailto links. start copies
 * the receiver list into the intent, turning null into an empty list, and onCreate joins its
 * non-empty entries with semicolons into the receivers field. send normalises the separators,
 * builds a SENDTO intent and closes this screen only once another app has accepted it. Nothing is
 * sent from here, and remote events are ignored.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.remote.qiye.common.content.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes a mail: receivers (filled from the contact or group it was opened from), subject and
 * text; sending hands the mail to the device's mail app.
 */
public class SendInlineEmailActivity extends TActionBarActivity {
    /**
     * Extra key that start writes and onCreate reads.
     */
    private static final String EXTRA_RECEIVERS = "receivers";

    private EditText toEdit;
    private EditText subjectEdit;
    private EditText contentEdit;

    public static void start(Activity activity) {
        start(activity, new ArrayList<String>());
    }

    public static void start(Context context, List<String> receivers) {
        Intent intent = new Intent(context, SendInlineEmailActivity.class);
        // The receivers are copied into a new ArrayList because putStringArrayListExtra takes that
        // type; null gives an empty list.
        intent.putStringArrayListExtra(EXTRA_RECEIVERS, receivers == null ? new ArrayList<>() : new ArrayList<>(receivers));
        // A context that is not an activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("写邮件");
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        toEdit = new EditText(this);
        toEdit.setHint("收件人");
        List<String> receivers = getIntent().getStringArrayListExtra(EXTRA_RECEIVERS);
        // Null and empty entries are dropped so the joined text has no stray separators; for
        // example, [a@x, "", b@x] becomes "a@x;b@x".
        if (receivers != null) {
            List<String> valid = new ArrayList<>();
            for (String r : receivers) {
                if (!TextUtils.isEmpty(r)) {
                    valid.add(r);
                }
            }
            toEdit.setText(TextUtils.join(";", valid));
        }
        subjectEdit = new EditText(this);
        subjectEdit.setHint("主题");
        contentEdit = new EditText(this);
        contentEdit.setHint("正文");
        contentEdit.setMinLines(6);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        root.addView(toEdit);
        root.addView(subjectEdit);
        root.addView(contentEdit);
        root.addView(send);
        setContentView(root);
    }

    private void send() {
        // Full-width semicolons and ASCII commas become ';', so any of them separates receivers;
        // for example, "a@x,b@x；c@x" becomes "a@x;b@x;c@x". trim only strips the ends, so spaces
        // around inner separators remain.
        String to = toEdit.getText().toString().replace('；', ';').replace(',', ';').trim();
        if (TextUtils.isEmpty(to)) {
            Toast.makeText(this, "请填写收件人", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uri.encode leaves '@' and ';' as they are and percent-encodes everything else, so the
        // mailto URI keeps the address list readable; EXTRA_EMAIL carries the same list split on
        // ';'.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to, "@;")));
        intent.putExtra(Intent.EXTRA_EMAIL, to.split(";"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectEdit.getText().toString());
        intent.putExtra(Intent.EXTRA_TEXT, contentEdit.getText().toString());
        // finish runs only after startActivity returns; if no app handles mailto, the toast shows
        // and the draft stays on screen.
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以发送邮件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
