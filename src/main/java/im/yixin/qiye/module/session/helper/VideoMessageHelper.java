package im.yixin.qiye.module.session.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Records a video with the camera app into a file of this app, then hands the file on.
 */
public class VideoMessageHelper {

    public interface VideoMessageListener {
        void onVideoRecorded(File file, String displayName);
    }

    private final Activity activity;
    private final VideoMessageListener listener;
    private File videoFile;

    public VideoMessageHelper(Activity activity, VideoMessageListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startRecording(int requestCode) {
        File dir = new File(activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getFilesDir(), "video");
        dir.mkdirs();
        videoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", videoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera app writes to the file given when recording started; a result without a file
     * (cancelled) is dropped.
     */
    public void handleResult(Intent data) {
        File file = videoFile;
        if ((file == null || !file.exists() || file.length() == 0) && data != null && data.getData() != null
                && "file".equals(data.getData().getScheme())) {
            File returned = new File(data.getData().getPath());
            if (isSendable(returned)) {
                file = returned;
            }
        }
        if (file != null && file.exists() && file.length() > 0 && listener != null) {
            listener.onVideoRecorded(file, file.getName());
        }
        videoFile = null;
    }

    /**
     * A returned file inside the app's own private data is not sent, unless it is in the video
     * folder.
     */
    private boolean isSendable(File file) {
        File base = activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getFilesDir();
        try {
            File parent = file.getCanonicalFile().getParentFile();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            return parent != null && (parent.equals(new File(base, "video").getCanonicalFile())
                    || !file.getCanonicalPath().startsWith(dataDir));
        } catch (IOException e) {
            return false;
        }
    }
}
