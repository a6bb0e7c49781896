package im.yixin.b.qiye.module.cloudstorage;

import android.text.TextUtils;

import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Uploads of the signed-in account to storage, as the server is told of them
 * (FNHttpClient.uploadNosRecord). reset() at logout drops the reports still on their way.
 */
public class UploadManager {

    private static final UploadManager instance = new UploadManager();

    private final List<HttpTrans> pending = new ArrayList<>();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Reports an uploaded file (name, url, size); an upload that gave no url is not reported.
     */
    public static void traceUploadNos(File file, String url) {
        if (file == null || TextUtils.isEmpty(url)) {
            return;
        }
        getInstance().add(FNHttpClient.uploadNosRecord(file.getName(), url, file.length()));
    }

    private synchronized void add(HttpTrans trans) {
        for (Iterator<HttpTrans> it = pending.iterator(); it.hasNext(); ) {
            if (it.next().getResCode() != -1) {
                it.remove();
            }
        }
        pending.add(trans);
    }

    public synchronized void reset() {
        for (HttpTrans trans : pending) {
            FNHttpClient.cancel(trans);
        }
        pending.clear();
    }
}
