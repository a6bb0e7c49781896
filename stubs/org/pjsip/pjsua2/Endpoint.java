// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2): the library itself, in-process with no network.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Accounts, calls and buddies of this process meet here; a call to an address no account here holds rings and is
 * answered after ANSWER_DELAY_MS.
 */
public class Endpoint {
    static final long ANSWER_DELAY_MS = 1000;
    static volatile Endpoint instance;

    private final Set<Thread> threads = new HashSet<>();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Buddy> buddies = new ArrayList<>();
    private final Map<Integer, Call> ringing = new HashMap<>();
    private final Map<String, Short> codecs = new LinkedHashMap<>();
    private final List<String> transports = new ArrayList<>();
    private final AudDevManager audDevManager = new AudDevManager();
    private EpConfig config;
    private Looper createLooper;
    private HandlerThread worker;
    private Handler handler;
    private boolean created;
    private volatile boolean started;
    private int nextCallId;

    public Endpoint() {
        // A fixed four-codec list at priority 128, whereas pjsua2 lists the codecs it was built
        // with.
        for (String id : new String[]{"PCMA/8000/1", "PCMU/8000/1", "G722/16000/1", "speex/8000/1"}) {
            codecs.put(id, (short) 128);
        }
        // A second Endpoint simply replaces the first here, whereas pjsua2 refuses to construct
        // one while another exists.
        instance = this;
    }

    /** The running library, for accounts and calls. */
    static Endpoint get() throws Exception {
        Endpoint ep = instance;
        if (ep == null || !ep.started) throw new Exception("SIP library is not started");
        return ep;
    }

    public synchronized void libCreate() {
        created = true;
        createLooper = Looper.myLooper();
        threads.add(Thread.currentThread());
    }

    public Version libVersion() {
        return new Version();
    }

    public synchronized void libInit(EpConfig cfg) throws Exception {
        if (!created) throw new Exception("libCreate() has not been called");
        config = cfg;
        Looper looper;
        if (cfg.getUaConfig().mainThreadOnly) {
            looper = createLooper != null ? createLooper : Looper.getMainLooper();
        } else {
            worker = new HandlerThread("pjsua2");
            worker.start();
            looper = worker.getLooper();
        }
        handler = new Handler(looper);
        threads.add(looper.getThread());
        log(4, "initialised, user agent '" + cfg.getUaConfig().userAgent + "', proxies " + cfg.getUaConfig().outboundProxies);
    }

    public synchronized CodecInfoVector2 codecEnum2() {
        CodecInfoVector2 list = new CodecInfoVector2();
        for (Map.Entry<String, Short> e : codecs.entrySet()) list.add(new CodecInfo(e.getKey(), e.getValue()));
        return list;
    }

    public synchronized void codecSetPriority(String codecId, short priority) throws Exception {
        if (!codecs.containsKey(codecId)) throw new Exception("no codec " + codecId);
        codecs.put(codecId, priority);
    }

    public synchronized int transportCreate(int type, TransportConfig cfg) throws Exception {
        if (handler == null) throw new Exception("libInit() has not been called");
        // No socket is bound, and port 0 is kept as a literal key, so a second transport of one
        // type on port 0 fails here, whereas in pjsip port 0 asks the system for any free port.
        String key = type + ":" + cfg.port;
        if (transports.contains(key)) throw new Exception("address already in use: " + key);
        transports.add(key);
        log(4, "transport " + key + " created");
        return transports.size() - 1;
    }

    /** Events are delivered through the library's thread by themselves, so there is nothing to pump. */
    public int libHandleEvents(long msecTimeout) {
        return 0;
    }

    public synchronized void libStart() throws Exception {
        if (handler == null) throw new Exception("libInit() has not been called");
        started = true;
    }

    public synchronized void libDestroy() {
        started = false;
        created = false;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (worker != null) worker.quitSafely();
        handler = null;
        worker = null;
        accounts.clear();
        buddies.clear();
        ringing.clear();
        transports.clear();
        threads.clear();
        if (instance == this) instance = null;
    }

    /**
     * Empty here, whereas pjsua2 frees the native Endpoint.
     */
    public void delete() {
    }

    public synchronized boolean libIsThreadRegistered() {
        return threads.contains(Thread.currentThread());
    }

    public synchronized void libRegisterThread(String name) throws Exception {
        if (!created) throw new Exception("libCreate() has not been called");
        threads.add(Thread.currentThread());
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    // ---- used by Account, Call and Buddy ----

    /** Something the other side does reaches this side later, on the library's thread. */
    synchronized void post(Runnable r, long delayMs) {
        if (handler != null) handler.postDelayed(r, delayMs);
    }

    void log(int level, String msg) {
        EpConfig c = config;
        if (c != null) c.getLogConfig().write(level, msg);
    }

    synchronized void add(Account acc) {
        accounts.add(acc);
    }

    synchronized void remove(Account acc) {
        accounts.remove(acc);
    }

    /** The account of this process whose address is uri's, other than except. */
    synchronized Account find(String uri, Account except) {
        for (Account acc : accounts) {
            if (acc != except && address(acc.config.idUri).equals(address(uri))) return acc;
        }
        return null;
    }

    synchronized int ring(Call caller) {
        ringing.put(++nextCallId, caller);
        return nextCallId;
    }

    /** Takes the caller waiting under callId, or null when none waits any more. */
    synchronized Call claim(int callId) {
        return ringing.remove(callId);
    }

    synchronized void add(Buddy buddy) {
        buddies.add(buddy);
    }

    synchronized void remove(Buddy buddy) {
        buddies.remove(buddy);
    }

    /** Tells every subscribed buddy that follows acc about its new presence. */
    synchronized void presenceChanged(Account acc) {
        for (Buddy b : buddies) {
            if (b.config.subscribe && address(b.config.uri).equals(address(acc.config.idUri))) post(b::onBuddyState, 0);
        }
    }

    /** "sip:100@host:5060;transport=tcp" and "<sip:100@host:5060>" both give "100@host:5060". */
    static String address(String uri) {
        String s = uri == null ? "" : uri.trim();
        int lt = s.indexOf('<');
        if (lt >= 0) s = s.substring(lt + 1);
        s = s.replaceFirst("^sips?:", "");
        for (char end : new char[]{';', '>', '?'}) {
            int i = s.indexOf(end);
            if (i >= 0) s = s.substring(0, i);
        }
        return s.toLowerCase(Locale.ROOT);
    }
}
