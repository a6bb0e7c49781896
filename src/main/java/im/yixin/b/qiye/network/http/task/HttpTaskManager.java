package im.yixin.b.qiye.network.http.task;

import com.squareup.okhttp.Call;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs transactions on worker threads: encode, sign, encrypt, POST to the trans's URL, check the
 * answer's signature, decrypt and decode it, then post the trans to the remote bus as
 * Remote(what, action). A cancelled trans is not posted.
 */
public class HttpTaskManager {

    private static final HttpTaskManager instance = new HttpTaskManager();
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final Object NOT_SENT = new Object();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread thread = new Thread(r, "http-task");
        thread.setDaemon(true);
        return thread;
    });
    /** trans key → its okhttp Call once sent, NOT_SENT before. */
    private final Map<String, Object> running = new ConcurrentHashMap<>();

    public static HttpTaskManager getInstance() {
        return instance;
    }

    private HttpTaskManager() {
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(30, TimeUnit.SECONDS);
    }

    public void execute(final FNHttpsTrans trans) {
        running.put(trans.getKey(), NOT_SENT);
        executor.execute(() -> run(trans));
    }

    public void cancelTaskForKey(HttpTrans trans) {
        if (trans != null) {
            cancel(running.remove(trans.getKey()));
        }
    }

    public void cancelAllTask() {
        for (String key : running.keySet()) {
            cancel(running.remove(key));
        }
    }

    private static void cancel(Object call) {
        if (call instanceof Call) {
            ((Call) call).cancel();
        }
    }

    private void run(FNHttpsTrans trans) {
        if (!running.containsKey(trans.getKey())) {
            return;
        }
        try {
            send(trans);
        } catch (SocketTimeoutException e) {
            fail(trans, FNHttpResCodeUtil.CODE_TIMEOUT, e);
        } catch (IOException e) {
            fail(trans, FNHttpResCodeUtil.CODE_NETWORK, e);
        } catch (Exception e) {
            fail(trans, -1, e);
        }
        if (running.remove(trans.getKey()) != null) {
            RemoteDispatcher.getInstance().handle(new Remote(trans.getWhat(), trans.getAction(), trans));
        }
    }

    private void send(FNHttpsTrans trans) throws Exception {
        Object encoded = trans.encode();
        String content = encoded == null ? FNHttpsPolicy.emptyJson : encoded.toString();
        FNHttpsHeader header = trans.getHeader();
        header.rebuild(content);
        Request request = new Request.Builder()
                .url(trans.getURL())
                .headers(header.buildHeaders(trans.getPropertys()))
                .post(RequestBody.create(TEXT, FNHttpsPolicy.encryptBody(content, header)))
                .build();
        Call call = client.newCall(request);
        if (running.replace(trans.getKey(), call) == null) {
            return;
        }
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.body().close();
            trans.setResCode(FNHttpResCodeUtil.CODE_HTTP_STATUS);
            trans.setResMsg("HTTP " + response.code());
            return;
        }
        String plain = FNHttpsPolicy.decryptBody(response.body().string(), header);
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
