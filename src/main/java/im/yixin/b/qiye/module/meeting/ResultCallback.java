package im.yixin.b.qiye.module.meeting;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.meetinglib.sdk.NECallback;

/**
 * The answer of a meeting request made from a screen; by default a failure is shown as
 * "<title>失败" with the reason.
 */
public class ResultCallback<T> implements NECallback<T> {
    protected final Context context;
    protected final String title;

    public ResultCallback(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public void onResult(int code, String msg, T result) {
        if (code != 0 && context != null) {
            String text = title + "失败" + (TextUtils.isEmpty(msg) ? "（" + code + "）" : "：" + msg);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
