/*
 * Builds its view in code: a header of subject, sender, receivers and send time, an attachment
 * button when the mail has one, and a WebView with the HTML text below. The Email arrives as a
 * Serializable extra set by viewEmail; without it the screen closes.
 */
package im.yixin.b.qiye.module.work.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.module.todo.Helper;
import im.yixin.b.qiye.module.work.email.Email;
import im.yixin.b.qiye.module.work.email.attachment.AttachmentActivity;
import im.yixin.b.qiye.module.work.email.attachment.EmailAttachment;
import im.yixin.remote.qiye.common.content.Remote;

/**
 * Reads one mail of the inbox: subject, sender, receivers, time, the text (HTML) and its
 * attachment.
 */
public class EmailWebViewActivity extends TActionBarActivity {
    private static final String EXTRA_EMAIL = "email";

    /**
     * Outside an Activity, NEW_TASK is added because startActivity needs it from such a context.
     */
    public static void viewEmail(Context context, Email email) {
        Intent intent = new Intent(context, EmailWebViewActivity.class);
        intent.putExtra(EXTRA_EMAIL, email);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Email email = (Email) getIntent().getSerializableExtra(EXTRA_EMAIL);
        if (email == null) {
            finish();
            return;
        }
        setTitle(email.getSubject());
        // 12 dp in pixels; with density 2.0 this is 24.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView header = new TextView(this);
        header.setText(email.getSubject() + "\n发件人：" + email.getFrom() + "\n收件人：" + email.getTo()
                + "\n" + Helper.getTime(email.getSentDate(), false, true, false));
        root.addView(header);
        if (!TextUtils.isEmpty(email.getAttachUrl())) {
            Button attachment = new Button(this);
            attachment.setText("查看附件");
            attachment.setOnClickListener(v -> {
                EmailAttachment a = new EmailAttachment();
                a.setUrl(email.getAttachUrl());
                String name = lastSegment(email.getAttachUrl());
                a.setDisplayName(name);
                // The mail id goes in front of the file name, so same-named files of different
                // mails get separate paths. Example: mid "m1" and url ".../a/report.pdf" give name
                // "report.pdf", path download dir + "m1_report.pdf" and extension "pdf".
                a.setPath(FilePathUtil.getDownloadDir() + email.getMid() + "_" + name);
                int dot = name.lastIndexOf('.');
                // A name without a dot gets a null extension.
                a.setExtension(dot >= 0 ? name.substring(dot + 1) : null);
                AttachmentActivity.start(this, a);
            });
            root.addView(attachment);
        }
        WebView body = new WebView(this);
        // Null content shows an empty page; no base URL is given.
        body.loadDataWithBaseURL(null, email.getContent() == null ? "" : email.getContent(), "text/html", "utf-8", null);
        // Full width and zero height with weight 1, so the WebView takes the space left under the
        // header and the button.
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    private static String lastSegment(String url) {
        String seg = android.net.Uri.parse(url).getLastPathSegment();
        // A url without a path segment names the file "attachment".
        return TextUtils.isEmpty(seg) ? "attachment" : seg;
    }

    /**
     * Remote events are ignored here.
     */
    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
