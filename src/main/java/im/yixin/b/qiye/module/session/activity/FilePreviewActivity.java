/*
 * Shows one chat file attachment and lets the user get it onto the device and hand it to another
 * app. onCreate builds the views in code, and the button's click decides each time between opening
 * and downloading by calling localFile. A download runs fetch on a worker thread, then posts back
 * to the main-thread handler. The handler re-enables the button and calls refresh again. refresh
 * is the one place that turns "is there a local copy" into the status text, the button label and
 * the picture preview, so every path ends by calling it.
 */
package im.yixin.b.qiye.module.session.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.util.file.FileSizeFormatter;
import im.yixin.qiye.R;
import im.yixin.remote.qiye.common.content.Remote;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A file from a chat: its name and size, the file itself when it is a (large) picture, and a
 * button that downloads it when it is not on the device yet, then opens it with another app.
 */
public class FilePreviewActivity extends TActionBarActivity {

    /**
     * Intent keys that start fills in; the message travels as a Serializable extra.
     */
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    public static final String EXTRA_LOADING = "EXTRA_LOADING";
    public static final String EXTRA_LARGE_IMAGE = "EXTRA_LARGE_IMAGE";

    private FileAttachment attachment;
    private TextView statusText;
    private Button actionButton;
    private ImageView imageView;
    /**
     * When true, refresh shows the local file as a picture even if its name has no image
     * extension.
     */
    private boolean largeImage;
    /**
     * The download thread posts its result here, because the views may only be changed on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Context context, IMMessage message, boolean loading, boolean largeImage) {
        Intent intent = new Intent(context, FilePreviewActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_LOADING, loading);
        intent.putExtra(EXTRA_LARGE_IMAGE, largeImage);
        // A Context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        largeImage = getIntent().getBooleanExtra(EXTRA_LARGE_IMAGE, false);
        // Stays null unless the message exists and its attachment is a file attachment; a null
        // value makes onCreate finish the screen right after building the layout.
        attachment = message != null && message.getAttachment() instanceof FileAttachment
                ? (FileAttachment) message.getAttachment() : null;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels; on a screen with density 2.0 the padding is 32 px on each
        // side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // A height of 0 with weight 1 makes the picture take all vertical space left after the
        // name, status and button.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView nameText = new TextView(this);
        nameText.setGravity(Gravity.CENTER);
        root.addView(nameText);
        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        root.addView(statusText);
        actionButton = new Button(this);
        root.addView(actionButton);
        setContentView(root);

        // The layout is already set, so a missing attachment closes an empty screen instead of
        // crashing on attachment calls below.
        if (attachment == null) {
            finish();
            return;
        }
        setTitle(attachment.getDisplayName());
        nameText.setText(attachment.getDisplayName());
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, not at creation time, so a copy that appeared after a
                // download opens rather than downloads again.
                File file = localFile();
                if (file != null) {
                    open(file);
                } else {
                    download();
                }
            }
        });
        refresh();
    }

    /**
     * The file on this device: the kept copy, the sent original, or a copy downloaded here.
     */
    private File localFile() {
        // Tried in order: the kept copy, then the original path, then this screen's own download
        // location; the first path that is non-empty and exists wins, and a null download path is
        // skipped by isEmpty.
        for (String path : new String[]{attachment.getPathForSave(), attachment.getPath(), downloadPath()}) {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                return new File(path);
            }
        }
        return null;
    }

    private String downloadPath() {
        // Without a URL there is nowhere to download from; localFile then skips this entry and
        // download shows the failure toast.
        if (TextUtils.isEmpty(attachment.getUrl())) {
            return null;
        }
        File dir = new File(getFilesDir(), "download");
        // The name is the URL's hash in hex, an underscore, and the last segment of the display
        // name; for example hash 255 and display name "docs/a.pdf" give "ff_a.pdf" under the app's
        // files/download folder. A null display name becomes "null", and a negative hash gives
        // eight hex digits.
        return new File(dir, Integer.toHexString(attachment.getUrl().hashCode()) + "_" + new File(String.valueOf(attachment.getDisplayName())).getName()).getPath();
    }

    private void refresh() {
        File file = localFile();
        String size = FileSizeFormatter.formatSize(attachment.getSize());
        if (file != null) {
            statusText.setText(size);
            actionButton.setText(R.string.file_open_with_other_app);
            // Either the caller flagged it as a large picture or the file's extension maps to an
            // image/ MIME type.
            if (largeImage || isImage(file.getName())) {
                imageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(file).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            // No local copy: the size is followed by the "not downloaded" label and the button
            // offers a download.
            statusText.setText(size + "  " + getString(R.string.file_transfer_state_undownload));
            actionButton.setText(R.string.file_download);
            imageView.setVisibility(View.GONE);
        }
    }

    private static boolean isImage(String name) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        // Lower-cased first so "PHOTO.JPG" is looked up as "jpg"; a null extension or an unknown
        // MIME type counts as not an image.
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return mime != null && mime.startsWith("image/");
    }

    private void download() {
        final String url = attachment.getUrl();
        final String target = downloadPath();
        if (TextUtils.isEmpty(url) || target == null) {
            Toast.makeText(this, R.string.file_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until the worker posts back, so a second tap cannot start a second download of
        // the same file.
        actionButton.setEnabled(false);
        statusText.setText(R.string.file_downloading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the network or file I/O never blocks the UI thread.
                boolean ok = fetch(url, new File(target));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been closed while downloading; then the views are
                        // left alone.
                        if (isFinishing()) {
                            return;
                        }
                        actionButton.setEnabled(true);
                        if (!ok) {
                            Toast.makeText(FilePreviewActivity.this, R.string.file_download_failed, Toast.LENGTH_SHORT).show();
                        }
                        // On success the target now exists, so refresh switches the button to
                        // opening the file; on failure it restores the "not downloaded" state.
                        refresh();
                    }
                });
            }
        }, "file-download").start();
    }

    private static boolean fetch(String url, File target) {
        // The download folder may not exist yet on the first download.
        target.getParentFile().mkdirs();
        // Bytes go to a ".part" file first; localFile only checks the final name, so a
        // half-written file is never taken for a finished one.
        File part = new File(target.getPath() + ".part");
        try {
            InputStream in;
            HttpURLConnection connection = null;
            if (url.startsWith("file://")) {
                in = new java.io.FileInputStream(url.substring("file://".length()));
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                in = connection.getInputStream();
            }
            try {
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies 8 KB at a time until read reports the end of the stream.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                // The nested finally makes disconnect run even if closing the input stream throws.
                try {
                    in.close();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // The result of the rename is the result of the download; false leaves the ".part"
            // file in place.
            return part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, network or file, removes the partial file and reports false.
            part.delete();
            return false;
        }
    }

    private void open(File file) {
        try {
            // The authority must match the FileProvider the app declares; FileProvider throws
            // IllegalArgumentException for a file outside its configured paths, which the catch
            // below handles.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            // The receiving app gets read access to this content URI only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(this, R.string.file_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    public void onReceiveRemote(Remote remote) {
    }
}
