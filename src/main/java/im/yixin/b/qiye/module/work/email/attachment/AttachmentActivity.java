/*
 * Shows one attachment passed as a serialized extra and lets the user download it to its local
 * path and then open it in another app. showState chooses between the two actions by checking the
 * file on disk. download runs fetch on a worker thread and comes back to the UI thread to refresh.
 * fetch streams into a sibling ".part" file that is renamed into place only after the read
 * finishes. The volatile destroyed flag is shared by both threads: it stops the copy loop,
 * discards the partial file and keeps the UI callback off a destroyed screen.
 */
package im.yixin.b.qiye.module.work.email.attachment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.remote.qiye.common.content.Remote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file that cannot be previewed: its name and size, a download to its path with progress, then
 * "open with" another app. A file already downloaded opens at once.
 */
public class AttachmentActivity extends TActionBarActivity {
    private static final String EXTRA_ATTACHMENT = "attachment";

    private EmailAttachment attachment;
    private ProgressBar progressBar;
    private Button actionButton;
    /**
     * Written on the UI thread in onDestroy and read by the download thread, which is why it is
     * volatile.
     */
    private volatile boolean destroyed;

    public static void start(Activity activity, EmailAttachment attachment) {
        Intent intent = new Intent(activity, AttachmentActivity.class);
        intent.putExtra(EXTRA_ATTACHMENT, attachment);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachment = (EmailAttachment) getIntent().getSerializableExtra(EXTRA_ATTACHMENT);
        // Without an attachment there is nothing to show, so the screen closes before any view is
        // built.
        if (attachment == null) {
            finish();
            return;
        }
        setTitle(attachment.getDisplayName());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(this);
        name.setText(attachment.getDisplayName());
        TextView size = new TextView(this);
        size.setText(android.text.format.Formatter.formatFileSize(this, attachment.getSize()));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        actionButton = new Button(this);
        root.addView(name);
        root.addView(size);
        root.addView(progressBar);
        root.addView(actionButton);
        setContentView(root);
        showState();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * A size of zero or less means the size is unknown, so any existing file counts as downloaded.
     * Otherwise the length must match exactly: a 1000-byte file for a 1024-byte attachment is
     * offered for download again.
     */
    private boolean downloaded() {
        File file = new File(attachment.getPath());
        return file.exists() && (attachment.getSize() <= 0 || file.length() == attachment.getSize());
    }

    private void showState() {
        if (downloaded()) {
            progressBar.setProgress(100);
            actionButton.setText("用其他应用打开");
            actionButton.setOnClickListener(v -> open());
        } else {
            actionButton.setText("下载");
            actionButton.setOnClickListener(v -> download());
        }
    }

    private void download() {
        // Keeps a second tap from starting another thread on the same .part file while this one
        // runs.
        actionButton.setEnabled(false);
        new Thread(() -> {
            boolean ok = fetch();
            runOnUiThread(() -> {
                // The screen may have been destroyed during the download; its views are then left
                // untouched.
                if (destroyed) {
                    return;
                }
                actionButton.setEnabled(true);
                if (!ok) {
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                }
                showState();
            });
        }, "attachment-download").start();
    }

    private boolean fetch() {
        File target = new File(attachment.getPath());
        // Bytes go to the .part file first, so downloaded() never sees a half-written target.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            // If the directory cannot be created, fetch gives up before opening any connection.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(attachment.getUrl()).openConnection();
            // Falls back to the attachment's own size when the server sends no length; if both are
            // unknown, total is not positive and no progress is posted.
            long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : attachment.getSize();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int n;
                // The loop also ends as soon as destroyed is set, leaving the copy incomplete; the
                // check just after the loop handles that case.
                while ((n = in.read(buffer)) > 0 && !destroyed) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done*100 is computed as a long before dividing, so large files do not
                        // overflow; for example, 8 MiB of 16 MiB gives 50. One update is posted
                        // per 16 KiB chunk read.
                        int percent = (int) (done * 100 / total);
                        runOnUiThread(() -> progressBar.setProgress(percent));
                    }
                }
            }
            if (destroyed) {
                part.delete();
                return false;
            }
            // An unknown size is filled in from the bytes received, so later downloaded() checks
            // compare against a real length.
            if (attachment.getSize() <= 0) {
                attachment.setSize(part.length());
            }
            // The download counts as a success only if the rename succeeds.
            return part.renameTo(target);
        } catch (Exception e) {
            // Any exception, network errors included, deletes the partial file and reports
            // failure.
            part.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void open() {
        File file = new File(attachment.getPath());
        String ext = attachment.getExtension();
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Uri uri;
        try {
            // A content URI from the app's FileProvider is tried first; getUriForFile throws for a
            // file outside the provider's configured paths, and a plain file URI is used instead.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime != null ? mime : "*/*");
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, "打开方式"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveRemote(Remote remote) {
    }
}
