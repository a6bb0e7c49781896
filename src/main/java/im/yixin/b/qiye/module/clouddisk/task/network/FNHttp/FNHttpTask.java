package im.yixin.b.qiye.module.clouddisk.task.network.FNHttp;

import android.os.Handler;
import android.os.Looper;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.FNHttpResCodeUtil;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.trans.base.FNHttpsTrans;
import im.yixin.b.qiye.network.http.trans.base.HttpTrans;
import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.remote.qiye.common.content.RemoteListener;

/**
 * One cloud-disk request with its answer handed back to this object: execute() sends the trans
 * through FNHttpClient and waits on the remote bus for that same trans; onSucceed gets its result,
 * onFailed its code. Both run on the main thread, once; a request unanswered after a minute fails
 * with CODE_TIMEOUT. showHint toasts the failure hint before onFailed.
 */
public abstract class FNHttpTask<T> {

    private static final long TIMEOUT_MS = 60 * 1000;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final FNHttpsTrans mTrans;
    private final boolean mShowHint;
    private boolean mDone;

    private final RemoteListener mListener = new RemoteListener() {
        @Override
        public void onReceive(Remote remote) {
            Object data = remote.getData();
            if (remote.getWhat() == mTrans.getWhat() && data instanceof HttpTrans && mTrans.same((HttpTrans) data)) {
                onAnswer();
            }
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (finish()) {
                FNHttpClient.cancel(mTrans);
                onFailed(FNHttpResCodeUtil.CODE_TIMEOUT);
            }
        }
    };

    protected FNHttpTask(FNHttpsTrans trans, boolean showHint) {
        mTrans = trans;
        mShowHint = showHint;
    }

    public FNHttpsTrans getTrans() {
        return mTrans;
    }

    public void execute() {
        mListener.bind(true);
        sMainHandler.postDelayed(mTimeout, TIMEOUT_MS);
        FNHttpClient.execute(mTrans);
    }

    /**
     * Drops the request; neither callback runs afterwards.
     */
    public void cancel() {
        if (finish()) {
            FNHttpClient.cancel(mTrans);
        }
    }

    protected void onSucceed(T result) {
    }

    protected void onFailed(int error) {
    }

    private synchronized boolean finish() {
        if (mDone) {
            return false;
        }
        mDone = true;
        mListener.bind(false);
        sMainHandler.removeCallbacks(mTimeout);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void onAnswer() {
        if (!finish()) {
            return;
        }
        if (mTrans.isSuccess()) {
            onSucceed((T) mTrans.getResData());
        } else {
            if (mShowHint) {
                HttpResHintUtils.showHint(AppContextHolder.getContext(), mTrans);
            }
            onFailed(mTrans.getResCode());
        }
    }
}
