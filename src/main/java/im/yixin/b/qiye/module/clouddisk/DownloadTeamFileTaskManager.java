/*
 * download registers a Task under the key fileId_version and asks the server for the file's url
 * with GetFileTask. On success it hands fetch to a two-thread pool, which streams the body with
 * OkHttp. Progress is posted to the main thread only when the whole percent changes. end removes
 * the task from the map and posts one final callback. cancel flags the task, cancels whichever
 * request is running and calls end itself. Because end removes only the exact Task instance it is
 * given, a late report from a task that already ended is dropped.
 */
package im.yixin.b.qiye.module.clouddisk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.yixin.b.qiye.common.config.server.ServerConfig;
import im.yixin.b.qiye.module.clouddisk.exceptions.ServerException;
import im.yixin.b.qiye.module.clouddisk.model.TeamFileMeta;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.GetFileTask;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.request.GetFileReqInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.response.FileMetaResInfo;
import im.yixin.b.qiye.module.clouddisk.task.network.FNHttp.transform.GetFileTrans;
import im.yixin.b.qiye.module.clouddisk.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads team files to their local path (TeamFileMeta.getAbsolutePath): the company server is
 * asked for the file's url (GetFileTrans), then the content is fetched from it into a ".part" file
 * that takes the final name once complete. One download per file id and version at a time.
 * Listeners hear progress (percent), cancel, failure (a ServerException carries the server's code,
 * 20101 when the file was deleted) and success, on the main thread.
 */
public class DownloadTeamFileTaskManager {

    public interface DownloadTeamFileListener {
        void onDownloadTeamFileProgressUpdate(long fileId, int version, int progress);

        void onDownloadTeamFileCancelled(long fileId, int version);

        void onDownloadTeamFileFailed(long fileId, int version, Exception e);

        void onDownloadTeamFileSucceed(long fileId, int version);
    }

    private static final DownloadTeamFileTaskManager instance = new DownloadTeamFileTaskManager();

    private final List<DownloadTeamFileListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Running downloads by key. An entry exists from download until end removes it, and both
     * isDownloading and the progress filter read it.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    /**
     * At most two bodies stream at once; further fetches wait in the pool's queue. Daemon threads
     * do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "team-file-download");
        thread.setDaemon(true);
        return thread;
    });

    private static class Task {
        final TeamFileMeta meta;
        /**
         * Written by cancel and read by the worker thread in fetch, hence volatile.
         */
        volatile boolean cancelled;
        GetFileTask urlTask;
        /**
         * Set by the worker once the request is built, so cancel can abort a body that is already
         * streaming; null until then.
         */
        volatile Call call;

        Task(TeamFileMeta meta) {
            this.meta = meta;
        }
    }

    public static DownloadTeamFileTaskManager getInstance() {
        return instance;
    }

    private DownloadTeamFileTaskManager() {
        // Connecting gives up after 15 s. Reading fails when no bytes arrive for 30 s, not when
        // the whole file takes longer than that.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public void registerListener(DownloadTeamFileListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterListener(DownloadTeamFileListener listener) {
        listeners.remove(listener);
    }

    private static String key(TeamFileMeta meta) {
        // Different versions of the same file download separately; e.g. file 42 at version 3 has
        // the key "42_3".
        return meta.getFileId() + "_" + meta.getVersion();
    }

    public boolean isDownloading(TeamFileMeta meta) {
        return meta != null && tasks.containsKey(key(meta));
    }

    /**
     * Starts the download unless this file is already on its way. A folder, or no file at all,
     * cannot be downloaded.
     */
    public void download(TeamFileMeta meta) throws ServerException {
        if (meta == null || meta.isDir()) {
            throw new ServerException(-1, "not a file");
        }
        final Task task = new Task(meta);
        // putIfAbsent checks and claims the key in one step, so two calls for the same file and
        // version start only one download. The second call returns without error.
        if (tasks.putIfAbsent(key(meta), task) != null) {
            return;
        }
        GetFileReqInfo req = new GetFileReqInfo();
        req.setFileId(meta.getFileId());
        req.setGroupId(meta.getGroupId());
        req.setVersion(meta.getVersion());
        task.urlTask = new GetFileTask(new GetFileTrans(req), false) {
            @Override
            protected void onSucceed(final FileMetaResInfo result) {
                // The body is streamed on the pool. If cancel comes first, fetch sees the
                // cancelled flag after building the call and returns before any request is made.
                executor.execute(() -> fetch(task, result.getUrl()));
            }

            @Override
            protected void onFailed(int error) {
                // If cancel has already ended the task, this end call finds no matching entry and
                // stays silent.
                end(task, new ServerException(error, getTrans().getResMsg()));
            }
        };
        task.urlTask.execute();
    }

    public void cancel(TeamFileMeta meta) {
        Task task = meta == null ? null : tasks.get(key(meta));
        if (task == null) {
            return;
        }
        task.cancelled = true;
        task.urlTask.cancel();
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
        // Reports the cancel at once rather than waiting for the worker, which may be blocked in a
        // read.
        end(task, null);
    }

    private void fetch(Task task, String url) {
        TeamFileMeta meta = task.meta;
        File dst = new File(meta.getAbsolutePath());
        // Bytes are written to a .part file beside the target, so a partial download never appears
        // under the final name.
        File part = new File(dst.getPath() + ".part");
        try {
            if (TextUtils.isEmpty(url)) {
                throw new ServerException(-1, "no url for " + meta.getName());
            }
            File dir = dst.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // A url starting with "/" is relative to the company server and gets its base url
            // prepended; any other url is used as given.
            Call call = client.newCall(new Request.Builder().url(url.startsWith("/") ? ServerConfig.getBaseUrl() + url : url).build());
            task.call = call;
            // Checked after publishing the call: a cancel that came earlier returns here, and one
            // that comes later finds the call and cancels it.
            if (task.cancelled) {
                return;
            }
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new ServerException(response.code(), "HTTP " + response.code());
            }
            long total = response.body().contentLength();
            // When the response gives no length, the size from the file's metadata is used to
            // compute percentages.
            if (total <= 0) {
                total = meta.getSize();
            }
            long done = 0;
            int percent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Whole percent, capped at 100 in case more bytes arrive than expected; e.g.
                    // 3,000 of 12,000 bytes gives 25. With no known total it stays at 0.
                    int now = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    // done only grows, so posting on each change sends at most 101 progress posts
                    // per download, not one per 8 KB buffer.
                    if (now != percent) {
                        percent = now;
                        progress(task, now);
                    }
                }
            }
            // renameTo reports failure by returning false, which is turned into an IOException so
            // it reaches the failure path.
            if (!part.renameTo(dst)) {
                throw new IOException("cannot rename " + part);
            }
            end(task, null);
        } catch (Exception e) {
            // Any failure removes the partial file. A cancelled task ends silently here because
            // cancel has already reported it.
            part.delete();
            if (!task.cancelled) {
                L.e(this, "download of " + meta.getName() + " failed: " + e);
                end(task, e);
            }
        }
    }

    private void progress(final Task task, final int percent) {
        mainHandler.post(() -> {
            // Drops progress that arrives after the task has ended or after a newer download has
            // taken the same key.
            if (tasks.get(key(task.meta)) == task) {
                for (DownloadTeamFileListener listener : listeners) {
                    listener.onDownloadTeamFileProgressUpdate(task.meta.getFileId(), task.meta.getVersion(), percent);
                }
            }
        });
    }

    /**
     * Reports the end of a download once: cancelled, failed with error, or done.
     */
    private void end(final Task task, final Exception error) {
        // The two-argument remove succeeds only for this exact Task. Whichever of cancel, failure
        // or success gets here first does the reporting, and any later call returns.
        if (!tasks.remove(key(task.meta), task)) {
            return;
        }
        final long fileId = task.meta.getFileId();
        final int version = task.meta.getVersion();
        mainHandler.post(() -> {
            for (DownloadTeamFileListener listener : listeners) {
                // The flag is read when the post runs, so a cancel that raced with completion is
                // reported as a cancel.
                if (task.cancelled) {
                    listener.onDownloadTeamFileCancelled(fileId, version);
                } else if (error != null) {
                    listener.onDownloadTeamFileFailed(fileId, version, error);
                } else {
                    listener.onDownloadTeamFileSucceed(fileId, version);
                }
            }
        });
    }
}
