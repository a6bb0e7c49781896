// Stands in for the IM SDK: the in-memory world every service shares (services, signed-in account, files, main-thread delivery).
package com.netease.nimlib.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.SDKOptions;

import java.io.File;

public final class Store {
    /** Guards every service's state; services may be called from worker threads. */
    public static final Object LOCK = new Object();

    public static final int OK = 200;
    public static final int NO_PERMISSION = 403;
    public static final int NOT_FOUND = 404;
    public static final int BAD_PARAM = 414;
    public static final int EXISTS = 417;
    /** Sign-in refused: account or token missing. */
    public static final int LOGIN_REFUSED = 302;

    public static final AuthImpl auth = new AuthImpl();
    public static final MsgImpl msg = new MsgImpl();
    public static final TeamImpl team = new TeamImpl();
    public static final RoomImpl room = new RoomImpl();
    public static final SignalImpl signal = new SignalImpl();
    public static final NosImpl nos = new NosImpl();
    public static final PassImpl pass = new PassImpl();
    public static final PushImpl push = new PushImpl();
    private static final Object[] SERVICES = {auth, msg, team, room, signal, nos, pass, push};

    private static Context context;
    private static SDKOptions options;

    private Store() {
    }

    public static void config(Context c, SDKOptions o) {
        synchronized (LOCK) {
            context = c != null ? c.getApplicationContext() : null;
            options = o;
        }
    }

    /** The one in-memory service that implements the interface asked for. */
    public static <T> T service(Class<T> type) {
        for (Object s : SERVICES) {
            if (type.isInstance(s)) {
                return type.cast(s);
            }
        }
        throw new IllegalArgumentException("no in-memory service for " + type.getName());
    }

    /** The signed-in account, or null. */
    public static String account() {
        return auth.account();
    }

    public static File storageDir() {
        synchronized (LOCK) {
            String root = options != null ? options.sdkStorageRootPath : null;
            File dir = root != null ? new File(root)
                    : context != null ? new File(context.getFilesDir(), "nim")
                    : new File(System.getProperty("java.io.tmpdir"), "nim");
            dir.mkdirs();
            return dir;
        }
    }

    /** Runs r on the main thread, after the current call returns: how every callback and event is delivered. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Forgets every account's messages, teams, rooms, channels, uploads and settings; registered observers and the attachment parser stay. */
    public static void reset() {
        synchronized (LOCK) {
            auth.reset();
            msg.reset();
            team.reset();
            room.reset();
            signal.reset();
            nos.reset();
            push.reset();
        }
    }
}
