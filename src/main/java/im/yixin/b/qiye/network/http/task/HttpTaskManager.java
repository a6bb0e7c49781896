/*
 * Builds each transaction's encrypted, signed POST request on the caller's thread, then sends it
 * on a pool of four daemon threads and turns every failure into a result code on the transaction.
 * The shared key set decides which finished transactions are posted: execute adds the key, run
 * removes it, and the cancel methods only drop keys. The FNHttpsHeader rebuilt in prepare is read
 * again in send, so decryption and the signature check depend on what prepare left in it.
 */
package im.yixin.b.qiye.network.http.task;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import im.yixin.b.qiye.common.util.log.LogUtil;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.policy.FNHttpsHeader;
import im.yixin.b.qiye.network.http.policy.FNHttpsPolicy;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteDispatcher;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs transactions: encodes, signs and encrypts each when it is made, with the session it is made
 * in, then POSTs it to the trans's URL on a worker thread, checks the answer's signature, decrypts
 * and decodes it, and posts the trans to the remote bus as Remote(what, action). A request once
 * made goes out; a cancelled trans's answer is not posted.
 */
public class HttpTaskManager {

    private static final HttpTaskManager instance = new HttpTaskManager();
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    /**
     * No more than four requests run at once and the rest queue. Daemon threads do not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "http-task");
        thread.setDaemon(true);
        return thread;
    });
    /** Keys of the transactions whose answers are still wanted. */
    private final Set<String> running = ConcurrentHashMap.newKeySet();

    public static HttpTaskManager getInstance() {
        return instance;
    }

    private HttpTaskManager() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    public void execute(final FNHttpsTrans trans) {
        // The key is added before the task is queued so that run's removal finds it. Two pending
        // transactions with the same key share one entry, so only the first to finish is posted.
        running.add(trans.getKey());
        // If prepare fails it returns null, and run still posts the transaction with code -1.
        final Request request = prepare(trans);
        executor.execute(() -> run(trans, request));
    }

    public void cancelTaskForKey(HttpTrans trans) {
        if (trans != null) {
            running.remove(trans.getKey());
        }
    }

    public void cancelAllTask() {
        running.clear();
    }

    private static Request prepare(FNHttpsTrans trans) {
        try {
            Object encoded = trans.encode();
            String content = encoded == null ? FNHttpsPolicy.emptyJson : encoded.toString();
            FNHttpsHeader header = trans.getHeader();
            // The header is rebuilt from the final content before buildHeaders and encryptBody,
            // because both of them read it.
            header.rebuild(content);
            return new Request.Builder()
                    .url(trans.getURL())
                    .headers(header.buildHeaders(trans.getPropertys()))
                    .post(RequestBody.create(TEXT, FNHttpsPolicy.encryptBody(content, header)))
                    .build();
        } catch (Exception e) {
            fail(trans, -1, e);
            return null;
        }
    }

    private void run(FNHttpsTrans trans, Request request) {
        try {
            if (request != null) {
                send(trans, request);
            }
        } catch (SocketTimeoutException e) {
            fail(trans, FNHttpResCodeUtil.CODE_TIMEOUT, e);
        } catch (IOException e) {
            fail(trans, FNHttpResCodeUtil.CODE_NETWORK, e);
        } catch (Exception e) {
            fail(trans, -1, e);
        }
        // This sits outside the try so that failures are posted too. After a cancel, remove
        // returns false and nothing is posted.
        if (running.remove(trans.getKey())) {
            RemoteDispatcher.getInstance().handle(new Remote(trans.getWhat(), trans.getAction(), trans));
        }
    }

    private void send(FNHttpsTrans trans, Request request) throws Exception {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            // Closing the unread body frees the connection. A 404, for example, ends with
            // CODE_HTTP_STATUS and the message "HTTP 404".
            response.body().close();
            trans.setResCode(FNHttpResCodeUtil.CODE_HTTP_STATUS);
            trans.setResMsg("HTTP " + response.code());
            return;
        }
        FNHttpsHeader header = trans.getHeader();
        String plain = FNHttpsPolicy.decryptBody(response.body().string(), header);
        // A null decrypt result and a signature mismatch both give CODE_SIGN, so buildResposeBody
        // only ever receives text that passed checkSign.
        if (plain == null || !FNHttpsPolicy.checkSign(response.headers(), plain, header)) {
            trans.setResCode(FNHttpResCodeUtil.CODE_SIGN);
            trans.setResMsg("");
            return;
        }
        trans.buildResposeBody(plain);
    }

    private static void fail(FNHttpsTrans trans, int code, Exception e) {
        LogUtil.error("http task " + trans.getCmd() + " failed: " + e);
        trans.setResCode(code);
        trans.setResMsg("");
    }
}
