// Stands in for the IM SDK: the file store: an upload copies the file under the SDK folder and its URL is a file:// URL to the copy.
package com.netease.nimlib.impl;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.nos.NosServiceObserve;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;
import com.netease.nimlib.sdk.nos.model.NosTransferProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class NosImpl implements NosService, NosServiceObserve {
    /** url -> md5 of each stored file. */
    private final Map<String, String> stored = new HashMap<>();
    private final Observers<NosTransferInfo> status = new Observers<>();
    private final Observers<NosTransferProgress> progress = new Observers<>();

    void reset() {
        stored.clear();
    }

    /** Stores the file (again when force) and returns its URL, or null when it cannot be read. */
    String put(File file, boolean force) {
        synchronized (Store.LOCK) {
            if (!file.isFile()) {
                return null;
            }
            try {
                String md5 = md5(file);
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                File copy = new File(new File(Store.storageDir(), "nos"), md5 + (dot >= 0 ? name.substring(dot) : ""));
                if (force || !copy.isFile()) {
                    copy.getParentFile().mkdirs();
                    copy(file, copy);
                }
                String url = "file://" + copy.getAbsolutePath();
                stored.put(url, md5);
                return url;
            } catch (IOException e) {
                return null;
            }
        }
    }

    String md5Of(String url) {
        synchronized (Store.LOCK) {
            return stored.get(url);
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest d = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                d.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : d.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    @Override
    public AbortableFuture<String> upload(File file, String mimeType) {
        return uploadEnableForce(file, mimeType, null, false);
    }

    /** Uploads on the main thread, reporting status and progress to the observers. */
    @Override
    public AbortableFuture<String> uploadEnableForce(final File file, String mimeType, String sceneKey, final boolean force) {
        return Call.later(new Call.Job<String>() {
            @Override
            public String run() throws Call.Failure {
                String name = file.getName();
                String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : null;
                String url = put(file, force);
                if (url == null) {
                    status.fire(new NosTransferInfo(NosTransferInfo.TransferType.UPLOAD, file.getPath(), 0, null, null, ext,
                            AttachStatusEnum.fail));
                    throw new Call.Failure(Store.NOT_FOUND);
                }
                progress.fire(new NosTransferProgress(file.getPath(), file.length(), file.length()));
                status.fire(new NosTransferInfo(NosTransferInfo.TransferType.UPLOAD, file.getPath(), file.length(), md5Of(url),
                        url, ext, AttachStatusEnum.transferred));
                return url;
            }
        }, null);
    }

    /** There is no CDN in memory: a URL of the store is already where the file is read from. */
    @Override
    public String convertDownloadUrlToCDNUrl(String url) {
        return url;
    }

    /** The store hands out full URLs only, so a URL it knows is its own origin. */
    @Override
    public InvocationFuture<String> getOriginUrlFromShortUrl(String roomId, String shortUrl) {
        synchronized (Store.LOCK) {
            return !TextUtils.isEmpty(shortUrl) && stored.containsKey(shortUrl) ? Call.ok(shortUrl) : Call.<String>fail(Store.NOT_FOUND);
        }
    }

    @Override
    public void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register) {
        status.observe(observer, register);
    }

    @Override
    public void observeNosTransferProgress(Observer<NosTransferProgress> observer, boolean register) {
        progress.observe(observer, register);
    }
}
